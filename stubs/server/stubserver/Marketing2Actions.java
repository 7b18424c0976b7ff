/*
 * Part of the back-end stand-in (see StubServer): the actions of marketing tools II, i.e. store
 * distribution, points marketing, stored value, code marketing (with the cards a scan gives) and
 * member fission, answered from the store (seed data in marketing2.json). Balances, counts and
 * totals are computed from the records. The legacy actions (app/...) and Api/Platform/... page
 * from pageIndex 0; the mobile/ and v2_1/ ones from page or pageNum 1 (Store.page).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import stubserver.StubServer.Refused;
import stubserver.StubServer.Said;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class Marketing2Actions {

    private Marketing2Actions() {
    }

    static void register() throws IOException {
        StubServer.store.load("marketing2.json");
        Store s = StubServer.store;

        // Store distribution (DistributionSystem, DistributionAllList, SetDistributionStore, AddDistribution).
        StubServer.on("api/mobile/distribution/getcount", req -> {
            List<JSONObject> users = s.find("distributor", req, "storeId");
            List<JSONObject> given = s.find("distribution_coupon_log", req, "storeId");
            JSONObject data = new JSONObject();
            data.put("distributionUserVo", new JSONObject()
                    .fluentPut("dayDistributorNum", today(users).size())
                    .fluentPut("totalDistributorNum", users.size()));
            data.put("distributionCouponVo", new JSONObject()
                    .fluentPut("day", couponCount(today(given)))
                    .fluentPut("total", couponCount(given)));
            data.put("oneProportion", distributionConfig(req).getDoubleValue("oneProportion"));
            return data;
        });
        StubServer.on("api/mobile/distribution/getuser", req -> new JSONObject()
                .fluentPut("datas", Store.page(newestFirst(s.find("distributor", req, "storeId")), req)));
        StubServer.on("api/mobile/distribution/getcoupon", req -> new JSONObject()
                .fluentPut("datas", Store.page(newestFirst(s.find("distribution_coupon", req, "storeId")), req)));
        StubServer.on("api/mobile/distribution/getconfig", Marketing2Actions::distributionConfig);
        StubServer.on("api/mobile/distribution/addconfig", req -> {
            JSONObject config = distributionConfig(req);
            for (String field : new String[]{"startDistribution", "oneProportion", "towProportion", "antiBrush"}) {
                if (req.has(field)) {
                    config.put(field, number(req, field));
                }
            }
            return config;
        });
        StubServer.on("api/mobile/distribution/addcoupon", req -> {
            JSONObject coupon = new JSONObject(req.fields);
            coupon.put("newCustomerOnOff", "true".equals(req.str("newCustomerOnOff")) ? 1 : 0);
            coupon.put("phoneOnOff", "true".equals(req.str("couponsOnOff")) ? 1 : 0);
            for (String field : new String[]{"couponsType", "discount", "threshold", "discountPrice", "fullPrice",
                    "validType", "validDay", "validStartTime", "validEndTime"}) {
                if (req.has(field)) {
                    coupon.put(field, number(req, field));
                }
            }
            coupon.put("createTime", System.currentTimeMillis());
            coupon.put("totalNum", 0);
            coupon.put("useNum", 0);
            coupon.put("status", 1);
            return s.add("distribution_coupon", coupon);
        });
        StubServer.on("api/mobile/distribution/deletecoupon", req -> {
            JSONObject coupon = s.update("distribution_coupon", req.str("id"),
                    new JSONObject().fluentPut("status", req.num("status", 0)));
            if (coupon == null) {
                throw new Refused(404, "优惠券不存在");
            }
            return coupon;
        });

        // The store's service agreements (distribution, points), one per kindType.
        StubServer.on("api/v2_1/buser/storeagree/get", req -> {
            List<JSONObject> agreed = s.find("store_agree", req, "storeId", "kindType");
            return agreed.isEmpty() ? null : agreed.get(0);
        });
        StubServer.on("api/v2_1/buser/storeagree/add", req -> {
            if (!"true".equals(req.str("agreeOrNot"))) {
                throw new Refused(400, "请同意服务协议");
            }
            List<JSONObject> agreed = s.find("store_agree", req, "storeId", "kindType");
            return agreed.isEmpty() ? s.add("store_agree", req.fields) : agreed.get(0);
        });

        // Points marketing (IntegralMarketing, IntegralAllList, SettingIntegral).
        StubServer.on("api/v2_1/marketing/integralmarketing/count", req -> {
            List<JSONObject> records = s.find("integral_record", req, "storeId");
            BigDecimal points = BigDecimal.ZERO;
            Set<String> users = new HashSet<>();
            for (JSONObject record : records) {
                points = points.add(record.getBigDecimal("integral"));
                users.add(record.getString("phone"));
            }
            return new JSONObject().fluentPut("totalIntegral", points).fluentPut("totalUser", users.size())
                    .fluentPut("oneProportion", integralConfig(req).getDoubleValue("oneProportion"));
        });
        StubServer.on("api/v2_1/marketing/integralmarketing/getrecord", req -> new JSONObject()
                .fluentPut("datas", Store.page(newestFirst(LeaderActions.search(s.find("integral_record", req, "storeId"), req, "nickName", "phone")), req)));
        StubServer.on("api/v2_1/marketing/integralmarketing/getConfig", req -> {
            JSONObject config = integralConfig(req);
            JSONObject store = s.one("store", "id", req.str("storeId"));
            return ((JSONObject) config.clone()).fluentPut("storeType", store == null ? 0 : store.getIntValue("type"));
        });
        StubServer.on("api/v2_1/marketing/integralmarketing/updateSwitch", req -> integralConfig(req)
                .fluentPut("startDistribution", "true".equals(req.str("startDistribution")))
                .fluentPut("oneProportion", number(req, "oneProportion")));
        StubServer.on("api/v2_1/marketing/integralmarketing/updateConfig", req -> {
            JSONObject config = integralConfig(req);
            config.put("activityPrescription", req.num("activityPrescription", 0));
            config.put("days", req.num("days", 0));
            config.put("startTime", req.has("startTime") ? req.str("startTime") + " 00:00:00" : null);
            config.put("endTime", req.has("endTime") ? req.str("endTime") + " 23:59:59" : null);
            config.put("conditions", number(req, "conditions"));
            return config;
        });

        // Stored value (StoredValueManagement, StoredValueList, StoredValueRecordList, StoredValueDialog).
        StubServer.on("api/Api/Platform/findOneWxUserInfo", req -> {
            JSONArray found = new JSONArray();
            JSONObject user = s.one("wx_user", "phone", req.str("svrPhone"));
            if (user != null) {
                found.add(member(user.getString("phone"), user.getString("userName"), user.getString("headUrl")));
            }
            return found;
        });
        StubServer.on("api/Api/Platform/addWxUserStoredValue", req -> storedValue(req, 0));
        StubServer.on("api/Api/Platform/addWxUserStoredValueKc", req -> storedValue(req, 2));
        StubServer.on("api/Api/Platform/findStoredValueUserList", req -> {
            List<JSONObject> members = new ArrayList<>();
            for (JSONObject record : s.find("stored_value_record", req, "storeId")) {
                JSONObject member = null;
                for (JSONObject m : members) {
                    if (m.getString("svr_phone").equals(record.getString("svr_phone"))) {
                        member = m;
                    }
                }
                if (member == null) {
                    member = member(record.getString("svr_phone"), record.getString("svr_name"), record.getString("svr_img"))
                            .fluentPut("svr_amount", BigDecimal.ZERO).fluentPut("create_time", record.getString("create_time"));
                    members.add(member);
                }
                member.put("svr_amount", member.getBigDecimal("svr_amount").add(signed(record)));
            }
            return pageFrom0(members, req);
        });
        StubServer.on("api/Api/Platform/findStoredValueRecordCount", req -> {
            BigDecimal topUps = BigDecimal.ZERO;
            BigDecimal balance = BigDecimal.ZERO;
            Set<String> people = new HashSet<>();
            for (JSONObject record : s.find("stored_value_record", req, "storeId")) {
                if (record.getIntValue("svr_type") == 0) {
                    topUps = topUps.add(record.getBigDecimal("svr_amount"));
                }
                balance = balance.add(signed(record));
                people.add(record.getString("svr_phone"));
            }
            return new JSONObject().fluentPut("totalAmount", topUps).fluentPut("balance", balance).fluentPut("people", people.size());
        });
        StubServer.on("api/Api/Platform/findStoredValueRecordList", req -> {
            List<JSONObject> records = new ArrayList<>();
            for (JSONObject record : s.find("stored_value_record", req, "storeId")) {
                // svrType 0 lists top-ups and deductions (svr_type 0 and 2), 1 the spending (svr_type 1).
                if ((record.getIntValue("svr_type") == 1) == (req.num("svrType", 0) == 1)) {
                    records.add(record);
                }
            }
            return pageFrom0(newestFirst(records), req);
        });

        // Top-up packages (PackageManagement, AddPackage).
        StubServer.on("api/Api/Platform/findStoredValuePackageList", req -> {
            JSONObject store = s.one("store", "id", req.str("storeId"));
            JSONObject points = integralConfig(req);
            return new JSONObject()
                    .fluentPut("storedValuePackageList", pageFrom0(s.find("stored_value_package", req, "storeId"), req))
                    .fluentPut("openStoredValuePackage", store == null ? 0 : store.getIntValue("openStoredValuePackage"))
                    .fluentPut("pointsMarketingStatus", points.getBooleanValue("startDistribution") ? 1 : 0)
                    .fluentPut("pointsMarketingProportion", points.getDoubleValue("oneProportion"));
        });
        StubServer.on("api/Api/Platform/addStoredValuePackage", req -> {
            JSONObject pack = s.add("stored_value_package", packageFields(req).fluentPut("storeId", req.str("storeId"))
                    .fluentPut("activity", req.num("activity", 0)));
            return pack.fluentPut("uid", pack.getLongValue("id"));
        });
        StubServer.on("api/Api/Platform/updateStoredValuePackageByUid", req -> {
            JSONObject pack = s.update("stored_value_package", req.str("uid"),
                    packageFields(req).fluentPut("activity", req.num("activityString", 0)));
            if (pack == null) {
                throw new Refused(404, "套餐不存在");
            }
            return pack;
        });
        StubServer.on("api/Api/Platform/deleteStoredValuePackageByUid", req -> {
            if (!s.delete("stored_value_package", req.str("uid"))) {
                throw new Refused(404, "套餐不存在");
            }
            return null;
        });
        StubServer.on("api/Api/Platform/updateStoreByStoreId", req -> {
            JSONObject store = s.update("store", req.str("storeId"),
                    new JSONObject().fluentPut("openStoredValuePackage", req.num("openStoredValuePackageString", 0)));
            if (store == null) {
                throw new Refused(404, "店铺不存在");
            }
            return store;
        });

        // Code marketing: what a scan gives (CodeMarketing, AllList, MemberFissionSetUpActivities, ChooseCoupon).
        StubServer.on("app/findMarketingCount", req -> {
            List<JSONObject> orders = s.find("marketing_order", req, "storeId");
            return new JSONArray(Collections.singletonList(new JSONObject()
                    .fluentPut("countNum", orders.size()).fluentPut("countAmount", sum(orders, "payAmount"))
                    .fluentPut("dayNum", today(orders).size()).fluentPut("dayAmount", sum(today(orders), "payAmount"))));
        });
        StubServer.on("app/findMarketingOrderLog", req -> pageFrom0(newestFirst(s.find("marketing_order", req, "storeId")), req));
        StubServer.on("app/findBstoreMarketingSetInfo", req -> new JSONArray(Collections.singletonList(
                ((JSONObject) marketingSet(req).clone()).fluentPut("startDistributionJF",
                        integralConfig(req).getBooleanValue("startDistribution") ? 1 : 0))));
        StubServer.on("app/updateBstoreMarketingInfo", req -> {
            JSONObject set = marketingSet(req);
            for (String field : new String[]{"openCodeMarketing", "openLbMember", "openCard", "openCoupon"}) {
                set.put(field, req.num(field, 1));
            }
            return set;
        });
        StubServer.on("api/Api/Platform/findStoreCouponsList", req -> {
            // the store's coupon activities (CreatCoupon), by their id as couponId, dates as days
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject coupon : s.find("coupons", req, "storeId")) {
                JSONObject row = ((JSONObject) coupon.clone()).fluentPut("couponId", coupon.getString("id"));
                for (String field : new String[]{"validStartTime", "validEndTime"}) {
                    if (coupon.get(field) != null) {
                        row.put(field, new SimpleDateFormat("yyyy-MM-dd").format(new Date(coupon.getLongValue(field))));
                    }
                }
                rows.add(row);
            }
            return rows;
        });
        StubServer.on("api/Api/Platform/findMarketingCouponList", req -> s.find("marketing_coupon", req, "storeId"));
        StubServer.on("api/Api/Platform/addMarketingCouponInfo", req -> {
            for (JSONObject chosen : s.find("marketing_coupon", req, "storeId")) {
                s.delete("marketing_coupon", chosen.get("id"));
            }
            JSONArray ids = req.fields.getJSONArray("couponIdList");
            for (int i = 0; ids != null && i < ids.size(); i++) {
                JSONObject coupon = s.one("coupons", "id", ids.getString(i));
                if (coupon == null || !req.str("storeId").equals(coupon.getString("storeId"))) {
                    throw new Refused(404, "优惠券不存在");
                }
                s.add("marketing_coupon", new JSONObject().fluentPut("storeId", req.str("storeId")).fluentPut("couponId", ids.getString(i)));
            }
            return s.find("marketing_coupon", req, "storeId");
        });

        // The privilege and alliance cards a scan may give, and the store's choice of them (ChoosePrivilegeListCard).
        StubServer.on("api/v2_1/buser/marketingCard/getCardList", req -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject card : marketingCards(req.str("id"))) {
                JSONObject chosen = null;
                for (JSONObject c : s.find("marketing_card", Req.of("storeId", req.str("id")), "storeId")) {
                    if (c.getString("cardId").equals(card.getString("cardId")) && c.getString("cardType").equals(card.getString("cardType"))) {
                        chosen = c;
                    }
                }
                rows.add(card.fluentPut("selected", chosen == null ? 0 : 1).fluentPut("sort", chosen == null ? 0 : chosen.getIntValue("sort")));
            }
            return rows;
        });
        StubServer.on("api/v2_1/buser/marketingCard/save", req -> {
            if (s.one("store", "id", req.str("storeId")) == null) {
                throw new Refused(400, "请先创建店铺");
            }
            JSONArray cards = req.fields.getJSONArray("cards");
            if (cards == null || cards.isEmpty()) {
                throw new Refused(400, "至少选择一个卡");
            }
            Set<String> offered = new HashSet<>();
            for (JSONObject card : marketingCards(req.str("storeId"))) {
                offered.add(card.getString("cardType") + ":" + card.getString("cardId"));
            }
            for (int i = 0; i < cards.size(); i++) {
                if (!offered.contains(cards.getJSONObject(i).getString("cardType") + ":" + cards.getJSONObject(i).getString("cardId"))) {
                    throw new Refused(404, "卡不存在");
                }
            }
            for (JSONObject old : s.find("marketing_card", req, "storeId")) {
                s.delete("marketing_card", old.get("id"));
            }
            for (int i = 0; i < cards.size(); i++) {
                JSONObject card = cards.getJSONObject(i);
                s.add("marketing_card", new JSONObject().fluentPut("storeId", req.str("storeId")).fluentPut("cardId", card.getString("cardId"))
                        .fluentPut("cardType", card.getString("cardType")).fluentPut("sort", card.getIntValue("sort")));
            }
            return s.find("marketing_card", req, "storeId");
        });

        // Member fission (MemberFission, AllList, SetUpActivities, EditGrade).
        StubServer.on("app/findBstoreGradeIndex", req -> {
            List<JSONObject> members = s.find("wx_user", req, "storeId");
            List<JSONObject> shares = s.find("fission_share", req, "storeId");
            List<JSONObject> uses = s.find("fission_use", req, "storeId");
            // each grade row carries the day of the month the store's fission setting gives coupons on
            Object day = fissionSet(req).get("couponCreditDate");
            JSONArray rows = new JSONArray();
            for (JSONObject grade : grades(req)) {
                rows.add(((JSONObject) grade.clone()).fluentPut("couponCreditDate", day));
            }
            return new JSONObject().fluentPut("addedToday", today(members).size()).fluentPut("totalNew", members.size())
                    .fluentPut("repostToday", today(shares).size()).fluentPut("totalRepost", shares.size())
                    .fluentPut("useToday", today(uses).size()).fluentPut("totalUse", uses.size())
                    .fluentPut("storeGrade", rows);
        });
        StubServer.on("app/findStroeWxUserList", req -> pageFrom0(newestFirst(s.find("wx_user", req, "storeId")), req));
        StubServer.on("app/findMemberFissionSetInfo", req -> ((JSONObject) fissionSet(req).clone()).fluentPut("gradeList", grades(req)));
        StubServer.on("app/updateBstoreGradeSetInfo", req -> fissionSet(req)
                .fluentPut("openFission", req.num("openFission", 1))
                .fluentPut("couponCreditDate", req.num("couponCreditDate", 0))
                .fluentPut("membershipCardValidityTime", req.num("membershipCardValidityTime", 0)));
        StubServer.on("app/addStoreGradeSetInfo", req -> {
            for (JSONObject grade : grades(req)) {
                if (grade.getString("grade").equals(req.str("grade"))) {
                    throw new Refused(409, "该等级已存在");
                }
            }
            JSONObject grade = s.add("store_grade", gradeFields(req).fluentPut("storeId", req.str("storeId")).fluentPut("grade", req.num("grade", 1)));
            return grade.fluentPut("uid", grade.getString("id"));
        });
        StubServer.on("app/updateStoreGradeSetInfo", req -> {
            JSONObject grade = s.update("store_grade", req.str("uid"), gradeFields(req));
            if (grade == null) {
                throw new Refused(404, "等级不存在");
            }
            return grade;
        });
        StubServer.on("app/deleteStoreGradeSetInfo", req -> {
            if (!s.delete("store_grade", req.str("uid"))) {
                throw new Refused(404, "等级不存在");
            }
            return null;
        });
    }

    /**
     * The cards a store's scan may give: its own privilege cards (cardType 1, those AddPrivilegeCard
     * makes) and the alliance cards of the alliances it belongs to (cardType 2).
     */
    private static List<JSONObject> marketingCards(String storeId) {
        List<JSONObject> cards = new ArrayList<>();
        for (JSONObject card : StubServer.store.find("privilege_card", Req.of("storeId", storeId), "storeId")) {
            cards.add(new JSONObject().fluentPut("cardId", card.getIntValue("id")).fluentPut("cardType", 1)
                    .fluentPut("name", card.getString("cardName")).fluentPut("price", card.getString("retailPrice")).fluentPut("cardImg", card.getString("cardImg")));
        }
        for (JSONObject member : StubServer.store.find("alliance_store", Req.of("storeId", storeId), "storeId")) {
            for (JSONObject card : StubServer.store.find("alliance_card", Req.of("allianceId", member.getString("allianceId")), "allianceId")) {
                cards.add(new JSONObject().fluentPut("cardId", card.getIntValue("cardId")).fluentPut("cardType", 2)
                        .fluentPut("name", card.getString("name")).fluentPut("price", card.getString("price")).fluentPut("cardImg", card.getString("mainImg")));
            }
        }
        return cards;
    }

    /** The store's distribution settings, made (switched off) on first use. */
    private static JSONObject distributionConfig(Req req) {
        return settings("distribution_config", req, new JSONObject().fluentPut("startDistribution", 0)
                .fluentPut("oneProportion", 0).fluentPut("towProportion", 0).fluentPut("antiBrush", 0));
    }

    /** The store's points settings: the seed's platform rates, made (switched off, no limit) on first use. */
    private static JSONObject integralConfig(Req req) {
        JSONObject platform = StubServer.store.one("integral_rate", "id", "0");
        return settings("integral_config", req, new JSONObject().fluentPut("startDistribution", false)
                .fluentPut("oneProportion", 0).fluentPut("activityPrescription", 0).fluentPut("days", 0)
                .fluentPut("conditions", 0).fluentPut("storeProportion", platform.getDoubleValue("storeProportion"))
                .fluentPut("integralProportion", platform.getDoubleValue("integralProportion")));
    }

    /** What a scan gives, 0 = on as the app sends it; made (all off) on first use. */
    private static JSONObject marketingSet(Req req) {
        return settings("marketing_set", req, new JSONObject().fluentPut("openCodeMarketing", 1)
                .fluentPut("openLbMember", 1).fluentPut("openCard", 1).fluentPut("openCoupon", 1));
    }

    private static JSONObject fissionSet(Req req) {
        return settings("fission_set", req, new JSONObject().fluentPut("openFission", 1)
                .fluentPut("couponCreditDate", 1).fluentPut("membershipCardValidityTime", 12));
    }

    private static JSONObject settings(String collection, Req req, JSONObject defaults) {
        List<JSONObject> found = StubServer.store.find(collection, req, "storeId");
        if (!found.isEmpty()) {
            return found.get(0);
        }
        return StubServer.store.add(collection, defaults.fluentPut("storeId", req.str("storeId")));
    }

    /** A top-up (svr_type 0) or a deduction (2) for a platform user; a deduction may not pass the balance. */
    private static Object storedValue(Req req, int type) throws Refused {
        BigDecimal amount;
        try {
            amount = new BigDecimal(req.str("svrAmount"));
        } catch (NumberFormatException e) {
            throw new Refused(400, "金额有误！");
        }
        if (amount.signum() <= 0) {
            throw new Refused(400, "金额有误！");
        }
        JSONObject user = StubServer.store.one("wx_user", "phone", req.str("svrPhone"));
        if (user == null) {
            throw new Refused(404, "该用户不存在！");
        }
        if (type == 2) {
            BigDecimal balance = BigDecimal.ZERO;
            for (JSONObject record : StubServer.store.find("stored_value_record", req, "storeId")) {
                if (record.getString("svr_phone").equals(user.getString("phone"))) {
                    balance = balance.add(signed(record));
                }
            }
            if (balance.compareTo(amount) < 0) {
                throw new Refused(400, "余额不足，当前余额" + balance.toPlainString() + "元");
            }
        }
        JSONObject record = member(user.getString("phone"), user.getString("userName"), user.getString("headUrl"))
                .fluentPut("storeId", req.str("storeId")).fluentPut("svr_type", type)
                .fluentPut("svr_amount", amount.toPlainString()).fluentPut("create_time", now());
        StubServer.store.add("stored_value_record", record);
        return new Said(type == 0 ? "充值成功" : "扣减成功", record);
    }

    private static JSONObject member(String phone, String name, String img) {
        return new JSONObject().fluentPut("svr_phone", phone).fluentPut("svr_name", name).fluentPut("svr_img", img);
    }

    /** A record's effect on the balance: top-ups add, deductions and spending take away. */
    private static BigDecimal signed(JSONObject record) {
        BigDecimal amount = record.getBigDecimal("svr_amount");
        return record.getIntValue("svr_type") == 0 ? amount : amount.negate();
    }

    private static JSONObject packageFields(Req req) throws Refused {
        if (!req.has("name") || !req.has("money")) {
            throw new Refused(400, "请输入套餐名称和充值金额");
        }
        return new JSONObject().fluentPut("name", req.str("name")).fluentPut("money", req.str("money"))
                .fluentPut("activityMoney", req.str("activityMoney"));
    }

    private static List<JSONObject> grades(Req req) {
        List<JSONObject> grades = StubServer.store.find("store_grade", req, "storeId");
        grades.sort(Comparator.comparingInt(g -> g.getIntValue("grade")));
        for (JSONObject grade : grades) {
            grade.put("uid", grade.getString("id"));
        }
        return grades;
    }

    private static JSONObject gradeFields(Req req) {
        JSONObject grade = new JSONObject();
        for (String field : new String[]{"name", "condition", "typeOne", "typeTwo", "gradeA", "gradeB", "gradeC", "gradeD",
                "gradeE", "gradeA1", "gradeB1", "gradeC1", "gradeD1", "gradeE1"}) {
            grade.put(field, req.str(field));
        }
        return grade;
    }

    private static JSONObject couponCount(List<JSONObject> given) {
        int used = 0;
        for (JSONObject record : given) {
            used += record.getBooleanValue("used") ? 1 : 0;
        }
        return new JSONObject().fluentPut("totalNum", given.size()).fluentPut("useNum", used);
    }

    /** The records made today: createTime as "yyyy-MM-dd HH:mm:ss" text or as epoch milliseconds. */
    private static List<JSONObject> today(List<JSONObject> records) {
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject record : records) {
            Object time = record.get("createTime");
            String text = time instanceof Number ? new SimpleDateFormat("yyyy-MM-dd").format(new Date(((Number) time).longValue())) : String.valueOf(time);
            if (text.startsWith(day)) {
                found.add(record);
            }
        }
        return found;
    }

    /** Newest first by creation (createTime or create_time; both text and milliseconds sort), then by id. */
    private static List<JSONObject> newestFirst(List<JSONObject> records) {
        records.sort(Comparator.comparing((JSONObject r) -> String.format("%20s", r.containsKey("createTime") ? r.getString("createTime") : r.getString("create_time")))
                .thenComparingLong(r -> r.getLongValue("id")).reversed());
        return records;
    }

    private static <T> List<T> pageFrom0(List<T> records, Req req) {
        int size = req.num("pageSize", records.size());
        int from = Math.max(req.num("pageIndex", 0), 0) * size;
        return from >= records.size() ? new ArrayList<T>() : new ArrayList<>(records.subList(from, Math.min(from + size, records.size())));
    }

    private static BigDecimal sum(List<JSONObject> records, String field) {
        BigDecimal total = BigDecimal.ZERO;
        for (JSONObject record : records) {
            total = total.add(record.getBigDecimal(field));
        }
        return total;
    }

    private static Object number(Req req, String field) {
        try {
            return new BigDecimal(req.str(field));
        } catch (NumberFormatException e) {
            return req.str(field);
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
