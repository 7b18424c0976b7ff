/*
 * Part of the back-end stand-in (see StubServer): the store area's actions. Store packages and
 * their WeChat-Pay orders (left unpaid: payment is WeChat's), the stores of a merchant and their
 * profiles, clerks, payment-code stickers, the payment-collection (KYC) data with its bank regions,
 * banks and branches and the e-sign step, the withdrawal bank card with its SMS codes, and the
 * invitation poster, invited merchants and commission. Seed data: store.json beside this file.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import stubserver.StubServer.Refused;
import static stubserver.Store.map;
import static stubserver.Store.pageFromZero;
import static stubserver.Store.pageOf;

final class StoreActions {

    private static final Store S = StubServer.store;
    private static final Random RANDOM = new Random();

    static void register() throws IOException {
        S.load("store.json");
        StubServer.on("app/findGiftPackageActivity", StoreActions::packages);
        StubServer.on("app/findUserInfoYaoQinMa", StoreActions::inviteCode);
        StubServer.on("app/payRentOrder", StoreActions::payRentOrder);
        StubServer.on("app/findAppStoreList", StoreActions::storeList);
        StubServer.on("app/findNewStoreInfoId", StoreActions::newStoreId);
        StubServer.on("api/store/storeCategory/1/100", StoreActions::categories);
        StubServer.on("app/updateBstoreOneInfo", StoreActions::updateStore);
        StubServer.on("app/findBstoreUpOneInfo", StoreActions::storeProfile);
        StubServer.on("app/findBstoreOneInfo", StoreActions::storeSummary);
        StubServer.on("app/findBstoreUserList", StoreActions::clerks);
        StubServer.on("app/addBStroeUserInfo", req -> saveClerk(req, false));
        StubServer.on("app/updateBstoreUserInfo", req -> saveClerk(req, true));
        StubServer.on("app/delBstoreUserInfo", StoreActions::deleteClerk);
        StubServer.on("app/findStorePaymentCode", StoreActions::paymentCode);
        StubServer.on("api/Api/Platform/updateCodeBindStatus", StoreActions::bindCode);
        StubServer.on("api/Api/Platform/findBstoreDataInfo", StoreActions::storeData);
        StubServer.on("api/Api/Platform/addBstoreDataInfo", req -> saveStoreData(req, false));
        StubServer.on("api/Api/Platform/updateBstoreDataInfo", req -> saveStoreData(req, true));
        StubServer.on("api/Api/Platform/findBankProvinceList", StoreActions::regions);
        StubServer.on("api/Api/Platform/findBankSubBranchList", StoreActions::banks);
        StubServer.on("api/Api/Platform/findBankSubBranchByIdList", StoreActions::branches);
        StubServer.on("api/mobile/esign/sign", StoreActions::esign);
        StubServer.on("app/sendVerificationCode", StoreActions::sendCode);
        StubServer.on("app/findBuserBankCardInfo", StoreActions::bankCard);
        StubServer.on("app/updateBuserBankCardInfo", StoreActions::updateBankCard);
        StubServer.on("app/findPosterInfo", StoreActions::poster);
        StubServer.on("app/findcommissionInfo", req -> DataActions.commissionWallet("commission", req));
        StubServer.on("api/v2_1/buser/bstore/getinvitationuser", StoreActions::invitedUsers);
        StubServer.on("api/v2_1/buser/bstore/getcommissionrecord", StoreActions::commissionRecords);
    }

    // ---- store packages and their orders ----

    /** findGiftPackageActivity {type}: the packages of that kind (1 VIP, 0 体验店), each with the seats its offer has left. */
    private static Object packages(Req req) {
        JSONArray list = new JSONArray();
        for (JSONObject pack : S.find("store_package", req, "type")) {
            JSONObject item = copy(pack);
            item.put("remainingCount", seatsLeft(pack, req));
            list.add(item);
        }
        return list;
    }

    /** The recommended seats of a package not yet taken by a paid order at its special price. */
    private static int seatsLeft(JSONObject pack, Req req) {
        int taken = 0;
        for (JSONObject order : where(req, "rent_order", "typeId", pack.getString("typeId"))) {
            if ("paid".equals(order.getString("status")) && "special".equals(order.getString("priceKind"))) {
                taken++;
            }
        }
        return Math.max(pack.getIntValue("recommendCount") - taken, 0);
    }

    /** findUserInfoYaoQinMa {phone, promoteId}: the phone of the merchant whose invite code this is. */
    private static Object inviteCode(Req req) throws Refused {
        JSONObject promoter = S.one("promoter", "promoteId", req.str("promoteId"));
        if (promoter == null) {
            throw new Refused(4004, "优惠码不存在");
        }
        if (promoter.getString("phone").equals(req.str("phone"))) {
            throw new Refused(4005, "不能使用自己的优惠码");
        }
        return new JSONObject().fluentPut("phone", promoter.getString("phone"));
    }

    /**
     * payRentOrder {phone (the referrer), statue, openId, typeId, parent, storeId (renewal)}: an
     * unpaid order at the price that applies (the special price while seats last, the coupon price
     * for a merchant with a referrer (parent), else the original price) and the WeChat-Pay parameters to pay it with.
     */
    private static Object payRentOrder(Req req) throws Refused {
        JSONObject pack = S.one("store_package", "typeId", req.str("typeId"));
        if (pack == null) {
            throw new Refused(4004, "套餐不存在");
        }
        if (req.has("storeId") && S.one("store", "id", req.str("storeId")) == null) {
            throw new Refused(4004, "店铺不存在");
        }
        String kind = pack.getIntValue("recommendCount") > 0 && seatsLeft(pack, req) > 0 ? "special"
                : req.has("parent") ? "coupon" : "original";
        JSONObject order = S.add("rent_order", map("typeId", pack.getString("typeId"), "referrer", req.str("phone"),
                "parent", req.str("parent"), "openId", req.str("openId"), "storeId", req.str("storeId"),
                "priceKind", kind, "price", pack.getString(kind + "Price"), "status", "unpaid"));
        JSONObject config = S.one("pay_config", "id", 1);
        JSONObject pay = new JSONObject();
        pay.put("appId", config.getString("appId"));
        pay.put("partnerId", config.getString("partnerId"));
        pay.put("prepayId", "wx" + UUID.randomUUID().toString().replace("-", ""));
        pay.put("nonceStr", UUID.randomUUID().toString().replace("-", ""));
        pay.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        pay.put("sign", md5("appid=" + pay.getString("appId") + "&noncestr=" + pay.getString("nonceStr")
                + "&package=Sign=WXPay&partnerid=" + pay.getString("partnerId") + "&prepayid=" + pay.getString("prepayId")
                + "&timestamp=" + pay.getString("timeStamp") + "&key=" + config.getString("key")).toUpperCase());
        S.update("rent_order", order.get("id"), map("prepayId", pay.getString("prepayId")));
        return pay;
    }

    // ---- the merchant's stores and their profiles ----

    /** findAppStoreList {phone}: the merchant's stores that have a profile, with fans counted and sales summed as on Home. */
    private static Object storeList(Req req) throws Refused {
        JSONObject user = user(req.str("phone"));
        JSONArray list = new JSONArray();
        for (JSONObject store : where(req, "store", "buserId", user.getString("id"))) {
            if (store.getString("storeName") == null || store.getString("storeName").isEmpty()) {
                continue;
            }
            JSONObject item = new JSONObject();
            item.put("storeId", store.get("id"));
            item.put("name", store.getString("storeName"));
            item.put("storeType", store.getString("type"));
            // status "0" is a store the alliance has opened (FlagDownStore, openDirectlyStore): reviewed here
            item.put("review", "0".equals(store.getString("status")) ? "1" : store.getString("status"));
            item.put("fan", ShellActions.fans(store.getString("id")));
            item.put("sales", ShellActions.sales(store.getString("id")));
            list.add(item);
        }
        return list;
    }

    /** findNewStoreInfoId {phone}: the merchant's paid store still waiting for its profile. */
    private static Object newStoreId(Req req) throws Refused {
        JSONObject user = user(req.str("phone"));
        for (JSONObject store : where(req, "store", "buserId", user.getString("id"))) {
            if (store.getString("storeName") == null || store.getString("storeName").isEmpty()) {
                return new JSONObject().fluentPut("storeId", store.get("id"));
            }
        }
        throw new Refused(4004, "没有待完善的店铺，请先开通店铺");
    }

    /** store/storeCategory/1/100: the store categories, under data.data. */
    private static Object categories(Req req) {
        JSONArray list = new JSONArray();
        list.addAll(S.find("store_category", req));
        return new JSONObject().fluentPut("total", list.size()).fluentPut("data", list);
    }

    /**
     * updateBstoreOneInfo (JSON, AddShopBean or StoreManageBean): the store's profile. The address
     * comes as "province-city-district-detail". A store getting its first profile goes to review.
     */
    private static Object updateStore(Req req) throws Refused {
        JSONObject store = S.one("store", "id", req.str("storeId"));
        if (store == null) {
            throw new Refused(4004, "店铺不存在");
        }
        JSONObject set = new JSONObject();
        if (store.getString("storeName") == null || store.getString("storeName").isEmpty()) {
            set.put("status", "2");
        }
        set.put("storeName", req.str("name"));
        String[] address = req.str("address").split("-", 4);
        if (address.length == 4) {
            set.put("sheng", address[0]);
            set.put("shi", address[1]);
            set.put("detailedAddr", address[2]);
            set.put("address", address[3]);
        } else {
            set.put("address", req.str("address"));
        }
        for (String field : new String[]{"latitude", "longitude", "phone", "servicePhone", "categoryId", "wechatNo", "wxImg"}) {
            if (req.fields.containsKey(field)) {
                set.put(field, req.str(field));
            }
        }
        JSONArray images = req.fields.getJSONArray("storeImages");
        set.put("storeImages", images == null ? new JSONArray() : images);
        S.update("store", store.get("id"), set);
        return null;
    }

    /** findBstoreUpOneInfo {storeId}: the store's profile as StoreManageBean reads it. */
    private static Object storeProfile(Req req) throws Refused {
        JSONObject store = S.one("store", "id", req.str("storeId"));
        if (store == null) {
            throw new Refused(4004, "店铺不存在");
        }
        JSONObject profile = copy(store);
        profile.remove("id");
        profile.put("storeId", store.get("id"));
        profile.put("name", store.getString("storeName"));
        return profile;
    }

    /**
     * findBstoreOneInfo {storeId}: the store hub's summary: name, expiry date, images, and how far
     * payment collection has come (0 no sticker sent to the store yet, its own code to use
     * meanwhile, 1 a sticker sent to it (issuedTo) but not bound, 2 sticker bound but no KYC data
     * sent, 3 KYC data sent).
     */
    private static Object storeSummary(Req req) throws Refused {
        JSONObject store = S.one("store", "id", req.str("storeId"));
        if (store == null) {
            throw new Refused(4004, "店铺不存在");
        }
        int stage = S.one("pay_code", "storeId", req.str("storeId")) != null
                ? (S.one("store_data", "storeId", req.str("storeId")) == null ? 2 : 3)
                : S.one("pay_code", "issuedTo", req.str("storeId")) == null ? 0 : 1;
        JSONObject summary = new JSONObject();
        summary.put("name", store.getString("storeName"));
        summary.put("daoqiDate", store.getString("expireTime"));
        JSONArray images = store.getJSONArray("storeImages");
        summary.put("bstoreImagesRequest", images == null ? new JSONArray() : images);
        summary.put("openPaymentCode", stage);
        return summary;
    }

    // ---- clerks ----

    /** findBstoreUserList {storeId}: the store's clerks. */
    private static Object clerks(Req req) {
        JSONArray list = new JSONArray();
        for (JSONObject clerk : S.find("clerk", req, "storeId")) {
            list.add(clerkView(clerk));
        }
        return list;
    }

    private static JSONObject clerkView(JSONObject clerk) {
        JSONObject view = new JSONObject();
        view.put("uid", clerk.get("id"));
        view.put("name", clerk.getString("name"));
        view.put("phone", clerk.getString("phone"));
        view.put("pwdMing", clerk.getString("password"));
        view.put("hanterUrl", clerk.getString("hanterUrl"));
        return view;
    }

    /** addBStroeUserInfo / updateBstoreUserInfo {storeId, phone, password, hanterUrl, (uid)}: one account per phone in a store. */
    private static Object saveClerk(Req req, boolean update) throws Refused {
        if (S.one("store", "id", req.str("storeId")) == null) {
            throw new Refused(4004, "店铺不存在");
        }
        JSONObject clerk = update ? S.one("clerk", "id", req.str("uid")) : null;
        if (update && clerk == null) {
            throw new Refused(4004, "店员不存在");
        }
        for (JSONObject other : S.find("clerk", req, "storeId", "phone")) {
            if (clerk == null || !other.getString("id").equals(clerk.getString("id"))) {
                throw new Refused(4006, "该账号已是本店店员");
            }
        }
        JSONObject saved = map("storeId", req.str("storeId"), "phone", req.str("phone"), "password", req.str("password"),
                "hanterUrl", req.str("hanterUrl"));
        clerk = update ? S.update("clerk", clerk.get("id"), saved) : S.add("clerk", saved);
        return clerkView(clerk);
    }

    /** delBstoreUserInfo {uid}. */
    private static Object deleteClerk(Req req) throws Refused {
        if (!S.delete("clerk", req.str("uid"))) {
            throw new Refused(4004, "店员不存在");
        }
        return null;
    }

    // ---- payment-code stickers ----

    /**
     * findStorePaymentCode {storeId}: the sticker bound to the store; for a store that no sticker
     * was sent to yet, its own code: a QR code of its page, on the stickers' background.
     */
    private static Object paymentCode(Req req) throws Refused {
        JSONObject code = S.one("pay_code", "storeId", req.str("storeId"));
        JSONObject store = S.one("store", "id", req.str("storeId"));
        if (code == null && store != null && S.one("pay_code", "issuedTo", req.str("storeId")) == null) {
            return map("storeId", store.get("id"), "imgUrl", StubServer.placeholder("paycode-bg.png"),
                    "promoteImg", StubServer.qrFile("paycode-store" + store.get("id") + ".png",
                            "pages/storeDetail/storeDetail?storeId=" + store.get("id")));
        }
        if (code == null || req.str("storeId").isEmpty()) {
            throw new Refused(4004, "店铺未绑定收款码");
        }
        return code;
    }

    /** Api/Platform/updateCodeBindStatus {storeId, qrcodeNo}: binds a free sticker to a store that has none. */
    private static Object bindCode(Req req) throws Refused {
        JSONObject code = S.one("pay_code", "qrcodeNo", req.str("qrcodeNo"));
        if (code == null) {
            throw new Refused(4004, "收款码编号不存在");
        }
        if (code.getString("storeId") != null && !code.getString("storeId").isEmpty()) {
            throw new Refused(4007, "该收款码已被绑定");
        }
        if (S.one("pay_code", "storeId", req.str("storeId")) != null) {
            throw new Refused(4008, "店铺已绑定收款码");
        }
        S.update("pay_code", code.get("id"), map("storeId", req.str("storeId")));
        return null;
    }

    // ---- payment collection: KYC data, bank regions, banks and branches, e-sign ----

    /** Api/Platform/findBstoreDataInfo {storeId}: the store's data, its record id as uid; null when none was sent. */
    private static Object storeData(Req req) {
        JSONObject data = S.one("store_data", "storeId", req.str("storeId"));
        if (data == null) {
            return null;
        }
        JSONObject view = copy(data);
        view.put("uid", data.get("id"));
        return view;
    }

    /** Api/Platform/addBstoreDataInfo / updateBstoreDataInfo (+uid): the store's KYC form as sent. */
    private static Object saveStoreData(Req req, boolean update) throws Refused {
        JSONObject data = S.one("store_data", "storeId", req.str("storeId"));
        if (S.one("store", "id", req.str("storeId")) == null) {
            throw new Refused(4004, "店铺不存在");
        }
        JSONObject fields = copy(req.fields);
        fields.remove("uid");
        fields.put("status", "signing");
        if (update) {
            if (data == null || !data.getString("id").equals(req.str("uid"))) {
                throw new Refused(4004, "开通资料不存在");
            }
            S.update("store_data", data.get("id"), fields);
        } else {
            if (data != null) {
                throw new Refused(4009, "开通资料已提交");
            }
            S.add("store_data", fields);
        }
        return null;
    }

    /** Api/Platform/findBankProvinceList {grade 2 province / 3 city, name, pageIndex from 0, pageSize}. */
    private static Object regions(Req req) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject region : S.find("bank_region", req, "grade")) {
            if (region.getString("name").contains(req.str("name"))) {
                found.add(region);
            }
        }
        return pageFromZero(found, req);
    }

    /** Api/Platform/findBankSubBranchList {svrName, pageIndex from 0, pageSize}: the banks. */
    private static Object banks(Req req) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject bank : where(req, "bank", "parentNo", "0")) {
            if (bank.getString("bank_branch_name").contains(req.str("svrName"))) {
                found.add(bank);
            }
        }
        return pageFromZero(found, req);
    }

    /** Api/Platform/findBankSubBranchByIdList {svrId (the bank's number), svrName, pageIndex, pageSize}: its branches. */
    private static Object branches(Req req) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject branch : where(req, "bank", "parentNo", req.str("svrId"))) {
            if (branch.getString("bank_branch_full_name").contains(req.str("svrName"))) {
                found.add(branch);
            }
        }
        return pageFromZero(found, req);
    }

    /** mobile/esign/sign {userPhone, owner (storeId), signType}: the address of the signing page for the store's data. */
    private static Object esign(Req req) throws Refused {
        if (S.one("store_data", "storeId", req.str("owner")) == null) {
            throw new Refused(4010, "请先提交开通资料");
        }
        JSONObject flow = S.add("esign", map("owner", req.str("owner"), "userPhone", req.str("userPhone"),
                "signType", req.str("signType"), "status", "signing"));
        return StubServer.base() + "esign/" + flow.get("id");
    }

    /**
     * The page at esign/<id>: the signing flow's store and phone and a sign button that hands the
     * app's page bridge (JSobj) the end of signing; null when there is no such flow.
     */
    static String esignPage(String id) {
        JSONObject flow = S.one("esign", "id", id);
        if (flow == null) {
            return null;
        }
        JSONObject store = S.one("store", "id", flow.getString("owner"));
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>电子签约</title></head>"
                + "<body onload=\"window.JSobj && JSobj.pullrefresh(false)\"><h3>收款服务协议</h3>"
                + "<p>签约店铺：" + (store == null ? "" : store.getString("storeName")) + "</p>"
                + "<p>签约手机：" + flow.getString("userPhone") + "</p>"
                + "<button id=\"sign\" onclick=\"JSobj.finshH5Web()\">确认签署</button></body></html>";
    }

    // ---- the withdrawal bank card ----

    /** sendVerificationCode {phone, type}: a new 6-digit code for that phone and purpose (the SMS itself is not sent). */
    private static Object sendCode(Req req) throws Refused {
        if (req.str("phone").length() != 11) {
            throw new Refused(4001, "手机号有误");
        }
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        S.add("sms_code", map("phone", req.str("phone"), "type", req.str("type"), "code", code));
        return null;
    }

    /** findBuserBankCardInfo {phone}: the merchant's card, or null. */
    private static Object bankCard(Req req) {
        return S.one("bank_card", "phone", req.str("phone"));
    }

    /**
     * updateBuserBankCardInfo {bankNo1, bankName1, bankBranch1, realName1, phone, code, checkType}:
     * checkType 0 binds a first card; 1 changes the card, naming the old one (bankNo...) and
     * bringing the signed application form (img). Both need the latest SMS code sent for it.
     */
    private static Object updateBankCard(Req req) throws Refused {
        LoginActions.checkCode(req.str("phone"), "4", req.str("code"));
        JSONObject card = S.one("bank_card", "phone", req.str("phone"));
        JSONObject next = map("phone", req.str("phone"), "bankNo", req.str("bankNo1"), "bankName", req.str("bankName1"),
                "bankBranch", req.str("bankBranch1"), "realName", req.str("realName1"));
        if ("1".equals(req.str("checkType"))) {
            if (card == null || !card.getString("bankNo").equals(req.str("bankNo"))) {
                throw new Refused(4011, "原银行卡信息有误");
            }
            if (!req.has("img") || "null".equals(req.str("img"))) {
                throw new Refused(4012, "请上传签字后的申请模板");
            }
            S.add("bank_card_change", map("phone", req.str("phone"), "oldBankNo", req.str("bankNo"),
                    "bankNo", req.str("bankNo1"), "img", req.str("img")));
            S.update("bank_card", card.get("id"), next);
        } else {
            if (card != null) {
                throw new Refused(4013, "已绑定银行卡，请更换银行卡");
            }
            S.add("bank_card", next);
        }
        return null;
    }

    // ---- invitations and commission ----

    /** findPosterInfo {phone}: the merchant's invitation poster and invite code, with a served QR code of the code. */
    private static Object poster(Req req) throws Refused {
        JSONObject promoter = S.one("promoter", "phone", req.str("phone"));
        if (promoter == null) {
            throw new Refused(4004, "暂无邀请海报");
        }
        JSONObject poster = copy(promoter);
        poster.put("promoteImg", StubServer.qrFile("invite-" + promoter.getString("promoteId") + ".png", promoter.getString("promoteId")));
        return poster;
    }

    /** v2_1/buser/bstore/getinvitationuser {phone, pageNum, pageSize}: the merchants this one invited, under data.datas. */
    private static Object invitedUsers(Req req) {
        List<JSONObject> invited = new ArrayList<>();
        for (JSONObject user : where(req, "buser", "parent", req.str("phone"))) {
            invited.add(new JSONObject().fluentPut("name", user.getString("name")).fluentPut("phone", user.getString("phone"))
                    .fluentPut("hanterUrl", user.getString("hanterUrl")).fluentPut("createTime", user.getString("createTime"))
                    .fluentPut("userType", user.getIntValue("userType")));
        }
        return pageOf(invited, req);
    }

    /** v2_1/buser/bstore/getcommissionrecord {phone, pageNum, pageSize}: the merchant's commission, newest first. */
    private static Object commissionRecords(Req req) {
        List<JSONObject> records = new ArrayList<>(S.find("commission", req, "phone"));
        Collections.reverse(records);
        return pageOf(records, req);
    }

    // ---- helpers ----

    private static JSONObject user(String phone) throws Refused {
        JSONObject user = S.one("buser", "phone", phone);
        if (user == null) {
            throw new Refused(4003, "用户不存在");
        }
        return user;
    }

    /** A copy of the record's fields, to answer with or change without touching the record. */
    private static JSONObject copy(JSONObject record) {
        return new JSONObject(new HashMap<>(record));
    }

    /** The records of the collection whose fields have these values (pairs of field and value). */
    private static List<JSONObject> where(Req req, String collection, String... pairs) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject record : S.find(collection, req)) {
            boolean match = true;
            for (int i = 0; i < pairs.length; i += 2) {
                match &= pairs[i + 1].equals(record.getString(pairs[i]));
            }
            if (match) {
                found.add(record);
            }
        }
        return found;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
