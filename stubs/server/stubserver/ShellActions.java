/*
 * Part of the back-end stand-in (see StubServer): the main shell's dashboards. Home (store figures,
 * marketing-tool categories and tools, scanned codes written off), the case library's banner and
 * categories, the tool catalogue's banner, the income overview and the data centre. It keeps the
 * tool categories (and more marketing tools beside DataActions' own), banners, case categories,
 * store visits and write-off codes (seeded from shell.json); every figure is counted or summed
 * from the records of the store, including those other areas keep (members, income, settlements,
 * withdrawals, activities).
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class ShellActions {

    private static final Store S = StubServer.store;
    private static final String COLLECTION = "100000";
    private static final String WRITE_OFF = "10000";
    private static final long DAY = 24L * 60 * 60 * 1000;

    private ShellActions() {
    }

    static void register() throws IOException {
        S.load("shell.json");
        StubServer.on("app/findAppIndexInfo", ShellActions::index);
        StubServer.on("app/findMarketingToolsList", ShellActions::templates);
        StubServer.on("app/scanCodeWriteoffLog", ShellActions::scanned);
        StubServer.on("api/v2_1/marketing/recommend/writeoff", req -> writeOff(req, "recommend"));
        StubServer.on("api/v2_1/marketing/privilegeCard/writeoff", req -> writeOff(req, "privilegeCard"));
        StubServer.on("api/v2_1/marketing/league/writeoff", req -> writeOff(req, "league"));
        StubServer.on("app/findCaseBanner", req -> S.find("case_banner", req));
        StubServer.on("app/findCaseTypeList", req -> S.find("case_category", req));
        StubServer.on("api/v2_1/cms/banner/getbanner", req -> new JSONObject().fluentPut("datas", S.find("banner", req, "bannerType")));
        StubServer.on("app/findIncomeData", ShellActions::income);
        StubServer.on("app/findStoreDataCenterList", ShellActions::dataCentre);
    }

    /** findAppIndexInfo {token, phone, storeId}: the merchant's avatar, the store's name, kind, fans, sales and wallet balance, the template categories. */
    private static Object index(Req req) throws StubServer.Refused {
        JSONObject user = S.one("buser", "phone", req.str("phone"));
        if (user == null) {
            throw new StubServer.Refused(1, "用户不存在，请重新登录");
        }
        JSONObject index = new JSONObject();
        index.put("hanterUrl", user.getString("hanterUrl"));
        JSONObject store = S.one("store", "id", req.str("storeId"));
        if (store != null) {
            index.put("storeName", store.getString("storeName"));
            index.put("storeType", "2".equals(store.getString("type")) ? "钻石店" : "体验店");
            index.put("fan", fans(req.str("storeId")));
            index.put("sales", sales(req.str("storeId")));
            BigDecimal[] wallet = DataActions.wallet(req.str("storeId"));
            index.put("balance", wallet[0].subtract(wallet[1]));
        }
        index.put("storeCaregory", S.find("template_category", req));
        return index;
    }

    /** The store's fans: its members. */
    static int fans(String storeId) {
        return S.find("bstore_member", Req.of("storeId", storeId), "storeId").size();
    }

    /** The store's sales: the sum of its income entries. */
    static BigDecimal sales(String storeId) {
        BigDecimal sales = BigDecimal.ZERO;
        for (JSONObject income : S.find("income", Req.of("storeId", storeId), "storeId")) {
            sales = sales.add(income.getBigDecimal("amount"));
        }
        return sales;
    }

    /** findMarketingToolsList {categoryId, pageIndex from 0, pageSize}: the marketing tools of the category, each with the number of stores using it, under data.data. */
    private static Object templates(Req req) {
        JSONObject category = S.one("template_category", "categoryId", req.str("categoryId"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject tool : S.find("marketing_tool", Req.of())) {
            if (category != null && category.getString("categoryName").equals(tool.getString("categoryName"))) {
                found.add(new JSONObject().fluentPut("anliId", tool.getIntValue("id")).fluentPut("anliTile", tool.getString("materialTitle"))
                        .fluentPut("anliImg", tool.getString("toolLogo")).fluentPut("materialClassify", tool.getIntValue("materialClassify"))
                        .fluentPut("shareCount", DataActions.storesUsing(tool.getString("id"))));
            }
        }
        return new JSONObject().fluentPut("data", Store.pageFromZero(found, req));
    }

    /**
     * scanCodeWriteoffLog {code, statue, storeId}: a collection plate ("HZ...") not bound to a store
     * comes back as data, to be bound; any other code is a customer's coupon of this store, written
     * off once.
     */
    private static Object scanned(Req req) throws StubServer.Refused {
        JSONObject plate = S.one("pay_code", "qrcodeNo", req.str("code"));
        if (plate != null) {
            if (plate.getString("storeId") == null || plate.getString("storeId").isEmpty()) {
                return new StubServer.Said("该收款码还未绑定门店", plate.getString("qrcodeNo"));
            }
            throw new StubServer.Refused(1, "该收款码已绑定门店");
        }
        JSONObject code = code(req, "");
        if (!req.str("storeId").equals(code.getString("storeId"))) {
            throw new StubServer.Refused(1, "该券不是本店的券");
        }
        return writtenOff(code, req.str("storeId"));
    }

    /** v2_1/marketing/{recommend|privilegeCard|league}/writeoff {code}: a gift of that kind, written off once. */
    private static Object writeOff(Req req, String kind) throws StubServer.Refused {
        JSONObject code = code(req, kind);
        return writtenOff(code, code.getString("storeId"));
    }

    private static JSONObject code(Req req, String kind) throws StubServer.Refused {
        for (JSONObject code : S.find("writeoff_code", req, "code")) {
            if (kind.equals(code.getString("kind"))) {
                if (code.getBooleanValue("used")) {
                    throw new StubServer.Refused(1, "该券已核销");
                }
                return code;
            }
        }
        throw new StubServer.Refused(1, "无效的核销码");
    }

    private static Object writtenOff(JSONObject code, String storeId) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        code.put("used", true);
        S.add("writeoff_log", new JSONObject().fluentPut("storeId", storeId).fluentPut("userId", code.getString("userId"))
                .fluentPut("phone", code.getString("phone")).fluentPut("content", "核销" + code.getString("content")).fluentPut("createTime", now));
        S.add("income", new JSONObject().fluentPut("storeId", storeId).fluentPut("type", WRITE_OFF).fluentPut("nickName", code.getString("content"))
                .fluentPut("phone", code.getString("phone")).fluentPut("amount", 0).fluentPut("settlePrice", 0).fluentPut("createTime", now));
        return new StubServer.Said("核销成功", null);
    }

    /** findIncomeData {storeId, dateTime yyyy-MM-dd}: all-time revenue, the day's collections and sales, the wallet balance. */
    private static Object income(Req req) {
        BigDecimal total = BigDecimal.ZERO, collected = BigDecimal.ZERO, sold = BigDecimal.ZERO;
        int collections = 0, sales = 0;
        for (JSONObject income : S.find("income", req, "storeId")) {
            BigDecimal amount = income.getBigDecimal("amount");
            total = total.add(amount);
            if (!income.getString("createTime").startsWith(req.str("dateTime"))) {
                continue;
            }
            if (COLLECTION.equals(income.getString("type"))) {
                collections++;
                collected = collected.add(amount);
            } else if (!WRITE_OFF.equals(income.getString("type"))) {
                sales++;
                sold = sold.add(amount);
            }
        }
        BigDecimal[] wallet = DataActions.wallet(req.str("storeId"));
        return new JSONObject().fluentPut("totalRevenue", total).fluentPut("paymentsReceivedToday", collections)
                .fluentPut("paymentsReceivedAmountToday", collected).fluentPut("salesToday", sales)
                .fluentPut("salesAmountToday", sold).fluentPut("walletBalance", wallet[0].subtract(wallet[1]));
    }

    /**
     * findStoreDataCenterList {storeId}: members, visits and purchases (collections and orders) of
     * all time, of the last day and of the last 30 days; new members of the last 7 days; running
     * activities.
     */
    private static Object dataCentre(Req req) {
        List<JSONObject> purchases = new ArrayList<>();
        for (JSONObject income : S.find("income", req, "storeId")) {
            if (!WRITE_OFF.equals(income.getString("type"))) {
                purchases.add(income);
            }
        }
        List<JSONObject> members = S.find("bstore_member", req, "storeId");
        List<JSONObject> visits = S.find("store_access", req, "storeId");
        return new JSONObject().fluentPut("storeId", req.str("storeId"))
                .fluentPut("memberNum", members.size()).fluentPut("memberJin", count(members, DAY)).fluentPut("memberMonth", count(members, 30 * DAY))
                .fluentPut("accessNum", visits.size()).fluentPut("accessJin", count(visits, DAY)).fluentPut("accessMonth", count(visits, 30 * DAY))
                .fluentPut("consumptionNum", purchases.size()).fluentPut("consumptionJin", count(purchases, DAY)).fluentPut("consumptionMonth", count(purchases, 30 * DAY))
                .fluentPut("addUserCount", count(members, 7 * DAY)).fluentPut("ongoingActivitiesCount", DataActions.activities(req.str("storeId"), true).size());
    }

    private static int count(List<JSONObject> records, long span) {
        int count = 0;
        for (JSONObject record : records) {
            if (within(record.get("createTime"), span)) {
                count++;
            }
        }
        return count;
    }

    /** Whether a time ("yyyy-MM-dd HH:mm:ss") lies within the span before now. */
    private static boolean within(Object time, long span) {
        try {
            return System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(String.valueOf(time)).getTime() < span;
        } catch (ParseException e) {
            return false;
        }
    }
}
