/*
 * Part of the back-end stand-in (see StubServer): the leader / operation-centre console. It keeps
 * the leagues (alliances) a leader runs, their member stores, store categories, coupons,
 * customers and card orders, the leader's commission log, the stores and members under a leader,
 * upgrade prices and store packages (seeded from leader.json); every figure is counted or summed
 * from those records. Payments only open an unpaid order and answer the fields PayReq takes.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import static stubserver.Store.newest;
import static stubserver.Store.pageFromZero;
import static stubserver.Store.pageOf;

final class LeaderActions {

    private LeaderActions() {
    }

    static void register() throws IOException {
        StubServer.store.load("leader.json");
        // legacy actions (app/...)
        StubServer.on("app/findMyAllianceInfo", LeaderActions::myAlliance);
        StubServer.on("app/findCommissionLogListInfo", LeaderActions::commissionLog);
        StubServer.on("app/findUserParentInfo", LeaderActions::parentInfo);
        StubServer.on("app/payMengzhu", req -> pay(req, "mengzhu", upgradePrice(req, req.str("userType"))));
        StubServer.on("app/findAllianceDataCenterInfo", LeaderActions::dataCenter);
        StubServer.on("app/findCustomerServiceInfo", LeaderActions::advisers);
        StubServer.on("app/findAllianceStoreListInfo", LeaderActions::storesUnderMe);
        StubServer.on("app/renewalReminderStore", LeaderActions::renewalReminder);
        StubServer.on("app/openDirectlyStore", LeaderActions::openDirectly);
        StubServer.on("app/insertAllianceInfo", LeaderActions::insertAlliance);
        StubServer.on("app/findGiftPackageListInfo", LeaderActions::giftPackages);
        StubServer.on("app/payGiftPackageOrder", LeaderActions::payGiftPackage);
        StubServer.on("app/findPosterStoreInfo", LeaderActions::posterInfo);
        // leagues (api/v2_1/marketing/league/...)
        String l = "api/v2_1/marketing/league/";
        StubServer.on(l + "statistics", LeaderActions::statistics);
        StubServer.on(l + "statistic/list", LeaderActions::statisticList);
        StubServer.on(l + "add", LeaderActions::addLeague);
        StubServer.on(l + "update", LeaderActions::updateLeague);
        StubServer.on(l + "query", LeaderActions::queryLeague);
        StubServer.on(l + "detail", LeaderActions::leagueDetail);
        StubServer.on(l + "customer/detail", LeaderActions::customers);
        StubServer.on(l + "card/record", LeaderActions::cardRecords);
        StubServer.on(l + "income/statistics", LeaderActions::incomeStatistics);
        StubServer.on(l + "order", LeaderActions::orders);
        StubServer.on(l + "store", LeaderActions::leagueStores);
        StubServer.on(l + "store/detail", LeaderActions::leagueStoreDetail);
        StubServer.on(l + "store/update", LeaderActions::leagueStoreUpdate);
        StubServer.on(l + "store/sales/detail", LeaderActions::storeSales);
        StubServer.on(l + "store/list", LeaderActions::classStores);
        StubServer.on(l + "store/sort", LeaderActions::assignSort);
        StubServer.on(l + "sort", req -> sorts(req.str("leagueId")));
        StubServer.on(l + "countLeagueCoupon", LeaderActions::countCoupons);
        StubServer.on(l + "coupon/check/list", LeaderActions::couponCheckList);
        StubServer.on(l + "coupon/detail", LeaderActions::couponDetail);
        StubServer.on(l + "coupon/audit", LeaderActions::couponAudit);
        StubServer.on(l + "income", LeaderActions::income);
        StubServer.on(l + "income/list", LeaderActions::incomeList);
        // operation-centre members (api/mobile/operationcenter/...)
        String c = "api/mobile/operationcenter/";
        StubServer.on(c + "get", LeaderActions::centre);
        StubServer.on(c + "list", LeaderActions::members);
        StubServer.on(c + "addstore", LeaderActions::giveStore);
        StubServer.on(c + "storelist", LeaderActions::memberStores);
        StubServer.on(c + "listall", req -> pageOf(membersOf(req.str("phone")), req));
        StubServer.on(c + "getstore", LeaderActions::storeInfo);
    }

    // ---- helpers -------------------------------------------------------------------------

    private static List<JSONObject> all(String collection, String field, Object value) {
        return StubServer.store.find(collection, Req.of(field, String.valueOf(value)), field);
    }

    private static JSONObject user(Req req) throws StubServer.Refused {
        JSONObject user = StubServer.store.one("buser", "phone", req.str("phone"));
        if (user == null) {
            throw new StubServer.Refused(1001, "用户不存在");
        }
        return user;
    }

    private static JSONObject userById(String id) throws StubServer.Refused {
        JSONObject user = StubServer.store.one("buser", "id", id);
        if (user == null) {
            throw new StubServer.Refused(1001, "用户不存在");
        }
        return user;
    }

    private static JSONObject league(String id) throws StubServer.Refused {
        JSONObject league = StubServer.store.one("league", "id", id);
        if (league == null) {
            throw new StubServer.Refused(2001, "联盟不存在");
        }
        return league;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String today() {
        return now().substring(0, 10);
    }

    private static double sum(Collection<JSONObject> records, String field) {
        double total = 0;
        for (JSONObject r : records) {
            total += r.getDoubleValue(field);
        }
        return Math.round(total * 100) / 100.0;
    }

    private static int countSince(Collection<JSONObject> records, String field, String prefix) {
        int n = 0;
        for (JSONObject r : records) {
            if (String.valueOf(r.getString(field)).startsWith(prefix)) {
                n++;
            }
        }
        return n;
    }

    private static double sumSince(Collection<JSONObject> records, String field, String time, String prefix) {
        List<JSONObject> since = new ArrayList<>();
        for (JSONObject r : records) {
            if (String.valueOf(r.getString(time)).startsWith(prefix)) {
                since.add(r);
            }
        }
        return sum(since, field);
    }

    /** Records one of whose fields contains the request's search text (all when none is sent). */
    static List<JSONObject> search(List<JSONObject> records, Req req, String... fields) {
        if (!req.has("search")) {
            return records;
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject r : records) {
            for (String f : fields) {
                if (String.valueOf(r.getString(f)).contains(req.str("search"))) {
                    found.add(r);
                    break;
                }
            }
        }
        return found;
    }

    /** Groups records by the day of a time field, newest day first: [{date, <key>: [...]}]. */
    private static List<JSONObject> byDay(List<JSONObject> records, String time, String key) {
        Map<String, JSONArray> days = new LinkedHashMap<>();
        for (JSONObject r : newest(records, time)) {
            String day = String.valueOf(r.getString(time)).split(" ")[0];
            days.computeIfAbsent(day, d -> new JSONArray()).add(r);
        }
        List<JSONObject> groups = new ArrayList<>();
        for (Map.Entry<String, JSONArray> day : days.entrySet()) {
            groups.add(new JSONObject().fluentPut("date", day.getKey()).fluentPut(key, day.getValue()));
        }
        return groups;
    }

    /** Opens an unpaid WeChat-Pay order and answers the fields PayReq takes. */
    private static JSONObject pay(Req req, String kind, double amount) throws StubServer.Refused {
        JSONObject config = StubServer.store.one("pay_config", "id", 1);
        JSONObject order = new JSONObject();
        order.putAll(req.fields);
        order.put("kind", kind);
        order.put("amount", amount);
        order.put("paid", false);
        order.put("createTime", now());
        order = StubServer.store.add("pay_order", order);
        JSONObject payReq = new JSONObject();
        payReq.put("appId", config.getString("appId"));
        payReq.put("partnerId", config.getString("partnerId"));
        // The prepayId is built from the local pay_order id, whereas WeChat Pay issues prepay ids
        // only through its unified-order call, so no WeChat server knows this id.
        payReq.put("prepayId", "wx" + order.getString("id"));
        payReq.put("nonceStr", UUID.randomUUID().toString().replace("-", ""));
        payReq.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The sign is the hex String.hashCode of prepayId followed by nonceStr, unlike WeChat Pay,
        // which checks a signature computed with the merchant's API key over the payment request
        // fields.
        payReq.put("sign", Integer.toHexString((payReq.getString("prepayId") + payReq.getString("nonceStr")).hashCode()));
        return payReq;
    }

    private static double upgradePrice(Req req, String userType) throws StubServer.Refused {
        JSONObject condition = StubServer.store.one("upgrade_condition", "userType", userType);
        if (condition == null) {
            throw new StubServer.Refused(3002, "没有这个身份");
        }
        return condition.getDoubleValue("0".equals(req.str("type")) ? "couponPrice" : "originalPrice");
    }

    // ---- leader workspace (legacy) -------------------------------------------------------------

    private static List<JSONObject> leaguesOf(String ownerId) {
        return all("league", "ownerId", ownerId);
    }

    private static List<JSONObject> inLeagues(String collection, List<JSONObject> leagues) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject league : leagues) {
            found.addAll(all(collection, "leagueId", league.getString("id")));
        }
        return found;
    }

    private static Object myAlliance(Req req) throws StubServer.Refused {
        JSONObject user = user(req);
        List<JSONObject> leagues = leaguesOf(user.getString("id"));
        List<JSONObject> stores = inLeagues("league_store", leagues);
        List<JSONObject> coupons = inLeagues("league_coupon", leagues);
        List<JSONObject> orders = inLeagues("league_order", leagues);
        JSONObject data = new JSONObject();
        data.put("userId", user.getString("id"));
        data.put("allianceCount", leagues.size());
        data.put("storeCount", stores.size());
        data.put("cardCount", coupons.size());
        data.put("cardSJCount", all("league_coupon", "status", 1).stream().filter(coupons::contains).count());
        data.put("buyCardCount", orders.size());
        data.put("buyCardPrice", sum(orders, "receivable"));
        data.put("isMengzhu", all("alliance", "userId", user.getString("phone")).isEmpty() ? 0 : 1);
        data.put("isYunying", "3".equals(user.getString("userType")) ? 1 : 0);
        JSONObject centre = StubServer.store.one("upgrade_condition", "userType", "3");
        data.put("yunyingPrice", centre == null ? 0 : centre.getDoubleValue("originalPrice"));
        JSONArray joined = new JSONArray();
        for (JSONObject s : newest(stores, "createTime")) {
            JSONObject store = StubServer.store.one("store", "id", s.getString("storeId"));
            joined.add(new JSONObject().fluentPut("storeId", s.getString("storeId"))
                    .fluentPut("storeName", s.getString("storeName"))
                    .fluentPut("storeImg", s.getString("pictureUrl"))
                    .fluentPut("storeBuyDate", s.getString("createTime"))
                    .fluentPut("storeType", store == null ? null : store.getString("type")));
        }
        data.put("xinStoreResponse", joined);
        return data;
    }

    /** The advisers; one without a QR code image of its own gets a served QR code of its WeChat id. */
    private static Object advisers(Req req) {
        List<JSONObject> advisers = new ArrayList<>();
        for (JSONObject adviser : StubServer.store.find("planner", req)) {
            JSONObject row = (JSONObject) adviser.clone();
            if (row.getString("wxUrl") == null || row.getString("wxUrl").isEmpty()) {
                row.put("wxUrl", StubServer.qrFile("adviser-" + row.getString("wxNo") + ".png", "weixin://contacts/profile/" + row.getString("wxNo")));
            }
            advisers.add(row);
        }
        return advisers;
    }

    private static Object commissionLog(Req req) throws StubServer.Refused {
        JSONObject user = user(req);
        List<JSONObject> logs = new ArrayList<>();
        for (JSONObject log : all("commission_log", "phone", user.getString("phone"))) {
            if (String.valueOf(log.getString("createAt")).startsWith(req.str("createAt"))) {
                logs.add(log);
            }
        }
        List<JSONObject> settled = new ArrayList<>();
        for (JSONObject log : logs) {
            if (log.getBooleanValue("settled")) {
                settled.add(log);
            }
        }
        JSONObject data = new JSONObject();
        data.put("phone", user.getString("phone"));
        data.put("setWithdraw", sum(settled, "money"));
        data.put("noSetWithdraw", Math.round((sum(logs, "money") - sum(settled, "money")) * 100) / 100.0);
        data.put("mengzhuWalletLogRequest", pageFromZero(newest(logs, "createAt"), req));
        return data;
    }

    private static Object parentInfo(Req req) throws StubServer.Refused {
        JSONObject user = user(req);
        return new JSONObject().fluentPut("parent", user.getString("parent"))
                .fluentPut("upgradeConditionsRequests", StubServer.store.find("upgrade_condition", req));
    }

    /** Stores brought in by this user: their owners name the user's phone as parent. */
    private static List<JSONObject> storesUnder(String phone) {
        List<JSONObject> stores = new ArrayList<>();
        for (JSONObject owner : all("buser", "parent", phone)) {
            stores.addAll(all("store", "buserId", owner.getString("id")));
        }
        return stores;
    }

    private static Object dataCenter(Req req) throws StubServer.Refused {
        JSONObject user = user(req);
        List<JSONObject> stores = storesUnder(user.getString("phone"));
        List<JSONObject> leagues = leaguesOf(user.getString("id"));
        List<JSONObject> logs = all("commission_log", "phone", user.getString("phone"));
        String day = today();
        String month = day.substring(0, 7);
        JSONObject data = new JSONObject();
        data.put("allianceId", req.str("allianceId"));
        data.put("storeNum", stores.size());
        data.put("storeJin", countSince(stores, "createTime", day));
        data.put("storeMonth", countSince(stores, "createTime", month));
        data.put("allianceNum", leagues.size());
        data.put("allianceJin", countSince(leagues, "createTime", day));
        data.put("allianceMonth", countSince(leagues, "createTime", month));
        data.put("commissionNum", sum(logs, "money"));
        data.put("commissionJin", sumSince(logs, "money", "createAt", day));
        data.put("commissionMonth", sumSince(logs, "money", "createAt", month));
        return data;
    }

    private static Object storesUnderMe(Req req) throws StubServer.Refused {
        JSONArray rows = new JSONArray();
        for (JSONObject store : pageFromZero(storesUnder(user(req).getString("phone")), req)) {
            JSONObject owner = userById(store.getString("buserId"));
            rows.add(new JSONObject().fluentPut("storeId", store.getString("id"))
                    .fluentPut("storeName", store.getString("storeName"))
                    .fluentPut("storePhone", owner.getString("phone"))
                    .fluentPut("dateTime", store.getString("expireTime"))
                    .fluentPut("storeType", store.getString("type"))
                    .fluentPut("status", store.getString("status"))
                    .fluentPut("fanCount", String.valueOf(all("fan", "storeId", store.getString("id")).size()))
                    .fluentPut("incomeCount", String.valueOf(sum(all("league_order", "storeId", store.getString("id")), "receivable"))));
        }
        return rows;
    }

    private static Object renewalReminder(Req req) throws StubServer.Refused {
        JSONObject owner = user(req);
        StubServer.store.add("renewal_reminder", new JSONObject().fluentPut("phone", owner.getString("phone")).fluentPut("createTime", now()));
        return null;
    }

    private static Object openDirectly(Req req) throws StubServer.Refused {
        JSONObject store = StubServer.store.one("store", "id", req.str("storeId"));
        if (store == null) {
            throw new StubServer.Refused(2002, "店铺不存在");
        }
        return StubServer.store.update("store", store.get("id"), new JSONObject().fluentPut("status", "0"));
    }

    private static Object insertAlliance(Req req) throws StubServer.Refused {
        user(Req.of("phone", req.str("userId")));
        JSONObject alliance = new JSONObject();
        alliance.putAll(req.fields);
        alliance.put("createTime", now());
        return StubServer.store.add("alliance", alliance);
    }

    private static Object giftPackages(Req req) throws StubServer.Refused {
        JSONObject user = user(req);
        return new JSONObject().fluentPut("parent", user.getString("parent"))
                .fluentPut("remainingStoreInventory", user.getIntValue("remainingStoreInventory"))
                .fluentPut("giftPackageRequest", StubServer.store.find("gift_package", req));
    }

    private static Object payGiftPackage(Req req) throws StubServer.Refused {
        JSONObject pack = StubServer.store.one("gift_package", "giftPackageId", req.str("giftPackageId"));
        if (pack == null) {
            throw new StubServer.Refused(3003, "礼包不存在");
        }
        return pay(req, "giftPackage", pack.getDoubleValue("0".equals(req.str("type")) ? "originalPrice" : "couponPrice"));
    }

    /** findPosterStoreInfo {phone}: the leader's store stock and invitation poster, a served QR code of the leader's code on the poster background. */
    private static Object posterInfo(Req req) throws StubServer.Refused {
        JSONObject user = user(req);
        return new JSONObject().fluentPut("remainingStoreInventory", user.getIntValue("remainingStoreInventory"))
                .fluentPut("promoteId", user.getString("phone"))
                .fluentPut("promoteImg", StubServer.qrFile("invite-" + user.getString("phone") + ".png", user.getString("phone")))
                .fluentPut("imgUrl", StubServer.placeholder("poster-bg.png"));
    }

    // ---- leagues -------------------------------------------------------------------------------

    /** Totals of one league, computed from its records. */
    private static JSONObject leagueFigures(JSONObject league) {
        String id = league.getString("id");
        List<JSONObject> orders = all("league_order", "leagueId", id);
        JSONObject card = league.getJSONObject("leagueCard");
        JSONObject f = new JSONObject();
        f.put("id", league.getIntValue("id"));
        f.put("name", league.getString("name"));
        f.put("leagueUrl", league.getString("leagueUrl"));
        f.put("createTime", league.getString("createTime"));
        f.put("storeId", league.getString("storeId"));
        f.put("price", card == null ? 0 : card.getDoubleValue("price"));
        f.put("totalSaleRoom", sum(orders, "receivable"));
        f.put("storeNum", all("league_store", "leagueId", id).size());
        f.put("couponNum", all("league_coupon", "leagueId", id).size());
        f.put("customerNum", all("league_customer", "leagueId", id).size());
        f.put("commission", sum(orders, "commission"));
        int wait = 0;
        for (JSONObject coupon : all("league_coupon", "leagueId", id)) {
            wait += coupon.getIntValue("status") == 2 || coupon.getIntValue("status") == 5 ? 1 : 0;
        }
        f.put("countCouponWait", wait);
        return f;
    }

    private static Object statistics(Req req) throws StubServer.Refused {
        JSONObject user = userById(req.str("buserId"));
        List<JSONObject> leagues = leaguesOf(user.getString("id"));
        List<JSONObject> orders = inLeagues("league_order", leagues);
        JSONObject data = new JSONObject();
        data.put("commissionIncome", sum(orders, "commission"));
        data.put("commissionRate", user.getDoubleValue("commissionRate"));
        data.put("customerNum", inLeagues("league_customer", leagues).size());
        data.put("saleRooms", sum(orders, "receivable"));
        data.put("storeNum", inLeagues("league_store", leagues).size());
        data.put("totalCardNum", orders.size());
        data.put("leagueNum", leagues.size());
        return data;
    }

    private static Object statisticList(Req req) throws StubServer.Refused {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject league : newest(leaguesOf(userById(req.str("buserId")).getString("id")), "createTime")) {
            rows.add(leagueFigures(league));
        }
        return pageOf(rows, req);
    }

    /** Saves a league's fields and replaces its categories with those sent. */
    private static JSONObject saveLeague(JSONObject league, Req req) {
        JSONObject fields = new JSONObject();
        fields.putAll(req.fields);
        JSONObject sorts = fields.getJSONObject("leagueSorts");
        fields.remove("leagueSorts");
        StubServer.store.update("league", league.get("id"), fields);
        if (sorts != null) {
            String id = league.getString("id");
            for (JSONObject old : all("league_sort", "leagueId", id)) {
                StubServer.store.delete("league_sort", old.get("id"));
            }
            league.put("allSort", sorts.getIntValue("allSort"));
            JSONArray list = sorts.getJSONArray("leagueSort");
            for (int i = 0; list != null && i < list.size(); i++) {
                JSONObject sort = new JSONObject().fluentPut("leagueId", id).fluentPut("sortName", list.getJSONObject(i).getString("sortName"));
                if (list.getJSONObject(i).get("id") != null) {
                    sort.put("id", list.getJSONObject(i).get("id"));
                }
                StubServer.store.add("league_sort", sort);
            }
        }
        return league;
    }

    private static Object addLeague(Req req) throws StubServer.Refused {
        JSONObject owner = userById(req.str("ownerId"));
        JSONObject league = StubServer.store.add("league", new JSONObject().fluentPut("ownerId", owner.getIntValue("id"))
                .fluentPut("storeId", owner.getString("storeId")).fluentPut("createTime", now()));
        saveLeague(league, req);
        return null;
    }

    private static Object updateLeague(Req req) throws StubServer.Refused {
        saveLeague(league(req.str("id")), req);
        return null;
    }

    private static Object queryLeague(Req req) throws StubServer.Refused {
        JSONObject league = (JSONObject) league(req.str("leagueld")).clone();
        JSONArray sorts = new JSONArray();
        sorts.addAll(sorts(league.getString("id")));
        league.put("leagueSorts", new JSONObject().fluentPut("allSort", league.getIntValue("allSort")).fluentPut("leagueSort", sorts));
        return league;
    }

    private static Object leagueDetail(Req req) throws StubServer.Refused {
        return leagueFigures(league(req.str("leagueId")));
    }

    private static List<JSONObject> sorts(String leagueId) {
        List<JSONObject> sorts = new ArrayList<>();
        for (JSONObject sort : all("league_sort", "leagueId", leagueId)) {
            JSONObject row = (JSONObject) sort.clone();
            row.put("storeNum", all("league_store", "sortId", sort.getString("id")).size());
            sorts.add(row);
        }
        return sorts;
    }

    private static Object customers(Req req) throws StubServer.Refused {
        String id = league(req.str("leagueId")).getString("id");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : search(all("league_customer", "leagueId", id), req, "nickName", "phone")) {
            List<JSONObject> bought = new ArrayList<>();
            for (JSONObject o : all("league_order", "userId", c.getString("userId"))) {
                if (id.equals(o.getString("leagueId"))) {
                    bought.add(o);
                }
            }
            JSONObject row = (JSONObject) c.clone();
            row.put("getCouponNum", bought.size());
            row.put("consumAmount", sum(bought, "receivable"));
            rows.add(row);
        }
        return pageOf(byDay(rows, "joinTime", "customerDetail"), req);
    }

    private static Object cardRecords(Req req) throws StubServer.Refused {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject o : all("league_order", "userId", req.str("userId"))) {
            if (req.str("leagueId").equals(o.getString("leagueId"))) {
                rows.add(new JSONObject().fluentPut("amount", o.get("receivable")).fluentPut("createTime", o.getString("createTime")));
            }
        }
        return pageOf(byDay(rows, "createTime", "leagueCardRecords"), req);
    }

    private static Object incomeStatistics(Req req) throws StubServer.Refused {
        List<JSONObject> settled = new ArrayList<>();
        List<JSONObject> pending = new ArrayList<>();
        for (JSONObject o : all("league_order", "leagueId", league(req.str("leagueId")).getString("id"))) {
            (o.getBooleanValue("settled") ? settled : pending).add(o);
        }
        return new JSONObject().fluentPut("pending", sum(pending, "realIncome")).fluentPut("received", sum(settled, "realIncome"));
    }

    private static Object orders(Req req) throws StubServer.Refused {
        List<JSONObject> rows = search(all("league_order", "leagueId", league(req.str("leagueId")).getString("id")), req, "nickName", "phone", "orderNo");
        return pageOf(byDay(rows, "createTime", "leagueOrderRecords"), req);
    }

    private static JSONObject leagueStore(Req req) throws StubServer.Refused {
        for (JSONObject s : all("league_store", "leagueId", req.str("leagueId"))) {
            if (req.str("storeId").equals(s.getString("storeId"))) {
                return s;
            }
        }
        throw new StubServer.Refused(2003, "该店铺不在联盟中");
    }

    private static JSONObject withSort(JSONObject leagueStore) {
        JSONObject row = (JSONObject) leagueStore.clone();
        JSONObject sort = StubServer.store.one("league_sort", "id", leagueStore.getString("sortId"));
        row.put("sortName", sort == null ? "" : sort.getString("sortName"));
        row.put("shopId", leagueStore.getIntValue("storeId"));
        row.put("storeIncome", sum(all("league_order", "storeId", leagueStore.getString("storeId")), "receivable"));
        return row;
    }

    private static Object leagueStores(Req req) throws StubServer.Refused {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject s : search(all("league_store", "leagueId", league(req.str("leagueId")).getString("id")), req, "storeName", "phone")) {
            rows.add(withSort(s));
        }
        if (req.num("orderBy", 1) == 2) {
            rows.sort(Comparator.comparingDouble((JSONObject r) -> r.getDoubleValue("storeIncome")).reversed());
        } else {
            newest(rows, "createTime");
        }
        return pageOf(rows, req);
    }

    private static Object leagueStoreDetail(Req req) throws StubServer.Refused {
        JSONObject row = withSort(leagueStore(req));
        List<JSONObject> sold = all("league_order", "storeId", row.getString("storeId"));
        int used = 0;
        for (JSONObject o : sold) {
            used += o.getBooleanValue("used") ? 1 : 0;
        }
        row.put("income", row.getDoubleValue("storeIncome"));
        row.put("saleNum", sold.size());
        row.put("usedNum", used);
        row.put("recommendNum", all("league_customer", "storeId", row.getString("storeId")).size());
        row.put("isBlackList", row.getBooleanValue("isBlackList"));
        return row;
    }

    private static Object leagueStoreUpdate(Req req) throws StubServer.Refused {
        JSONObject s = leagueStore(req);
        JSONObject fields = new JSONObject().fluentPut("isBlackList", req.num("isBlackList", 0) == 1);
        if (req.num("sortId", 0) > 0) {
            fields.put("sortId", req.num("sortId", 0));
        }
        return StubServer.store.update("league_store", s.get("id"), fields);
    }

    private static Object storeSales(Req req) throws StubServer.Refused {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject o : search(all("league_order", "storeId", leagueStore(req).getString("storeId")), req, "nickName", "phone")) {
            if (req.str("leagueId").equals(o.getString("leagueId"))) {
                rows.add(new JSONObject().fluentPut("nickName", o.getString("nickName")).fluentPut("phone", o.getString("phone"))
                        .fluentPut("buyTime", o.getString("createTime")));
            }
        }
        return pageOf(byDay(rows, "buyTime", "leagueStoreSales"), req);
    }

    /** Stores of a league, those of one category when sortId names one (-1: all). */
    private static Object classStores(Req req) throws StubServer.Refused {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject s : search(all("league_store", "leagueId", league(req.str("leagueId")).getString("id")), req, "storeName", "nickName")) {
            if (req.num("sortId", -1) == -1 || req.str("sortId").equals(s.getString("sortId"))) {
                JSONObject store = StubServer.store.one("store", "id", s.getString("storeId"));
                rows.add(new JSONObject().fluentPut("storeId", s.getIntValue("storeId")).fluentPut("storeName", s.getString("storeName"))
                        .fluentPut("nickName", s.getString("nickName")).fluentPut("pictureUr", s.getString("pictureUrl"))
                        .fluentPut("storeType", store == null ? 0 : store.getIntValue("type")));
            }
        }
        return pageOf(rows, req);
    }

    private static Object assignSort(Req req) throws StubServer.Refused {
        if (StubServer.store.one("league_sort", "id", req.str("sortId")) == null) {
            throw new StubServer.Refused(2004, "店铺分类不存在");
        }
        JSONArray ids = req.fields.getJSONArray("storeId");
        for (int i = 0; ids != null && i < ids.size(); i++) {
            JSONObject s = leagueStore(Req.of("leagueId", req.str("leagueId"), "storeId", ids.getString(i)));
            StubServer.store.update("league_store", s.get("id"), new JSONObject().fluentPut("sortId", req.num("sortId", 0)));
        }
        return null;
    }

    // ---- coupons: 1 on sale, 2 waiting for review, 3 rejected, 4 taken down, 5 withdrawn ------

    private static Object countCoupons(Req req) throws StubServer.Refused {
        int[] count = new int[6];
        for (JSONObject c : all("league_coupon", "leagueId", league(req.str("leagueId")).getString("id"))) {
            count[Math.min(Math.max(c.getIntValue("status"), 0), 5)]++;
        }
        return new JSONObject().fluentPut("countWait", count[2] + count[5]).fluentPut("countChecked", count[1])
                .fluentPut("countDismount", count[4]);
    }

    private static Object couponCheckList(Req req) throws StubServer.Refused {
        JSONArray statuses = req.fields.getJSONArray("status");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : search(all("league_coupon", "leagueId", league(req.str("leagueId")).getString("id")), req, "storeName", "goodsName")) {
            if (statuses == null || statuses.contains(c.getIntValue("status"))) {
                rows.add(c);
            }
        }
        return pageOf(newest(rows, "createTime"), req);
    }

    private static JSONObject coupon(Req req) throws StubServer.Refused {
        JSONObject coupon = StubServer.store.one("league_coupon", "id", req.str("couponId"));
        if (coupon == null) {
            throw new StubServer.Refused(2005, "卡券不存在");
        }
        return coupon;
    }

    private static Object couponDetail(Req req) throws StubServer.Refused {
        JSONObject detail = (JSONObject) coupon(req).clone();
        detail.put("couponsType", detail.get("couponType"));
        detail.put("couponId", detail.get("id"));
        return detail;
    }

    private static Object couponAudit(Req req) throws StubServer.Refused {
        return StubServer.store.update("league_coupon", coupon(req).get("id"), new JSONObject().fluentPut("status", req.num("status", 0)));
    }

    // ---- income --------------------------------------------------------------------------------

    private static Object income(Req req) throws StubServer.Refused {
        List<JSONObject> orders = all("league_order", "leagueId", league(req.str("leagueId")).getString("id"));
        return new JSONObject().fluentPut("totalIncome", sum(orders, "realIncome"))
                .fluentPut("todayIncome", sumSince(orders, "realIncome", "createTime", today()));
    }

    private static Object incomeList(Req req) throws StubServer.Refused {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject o : newest(search(all("league_order", "leagueId", league(req.str("leagueId")).getString("id")), req, "orderNo", "createTime"), "createTime")) {
            rows.add(new JSONObject().fluentPut("income", o.getDoubleValue("realIncome")).fluentPut("orderNo", o.getString("orderNo"))
                    .fluentPut("createTime", o.getString("createTime")));
        }
        return pageOf(rows, req);
    }

    // ---- operation-centre members ---------------------------------------------------------------

    private static List<JSONObject> membersOf(String phone) {
        List<JSONObject> members = new ArrayList<>();
        for (JSONObject u : all("buser", "parent", phone)) {
            JSONObject m = new JSONObject();
            for (String f : new String[]{"name", "parent", "phone", "hanterUrl", "createTime"}) {
                m.put(f, u.get(f));
            }
            m.put("userType", u.getIntValue("userType"));
            m.put("whetherStore", !all("store", "buserId", u.getString("id")).isEmpty());
            members.add(m);
        }
        return members;
    }

    private static int descendants(String phone) {
        int n = 0;
        for (JSONObject u : all("buser", "parent", phone)) {
            n += 1 + descendants(u.getString("phone"));
        }
        return n;
    }

    private static Object centre(Req req) throws StubServer.Refused {
        JSONObject user = user(req);
        List<JSONObject> members = membersOf(user.getString("phone"));
        int stores = 0;
        for (JSONObject m : members) {
            stores += m.getBooleanValue("whetherStore") ? 1 : 0;
        }
        return new JSONObject().fluentPut("name", user.getString("name")).fluentPut("phone", user.getString("phone"))
                .fluentPut("hanterUrl", user.getString("hanterUrl")).fluentPut("createTime", user.getLongValue("createTime"))
                .fluentPut("userType", user.getIntValue("userType")).fluentPut("totalUser", members.size())
                .fluentPut("totalDirectPush", stores).fluentPut("totalFission", descendants(user.getString("phone")));
    }

    /** type 1: members without a store, 2: members with one. */
    private static Object members(Req req) throws StubServer.Refused {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject m : membersOf(user(req).getString("phone"))) {
            if (m.getBooleanValue("whetherStore") == "2".equals(req.str("type"))) {
                rows.add(m);
            }
        }
        return pageOf(rows, req);
    }

    private static Object giveStore(Req req) throws StubServer.Refused {
        JSONObject member = user(req);
        if (!all("store", "buserId", member.getString("id")).isEmpty()) {
            throw new StubServer.Refused(2006, "TA已经有店铺了");
        }
        StubServer.store.add("store", new JSONObject().fluentPut("buserId", member.getIntValue("id"))
                .fluentPut("storeName", member.getString("name") + "的体验店").fluentPut("phone", member.getString("phone"))
                .fluentPut("type", "2").fluentPut("status", "1").fluentPut("createTime", now()));
        StubServer.store.update("buser", member.get("id"), new JSONObject().fluentPut("userType", "1"));
        return null;
    }

    /** type 1: diamond store, 2: experience store. */
    private static Object memberStores(Req req) throws StubServer.Refused {
        JSONArray rows = new JSONArray();
        for (JSONObject s : all("store", "buserId", user(req).getString("id"))) {
            rows.add(new JSONObject().fluentPut("storeId", s.getString("id")).fluentPut("name", s.getString("storeName"))
                    .fluentPut("type", s.getIntValue("type")).fluentPut("totalEtc", all("fan", "storeId", s.getString("id")).size())
                    .fluentPut("totalSales", sum(all("league_order", "storeId", s.getString("id")), "receivable")));
        }
        return rows;
    }

    private static Object storeInfo(Req req) throws StubServer.Refused {
        JSONObject s = StubServer.store.one("store", "id", req.str("storeId"));
        if (s == null) {
            throw new StubServer.Refused(2002, "店铺不存在");
        }
        return new JSONObject().fluentPut("name", s.getString("storeName")).fluentPut("img", s.getString("img"))
                .fluentPut("categoryName", s.getString("categoryName")).fluentPut("provinces", s.getString("provinces"))
                .fluentPut("address", s.getString("address")).fluentPut("phone", s.getString("phone"))
                .fluentPut("servicePhone", s.getString("servicePhone"));
    }
}
