/*
 * The endpoints of the backend stand-in: the route table (method + path, on every host) and one
 * small handler per endpoint, answering the envelope {"code","message","data"} (code >= 0 = success)
 * with the field names the app's models read. Add an endpoint: one line in routes(), one method.
 */
package com.torvetra.standin;

import static com.torvetra.standin.Store.child;
import static com.torvetra.standin.Store.num;
import static com.torvetra.standin.Store.obj;
import static com.torvetra.standin.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvetra.standin.StandInBackend.Request;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class Api {
    interface Route {
        JsonObject answer(Request r);
    }

    /** Ends a handler with {"code": code, "message": message, "data": null}. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(String message) {
            super(message);
            code = -1;
        }
    }

    private static final String[] SESSION_COOKIES = {"ssid", "ss-id", "ss-pid"};
    final Store s;

    Api(Store s) {
        this.s = s;
    }

    Map<String, Route> routes() {
        Map<String, Route> m = new HashMap<>();
        m.put("GET /api/home", this::home);
        m.put("GET /api/item/getcategory", this::itemCategories);
        m.put("GET /api/masterpiece/getcategory", r -> ok("", s.table("masterpieceCategories")));
        m.put("GET /api/message/getnewalertnum", this::newAlertNum);
        m.put("POST /api/common/sms/sendvalidcode", this::sendCode);
        m.put("POST /api/common/sms/checkvalidcode", this::checkCode);
        m.put("POST /api/common/img/upload", this::upload);
        m.put("POST /api/user/login", this::login);
        m.put("POST /api/user/reg", this::register);
        m.put("POST /api/user/resetpsw", this::resetPassword);
        m.put("POST /api/user/bindexternaluser", this::bindExternalUser);
        m.put("POST /api/user/logout", this::logout);
        m.put("POST /api/user/updateprofile", this::updateProfile);
        // Each area's endpoints stand in a class of its own: Api<Area>.add(this, m).
        for (String area : new String[]{"Web", "Publish", "Pay", "Home", "Detail", "Order", "Mine", "Live"}) {
            try {
                Class.forName(Api.class.getPackage().getName() + ".Api" + area)
                        .getDeclaredMethod("add", Api.class, Map.class).invoke(null, this, m);
            } catch (ClassNotFoundException e) {
                // that area has no endpoints yet
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return m;
    }

    static JsonObject envelope(int code, String message, Object data) {
        return obj("code", code, "message", message, "data", data);
    }

    static JsonObject ok(String message, Object data) {
        return envelope(0, message, data);
    }

    /** The signed-in user: cookie ssid (new code) or ss-id / ss-pid (old code) holding a live token; else null. */
    JsonObject signedIn(Request r) {
        for (String name : SESSION_COOKIES) {
            Integer id = s.sessions.get(r.cookies.get(name));
            if (id != null) return s.user(id);
        }
        return null;
    }

    JsonObject me(Request r) {
        JsonObject u = signedIn(r);
        if (u == null) throw new Fail("请先登录");
        return u;
    }

    private static boolean isMobile(String mobile) {
        return mobile.matches("1\\d{10}");
    }

    // ---- home, categories, alerts ----

    private JsonObject home(Request r) {
        JsonObject d = obj("IsUserBanned", str(signedIn(r), "_banned"), "SearchHotKeywords", s.table("hotKeywords"),
                "TotalUsers", s.table("users").size());
        for (JsonElement ad : s.table("ads")) d.add(str(ad.getAsJsonObject(), "Place"), ad); // the last ad of a place wins
        return ok("", d);
    }

    /** Categories for everyone; what the signed-in user may publish from the user's rights. */
    private JsonObject itemCategories(Request r) {
        JsonObject u = signedIn(r);
        JsonObject d = u != null ? child(u, "_rights").deepCopy()
                : obj("CangPingCouldSell", 0, "ReasonPubSellNo", "请先登录", "ReasonPubVideoNo", "请先登录");
        JsonArray categories = new JsonArray();
        for (JsonElement e : s.table("categories")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            Set<Integer> users = new HashSet<>();
            for (JsonElement i : s.table("items")) {
                if (num(i.getAsJsonObject(), "CategoryID") == num(c, "Id")) users.add(num(i.getAsJsonObject(), "UserID"));
            }
            c.addProperty("Users", users.size());
            categories.add(c);
        }
        d.add("Category", categories);
        d.add("SubCategory", s.table("subCategories"));
        return ok("", d);
    }

    /** Unread notices to me, unread comments on my items by others, unread comments that name me. */
    private JsonObject newAlertNum(Request r) {
        int me = num(me(r), "Id"), notices = 0, comments = 0, atMe = 0;
        for (JsonElement e : s.table("notices")) {
            if (num(e.getAsJsonObject(), "UserID") == me && num(e.getAsJsonObject(), "_read") == 0) notices++;
        }
        for (JsonElement e : s.table("comments")) {
            JsonObject c = e.getAsJsonObject();
            if (num(c, "_read") != 0 || num(c, "UserID") == me) continue;
            if (num(c, "AtUserID") == me) atMe++;
            else if (num(s.find("items", "Id", num(c, "ItemID")), "UserID") == me) comments++;
        }
        return ok("", obj("NewNoticeNum", notices, "NewCommentNum", comments, "NewAtMENum", atMe));
    }

    // ---- SMS codes, upload ----

    /** type 1: sign-up (a mobile not yet registered), 2: a registered mobile (find password, bind an account). */
    private JsonObject sendCode(Request r) {
        String mobile = r.param("mobile"), type = r.param("type");
        if (!isMobile(mobile)) throw new Fail("手机号格式不正确");
        if ("2".equals(type) && s.find("users", "Mobile", mobile) == null) throw new Fail("该手机号尚未注册");
        if ("1".equals(type) && s.find("users", "Mobile", mobile) != null) throw new Fail("该手机号已注册");
        s.newSmsCode(mobile, type);
        return ok("验证码已发送", null);
    }

    private JsonObject checkCode(Request r) {
        String mobile = r.param("mobile");
        if (!isMobile(mobile) || s.useSmsCode(mobile, r.param("checkcode")) == null) throw new Fail("验证码错误或已失效");
        s.verifiedMobiles.add(mobile);
        return ok("验证成功", null);
    }

    private JsonObject upload(Request r) {
        byte[] image = r.files.containsKey("image") ? r.files.get("image")
                : r.files.isEmpty() ? null : r.files.values().iterator().next();
        if (image == null || image.length == 0) throw new Fail("没有收到图片");
        // Picture links in the form the app reads (UserModel.getPhoto keeps http:// links only).
        return ok("上传成功", "http://" + r.host + Store.FILES + s.putFile(image));
    }

    // ---- users ----

    private JsonObject login(Request r) {
        String name = r.param("loginname");
        JsonObject u = null;
        for (String field : new String[] {"Mobile", "Email", "NickName"}) {
            if (u == null && !name.isEmpty()) u = s.find("users", field, name);
        }
        if (u == null) throw new Fail("用户不存在");
        // An account bound to an external one (Weibo, WeChat) also takes the external sign-in password.
        boolean external = u.has("_external") && str(child(s.data, "defaults"), "externalPassword").equals(r.param("password"));
        if (!external && !str(u, "Password").equals(r.param("password"))) throw new Fail("密码错误");
        return signIn(r, u, "登录成功");
    }

    /** A new token: data = the user, authtoken = the token (new code sends it back as cookie ssid); Set-Cookie ss-id/ss-pid for old code. */
    private JsonObject signIn(Request r, JsonObject u, String message) {
        u.addProperty("LastLogin", Store.now());
        String token = s.newSession(num(u, "Id"));
        r.setCookies.add("ss-id=" + token + "; Path=/");
        r.setCookies.add("ss-pid=" + token + "; Path=/");
        JsonObject answer = ok(message, Store.visible(u));
        answer.addProperty("authtoken", token);
        return answer;
    }

    private void checkNewUser(String mobile, String nickname, String password) {
        if (s.find("users", "Mobile", mobile) != null) throw new Fail("该手机号已注册");
        if (nickname.isEmpty()) throw new Fail("请填写昵称");
        if (s.find("users", "NickName", nickname) != null) throw new Fail("昵称已被使用");
        if (password.length() < 6) throw new Fail("密码长度至少6位");
    }

    private JsonObject newUser(String mobile, String nickname, String password, String photo) {
        JsonObject defaults = child(s.data, "defaults");
        return s.insert("users", obj("Account", mobile, "NickName", nickname, "Mobile", mobile, "Email", "",
                "Password", password, "Photo", photo.isEmpty() || photo.equals("null") ? str(defaults, "photo") : photo,
                "Type", 1, "Level", 0, "CreatedDate", Store.now(), "_banned", "", "_rights", child(defaults, "rights").deepCopy()));
    }

    /** After sendvalidcode + checkvalidcode for the mobile. */
    private JsonObject register(Request r) {
        String mobile = r.param("mobile");
        if (!s.verifiedMobiles.contains(mobile)) throw new Fail("请先验证手机号");
        checkNewUser(mobile, r.param("nickname"), r.param("password"));
        JsonObject u = newUser(mobile, r.param("nickname"), r.param("password"), r.param("photo"));
        u.addProperty("Email", r.param("email"));
        s.verifiedMobiles.remove(mobile);
        return signIn(r, u, "注册成功");
    }

    /** The code names the account: the mobile it was sent to (the signed-in user's, if any). */
    private JsonObject resetPassword(Request r) {
        String password = r.param("newpsw");
        if (password.length() < 6) throw new Fail("密码长度至少6位");
        String mobile = s.useSmsCode(str(signedIn(r), "Mobile"), r.param("smsvalidcode"));
        JsonObject u = mobile == null ? null : s.find("users", "Mobile", mobile);
        if (u == null) throw new Fail("验证码错误或已失效");
        u.addProperty("Password", password);
        return ok("密码已重置", null);
    }

    /** action bindcyhacount: bind to the account of the mobile; regasnew: a new account (default password). */
    private JsonObject bindExternalUser(Request r) {
        String mobile = r.param("mobile"), nickname = r.param("nickname"), action = r.param("action");
        String password = str(child(s.data, "defaults"), "externalPassword");
        JsonObject u = s.find("users", "Mobile", mobile);
        if ("bindcyhacount".equals(action)) {
            if (u == null) throw new Fail("该手机号尚未注册");
        } else if ("regasnew".equals(action)) {
            checkNewUser(mobile, nickname, password);
        } else {
            throw new Fail("未知的操作");
        }
        if (!isMobile(mobile) || s.useSmsCode(mobile, r.param("checkcode")) == null) throw new Fail("验证码错误或已失效");
        if (u == null) u = newUser(mobile, nickname, password, "");
        if (!u.has("_external")) u.add("_external", new JsonArray());
        u.getAsJsonArray("_external").add(r.param("providersystemname") + ":" + r.param("externalidentifier"));
        return ok("绑定成功", Store.visible(u));
    }

    private JsonObject logout(Request r) {
        me(r);
        for (String name : SESSION_COOKIES) s.sessions.remove(r.cookies.get(name));
        r.setCookies.add("ss-id=; Path=/; Max-Age=0");
        r.setCookies.add("ss-pid=; Path=/; Max-Age=0");
        return ok("已退出登录", null);
    }

    /** profile: JSON with any of NickName, Email, Photo, Description. data = the photo. */
    private JsonObject updateProfile(Request r) {
        JsonObject u = me(r), profile;
        try {
            profile = JsonParser.parseString(r.param("profile")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail("资料格式不正确");
        }
        if (profile.has("NickName")) {
            JsonObject other = s.find("users", "NickName", str(profile, "NickName").trim());
            if (str(profile, "NickName").trim().isEmpty() || other != null && other != u) throw new Fail("昵称已被使用");
        }
        for (String key : new String[] {"NickName", "Email", "Photo", "Description"}) {
            if (profile.has(key)) u.addProperty(key, str(profile, key).trim());
        }
        return ok("修改成功", str(u, "Photo"));
    }
}
