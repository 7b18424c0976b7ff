/*
 * Part of the back-end stand-in (see StubServer): the store-alliance actions of a member store
 * (the leagues it is in or near and joining one, alliance coupons, share income) and the
 * privilege-card actions (cards, their sales, sharers, verifications and card keys; the old card
 * management). Seed records in alliance.json; leagues and their members also in leader.json.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import static stubserver.Store.newest;
import static stubserver.Store.pageOf;

final class AllianceActions {

    private AllianceActions() {
    }

    static void register() throws IOException {
        StubServer.store.load("alliance.json");
        // alliance coupons and share income (member store)
        // drainage sends the user's id (uid) as storeId, share the store's id
        StubServer.on("api/v2_1/marketing/league/drainage", req -> {
            JSONObject user = StubServer.store.one("buser", "id", req.str("storeId"));
            return figures("league_coupon", req, user == null ? null : user.getString("storeId"), "receivedNum", "usedNum", "income");
        });
        StubServer.on("api/v2_1/marketing/league/share", req -> figures("league_share", req, req.str("storeId"), null, "used", "amount"));
        StubServer.on("api/v2_1/marketing/league/coupon/list", req -> pageOf(newest(StubServer.store.find("league_coupon", req, "leagueId", "storeId"), "createTime"), req));
        StubServer.on("api/v2_1/marketing/league/coupon/detail", AllianceActions::couponDetail);
        StubServer.on("api/v2_1/marketing/league/coupon/add", AllianceActions::couponAdd);
        StubServer.on("api/v2_1/marketing/league/coupon/update", AllianceActions::couponUpdate);
        StubServer.on("api/v2_1/marketing/league/coupon/audit", AllianceActions::couponAudit);
        StubServer.on("api/v2_1/marketing/league/incomelist", req -> pageOf(newest(StubServer.store.find("league_share", req, "leagueId", "buserId"), "createTime"), req));
        StubServer.on("api/v2_1/marketing/league/share/list", AllianceActions::shareList);
        // the store alliances a store is in, those near it, and joining one (StoreAlliance)
        StubServer.on("api/v2_1/marketing/league/banner", req -> new JSONObject().fluentPut("joinLeague", !leaguesOf(storeOf(req)).isEmpty()));
        StubServer.on("api/v2_1/marketing/league/my", req -> pageOf(leagueRows(leaguesOf(storeOf(req)), req), req));
        StubServer.on("api/v2_1/marketing/league/round", AllianceActions::leaguesAround);
        StubServer.on("api/v2_1/marketing/league/join", AllianceActions::joinLeague);
        // the old privilege-card management (SetPrivilegeCard)
        StubServer.on("app/findBstorePrivilegeCardList", AllianceActions::oldCards);
        StubServer.on("app/updatePrivilegeCardOneInfo", req -> StubServer.store.update("card_old", oldCard(req.str("pcid")).get("id"),
                new JSONObject().fluentPut("status", req.str("status"))));
        StubServer.on("app/deletePrivilegeCardOneInfo", AllianceActions::oldCardDelete);
        StubServer.on("app/insertCardPwdList", AllianceActions::oldCardKeys);
        StubServer.on("app/updateBstoreOneStatusInfo", AllianceActions::privilegeSwitch);
        // privilege cards
        StubServer.on("api/v2_1/marketing/privilegeCard/countB", AllianceActions::cardCount);
        StubServer.on("api/v2_1/marketing/privilegeCard/getListB", AllianceActions::cardList);
        StubServer.on("api/v2_1/marketing/privilegeCard/get", req -> card(req.str("id"), req));
        StubServer.on("api/v2_1/marketing/privilegeCard/add", AllianceActions::cardAdd);
        StubServer.on("api/v2_1/marketing/privilegeCard/update", AllianceActions::cardUpdate);
        StubServer.on("api/v2_1/marketing/privilegeCard/updateStatus", AllianceActions::cardStatus);
        StubServer.on("api/v2_1/order/privilegeOrder/getListByStore", req -> pageOf(newest(StubServer.store.find("privilege_order", req, "storeId"), "createTime"), req));
        StubServer.on("api/v2_1/order/privilegeOrder/getListByShare", AllianceActions::sharers);
        StubServer.on("api/v2_1/marketing/privilegeCard/getVerifiList", req -> pageOf(newest(StubServer.store.find("privilege_verify", req, "storeId"), "createTime"), req));
        StubServer.on("api/cardAdmin/findCardTypeList", req -> new JSONArray(new ArrayList<Object>(StubServer.store.find("card_type", req))));
        StubServer.on("api/v2_1/marketing/privilegeCdkey/count", AllianceActions::cdkeyCount);
        StubServer.on("api/v2_1/marketing/privilegeCdkey/list", req -> pageOf(StubServer.store.find("cdkey", req, "cardId", "useStatus"), req));
        StubServer.on("api/v2_1/marketing/privilegeCdkey/generatePwd", AllianceActions::cdkeyGenerate);
        // business-circle alliance and its cards (old API)
        StubServer.on("app/findBackToAllianceInfo", AllianceActions::allianceInfo);
        StubServer.on("app/findAllianceCardInfoList", req -> new JSONArray(new ArrayList<Object>(StubServer.store.find("alliance_card", req, "allianceId"))));
        StubServer.on("app/findBackToCardListInfo", AllianceActions::cardsToJoin);
        StubServer.on("app/postAllianceCardInfo", AllianceActions::joinAlliance);
        StubServer.on("api/cardAdmin/findPrivilegeCardDescOne", AllianceActions::cardDesc);
        StubServer.on("api/Api/Platform/findAllianceCardDescOne", AllianceActions::allianceCard);
        // the three-step wizard (old API)
        StubServer.on("api/cardAdmin/addPrivilegeCardInfo", AllianceActions::oldCardAdd);
        StubServer.on("api/cardAdmin/updatePrivilegeCardInfo", req -> StubServer.store.update("card_old", oldCard(req.str("pcid")).get("id"), wizardFields(req)));
        StubServer.on("app/findPrivilegeCardInfoList", AllianceActions::cardsToBundle);
        StubServer.on("api/Api/Platform/addAllianceCardInfo", AllianceActions::allianceCardAdd);
        StubServer.on("api/Api/Platform/updateAllianceCardInfo", AllianceActions::allianceCardUpdate);
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /**
     * The alliance figures of a store (storeId) beside those of the whole alliance: a count (the sum of
     * countField, or the number of records), a used count and a money total.
     */
    private static JSONObject figures(String collection, Req req, String storeId, String countField, String usedField, String moneyField) throws StubServer.Refused {
        JSONObject league = StubServer.store.one("league", "id", req.str("leagueId"));
        if (league == null) {
            throw new StubServer.Refused(404, "没有这个联盟");
        }
        JSONObject data = new JSONObject();
        data.put("name", league.getString("name"));
        data.put("leagueUrl", league.getString("leagueUrl"));
        int count = 0, used = 0, totalCount = 0, totalUsed = 0;
        double money = 0, totalMoney = 0;
        for (JSONObject r : StubServer.store.find(collection, req, "leagueId")) {
            int c = countField == null ? 1 : r.getIntValue(countField);
            int u = usedField.equals("used") ? (r.getIntValue("state") == 2 ? 1 : 0) : r.getIntValue(usedField);
            double m = r.getDoubleValue(moneyField);
            totalCount += c;
            totalUsed += u;
            totalMoney += m;
            if (String.valueOf(r.getString("storeId")).equals(storeId)) {
                count += c;
                used += u;
                money += m;
            }
        }
        data.put("counponNum", count);
        data.put("useCouponNum", used);
        data.put("commission", money);
        data.put("totalCounponNum", totalCount);
        data.put("totalUseCouponNum", totalUsed);
        data.put("totalCommission", totalMoney);
        return data;
    }

    private static JSONObject coupon(Req req) throws StubServer.Refused {
        JSONObject coupon = StubServer.store.one("league_coupon", "id", req.has("couponId") ? req.str("couponId") : req.str("id"));
        if (coupon == null) {
            throw new StubServer.Refused(404, "没有这张卡券");
        }
        return coupon;
    }

    private static Object couponDetail(Req req) throws StubServer.Refused {
        JSONObject detail = new JSONObject(new LinkedHashMap<>(coupon(req)));
        detail.put("couponId", detail.get("id"));
        return detail;
    }

    /** The fields of CouponssBean that a coupon form sends. */
    private static final String[] COUPON_FIELDS = {"couponsType", "discount", "threshold", "validType", "validDay",
            "validStartTime", "validEndTime", "sphereOfActivity", "oneCost", "ratio", "limitReceive", "goodsName"};

    private static Map<String, Object> couponFields(Req req) {
        Map<String, Object> fields = new LinkedHashMap<>();
        for (String field : COUPON_FIELDS) {
            fields.put(field, req.fields.get(field));
        }
        fields.put("couponType", req.fields.get("couponsType"));
        return fields;
    }

    private static Object couponAdd(Req req) throws StubServer.Refused {
        JSONObject league = StubServer.store.one("league", "id", req.str("leagueId"));
        JSONObject user = StubServer.store.one("buser", "id", req.str("buserId"));
        if (league == null || user == null) {
            throw new StubServer.Refused(400, "联盟或商家不存在");
        }
        JSONObject store = StubServer.store.one("store", "id", user.getString("storeId"));
        Map<String, Object> fields = couponFields(req);
        fields.put("leagueId", league.getIntValue("id"));
        fields.put("buserId", user.getIntValue("id"));
        fields.put("storeId", user.getIntValue("storeId"));
        fields.put("storeName", store == null ? "" : store.getString("storeName"));
        // 2: waiting for the alliance to review it
        fields.put("status", 2);
        fields.put("receivedNum", 0);
        fields.put("usedNum", 0);
        fields.put("income", 0);
        fields.put("createTime", now("yyyy-MM-dd HH:mm:ss"));
        return StubServer.store.add("league_coupon", fields);
    }

    private static Object couponUpdate(Req req) throws StubServer.Refused {
        JSONObject coupon = coupon(req);
        Map<String, Object> fields = couponFields(req);
        // an edited coupon goes back to the alliance for review
        fields.put("status", 2);
        return StubServer.store.update("league_coupon", coupon.get("id"), fields);
    }

    private static Object couponAudit(Req req) throws StubServer.Refused {
        JSONObject coupon = coupon(req);
        return StubServer.store.update("league_coupon", coupon.get("id"), new JSONObject().fluentPut("status", req.num("status", coupon.getIntValue("status"))));
    }

    /** The share records of an alliance in the month asked for, searched and filtered by state, grouped by day. */
    private static Object shareList(Req req) {
        Map<String, JSONArray> days = new LinkedHashMap<>();
        for (JSONObject r : newest(StubServer.store.find("league_share", req, "leagueId"), "createTime")) {
            String time = String.valueOf(r.getString("createTime"));
            boolean match = time.startsWith(req.str("date"))
                    && (!req.has("status") || req.str("status").equals(r.getString("state")))
                    && (!req.has("search") || (r.getString("nickName") + r.getString("phone")).contains(req.str("search")));
            if (match) {
                days.computeIfAbsent(time.split(" ")[0], d -> new JSONArray()).add(r);
            }
        }
        List<JSONObject> groups = new ArrayList<>();
        for (Map.Entry<String, JSONArray> day : days.entrySet()) {
            groups.add(new JSONObject().fluentPut("date", day.getKey()).fluentPut("leagueShareBuys", day.getValue()));
        }
        return pageOf(groups, req);
    }

    /** The store of the merchant the request names (buserId), or null. */
    private static String storeOf(Req req) {
        JSONObject user = StubServer.store.one("buser", "id", req.str("buserId"));
        return user == null ? null : user.getString("storeId");
    }

    /** The leagues the store is a member of. */
    private static List<JSONObject> leaguesOf(String storeId) {
        List<JSONObject> leagues = new ArrayList<>();
        for (JSONObject member : StubServer.store.find("league_store", Req.of("storeId", String.valueOf(storeId)), "storeId")) {
            JSONObject league = StubServer.store.one("league", "id", member.getString("leagueId"));
            if (storeId != null && league != null && !leagues.contains(league)) {
                leagues.add(league);
            }
        }
        return leagues;
    }

    /** Kilometres between the request's point (latitude, longitude) and the league's centre; -1 when the league has none. */
    private static double distance(JSONObject league, Req req) {
        if (league.get("latitude") == null || league.get("longitude") == null) {
            return -1;
        }
        double lat1 = Math.toRadians(Double.parseDouble(req.str("latitude").isEmpty() ? "0" : req.str("latitude")));
        double lat2 = Math.toRadians(league.getDoubleValue("latitude"));
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(league.getDoubleValue("longitude") - Double.parseDouble(req.str("longitude").isEmpty() ? "0" : req.str("longitude")));
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * The leagues as the store sees them: its card's settlement plans, the owner, what the league
     * counts (member stores, coupons, customers) and the store's own income and expense in it
     * (coupon income and share commission; coupon cost per use).
     */
    private static List<JSONObject> leagueRows(List<JSONObject> leagues, Req req) {
        String storeId = storeOf(req);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject league : leagues) {
            String id = league.getString("id");
            Req inLeague = Req.of("leagueId", id);
            JSONObject card = league.getJSONObject("leagueCard") == null ? new JSONObject() : league.getJSONObject("leagueCard");
            JSONObject owner = StubServer.store.one("buser", "id", league.getString("ownerId"));
            double income = 0, expend = 0;
            for (JSONObject coupon : StubServer.store.find("league_coupon", inLeague, "leagueId")) {
                if (String.valueOf(storeId).equals(coupon.getString("storeId"))) {
                    income += coupon.getDoubleValue("income");
                    expend += coupon.getDoubleValue("oneCost") * coupon.getIntValue("usedNum");
                }
            }
            for (JSONObject share : StubServer.store.find("league_share", inLeague, "leagueId")) {
                if (String.valueOf(storeId).equals(share.getString("storeId"))) {
                    income += share.getDoubleValue("amount");
                }
            }
            double km = distance(league, req);
            JSONObject row = new JSONObject();
            row.put("id", league.getIntValue("id"));
            row.put("name", league.getString("name"));
            row.put("leagueUrl", league.getString("leagueUrl"));
            row.put("distance", km < 0 ? "" : String.format("%.2f", km));
            row.put("price", card.getDoubleValue("price"));
            row.put("mOpen", card.getIntValue("mOpen") == 1);
            row.put("wOpen", card.getIntValue("wOpen") == 1);
            row.put("mBusinessIncome", card.getDoubleValue("mBusinessIncome"));
            row.put("mMerchantIncome", card.getDoubleValue("mMerchantIncome"));
            row.put("wBusinessIncome", card.getDoubleValue("wBusinessIncome"));
            row.put("wSharerIncome", card.getDoubleValue("wSharerIncome"));
            row.put("merchantNum", StubServer.store.find("league_store", inLeague, "leagueId").size());
            row.put("couponNum", StubServer.store.find("league_coupon", inLeague, "leagueId").size());
            row.put("customerNum", StubServer.store.find("league_customer", inLeague, "leagueId").size());
            row.put("totalIncome", income);
            row.put("totalExpend", (int) Math.round(expend));
            row.put("hanterUrl", owner == null ? "" : owner.getString("hanterUrl"));
            row.put("nickName", owner == null ? "" : owner.getString("name"));
            row.put("userType", owner == null ? 0 : owner.getIntValue("userType"));
            rows.add(row);
        }
        return rows;
    }

    /** The leagues whose range (km) takes in the request's point and that the store is not in, nearest first. */
    private static Object leaguesAround(Req req) {
        List<JSONObject> mine = leaguesOf(storeOf(req));
        List<JSONObject> around = new ArrayList<>();
        for (JSONObject league : StubServer.store.find("league", req)) {
            double km = distance(league, req);
            if (!mine.contains(league) && km >= 0 && km <= league.getDoubleValue("range")) {
                around.add(league);
            }
        }
        around.sort((a, b) -> Double.compare(distance(a, req), distance(b, req)));
        return pageOf(leagueRows(around, req), req);
    }

    private static Object joinLeague(Req req) throws StubServer.Refused {
        JSONObject league = StubServer.store.one("league", "id", req.str("leagueId"));
        JSONObject user = StubServer.store.one("buser", "id", req.str("buserId"));
        JSONObject store = StubServer.store.one("store", "id", req.str("storeId"));
        if (league == null) {
            throw new StubServer.Refused(404, "联盟不存在");
        }
        if (user == null || store == null) {
            throw new StubServer.Refused(400, "请先创建店铺");
        }
        if (leaguesOf(store.getString("id")).contains(league)) {
            throw new StubServer.Refused(409, "已加入该联盟");
        }
        return StubServer.store.add("league_store", new JSONObject().fluentPut("leagueId", league.getIntValue("id"))
                .fluentPut("storeId", store.getIntValue("id")).fluentPut("storeName", store.getString("storeName"))
                .fluentPut("nickName", user.getString("name")).fluentPut("phone", user.getString("phone"))
                .fluentPut("pictureUrl", "").fluentPut("sortId", 0).fluentPut("isBlackList", false)
                .fluentPut("createTime", now("yyyy-MM-dd HH:mm:ss")));
    }

    /** The store's privilege-card switch ("0" off unless set) and its cards (old API). */
    private static Object oldCards(Req req) {
        JSONObject store = StubServer.store.one("store", "id", req.str("storeId"));
        JSONArray cards = new JSONArray();
        cards.addAll(StubServer.store.find("card_old", req, "storeId"));
        String status = store == null || store.getString("privilegeStatus") == null ? "0" : store.getString("privilegeStatus");
        return new JSONObject().fluentPut("privilegeStatus", status).fluentPut("bstoreListAppRequest", cards);
    }

    private static Object oldCardDelete(Req req) throws StubServer.Refused {
        JSONObject card = oldCard(req.str("pcid"));
        StubServer.store.delete("card_old", card.get("id"));
        return null;
    }

    /** Makes nums card keys for the card; the reply is the new keys, one a line. */
    private static Object oldCardKeys(Req req) throws StubServer.Refused {
        oldCard(req.str("cardId"));
        int nums = req.num("nums", 0);
        if (nums <= 0) {
            throw new StubServer.Refused(400, "请输入生成数量");
        }
        Random random = new Random();
        StringBuilder keys = new StringBuilder();
        for (int i = 0; i < nums; i++) {
            String key = String.format("%04d%04d%04d", random.nextInt(10000), random.nextInt(10000), random.nextInt(10000));
            StubServer.store.add("cdkey", new JSONObject().fluentPut("cardId", req.str("cardId"))
                    .fluentPut("cdkey", key).fluentPut("useStatus", 0).fluentPut("useTime", ""));
            keys.append(i == 0 ? "" : "\n").append(key);
        }
        return keys.toString();
    }

    private static Object privilegeSwitch(Req req) throws StubServer.Refused {
        JSONObject store = StubServer.store.one("store", "id", req.str("storeId"));
        if (store == null) {
            throw new StubServer.Refused(400, "请先创建店铺");
        }
        return StubServer.store.update("store", store.get("id"), new JSONObject().fluentPut("privilegeStatus", req.str("privilegeStatus")));
    }

    private static Object cardCount(Req req) {
        String today = now("yyyy-MM-dd");
        int daySell = 0, totalSell = 0, dayUse = 0, totalUse = 0;
        double dayMoney = 0, totalMoney = 0;
        for (JSONObject order : StubServer.store.find("privilege_order", req, "storeId")) {
            boolean isToday = String.valueOf(order.getString("createTime")).startsWith(today);
            totalSell++;
            totalMoney += order.getDoubleValue("amount");
            if (isToday) {
                daySell++;
                dayMoney += order.getDoubleValue("amount");
            }
        }
        for (JSONObject use : StubServer.store.find("privilege_verify", req, "storeId")) {
            totalUse++;
            if (String.valueOf(use.getString("createTime")).startsWith(today)) {
                dayUse++;
            }
        }
        JSONObject data = new JSONObject();
        data.put("daySellNum", daySell);
        data.put("totalSellNum", totalSell);
        data.put("daySalesMoney", dayMoney);
        data.put("totalSalesMoney", totalMoney);
        data.put("dayUseNum", dayUse);
        data.put("totalUseNum", totalUse);
        data.put("flag", !StubServer.store.find("privilege_card", req, "storeId").isEmpty());
        return data;
    }

    /** A card with what its orders and verifications count. */
    private static JSONObject withCounts(JSONObject card, Req req) {
        JSONObject row = new JSONObject(new LinkedHashMap<>(card));
        row.put("quantitySold", count("privilege_order", req, card.getString("id")));
        row.put("verificationNum", count("privilege_verify", req, card.getString("id")));
        return row;
    }

    private static int count(String collection, Req req, String cardId) {
        int n = 0;
        for (JSONObject r : StubServer.store.find(collection, req)) {
            n += cardId.equals(r.getString("cardId")) ? 1 : 0;
        }
        return n;
    }

    private static Object cardList(Req req) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject card : StubServer.store.find("privilege_card", req, "storeId")) {
            rows.add(withCounts(card, req));
        }
        return pageOf(rows, req);
    }

    private static JSONObject card(String id, Req req) throws StubServer.Refused {
        JSONObject card = StubServer.store.one("privilege_card", "id", id);
        if (card == null) {
            throw new StubServer.Refused(404, "没有这张特权卡");
        }
        return withCounts(card, req);
    }

    private static final String[] CARD_FIELDS = {"storeId", "cardName", "cardImg", "slogan", "cardType", "cardTypeName",
            "totalPrice", "retailPrice", "settlePrice", "stock", "clerk", "emptionAdvise", "importantClause", "cardImgs", "couponss"};

    /** The card's fields as sent, the type's name (cardTypeName) from its id (cardType) by the card categories (CardType). */
    private static Map<String, Object> cardFields(Req req) {
        Map<String, Object> fields = new LinkedHashMap<>();
        for (String field : CARD_FIELDS) {
            if (req.fields.containsKey(field)) {
                fields.put(field, req.fields.get(field));
            }
        }
        JSONObject type = StubServer.store.one("card_type", "cid", req.str("cardType"));
        if (type != null) {
            fields.put("cardTypeName", type.getString("name"));
        }
        return fields;
    }

    private static Object cardAdd(Req req) throws StubServer.Refused {
        if (StubServer.store.one("store", "id", req.str("storeId")) == null) {
            throw new StubServer.Refused(400, "请先创建店铺");
        }
        Map<String, Object> fields = cardFields(req);
        // a new card is not on sale until the store applies
        fields.put("status", 3);
        return StubServer.store.add("privilege_card", fields);
    }

    private static Object cardUpdate(Req req) throws StubServer.Refused {
        return StubServer.store.update("privilege_card", card(req.str("id"), req).get("id"), cardFields(req));
    }

    /** Status 2 puts a card on sale, 3 takes it down, 9999 deletes it. */
    private static Object cardStatus(Req req) throws StubServer.Refused {
        JSONObject card = card(req.str("id"), req);
        if (req.num("status", 0) == 9999) {
            StubServer.store.delete("privilege_card", card.get("id"));
            return null;
        }
        return StubServer.store.update("privilege_card", card.get("id"), new JSONObject().fluentPut("status", req.num("status", 0)));
    }

    /** The store's card orders that came through a sharer: the sharer and what the order paid. */
    private static Object sharers(Req req) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject order : newest(StubServer.store.find("privilege_order", req, "storeId"), "createTime")) {
            if (order.getString("sharePhone") != null && !order.getString("sharePhone").isEmpty()) {
                rows.add(new JSONObject().fluentPut("avatarUrl", order.getString("shareAvatarUrl"))
                        .fluentPut("nickName", order.getString("shareNickName"))
                        .fluentPut("sharePhone", order.getString("sharePhone"))
                        .fluentPut("amount", order.getDoubleValue("amount")));
            }
        }
        return pageOf(rows, req);
    }

    private static Object cdkeyCount(Req req) {
        int unused = 0, used = 0;
        for (JSONObject key : StubServer.store.find("cdkey", req, "cardId")) {
            if (key.getIntValue("useStatus") == 1) {
                used++;
            } else {
                unused++;
            }
        }
        return new JSONObject().fluentPut("useAll", unused + used).fluentPut("useFalse", unused).fluentPut("useTure", used);
    }

    private static Object cdkeyGenerate(Req req) throws StubServer.Refused {
        card(req.str("cardId"), req);
        int num = req.num("num", 0);
        if (num <= 0) {
            throw new StubServer.Refused(400, "请输入生成数量");
        }
        Random random = new Random();
        List<JSONObject> keys = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            String key = String.format("%04d%04d%04d", random.nextInt(10000), random.nextInt(10000), random.nextInt(10000));
            keys.add(StubServer.store.add("cdkey", new JSONObject().fluentPut("cardId", req.str("cardId"))
                    .fluentPut("cdkey", key).fluentPut("useStatus", 0).fluentPut("useTime", "")));
        }
        return keys;
    }

    private static JSONObject alliance(Req req) throws StubServer.Refused {
        JSONObject alliance = StubServer.store.one("alliance", "allianceId", req.str("allianceId"));
        if (alliance == null) {
            throw new StubServer.Refused(404, "没有这个联盟");
        }
        return alliance;
    }

    /** The alliance with what it counts: member stores, alliance cards, privilege cards put in, and the alliance cards' prices. */
    private static Object allianceInfo(Req req) throws StubServer.Refused {
        JSONObject data = new JSONObject(new LinkedHashMap<>(alliance(req)));
        List<JSONObject> cards = StubServer.store.find("alliance_card", req, "allianceId");
        double price = 0;
        for (JSONObject card : cards) {
            price += card.getDoubleValue("price");
        }
        data.put("storeNum", StubServer.store.find("alliance_store", req, "allianceId").size());
        data.put("cardNum", cards.size());
        data.put("couponNum", StubServer.store.find("alliance_join", req, "allianceId").size());
        data.put("cardPrice", price);
        return data;
    }

    /** The store's privilege cards, each marked join 1 while it is not yet in the alliance. */
    private static Object cardsToJoin(Req req) throws StubServer.Refused {
        alliance(req);
        JSONArray rows = new JSONArray();
        for (JSONObject card : StubServer.store.find("card_old", req, "storeId")) {
            JSONObject row = new JSONObject(new LinkedHashMap<>(card));
            row.put("cardId", card.get("pcid"));
            row.put("join", joined(req, req.str("allianceId"), card.getString("pcid")) == null ? 1 : 0);
            rows.add(row);
        }
        return rows;
    }

    private static JSONObject joined(Req req, String allianceId, String pcid) {
        for (JSONObject join : StubServer.store.find("alliance_join", req)) {
            if (allianceId.equals(join.getString("allianceId")) && pcid.equals(join.getString("pcid"))) {
                return join;
            }
        }
        return null;
    }

    private static Object joinAlliance(Req req) throws StubServer.Refused {
        alliance(req);
        JSONObject card = oldCard(req.str("pcid"));
        if (!req.str("storeId").equals(card.getString("storeId"))) {
            throw new StubServer.Refused(403, "只能加入本店的特权卡");
        }
        if (joined(req, req.str("allianceId"), req.str("pcid")) != null) {
            throw new StubServer.Refused(409, "该特权卡已加入联盟");
        }
        return StubServer.store.add("alliance_join", new JSONObject().fluentPut("allianceId", req.str("allianceId"))
                .fluentPut("storeId", req.str("storeId")).fluentPut("pcid", req.str("pcid"))
                .fluentPut("exclusive", req.str("exclusive")).fluentPut("setPrice", req.str("setPrice")));
    }

    /** An old card by pcid, else the privilege card with that id (as code marketing offers it) in the old card's fields: its coupons and texts as lines, its images. */
    private static Object cardDesc(Req req) throws StubServer.Refused {
        JSONObject card = StubServer.store.one("privilege_card", "id", req.str("pcid"));
        if (card == null || StubServer.store.one("card_old", "pcid", req.str("pcid")) != null) {
            return oldCard(req.str("pcid"));
        }
        JSONArray words = new JSONArray();
        JSONArray coupons = card.getJSONArray("couponss");
        for (int i = 0; coupons != null && i < coupons.size(); i++) {
            JSONObject coupon = coupons.getJSONObject(i);
            int type = coupon.getIntValue("couponsType");
            String threshold = plain(coupon, "threshold");
            String use = type == 3 ? coupon.getString("goodsName") : "0".equals(threshold) ? "无门槛" : "满" + threshold + "元优惠";
            String value = plain(coupon, "discount");
            words.add(word((type == 1 ? "代金券 ¥" + value + " " : type == 2 ? "折扣券 " + value + "折 " : "兑换券 ") + use + " ×" + coupon.getIntValue("limitReceive")));
        }
        for (String field : new String[]{"clerk", "emptionAdvise", "importantClause"}) {
            if (card.getString(field) != null && !card.getString(field).isEmpty()) {
                words.add(word(card.getString(field)));
            }
        }
        JSONArray images = new JSONArray();
        JSONArray cardImgs = card.getJSONArray("cardImgs");
        for (int i = 0; cardImgs != null && i < cardImgs.size(); i++) {
            images.add(new JSONObject().fluentPut("imgUrl", cardImgs.getString(i)));
        }
        return new JSONObject().fluentPut("name", card.getString("cardName")).fluentPut("advertise", card.getString("slogan"))
                .fluentPut("price", card.getString("retailPrice")).fluentPut("mainImg", card.getString("cardImg"))
                .fluentPut("cardWord", words).fluentPut("storeImages", images);
    }

    /** A coupon's amount as a line shows it: 100.0 as "100", 8.5 as "8.5", none as "0". */
    private static String plain(JSONObject coupon, String field) {
        return coupon.getBigDecimal(field) == null ? "0" : coupon.getBigDecimal(field).stripTrailingZeros().toPlainString();
    }

    /** A text line of a card's content (type 1, as the old cards' lines). */
    private static JSONObject word(String content) {
        return new JSONObject().fluentPut("type", "1").fluentPut("content", content);
    }

    private static JSONObject oldCard(String pcid) throws StubServer.Refused {
        JSONObject card = StubServer.store.one("card_old", "pcid", pcid);
        if (card == null) {
            throw new StubServer.Refused(404, "没有这张特权卡");
        }
        return card;
    }

    private static Object allianceCard(Req req) throws StubServer.Refused {
        JSONObject card = StubServer.store.one("alliance_card", "cardId", req.str("cardId"));
        if (card == null) {
            throw new StubServer.Refused(404, "没有这张联盟卡");
        }
        return card;
    }

    /** The card fields the wizard's AddPrivilegeCardBean carries. */
    private static final String[] WIZARD_FIELDS = {"name", "cardType", "cardTypeName", "advertise", "price", "setPrice", "stock", "num",
            "combinationType", "days", "startTime", "endTime", "content", "mainImg", "cardImgList", "cardWord", "storeImages"};

    private static Map<String, Object> wizardFields(Req req) {
        Map<String, Object> fields = new LinkedHashMap<>();
        for (String field : WIZARD_FIELDS) {
            if (req.fields.containsKey(field)) {
                fields.put(field, req.fields.get(field));
            }
        }
        fields.put("typeName", req.fields.get("cardTypeName"));
        return fields;
    }

    private static Object oldCardAdd(Req req) throws StubServer.Refused {
        if (StubServer.store.one("store", "id", req.str("storeId")) == null) {
            throw new StubServer.Refused(400, "请先创建店铺");
        }
        Map<String, Object> fields = wizardFields(req);
        fields.put("storeId", req.str("storeId"));
        fields.put("status", "1");
        JSONObject card = StubServer.store.add("card_old", fields);
        return StubServer.store.update("card_old", card.get("id"), new JSONObject().fluentPut("pcid", card.getString("id")));
    }

    /** The privilege cards put into the alliance, each one that may be bundled into an alliance card. */
    private static Object cardsToBundle(Req req) throws StubServer.Refused {
        alliance(req);
        JSONArray rows = new JSONArray();
        for (JSONObject join : StubServer.store.find("alliance_join", req, "allianceId")) {
            JSONObject row = new JSONObject(new LinkedHashMap<>(oldCard(join.getString("pcid"))));
            row.put("cardId", join.getString("pcid"));
            row.put("setPrice", join.getString("setPrice"));
            row.put("allStatus", "1");
            rows.add(row);
        }
        return rows;
    }

    /** An alliance card's store rows, from the privilege cards named in pcidList. */
    private static Map<String, Object> allianceCardFields(Req req) throws StubServer.Refused {
        Map<String, Object> fields = wizardFields(req);
        JSONArray stores = new JSONArray();
        for (String pcid : req.str("pcidList").split(",")) {
            if (!pcid.trim().isEmpty()) {
                JSONObject card = oldCard(pcid.trim());
                JSONObject store = StubServer.store.one("store", "id", card.getString("storeId"));
                JSONArray words = new JSONArray();
                words.addAll(card.getJSONArray("cardWord") == null ? new JSONArray() : card.getJSONArray("cardWord"));
                stores.add(new JSONObject().fluentPut("storeName", store == null ? "" : store.getString("storeName"))
                        .fluentPut("nums", card.getString("days")).fluentPut("cardWord", words));
            }
        }
        fields.put("pcidList", req.str("pcidList"));
        fields.put("cardList", stores);
        return fields;
    }

    private static Object allianceCardAdd(Req req) throws StubServer.Refused {
        alliance(req);
        Map<String, Object> fields = allianceCardFields(req);
        fields.put("allianceId", req.str("allianceId"));
        fields.put("userId", req.str("userId"));
        JSONObject card = StubServer.store.add("alliance_card", fields);
        return StubServer.store.update("alliance_card", card.get("id"), new JSONObject().fluentPut("cardId", card.getString("id")));
    }

    private static Object allianceCardUpdate(Req req) throws StubServer.Refused {
        JSONObject card = StubServer.store.one("alliance_card", "cardId", req.str("pcid"));
        if (card == null) {
            throw new StubServer.Refused(404, "没有这张联盟卡");
        }
        return StubServer.store.update("alliance_card", card.get("id"), allianceCardFields(req));
    }
}
