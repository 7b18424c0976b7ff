/*
 * Part of the back-end stand-in (see StubServer): the gift mall's actions (com.my.giftmall), all
 * under api/ (HttpRequest type 2). Goods with categories, SKUs and stock, banners, hot items,
 * search words and the pay settings come from giftmall.json; addresses, orders, after-sales and
 * reviews are what the app makes. Orders go 10 unpaid -> 20 to ship -> 30 shipped -> 40 received
 * -> 60 reviewed; 50 is in after-sale, 70 closed, 80 deleted (kept, the app hides it). Payment is
 * WeChat's: placing or paying an order answers the prepay parameters, and nothing here pays it.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import static stubserver.Store.pageOf;

final class GiftMallActions {

    private static final Store store = StubServer.store;

    static void register() throws IOException {
        store.load("giftmall.json");
        StubServer.on("api/mobile/giftBanner/list", req -> sorted(store.find("gift_banner", req), "sort", false));
        StubServer.on("api/mobile/giftCategory/list", req -> store.find("gift_category", req, "parentId"));
        StubServer.on("api/hotRelationShip/list/", GiftMallActions::hotList);
        StubServer.on("api/mobile/goodsGift/getByOneCategory", req -> goodsPage(req, true));
        StubServer.on("api/mobile/goodsGift/getByCategory", req -> goodsPage(req, false));
        StubServer.on("api/mobile/goodsGift/search", req -> goodsPage(req, false));
        StubServer.on("api/mobile/goodsGift/get", GiftMallActions::goodsDetails);
        StubServer.on("api/mobile/history/hotList", GiftMallActions::hotWords);
        StubServer.on("api/history/list", GiftMallActions::history);
        StubServer.on("api/mobile/giftTakeOver/list", req -> store.find("gift_address", req, "occupant"));
        StubServer.on("api/mobile/giftTakeOver/add", GiftMallActions::addAddress);
        StubServer.on("api/mobile/giftTakeOver/update", GiftMallActions::updateAddress);
        StubServer.on("api/mobile/giftTakeOver/delete", req -> {
            if (!store.delete("gift_address", req.str("id"))) {
                throw new StubServer.Refused(404, "地址不存在");
            }
            return null;
        });
        StubServer.on("api/mobile/giftPostage/get", req -> postage(sku(req.str("skuId")), req.num("num", 1)));
        StubServer.on("api/mobile/orderGift/appAdd", GiftMallActions::addOrder);
        StubServer.on("api/mobile/orderGift/list", GiftMallActions::orderList);
        StubServer.on("api/mobile/orderGift/get", GiftMallActions::orderDetails);
        StubServer.on("api/mobile/orderGift/payorder", req -> prepay(order(req, 10)));
        StubServer.on("api/mobile/orderGift/closeOrder", req -> {
            JSONObject order = order(req, 10);
            JSONObject sku = sku(order.getString("skuId"));
            sku.put("stock", sku.getIntValue("stock") + order.getIntValue("num"));
            return status(order, 70);
        });
        StubServer.on("api/mobile/orderGift/confirmOrder", req -> status(order(req, 30), 40));
        StubServer.on("api/mobile/orderGift/delete", req -> status(order(req, 60, 70), 80));
        StubServer.on("api/mobile/giftLogistics/get", req ->
                sorted(store.find("gift_logistics", req, "orderId"), "time", true));
        StubServer.on("api/mobile/giftAfterSale/returnGoods", GiftMallActions::afterSale);
        StubServer.on("api/mobile/giftAfterSale/details", req -> {
            JSONObject record = store.one("gift_after_sale", "orderId", req.str("orderId"));
            if (record == null) {
                throw new StubServer.Refused(404, "该订单没有售后申请");
            }
            return record;
        });
        StubServer.on("api/mobile/giftEvaluate/add", GiftMallActions::review);
    }

    /** The records sorted by a field, smallest first, or largest first. */
    private static List<JSONObject> sorted(List<JSONObject> records, String field, boolean largestFirst) {
        Comparator<JSONObject> order = Comparator.comparing(r -> r.getString(field), Comparator.nullsFirst(Comparator.naturalOrder()));
        records.sort(largestFirst ? order.reversed() : order);
        return records;
    }

    private static JSONObject goods(Object id) throws StubServer.Refused {
        JSONObject goods = store.one("gift_goods", "id", id);
        if (goods == null) {
            throw new StubServer.Refused(404, "商品不存在");
        }
        return goods;
    }

    private static JSONObject sku(Object id) throws StubServer.Refused {
        JSONObject sku = store.one("gift_sku", "id", id);
        if (sku == null) {
            throw new StubServer.Refused(404, "商品规格不存在");
        }
        return sku;
    }

    private static List<JSONObject> skus(Object goodsId, Req req) {
        List<JSONObject> skus = new ArrayList<>();
        for (JSONObject sku : store.find("gift_sku", req)) {
            if (String.valueOf(goodsId).equals(sku.getString("goodId"))) {
                skus.add(sku);
            }
        }
        return skus;
    }

    /** An item on sale as the lists show it: its prices are those of its first SKU, its stock and sales their sums. */
    private static JSONObject listed(JSONObject goods, Req req) {
        JSONObject item = new JSONObject(new LinkedHashMap<>(goods));
        List<JSONObject> skus = skus(goods.get("id"), req);
        int stock = 0;
        int sales = 0;
        for (JSONObject sku : skus) {
            stock += sku.getIntValue("stock");
            sales += sku.getIntValue("salesMonth");
        }
        if (!skus.isEmpty()) {
            item.put("exprePrice", skus.get(0).getDoubleValue("exprePrice"));
            item.put("diamondPrice", skus.get(0).getDoubleValue("diamondPrice"));
            item.put("img", skus.get(0).getString("img"));
        }
        JSONObject category = store.one("gift_category", "id", goods.get("categoryId"));
        item.put("categoryName", category == null ? null : category.getString("name"));
        item.put("categoryParentId", category == null ? 0 : category.getIntValue("parentId"));
        item.put("stock", stock);
        item.put("salesMonth", sales);
        item.put("skuCount", skus.size());
        return item;
    }

    /** Items on sale: of a top category (0: all) or of a category, or whose name holds the text. */
    private static Object goodsPage(Req req, boolean topCategory) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject goods : store.find("gift_goods", req)) {
            if (goods.getIntValue("goodStatus") != 1) {
                continue;
            }
            JSONObject item = listed(goods, req);
            String category = req.str("categoryId");
            boolean match = topCategory
                    ? category.isEmpty() || category.equals("0") || category.equals(item.getString("categoryParentId"))
                    : !req.has("categoryId") || category.equals(item.getString("categoryId"));
            if (match && (!req.has("text") || item.getString("goodName").contains(req.str("text")))) {
                found.add(item);
            }
        }
        return pageOf(found, req);
    }

    /** Hot items of the asked kind (hotType), with their item's description, prices and picture. */
    private static Object hotList(Req req) throws StubServer.Refused {
        List<JSONObject> hot = new ArrayList<>();
        for (JSONObject record : sorted(store.find("gift_hot", req, "hotType"), "sort", false)) {
            JSONObject item = listed(goods(record.get("goodsId")), req);
            if (item.getIntValue("goodStatus") != 1) {
                continue;
            }
            JSONObject bean = new JSONObject();
            bean.put("id", record.get("id"));
            bean.put("goodsId", record.get("goodsId"));
            bean.put("describe", record.getString("describe"));
            bean.put("goodsImg", item.getString("img"));
            bean.put("exprePrice", item.get("exprePrice"));
            bean.put("diamondPrice", item.get("diamondPrice"));
            hot.add(bean);
        }
        return pageOf(hot, req);
    }

    /** An item with its SKUs, total stock, picture list and reviews. */
    private static Object goodsDetails(Req req) throws StubServer.Refused {
        JSONObject goods = goods(req.str("id"));
        if (goods.getIntValue("goodStatus") != 1) {
            throw new StubServer.Refused(410, "商品已下架");
        }
        JSONObject details = listed(goods, req);
        details.put("skus", skus(goods.get("id"), req));
        List<JSONObject> reviews = new ArrayList<>();
        for (JSONObject review : store.find("gift_review", req)) {
            if (goods.getString("id").equals(review.getString("goodsId"))) {
                reviews.add(review);
            }
        }
        details.put("evaluates", reviews);
        return details;
    }

    /** The most searched words of a module (moudleType), each once, most searched first. */
    private static Object hotWords(Req req) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JSONObject search : store.find("gift_search", req, "moudleType")) {
            counts.merge(search.getString("text"), 1, Integer::sum);
        }
        List<JSONObject> words = new ArrayList<>();
        counts.entrySet().stream()
                .sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                .forEach(e -> words.add(new JSONObject().fluentPut("text", e.getKey())));
        return pageOf(words, req);
    }

    /** A phone's searches in a module, newest first. */
    private static Object history(Req req) throws StubServer.Refused {
        if (!req.has("phone")) {
            throw new StubServer.Refused(400, "请先登录");
        }
        return pageOf(sorted(store.find("gift_search", req, "phone", "moudleType"), "createTime", true), req);
    }

    private static void checkAddress(Req req) throws StubServer.Refused {
        if (!req.has("userName") || !req.has("userPhone") || !req.has("provinceid") || !req.has("addrs")) {
            throw new StubServer.Refused(400, "请填写完整的收货地址");
        }
    }

    /** A default address makes the occupant's other addresses not default. */
    private static void onlyDefault(JSONObject address, Req req) {
        if (address.getBooleanValue("isDefault")) {
            for (JSONObject other : store.find("gift_address", req)) {
                if (other != address && address.getString("occupant").equals(other.getString("occupant"))) {
                    other.put("isDefault", false);
                }
            }
        }
    }

    private static Object addAddress(Req req) throws StubServer.Refused {
        checkAddress(req);
        Map<String, Object> fields = new HashMap<>(req.fields);
        fields.remove("id");
        fields.remove("click");
        JSONObject address = store.add("gift_address", fields);
        onlyDefault(address, req);
        return address;
    }

    /** Sets the fields sent (all of an edited address, or only isDefault). */
    private static Object updateAddress(Req req) throws StubServer.Refused {
        if (req.has("userName") || req.has("addrs")) {
            checkAddress(req);
        }
        Map<String, Object> fields = new HashMap<>(req.fields);
        fields.remove("click");
        fields.remove("occupant");
        JSONObject address = store.update("gift_address", req.str("id"), fields);
        if (address == null) {
            throw new StubServer.Refused(404, "地址不存在");
        }
        address.put("isDefault", Boolean.parseBoolean(address.getString("isDefault")));
        onlyDefault(address, req);
        return address;
    }

    /** The freight for num of a SKU: its item's postage, once per order; more than the stock is refused. */
    private static double postage(JSONObject sku, int num) throws StubServer.Refused {
        if (num < 1) {
            throw new StubServer.Refused(400, "购买数量有误");
        }
        if (num > sku.getIntValue("stock")) {
            throw new StubServer.Refused(409, "库存不足");
        }
        return goods(sku.get("goodId")).getDoubleValue("postage");
    }

    private static double money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Places an order, unpaid, and answers the WeChat prepay parameters. The price is the SKU's
     * experience price for a user of type 1, else its diamond price; the total adds freight and the
     * item's service share of the goods; the stock is held until the order is closed.
     */
    private static Object addOrder(Req req) throws StubServer.Refused {
        JSONObject sku = sku(req.str("skuId"));
        int num = req.num("num", 0);
        if (!req.has("provinceId") || !req.has("addrs") || !req.has("name")) {
            throw new StubServer.Refused(400, "请选择收货地址");
        }
        double freight = postage(sku, num);
        JSONObject goods = goods(sku.get("goodId"));
        JSONObject user = store.one("buser", "phone", req.str("userPhone"));
        if (user == null) {
            throw new StubServer.Refused(401, "请先登录");
        }
        double price = "1".equals(user.getString("userType")) ? sku.getDoubleValue("exprePrice") : sku.getDoubleValue("diamondPrice");
        BigDecimal goodsAmount = BigDecimal.valueOf(price).multiply(BigDecimal.valueOf(num));
        double service = money(BigDecimal.valueOf(goods.getDoubleValue("servicScale")).multiply(goodsAmount));
        Map<String, Object> order = new HashMap<>();
        for (String field : new String[]{"storeId", "userPhone", "name", "phone", "addrs", "provinceId", "cityId", "areaId", "payType"}) {
            order.put(field, req.str(field));
        }
        order.put("skuId", sku.get("id"));
        order.put("num", num);
        order.put("price", price);
        order.put("postage", freight);
        order.put("serviceCharge", service);
        order.put("totalAmount", money(goodsAmount.add(BigDecimal.valueOf(freight)).add(BigDecimal.valueOf(service))));
        order.put("orderStatus", 10);
        order.put("createTime", System.currentTimeMillis());
        sku.put("stock", sku.getIntValue("stock") - num);
        return prepay(store.add("gift_order", order));
    }

    /** WeChat's app-pay parameters for an order, signed as WeChat signs them (MD5 with the merchant key). */
    private static Object prepay(JSONObject order) throws StubServer.Refused {
        JSONObject config = store.one("gift_pay_config", "id", 9131);
        // WeChat issues a real prepay id only from its unified-order call. This one is made
        // locally from "wx" and a random UUID and stored on the order, so the signed parameters
        // below follow WeChat's app-pay format but name no payment that WeChat knows of.
        String prepayId = "wx" + UUID.randomUUID().toString().replace("-", "");
        order.put("prepayId", prepayId);
        JSONObject pay = new JSONObject(new LinkedHashMap<>());
        pay.put("appId", config.getString("appId"));
        pay.put("partnerId", config.getString("partnerId"));
        pay.put("prepayId", prepayId);
        pay.put("nonceStr", UUID.randomUUID().toString().replace("-", ""));
        pay.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        String signed = "appid=" + pay.getString("appId") + "&noncestr=" + pay.getString("nonceStr")
                + "&package=Sign=WXPay&partnerid=" + pay.getString("partnerId") + "&prepayid=" + prepayId
                + "&timestamp=" + pay.getString("timeStamp") + "&key=" + config.getString("key");
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            pay.put("sign", hex.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return pay;
    }

    /** The order asked for (orderId), refused unless it is in one of the given states. */
    private static JSONObject order(Req req, int... states) throws StubServer.Refused {
        JSONObject order = store.one("gift_order", "id", req.str("orderId"));
        if (order == null || order.getIntValue("orderStatus") == 80) {
            throw new StubServer.Refused(404, "订单不存在");
        }
        for (int state : states) {
            if (order.getIntValue("orderStatus") == state) {
                return order;
            }
        }
        throw new StubServer.Refused(409, "订单状态已变更，请刷新");
    }

    private static Object status(JSONObject order, int status) {
        order.put("orderStatus", status);
        return null;
    }

    /** A store's orders, newest first: all (status 0) or of one status, whose item's name holds the text. */
    private static Object orderList(Req req) throws StubServer.Refused {
        List<JSONObject> orders = new ArrayList<>();
        for (JSONObject order : sorted(store.find("gift_order", req, "storeId"), "createTime", true)) {
            if (req.num("status", 0) != 0 && order.getIntValue("orderStatus") != req.num("status", 0)) {
                continue;
            }
            JSONObject sku = sku(order.get("skuId"));
            JSONObject goods = goods(sku.get("goodId"));
            if (req.has("text") && !goods.getString("goodName").contains(req.str("text"))) {
                continue;
            }
            JSONObject row = new JSONObject();
            row.put("id", order.get("id"));
            row.put("shopName", goods.getString("shopName"));
            row.put("goodsName", goods.getString("goodName"));
            row.put("num", order.get("num"));
            row.put("totalAmount", order.get("totalAmount"));
            row.put("orderStatus", order.get("orderStatus"));
            row.put("skuGiftVo", new JSONObject().fluentPut("id", sku.get("id")).fluentPut("goodId", sku.get("goodId"))
                    .fluentPut("img", sku.getString("img")).fluentPut("skuName", sku.getString("skuName")));
            orders.add(row);
        }
        return pageOf(orders, req);
    }

    private static Object orderDetails(Req req) throws StubServer.Refused {
        JSONObject order = order(req, 10, 20, 30, 40, 50, 60, 70);
        JSONObject sku = sku(order.get("skuId"));
        JSONObject goods = goods(sku.get("goodId"));
        JSONObject details = new JSONObject(new LinkedHashMap<>(order));
        details.put("addr", order.getString("addrs"));
        details.put("amount", order.get("totalAmount"));
        details.put("goodsGift", new JSONObject().fluentPut("id", goods.get("id")).fluentPut("goodName", goods.getString("goodName")));
        details.put("skuGift", new JSONObject().fluentPut("id", sku.get("id")).fluentPut("img", sku.getString("img"))
                .fluentPut("skuName", sku.getString("skuName")));
        return details;
    }

    /** An after-sale request for an order paid and not yet received (to ship or shipped): type 1 return and refund, 2 return only. */
    private static Object afterSale(Req req) throws StubServer.Refused {
        JSONObject order = order(req, 20, 30);
        int type = req.num("type", 0);
        if (type != 1 && type != 2) {
            throw new StubServer.Refused(400, "请选择一种售后方式");
        }
        if (!req.has("text")) {
            throw new StubServer.Refused(400, "请填写申请说明");
        }
        JSONArray imgs = req.fields.getJSONArray("imgs");
        if (imgs != null && imgs.size() > 9) {
            throw new StubServer.Refused(400, "最多上传九张图片");
        }
        Map<String, Object> record = new HashMap<>();
        record.put("orderId", order.get("id"));
        record.put("type", type);
        record.put("text", req.str("text"));
        record.put("salePhone", req.str("salePhone"));
        record.put("imgs", imgs == null ? new JSONArray() : imgs);
        store.add("gift_after_sale", record);
        return status(order, 50);
    }

    /** A review of a received order's item, by the reviewer's WeChat name and picture; the order is then done. */
    private static Object review(Req req) throws StubServer.Refused {
        JSONObject order = order(req, 40);
        if (!req.has("text")) {
            throw new StubServer.Refused(400, "评价不为空哟");
        }
        Map<String, Object> record = new HashMap<>(req.fields);
        record.remove("id");
        record.put("createTime", System.currentTimeMillis());
        store.add("gift_review", record);
        return status(order, 60);
    }
}
