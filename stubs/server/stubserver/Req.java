/*
 * Part of the back-end stand-in (see StubServer): one request's fields, read alike from the query
 * string, a form body, a JSON body or a multipart body, and the files a multipart body carries.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Req {

    /** An uploaded file. */
    public static final class Part {
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        Part(String filename, String contentType, byte[] bytes) {
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final String method;
    public final JSONObject fields = new JSONObject();
    public final Map<String, Part> files = new HashMap<>();

    private Req(String method) {
        this.method = method;
    }

    /** A request carrying these fields (key, value, key, value...), for actions that look records up by them. */
    public static Req of(String... keyValues) {
        Req req = new Req("GET");
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            req.fields.put(keyValues[i], keyValues[i + 1]);
        }
        return req;
    }

    /** The field as text; "" when the request does not send it. */
    public String str(String key) {
        Object value = fields.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public boolean has(String key) {
        return !str(key).isEmpty();
    }

    /** The field as a whole number; the default when it is missing or not a number. */
    public int num(String key, int orElse) {
        try {
            return Integer.parseInt(str(key).trim());
        } catch (NumberFormatException e) {
            return orElse;
        }
    }

    static Req read(HttpExchange exchange) throws IOException {
        Req req = new Req(exchange.getRequestMethod());
        req.form(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        if (body.length == 0) {
            return req;
        }
        if (type.startsWith("application/x-www-form-urlencoded")) {
            req.form(new String(body, StandardCharsets.UTF_8));
        } else if (type.startsWith("application/json")) {
            Object json = JSON.parse(new String(body, StandardCharsets.UTF_8));
            if (json instanceof JSONObject) {
                req.fields.putAll((JSONObject) json);
            }
        } else if (type.startsWith("multipart/form-data")) {
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(
                    exchange.getRequestHeaders().getFirst("Content-Type"));
            if (boundary.find()) {
                req.multipart(body, boundary.group(1));
            }
        }
        return req;
    }

    private void form(String text) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private void multipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int headers = at + delimiter.length + 2;
            int headersEnd = indexOf(body, blank, headers);
            int next = indexOf(body, delimiter, headers);
            if (headersEnd < 0 || next < 0 || headersEnd > next) {
                return;
            }
            String head = new String(body, headers, headersEnd - headers, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = header(head, ";\\s*name=\"([^\"]*)\"");
            String filename = header(head, ";\\s*filename=\"([^\"]*)\"");
            if (filename == null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            } else {
                String type = header(head, "(?im)^content-type:\\s*(\\S+)");
                files.put(name, new Part(filename, type == null ? "application/octet-stream" : type, content));
            }
            at = next;
        }
    }

    private static String header(String head, String regex) {
        Matcher m = Pattern.compile(regex).matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            int j = 0;
            while (j < what.length && data[i + j] == what[j]) {
                j++;
            }
            if (j == what.length) {
                return i;
            }
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
