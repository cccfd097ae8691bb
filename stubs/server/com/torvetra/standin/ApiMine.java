/*
 * Endpoints of the user centre (old generation): the user with stats, coins, daily check-in,
 * message streams and chats, a user's published and liked items, password, feedback, ban appeal,
 * and the version file the update check reads.
 */
package com.torvetra.standin;

import static com.torvetra.standin.Store.num;
import static com.torvetra.standin.Store.obj;
import static com.torvetra.standin.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torvetra.standin.StandInBackend.Request;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class ApiMine {
    private ApiMine() {
    }

    static void add(Api api, Map<String, Api.Route> m) {
        m.put("POST /api/user/getuser", r -> getUser(api, r));
        m.put("GET /api/user/availablecangmoney", r -> Api.ok("", availableCoins(api, api.me(r))));
        m.put("POST /api/user/checkin", r -> checkin(api, r));
        m.put("POST /api/user/changepsw", r -> changePassword(api, r));
        m.put("POST /api/user/addfeedback", r -> feedback(api, r));
        m.put("POST /api/user/manage/adduserapplication", r -> appeal(api, r));
        m.put("GET /api/message/getstreams", r -> streams(api, r));
        m.put("POST /api/message/chatwithjiaren", r -> chat(api, r));
        m.put("POST /api/message/sendchat", r -> sendChat(api, r));
        m.put("GET /api/item/getlistuserliked", r -> liked(api, r));
        m.putIfAbsent("GET /api/item/getlist", r -> published(api, r)); // the home lists' own route wins
        m.put("GET /apk/version.txt", r -> api.s.data.getAsJsonObject("apk")); // the file itself, no envelope
    }

    private static String today() {
        return Store.now().substring(0, 10);
    }

    /** userid (0 or absent: the signed-in user) or uid. */
    private static JsonObject user(Api api, Request r, String field) {
        String id = r.param(field);
        if (id.isEmpty() || id.equals("0")) return api.me(r);
        JsonObject u = api.s.user(parseInt(id));
        if (u == null) throw new Api.Fail("用户不存在");
        return u;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int count(Api api, String table, Predicate<JsonObject> p) {
        int n = 0;
        for (JsonElement e : api.s.table(table)) if (p.test(e.getAsJsonObject())) n++;
        return n;
    }

    private static JsonObject brief(JsonObject u) {
        return obj("Id", num(u, "Id"), "NickName", str(u, "NickName"), "Photo", str(u, "Photo"), "Level", num(u, "Level"));
    }

    // ---- the user, coins, check-in ----

    private static JsonObject getUser(Api api, Request r) {
        JsonObject u = r.params.containsKey("uid") ? api.s.find("users", "UId", r.param("uid")) : user(api, r, "userid");
        if (u == null) throw new Api.Fail("用户不存在");
        int id = num(u, "Id");
        JsonObject stats = new JsonObject();
        String[] names = {"ShangXi", "XueTang", "JianDing", "JingPai", "SuiYuan", "ChanYi"};
        int[] themes = {1, 2, 3, 4, 5, 7};
        for (int i = 0; i < names.length; i++) {
            int theme = themes[i];
            stats.addProperty(names[i], count(api, "items", it -> num(it, "UserID") == id && num(it, "Theme") == theme));
        }
        stats.addProperty("Fans", count(api, "fans", f -> num(f, "UserID") == id));
        stats.addProperty("NewMessage", count(api, "chats", c -> num(c, "ToUserID") == id && num(c, "_read") == 0));
        JsonObject d = Store.visible(u);
        d.add("UserStats", stats);
        d.addProperty("IsCheckin", count(api, "checkins", c -> num(c, "UserID") == id && str(c, "Date").equals(today())) > 0);
        String created = str(u, "CreatedDate");
        d.addProperty("Zili", created.length() < 10 ? 1
                : Math.max(1, (int) Period.between(LocalDate.parse(created.substring(0, 10)), LocalDate.now()).toTotalMonths()));
        return Api.ok("", d);
    }

    /** The coins minus those held by the user's unpaid orders. */
    private static int availableCoins(Api api, JsonObject u) {
        int held = 0;
        for (JsonElement e : api.s.table("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (num(o, "UserID") == num(u, "Id") && num(o, "Status") == 0) held += num(o, "CangMoney");
        }
        return Math.max(0, num(u, "CangMoney") - held);
    }

    private static JsonObject checkin(Api api, Request r) {
        JsonObject u = api.me(r);
        int id = num(u, "Id");
        String day = today();
        if (count(api, "checkins", c -> num(c, "UserID") == id && str(c, "Date").equals(day)) > 0) throw new Api.Fail("今天已经签到过了");
        api.s.insert("checkins", obj("UserID", id, "Date", day, "CreatedDate", Store.now()));
        u.addProperty("Points", num(u, "Points") + num(Store.child(api.s.data, "defaults"), "checkinPoints"));
        int rank = count(api, "checkins", c -> str(c, "Date").equals(day));
        return Api.ok("签到成功", obj("SigninRank", rank, "Points", num(u, "Points")));
    }

    // ---- password, feedback, ban appeal ----

    private static JsonObject changePassword(Api api, Request r) {
        JsonObject u = api.me(r);
        if (!str(u, "Password").equals(r.param("oldpsw"))) throw new Api.Fail("现有密码不正确");
        if (r.param("newpsw").length() < 6) throw new Api.Fail("密码长度至少6位");
        u.addProperty("Password", r.param("newpsw"));
        return Api.ok("密码已修改", null);
    }

    private static JsonObject feedback(Api api, Request r) {
        JsonObject u = api.me(r);
        if (r.param("feedback").isEmpty()) throw new Api.Fail("请填写反馈内容");
        api.s.insert("feedbacks", obj("UserID", num(u, "Id"), "Content", r.param("feedback"), "CreatedDate", Store.now()));
        return Api.ok("提交成功", null);
    }

    private static JsonObject appeal(Api api, Request r) {
        JsonObject u = api.me(r);
        if (str(u, "_banned").isEmpty()) throw new Api.Fail("您的账号没有被封禁");
        if (r.param("Reason").isEmpty()) throw new Api.Fail("请填写申请理由");
        api.s.insert("applications", obj("UserID", num(u, "Id"), "Reason", r.param("Reason"), "Status", 0, "CreatedDate", Store.now()));
        return Api.ok("提交成功", null);
    }

    // ---- messages ----

    private static List<JsonObject> page(List<JsonObject> rows, Request r) {
        int from = Math.max(0, parseInt(r.param("startindex"))), size = parseInt(r.param("pagesize"));
        if (size <= 0) size = 10;
        return rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()));
    }

    private static List<JsonObject> rows(Api api, String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : api.s.table(table)) if (p.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        out.sort(Comparator.comparing((JsonObject o) -> str(o, "CreatedDate")).thenComparing(o -> num(o, "Id")).reversed());
        return out;
    }

    /** type 1 notices to me, 2 comments on my items, 3 comments naming me, 4 my dialogues (one per partner); newest first; what is listed is read. */
    private static JsonObject streams(Api api, Request r) {
        int me = num(api.me(r), "Id");
        List<JsonObject> found;
        switch (r.param("type")) {
            case "1":
                found = rows(api, "notices", n -> num(n, "UserID") == me);
                break;
            case "2":
                found = rows(api, "comments", c -> num(c, "UserID") != me && num(c, "AtUserID") != me
                        && num(api.s.find("items", "Id", num(c, "ItemID")), "UserID") == me);
                break;
            case "3":
                found = rows(api, "comments", c -> num(c, "UserID") != me && num(c, "AtUserID") == me);
                break;
            case "4":
                Map<Integer, JsonObject> last = new LinkedHashMap<>();
                for (JsonObject c : rows(api, "chats", c -> num(c, "FromUserID") == me || num(c, "ToUserID") == me)) {
                    last.putIfAbsent(num(c, "FromUserID") == me ? num(c, "ToUserID") : num(c, "FromUserID"), c);
                }
                JsonArray d = new JsonArray();
                for (Map.Entry<Integer, JsonObject> e : last.entrySet()) {
                    d.add(obj("User", brief(api.s.user(e.getKey())), "Content", str(e.getValue(), "Content"),
                            "CreatedDate", str(e.getValue(), "CreatedDate"), "LinkID", e.getKey()));
                }
                JsonArray paged = new JsonArray();
                int from = Math.max(0, parseInt(r.param("startindex"))), size = parseInt(r.param("pagesize"));
                for (int i = from; i < d.size() && i < from + (size <= 0 ? 10 : size); i++) paged.add(d.get(i));
                return Api.ok("", paged);
            default:
                throw new Api.Fail("未知的消息类型");
        }
        JsonArray d = new JsonArray();
        for (JsonObject row : page(found, r)) {
            row.addProperty("_read", 1);
            JsonObject out = Store.visible(row);
            if (row.has("ItemID")) {
                out.add("User", brief(api.s.user(num(row, "UserID"))));
                out.addProperty("LinkID", num(row, "ItemID"));
            } else if (!row.has("LinkID")) {
                out.addProperty("LinkID", num(row, "Id"));
            }
            d.add(out);
        }
        return Api.ok("", d);
    }

    /** The conversation with touserid, a page counted from the newest, each page oldest first; received ones are read. */
    private static JsonObject chat(Api api, Request r) {
        int me = num(api.me(r), "Id"), other = parseInt(r.param("touserid"));
        JsonObject partner = api.s.user(other);
        if (partner == null || other == me) throw new Api.Fail("用户不存在");
        List<JsonObject> rows = new ArrayList<>(page(rows(api, "chats", c -> num(c, "FromUserID") == me && num(c, "ToUserID") == other
                || num(c, "FromUserID") == other && num(c, "ToUserID") == me), r));
        java.util.Collections.reverse(rows);
        JsonArray messages = new JsonArray();
        for (JsonObject c : rows) {
            if (num(c, "ToUserID") == me) c.addProperty("_read", 1);
            messages.add(Store.visible(c));
        }
        return Api.ok("", obj("ChatUser", Store.visible(partner), "Messages", messages));
    }

    private static JsonObject sendChat(Api api, Request r) {
        int me = num(api.me(r), "Id"), other = parseInt(r.param("touserid"));
        String content = r.params.getOrDefault("content", "");
        if (api.s.user(other) == null || other == me) throw new Api.Fail("用户不存在");
        if (content.trim().isEmpty()) throw new Api.Fail("消息不能为空");
        boolean picture = content.startsWith("http") && content.endsWith("jpg");
        JsonObject c = api.s.insert("chats", obj("FromUserID", me, "ToUserID", other, "Type", picture ? 1 : 0,
                "Content", content, "Status", 1, "CreatedDate", Store.now(), "_read", 0));
        return Api.ok("发送成功", Store.visible(c));
    }

    // ---- a user's items ----

    private static JsonArray items(Api api, List<JsonObject> rows, Request r) {
        JsonArray d = new JsonArray();
        for (JsonObject it : page(rows, r)) {
            JsonObject out = Store.visible(it);
            out.add("User", Store.visible(api.s.user(num(it, "UserID"))));
            d.add(out);
        }
        return d;
    }

    /** The items of a theme that the user (0: me) liked, last liked first. */
    private static JsonObject liked(Api api, Request r) {
        int id = num(user(api, r, "userid"), "Id"), theme = parseInt(r.param("theme"));
        List<JsonObject> likes = rows(api, "likes", l -> num(l, "UserID") == id);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject l : likes) {
            JsonObject it = api.s.find("items", "Id", num(l, "ItemID"));
            if (it != null && num(it, "Theme") == theme) found.add(it);
        }
        return Api.ok("", items(api, found, r));
    }

    /** Items of a theme, by category, sub-category and publisher (userid 0: me), newest first. */
    private static JsonObject published(Api api, Request r) {
        int theme = parseInt(r.param("theme"));
        int userId = r.param("userid").isEmpty() ? -1 : num(user(api, r, "userid"), "Id");
        String cat = r.param("categoryid"), sub = r.param("subcategoryid");
        return Api.ok("", items(api, rows(api, "items", it -> num(it, "Theme") == theme
                && (userId < 0 || num(it, "UserID") == userId)
                && (cat.isEmpty() || str(it, "CategoryID").equals(cat))
                && (sub.isEmpty() || str(it, "SubCategoryID").equals(sub))), r));
    }
}
