/*
 * Part of the back-end stand-in (see StubServer): signing in and the merchant's own profile. The
 * merchants (buser) and their stores come from seed.json and the area files; the SMS codes are the
 * ones sendVerificationCode kept (StoreActions), the latest per phone and purpose. Signing in
 * answers the account's fields that the login screens store; a WeChat account is known by its
 * openid once bound to a phone.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.List;
import static stubserver.Store.map;

final class LoginActions {

    private static final Store S = StubServer.store;

    private LoginActions() {
    }

    static void register() throws IOException {
        StubServer.on("app/login", LoginActions::login);
        StubServer.on("app/verificationLogin", LoginActions::verificationLogin);
        StubServer.on("app/wxLogin", LoginActions::wxLogin);
        StubServer.on("app/bindBuserInfoWx", LoginActions::bindWeChat);
        StubServer.on("app/updateBuserPassword", LoginActions::updatePassword);
        StubServer.on("app/findPersonalCenter", LoginActions::personalCenter);
        StubServer.on("app/updatePersonalCenter", LoginActions::updatePersonalCenter);
    }

    /** login {phone, password}. */
    private static Object login(Req req) throws StubServer.Refused {
        JSONObject user = user(req.str("phone"));
        if (!user.getString("password").equals(req.str("password"))) {
            throw new StubServer.Refused(2002, "密码错误");
        }
        return session(user);
    }

    /**
     * verificationLogin {phone, loginType, code}: loginType 1 signs in with the code sent for
     * signing in (type 3); a phone with no account must first bind WeChat (2014). loginType 2
     * checks the code sent for a forgotten password (type 2) and lets that phone set a new one.
     */
    private static Object verificationLogin(Req req) throws StubServer.Refused {
        boolean reset = "2".equals(req.str("loginType"));
        JSONObject code = checkCode(req.str("phone"), reset ? "2" : "3", req.str("code"));
        JSONObject user = S.one("buser", "phone", req.str("phone"));
        if (user == null && !reset) {
            throw new StubServer.Refused(2014, "该手机号未注册，请先绑定微信");
        }
        if (user == null) {
            throw new StubServer.Refused(1001, "用户不存在");
        }
        if (reset) {
            S.update("sms_code", code.get("id"), map("verified", "1"));
            return new StubServer.Said("验证成功", null);
        }
        return session(user);
    }

    /** wxLogin {unionid, openid, hanterUrl, name}: the account this WeChat user is bound to; none yet is refused. */
    private static Object wxLogin(Req req) throws StubServer.Refused {
        JSONObject user = S.one("buser", "openid", req.str("openid"));
        if (req.str("openid").isEmpty() || user == null) {
            throw new StubServer.Refused(2013, "该微信未绑定手机号");
        }
        return session(user);
    }

    /**
     * bindBuserInfoWx {unionid, openid, hanterUrl, name, phone, password, code}: binds the WeChat
     * user to the phone's account, or opens an account for a new phone with this password. A code,
     * when sent, must be the one sent for binding (type 1).
     */
    private static Object bindWeChat(Req req) throws StubServer.Refused {
        if (!req.str("code").isEmpty()) {
            checkCode(req.str("phone"), "1", req.str("code"));
        }
        if (req.str("openid").isEmpty() || "null".equals(req.str("openid"))) {
            throw new StubServer.Refused(2015, "微信授权失败");
        }
        JSONObject bound = S.one("buser", "openid", req.str("openid"));
        if (bound != null && !bound.getString("phone").equals(req.str("phone"))) {
            throw new StubServer.Refused(2016, "该微信已绑定其他手机号");
        }
        JSONObject wx = map("openid", req.str("openid"), "unionid", req.str("unionid"), "weixinNo", req.str("name"));
        JSONObject user = S.one("buser", "phone", req.str("phone"));
        if (user == null) {
            wx.putAll(map("phone", req.str("phone"), "password", req.str("password"), "name", req.str("name"),
                    "hanterUrl", req.str("hanterUrl"), "userType", "1", "parent", "", "storeId", "",
                    "remainingStoreInventory", "0", "readingSteps", "1"));
            user = S.add("buser", wx);
        } else {
            if (!req.str("password").isEmpty()) {
                wx.put("password", req.str("password"));
            }
            user = S.update("buser", user.get("id"), wx);
        }
        return session(user);
    }

    /** updateBuserPassword {phone, password, code}: only after the phone's forgotten-password code was checked. */
    private static Object updatePassword(Req req) throws StubServer.Refused {
        JSONObject user = user(req.str("phone"));
        JSONObject code = latestCode(req.str("phone"), "2");
        if (code == null || !"1".equals(code.getString("verified"))) {
            throw new StubServer.Refused(4002, "请先验证手机号");
        }
        S.update("sms_code", code.get("id"), map("verified", "0"));
        S.update("buser", user.get("id"), map("password", req.str("password")));
        return null;
    }

    /** findPersonalCenter {phone}: the profile with the bank card bound for withdrawals, if any. */
    private static Object personalCenter(Req req) throws StubServer.Refused {
        JSONObject user = user(req.str("phone"));
        JSONObject profile = map("name", user.getString("name"), "phone", user.getString("phone"),
                "hanterUrl", user.getString("hanterUrl"), "weixinNo", user.getString("weixinNo"),
                "userType", user.getString("userType"));
        JSONObject card = S.one("bank_card", "phone", req.str("phone"));
        if (card != null) {
            profile.putAll(map("cardNo", card.getString("bankNo"), "bankName", card.getString("bankName"), "isBuding", "1"));
        }
        return profile;
    }

    /** updatePersonalCenter {phone, name, hanterUrl}. */
    private static Object updatePersonalCenter(Req req) throws StubServer.Refused {
        JSONObject user = user(req.str("phone"));
        S.update("buser", user.get("id"), map("name", req.str("name"), "hanterUrl", req.str("hanterUrl")));
        return null;
    }

    private static JSONObject user(String phone) throws StubServer.Refused {
        JSONObject user = S.one("buser", "phone", phone);
        if (user == null) {
            throw new StubServer.Refused(1001, "用户不存在");
        }
        return user;
    }

    /** The latest code sent to this phone for this purpose, if it is the one given. */
    static JSONObject checkCode(String phone, String type, String given) throws StubServer.Refused {
        JSONObject code = latestCode(phone, type);
        if (code == null || !code.getString("code").equals(given)) {
            throw new StubServer.Refused(4002, "验证码错误");
        }
        return code;
    }

    /** The code sent last to this phone for this purpose (sendVerificationCode's type), or null. */
    private static JSONObject latestCode(String phone, String type) {
        List<JSONObject> codes = S.find("sms_code", Req.of("phone", phone, "type", type), "phone", "type");
        return codes.isEmpty() ? null : codes.get(codes.size() - 1);
    }

    /** What the login screens store: the account with its store's type and status and a session token. */
    private static JSONObject session(JSONObject user) {
        JSONObject store = S.one("store", "id", user.getString("storeId"));
        JSONObject data = map("uid", user.getString("id"), "name", user.getString("name"), "phone", user.getString("phone"),
                "hanterUrl", user.getString("hanterUrl"), "openid", user.getString("openid"),
                "storeId", user.getString("storeId"), "parent", user.getString("parent"),
                "userType", user.getString("userType"), "readingSteps", user.getString("readingSteps"),
                "remainingStoreInventory", user.getString("remainingStoreInventory"),
                "token", "token-" + user.getString("id"));
        if (store != null) {
            data.putAll(map("type", store.getString("type"), "status", store.getString("status"), "shopId", store.get("id")));
        }
        return data;
    }

}
