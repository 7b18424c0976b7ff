/*
 * Part of the back-end stand-in (see StubServer): its in-memory data, named collections of JSON
 * records seeded from seed.json beside this file, with the generic helpers that actions use to
 * find, page, add, update and delete records. Every record has an "id".
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Store {

    private final Map<String, List<JSONObject>> collections = new HashMap<>();
    private long lastId;

    /** Empties the store and loads seed.json again. */
    synchronized void seed() throws IOException {
        collections.clear();
        lastId = 0;
        load("seed.json");
    }

    /**
     * Adds the records of a seed file beside this one (an area's actions load their own). In its
     * text, "{day+N}" or "{day-N}" is the day (yyyy-MM-dd) N days after or before the stand-in's
     * start, and an address "files/<name>" becomes that file on the stand-in, a placeholder image.
     */
    public synchronized void load(String file) throws IOException {
        try (InputStream in = Store.class.getResourceAsStream(file)) {
            String text = new String(Req.readAll(in), StandardCharsets.UTF_8);
            StringBuffer resolved = new StringBuffer();
            Matcher token = Pattern.compile("\\{day([+-]\\d+)}|(?<=\")files/([\\w.-]+)").matcher(text);
            while (token.find()) {
                token.appendReplacement(resolved, Matcher.quoteReplacement(token.group(1) != null
                        ? LocalDate.now().plusDays(Integer.parseInt(token.group(1))).toString()
                        : StubServer.placeholder(token.group(2))));
            }
            token.appendTail(resolved);
            JSONObject seed = JSON.parseObject(resolved.toString());
            for (String name : seed.keySet()) {
                for (Object record : seed.getJSONArray(name)) {
                    add(name, (JSONObject) record);
                }
            }
        }
    }

    /** The records of the collection whose given fields equal the request's; a field the request does not send does not filter. */
    public synchronized List<JSONObject> find(String collection, Req req, String... fields) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject record : records(collection)) {
            boolean match = true;
            for (String field : fields) {
                match &= !req.has(field) || req.str(field).equals(record.getString(field));
            }
            if (match) {
                found.add(record);
            }
        }
        return found;
    }

    /** The first record of the collection whose field has this value, or null. */
    public synchronized JSONObject one(String collection, String field, Object value) {
        for (JSONObject record : records(collection)) {
            if (String.valueOf(value).equals(record.getString(field))) {
                return record;
            }
        }
        return null;
    }

    /** The page the request asks for: page number pageNum, page or pageIndex (from 1), size pageSize or rows; all when it names no size. */
    public static <T> List<T> page(List<T> records, Req req) {
        int size = req.num("pageSize", req.num("rows", records.size()));
        int number = req.num("pageNum", req.num("page", req.num("pageIndex", 1)));
        int from = Math.max(number - 1, 0) * size;
        return from >= records.size() ? new ArrayList<T>() : new ArrayList<>(records.subList(from, Math.min(from + size, records.size())));
    }

    /** The page pageIndex (from 0) of pageSize records, as the legacy and Api/Platform lists count; all when no size is sent. */
    public static <T> List<T> pageFromZero(List<T> records, Req req) {
        int size = req.num("pageSize", records.size());
        int from = Math.max(req.num("pageIndex", 0), 0) * size;
        return from >= records.size() ? new ArrayList<T>() : new ArrayList<>(records.subList(from, Math.min(from + size, records.size())));
    }

    /** {datas: the page asked for, total}, as the v2_1 and mobile lists answer. */
    public static JSONObject pageOf(List<?> records, Req req) {
        return new JSONObject().fluentPut("datas", page(records, req)).fluentPut("total", records.size());
    }

    /** Sorts the records newest first by a time field (text, "yyyy-MM-dd HH:mm:ss"); returns them. */
    public static List<JSONObject> newest(List<JSONObject> records, String timeField) {
        records.sort(Comparator.comparing((JSONObject record) -> String.valueOf(record.getString(timeField))).reversed());
        return records;
    }

    /** Key and value pairs as a record's fields. */
    public static JSONObject map(Object... keyValues) {
        JSONObject fields = new JSONObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            fields.put((String) keyValues[i], keyValues[i + 1]);
        }
        return fields;
    }

    /** Adds a copy of the fields as a new record, with a new id unless the fields bring one; returns it. */
    public synchronized JSONObject add(String collection, Map<String, Object> fields) {
        JSONObject record = new JSONObject(new HashMap<>(fields));
        if (record.get("id") == null) {
            record.put("id", lastId + 1);
        }
        lastId = Math.max(lastId, record.getLongValue("id"));
        records(collection).add(record);
        return record;
    }

    /** Sets the fields on the record with this id; returns it, or null when there is none. */
    public synchronized JSONObject update(String collection, Object id, Map<String, Object> fields) {
        JSONObject record = one(collection, "id", id);
        if (record != null) {
            for (Map.Entry<String, Object> field : fields.entrySet()) {
                if (!"id".equals(field.getKey())) {
                    record.put(field.getKey(), field.getValue());
                }
            }
        }
        return record;
    }

    /** Removes the record with this id; false when there was none. */
    public synchronized boolean delete(String collection, Object id) {
        return records(collection).remove(one(collection, "id", id));
    }

    private List<JSONObject> records(String collection) {
        List<JSONObject> records = collections.get(collection);
        if (records == null) {
            records = new ArrayList<>();
            collections.put(collection, records);
        }
        return records;
    }
}
