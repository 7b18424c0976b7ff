/*
 * Part of the back-end stand-in (see StubServer): store data, income and wallet, cases and the
 * scanner. It keeps the store's member card purchases, its members, its income log (collections,
 * write-offs and orders), orders, wallet settlements, withdrawals, cases, users' payment codes
 * and write-off records, the marketing tools' templates and which stores use them (seeded from
 * data.json), the store's activities as the marketing areas keep them, and the promotion posters generated (each a
 * mini-program code from the WeChat-API stand-in); totals and counts are worked out from those
 * records. Lists page from pageIndex 0, as these screens send it.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import static stubserver.Store.newest;
import static stubserver.Store.pageFromZero;

final class DataActions {

    private static final Store S = StubServer.store;
    private static final String COLLECTION = "100000";
    private static final String WRITE_OFF = "10000";

    private DataActions() {
    }

    static void register() throws IOException {
        S.load("data.json");
        StubServer.on("app/findMemberInfoList", DataActions::memberCards);
        StubServer.on("app/findBstoreMemberList", req -> new JSONObject().fluentPut("data", pageFromZero(newest(S.find("bstore_member", req, "storeId"), "createTime"), req)));
        StubServer.on("app/findWriteoffLogList", req -> new JSONObject().fluentPut("data", pageFromZero(newest(S.find("writeoff_log", req, "storeId", "userId"), "createTime"), req)));
        StubServer.on("api/Api/Platform/scanCodeWriteoffLog", DataActions::writeOff);
        StubServer.on("app/findIncomeSyLog", req -> totals(req, true));
        StubServer.on("app/findIncomeOrderLog", req -> totals(req, false));
        StubServer.on("api/Api/Platform/findIncomeLogDataNew", DataActions::incomeLog);
        StubServer.on("app/findOrderOneInfo", DataActions::order);
        StubServer.on("app/findOrderTwoInfo", DataActions::order);
        StubServer.on("app/findOrderInfoListResponse", DataActions::walletTotals);
        StubServer.on("app/findWalletLogInfo", DataActions::walletLog);
        StubServer.on("app/findWalletInfo", DataActions::storeWallet);
        StubServer.on("app/findUserBankCardInfo", req -> commissionWallet("commission_log", req));
        StubServer.on("api/finance/addWithdraw", DataActions::addWithdraw);
        StubServer.on("app/findCaseList", req -> pageFromZero(newest(cases(req), "createTime"), req));
        StubServer.on("app/findCaseOneInfo", DataActions::caseArticle);
        StubServer.on("api/mobile/distribution/getcaselist", DataActions::toolCases);
        StubServer.on("app/findBstoreHdInfo", req -> activities(req.str("storeId"), true));
        StubServer.on("app/findBstoreEndHdInfoList", req -> pageFromZero(activities(req.str("storeId"), false), req));
        StubServer.on("app/findMarketingToolsOneInfo", DataActions::marketingTool);
        StubServer.on("app/findStoreImageTypeUrl", req -> {
            JSONObject poster = poster(req);
            return poster == null ? null : poster.getString("url");
        });
        StubServer.on("app/generateImmediately", DataActions::generatePoster);
    }

    /** findMemberInfoList {storeId, pageIndex, pageSize}: the store's card purchases by day, newest day first. */
    private static Object memberCards(Req req) {
        return pageFromZero(byDay(S.find("member_card", req, "storeId"), "buyDate", "dateTime", "buyCardResponse"), req);
    }

    /** Api/Platform/scanCodeWriteoffLog {code, storeId, writeOffAmount}: collects the amount from the user whose payment code was scanned. */
    private static Object writeOff(Req req) throws StubServer.Refused {
        JSONObject code = S.one("pay_qrcode", "code", req.str("code"));
        if (code == null) {
            throw new StubServer.Refused(1, "无效的付款码");
        }
        BigDecimal amount = new BigDecimal(req.str("writeOffAmount"));
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        S.add("writeoff_log", new JSONObject().fluentPut("storeId", req.str("storeId")).fluentPut("userId", code.getString("userId"))
                .fluentPut("phone", code.getString("phone")).fluentPut("content", "收款¥" + amount.toPlainString()).fluentPut("createTime", now));
        S.add("income", new JSONObject().fluentPut("storeId", req.str("storeId")).fluentPut("type", COLLECTION)
                .fluentPut("nickName", code.getString("nickName")).fluentPut("phone", code.getString("phone"))
                .fluentPut("amount", amount).fluentPut("settlePrice", amount).fluentPut("createTime", now));
        return new StubServer.Said("收款成功", null);
    }

    /** findIncomeSyLog / findIncomeOrderLog {storeId, dateTime}: the day's and all-time collections (or sales, write-offs left out), counted and summed. */
    private static Object totals(Req req, boolean collections) {
        int count = 0, countDay = 0;
        BigDecimal amount = BigDecimal.ZERO, amountDay = BigDecimal.ZERO, settled = BigDecimal.ZERO, settledDay = BigDecimal.ZERO;
        for (JSONObject income : S.find("income", req, "storeId")) {
            String type = income.getString("type");
            if (collections ? !COLLECTION.equals(type) : COLLECTION.equals(type) || WRITE_OFF.equals(type)) {
                continue;
            }
            boolean day = income.getString("createTime").startsWith(req.str("dateTime"));
            count++;
            amount = amount.add(income.getBigDecimal("amount"));
            settled = settled.add(income.getBigDecimal("settlePrice"));
            if (day) {
                countDay++;
                amountDay = amountDay.add(income.getBigDecimal("amount"));
                settledDay = settledDay.add(income.getBigDecimal("settlePrice"));
            }
        }
        JSONObject totals = new JSONObject();
        String prefix = collections ? "paymentsReceived" : "sales";
        totals.put(prefix + "TodayZong", count);
        totals.put(prefix + "Today", countDay);
        totals.put(prefix + "AmountTodayZong", amount);
        totals.put(prefix + "AmountToday", amountDay);
        if (collections) {
            totals.put("arriveAmountTodayZong", settled);
            totals.put("arriveAmountToday", settledDay);
        }
        return totals;
    }

    /** Api/Platform/findIncomeLogDataNew {storeId, type 1 collections and write-offs / 2 orders / 3 write-offs / none all, createTime day or month or none}: entries by day. */
    private static Object incomeLog(Req req) {
        List<JSONObject> entries = new ArrayList<>();
        for (JSONObject income : S.find("income", req, "storeId")) {
            String type = income.getString("type");
            boolean offline = COLLECTION.equals(type) || WRITE_OFF.equals(type);
            boolean kind = !req.has("type") || ("3".equals(req.str("type")) ? WRITE_OFF.equals(type) : offline == "1".equals(req.str("type")));
            if (kind && income.getString("createTime").startsWith(req.str("createTime"))) {
                entries.add(income);
            }
        }
        return pageFromZero(byDay(entries, "createTime", "createTime", "incomeRequests"), req);
    }

    /** findOrderOneInfo / findOrderTwoInfo {orderId}: one order. */
    private static Object order(Req req) throws StubServer.Refused {
        JSONObject order = S.one("order", "orderId", req.str("orderId"));
        if (order == null) {
            throw new StubServer.Refused(1, "订单不存在");
        }
        return order;
    }

    /** findOrderInfoListResponse {phone, storeId}: the store wallet and the owner's commission, summed from their logs. */
    private static Object walletTotals(Req req) {
        BigDecimal[] wallet = wallet(req.str("storeId"));
        BigDecimal commission = BigDecimal.ZERO;
        for (JSONObject record : S.find("commission", req, "phone")) {
            commission = commission.add(record.getBigDecimal("money"));
        }
        JSONObject totals = new JSONObject();
        totals.put("storeId", req.str("storeId"));
        totals.put("pendingSettlementPrice", wallet[2]);
        totals.put("walletBalance", wallet[0]);
        totals.put("commission", commission);
        totals.put("walletBalanceTi", wallet[0].subtract(wallet[1]));
        totals.put("walletBalanceWei", wallet[1]);
        return totals;
    }

    /** findWalletInfo {phone, storeId}: what the store wallet may withdraw, has withdrawn and has still to be settled, with the owner's bank card. */
    private static Object storeWallet(Req req) {
        BigDecimal[] wallet = wallet(req.str("storeId"));
        return walletInfo(req.str("phone"), wallet[0].subtract(wallet[1]), wallet[1], wallet[2]);
    }

    /**
     * A user's commission wallet, from the records of the collection (findUserBankCardInfo: the
     * leader's commission_log; findcommissionInfo: the merchant's commission): settled commission
     * less the user's withdrawals of type 2, what is still unsettled, and the user's bank card.
     */
    static Object commissionWallet(String collection, Req req) {
        BigDecimal settled = BigDecimal.ZERO, unsettled = BigDecimal.ZERO, withdrawn = BigDecimal.ZERO;
        for (JSONObject log : S.find(collection, req, "phone")) {
            if (log.getBooleanValue("settled")) {
                settled = settled.add(log.getBigDecimal("money"));
            } else {
                unsettled = unsettled.add(log.getBigDecimal("money"));
            }
        }
        for (JSONObject withdraw : S.find("withdraw", Req.of("withdrawUser", req.str("phone"), "withdrawType", "2"), "withdrawUser", "withdrawType")) {
            withdrawn = withdrawn.add(withdraw.getBigDecimal("money"));
        }
        return walletInfo(req.str("phone"), settled.subtract(withdrawn), withdrawn, unsettled);
    }

    /** A wallet as the wallet screens read it, with the phone's bank card when one is bound. */
    private static JSONObject walletInfo(String phone, BigDecimal withdrawable, BigDecimal withdrawn, BigDecimal unsettled) {
        JSONObject info = new JSONObject();
        info.put("phone", phone);
        info.put("setWithdraw", withdrawable);
        info.put("yiWithdraw", withdrawn);
        info.put("weiWithdraw", unsettled);
        JSONObject card = S.one("bank_card", "phone", phone);
        if (card != null) {
            info.put("bankName", card.getString("bankName"));
            info.put("bankNo", card.getString("bankNo"));
            info.put("realName", card.getString("realName"));
        }
        return info;
    }

    /** The store's settled money, its withdrawals and its unsettled money. */
    static BigDecimal[] wallet(String storeId) {
        BigDecimal settled = BigDecimal.ZERO, unsettled = BigDecimal.ZERO, withdrawn = BigDecimal.ZERO;
        for (JSONObject settlement : S.find("settlement", Req.of("storeId", storeId), "storeId")) {
            if ("1".equals(settlement.getString("settled"))) {
                settled = settled.add(settlement.getBigDecimal("money"));
            } else {
                unsettled = unsettled.add(settlement.getBigDecimal("money"));
            }
        }
        for (JSONObject withdraw : storeWithdrawals(storeId)) {
            withdrawn = withdrawn.add(withdraw.getBigDecimal("money"));
        }
        return new BigDecimal[]{settled, withdrawn, unsettled};
    }

    private static List<JSONObject> storeWithdrawals(String storeId) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject withdraw : S.find("withdraw", Req.of("withdrawStore", storeId, "withdrawType", "1"), "withdrawStore", "withdrawType")) {
            found.add(withdraw);
        }
        return found;
    }

    /** findWalletLogInfo {storeId, phone, type 1 withdrawals / 2 settlements / 3 commission, createAt day or month}: entries by day. */
    private static Object walletLog(Req req) {
        List<JSONObject> entries = new ArrayList<>();
        List<JSONObject> records = "1".equals(req.str("type")) ? storeWithdrawals(req.str("storeId"))
                : "2".equals(req.str("type")) ? S.find("settlement", req, "storeId") : S.find("commission", req, "phone");
        for (JSONObject record : records) {
            String at = record.getString("createAt");
            if (at != null && at.startsWith(req.str("createAt"))) {
                entries.add(record);
            }
        }
        return pageFromZero(byDay(entries, "createAt", "dataTime", "mengzhuWalletLogRequests"), req);
    }

    /** finance/addWithdraw {money, withdrawUser, withdrawStore, userType, withdrawType 1 store / 2 others}: records the withdrawal. */
    private static Object addWithdraw(Req req) throws StubServer.Refused {
        BigDecimal money = new BigDecimal(req.str("money"));
        if ("1".equals(req.str("withdrawType"))) {
            BigDecimal[] wallet = wallet(req.str("withdrawStore"));
            if (money.compareTo(wallet[0].subtract(wallet[1])) > 0) {
                throw new StubServer.Refused(1, "可提现余额不足");
            }
        }
        Map<String, Object> fields = new LinkedHashMap<>(req.fields);
        fields.put("commissionDesc", "提现");
        fields.put("createAt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return S.add("withdraw", fields);
    }

    /** findCaseList {materialTitle, categoryId}: the cases whose title holds the words, of the category when one is sent. */
    private static List<JSONObject> cases(Req req) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject record : S.find("case", req, "categoryId")) {
            if (!req.has("materialTitle") || record.getString("materialTitle").contains(req.str("materialTitle"))) {
                found.add(record);
            }
        }
        return found;
    }

    /** findCaseOneInfo {id, phone}: one case; its locked part is open (type 1) to a merchant whose store is open. */
    private static Object caseArticle(Req req) throws StubServer.Refused {
        JSONObject found = S.one("case", "id", req.str("id"));
        if (found == null) {
            throw new StubServer.Refused(1, "案例不存在");
        }
        JSONObject user = S.one("buser", "phone", req.str("phone"));
        JSONObject store = user == null ? null : S.one("store", "id", user.getString("storeId"));
        JSONObject article = new JSONObject(new LinkedHashMap<>(found));
        article.put("type", store != null && "1".equals(store.getString("status")) ? 1 : 0);
        return article;
    }

    /** mobile/distribution/getcaselist {caseType, page from 1, rows}: the cases of a tool, newest first, under data.datas; createTime in milliseconds. */
    private static Object toolCases(Req req) {
        JSONArray datas = new JSONArray();
        List<JSONObject> found = newest(S.find("case", req, "caseType"), "createTime");
        for (JSONObject record : Store.page(found, req)) {
            JSONObject item = new JSONObject(new LinkedHashMap<>(record));
            try {
                item.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(record.getString("createTime")).getTime());
            } catch (java.text.ParseException e) {
                throw new IllegalStateException(e);
            }
            datas.add(item);
        }
        return new JSONObject().fluentPut("total", found.size()).fluentPut("datas", datas);
    }

    /**
     * The store's activities, ongoing or ended, as OnGoingBean rows: coupons (type 6, no end; the
     * claims of today and of all time counted), big wheels (5) and referral gifts (9), on until
     * their end day has passed. No store (an empty storeId) has none.
     */
    static List<JSONObject> activities(String storeId, boolean ongoing) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Req ofStore = Req.of("storeId", storeId);
        List<JSONObject> rows = new ArrayList<>();
        if (storeId.isEmpty()) {
            return rows;
        }
        if (ongoing) {
            for (JSONObject coupon : S.find("coupons", ofStore, "storeId")) {
                JSONObject row = activity("6", coupon.getString("id"), coupon.getString("exerciseTitle"), coupon.getJSONArray("imgs"), null);
                int todays = 0, all = 0;
                for (JSONObject claim : S.find("coupons_record", Req.of("couponsId", coupon.getString("id")), "couponsId")) {
                    all++;
                    if (today.equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(claim.getLongValue("createTime"))))) {
                        todays++;
                    }
                }
                rows.add(row.fluentPut("toDayCount", todays).fluentPut("zongCount", all));
            }
        }
        for (JSONObject wheel : S.find("lottery", ofStore, "storeId")) {
            if (ongoing == (wheel.getString("endTime").substring(0, 10).compareTo(today) >= 0)) {
                rows.add(activity("5", wheel.getString("id"), wheel.getString("title"), wheel.getJSONArray("storeImages"),
                        wheel.getString("startTime").substring(0, 10) + "至" + wheel.getString("endTime").substring(0, 10)));
            }
        }
        for (JSONObject gift : S.find("recommend", ofStore, "storeId")) {
            if (ongoing == (gift.getString("endTime").substring(0, 10).compareTo(today) >= 0)) {
                rows.add(activity("9", gift.getString("id"), gift.getString("exerciseTitle"), gift.getJSONArray("imgs"),
                        gift.getString("startTime").substring(0, 10) + "至" + gift.getString("endTime").substring(0, 10)));
            }
        }
        return rows;
    }

    private static JSONObject activity(String type, String id, String title, JSONArray images, String date) {
        String image = "";
        if (images != null && !images.isEmpty()) {
            Object first = images.get(0);
            image = first instanceof JSONObject ? ((JSONObject) first).getString("imgUrl") : String.valueOf(first);
        }
        return new JSONObject().fluentPut("activityType", type).fluentPut("activityId", id).fluentPut("activityTitle", title)
                .fluentPut("activityImg", image).fluentPut("activityDate", date);
    }

    /** findMarketingToolsOneInfo {id}: a marketing tool's template, with the number of stores using it. */
    private static Object marketingTool(Req req) throws StubServer.Refused {
        JSONObject tool = S.one("marketing_tool", "id", req.str("id"));
        if (tool == null) {
            throw new StubServer.Refused(1, "模板不存在");
        }
        return new JSONObject(new LinkedHashMap<>(tool)).fluentPut("shareCount", storesUsing(req.str("id")));
    }

    /** How many stores use the marketing tool with this id. */
    static int storesUsing(String toolId) {
        java.util.Set<String> stores = new java.util.HashSet<>();
        for (JSONObject use : S.find("marketing_tool_use", Req.of("toolId", toolId), "toolId")) {
            stores.add(use.getString("storeId"));
        }
        return stores.size();
    }

    /** The poster generated for this store, poster type, activity (id) and sharer, if any. */
    private static JSONObject poster(Req req) {
        for (JSONObject poster : S.find("poster", req, "storeId", "type")) {
            if (req.str("id").equals(poster.getString("posterOf")) && req.str("sharePhone").equals(poster.getString("sharePhone"))) {
                return poster;
            }
        }
        return null;
    }

    /**
     * generateImmediately {type, storeId, id, sharePhone}: the poster's address: the store's
     * mini-program code, fetched from the WeChat-API stand-in with a token of its own, as the
     * back end would.
     */
    private static Object generatePoster(Req req) throws StubServer.Refused {
        if (S.one("store", "id", req.str("storeId")) == null) {
            throw new StubServer.Refused(1, "店铺不存在");
        }
        JSONObject poster = poster(req);
        if (poster == null) {
            String token = java.util.UUID.randomUUID().toString().replace("-", "");
            S.add("wx_token", new JSONObject().fluentPut("access_token", token).fluentPut("appid", "poster"));
            String scene = req.str("storeId") + "_" + req.str("type") + "_" + req.str("id");
            poster = S.add("poster", new JSONObject().fluentPut("storeId", req.str("storeId")).fluentPut("type", req.str("type"))
                    .fluentPut("posterOf", req.str("id")).fluentPut("sharePhone", req.str("sharePhone"))
                    .fluentPut("url", StubServer.base() + "wx/wxa/getwxacodeunlimit?access_token=" + token
                            + "&page=pages/storeDetail/storeDetail&scene=" + scene));
        }
        return poster.getString("url");
    }

    /** The records grouped by the day of their time field, newest day first: {dayField: day, listField: [records]}. */
    private static List<JSONObject> byDay(List<JSONObject> records, String timeField, String dayField, String listField) {
        Map<String, JSONArray> days = new LinkedHashMap<>();
        for (JSONObject record : newest(records, timeField)) {
            String day = record.getString(timeField).substring(0, 10);
            JSONArray list = days.get(day);
            if (list == null) {
                list = new JSONArray();
                days.put(day, list);
            }
            list.add(record);
        }
        List<JSONObject> grouped = new ArrayList<>();
        for (Map.Entry<String, JSONArray> day : days.entrySet()) {
            grouped.add(new JSONObject().fluentPut(dayField, day.getKey()).fluentPut(listField, day.getValue()));
        }
        return grouped;
    }

}
