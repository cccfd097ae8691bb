/*
 * Endpoints of the old detail screens: an item with its user, likes, appraisals and bids;
 * comments per item and type (add, list, hide/delete); likes per user; appraisals; auction bids
 * raising the current price until the end time; notices; delete, rank and ban by owner or admin.
 */
package com.torvetra.standin;

import static com.torvetra.standin.Store.num;
import static com.torvetra.standin.Store.obj;
import static com.torvetra.standin.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvetra.standin.StandInBackend.Request;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Map;

final class ApiDetail {
    private final Api api;
    private final Store s;

    private ApiDetail(Api api) {
        this.api = api;
        this.s = api.s;
    }

    static void add(Api api, Map<String, Api.Route> m) {
        ApiDetail d = new ApiDetail(api);
        m.put("GET /api/item/getitembyid", r -> Api.ok("", d.item(r, d.item(r.param("id")))));
        m.put("GET /api/item/getjingpai", r -> Api.ok("", d.item(r, d.item(r.param("itemid")))));
        m.put("GET /api/comment/getlist", d::comments);
        // the old screens send a Comment JSON; the pages' form (theme/targetid/commentid) stays with the route before
        Api.Route page = m.get("POST /api/comment/add");
        m.put("POST /api/comment/add", r -> page == null || r.params.containsKey("Comment") ? d.addComment(r) : page.answer(r));
        m.put("POST /api/comment/managecomment", d::manageComment);
        m.put("POST /api/common/like/addlike", r -> d.like(r, true));
        m.put("POST /api/common/like/deletelike", r -> d.like(r, false));
        m.put("POST /api/item/addjianding", d::appraise);
        m.put("GET /api/order/getauctionusers", r -> Api.ok("", d.bids(num(d.item(r.param("itemid")), "Id"))));
        m.put("POST /api/order/addauction", d::bid);
        m.put("GET /api/message/noticeview", d::notice);
        m.put("POST /api/item/deleteitem", d::deleteItem);
        m.put("POST /api/item/setrank", d::setRank);
        m.put("POST /api/user/manageuser", d::manageUser);
    }

    private static int parse(String n) {
        try {
            return Integer.parseInt(n);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private JsonObject item(String id) {
        JsonObject item = s.find("items", "Id", parse(id));
        if (item == null) throw new Api.Fail("该内容不存在或已删除");
        return item;
    }

    private JsonObject userOf(int id) {
        JsonObject u = s.user(id);
        return u == null ? null : Store.visible(u);
    }

    private static boolean isAdmin(JsonObject u) {
        return num(u, "Type") >= 15;
    }

    /** The item as the detail screens read it: user, like state, comment count, appraisals, bids; a view counts. */
    private JsonObject item(Request r, JsonObject row) {
        row.addProperty("Browses", num(row, "Browses") + 1);
        JsonObject out = Store.visible(row);
        int id = num(row, "Id");
        JsonObject me = api.signedIn(r);
        out.add("User", userOf(num(row, "UserID")));
        out.addProperty("IsLiked", me != null && findLike(num(me, "Id"), id) != null);
        out.addProperty("Comments", visibleComments(1, id).size());
        JsonArray appraisals = new JsonArray();
        for (JsonElement e : s.table("appraisals")) {
            JsonObject a = e.getAsJsonObject();
            if (num(a, "ItemID") != id) continue;
            JsonObject v = a.deepCopy();
            v.add("User", userOf(num(a, "UserID")));
            appraisals.add(v);
        }
        out.add("JianDingList", appraisals);
        out.add("AuctionUsers", bids(id));
        if (num(row, "PriceType") == 1 && num(row, "CurrentPrice") < num(row, "StartPrice")) {
            out.addProperty("CurrentPrice", num(row, "StartPrice"));
        }
        return out;
    }

    private JsonArray visibleComments(int type, int itemId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : s.table("comments")) {
            JsonObject c = e.getAsJsonObject();
            int t = c.has("Type") ? num(c, "Type") : 1;
            if (num(c, "ItemID") == itemId && t == type && num(c, "_hidden") == 0) list.add(c);
        }
        return list;
    }

    private JsonObject comments(Request r) {
        JsonArray all = visibleComments(parse(r.param("type")), parse(r.param("objectid")));
        int start = parse(r.param("startindex")), size = r.param("pagesize").isEmpty() ? 20 : parse(r.param("pagesize"));
        JsonArray page = new JsonArray();
        for (int i = start; i < all.size() && i < start + size; i++) {
            JsonObject c = all.get(i).getAsJsonObject();
            page.add(obj("CommentID", num(c, "Id"), "Content", str(c, "Content"), "CreatedDate", str(c, "CreatedDate"),
                    "User", userOf(num(c, "UserID")), "AtUser", num(c, "AtUserID") > 0 ? userOf(num(c, "AtUserID")) : null));
        }
        return Api.ok("", page);
    }

    private JsonObject notBanned(Request r) {
        JsonObject me = api.me(r);
        if (!str(me, "_banned").isEmpty()) throw new Api.Fail("您已被封禁：" + str(me, "_banned"));
        return me;
    }

    private static JsonObject json(String text) {
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Api.Fail("提交的内容格式不正确");
        }
    }

    /** Comment = {type, content, objectid, commentid}; a reply names the author of commentid. */
    private JsonObject addComment(Request r) {
        JsonObject me = notBanned(r), c = json(r.param("Comment"));
        String content = str(c, "content").trim();
        if (content.isEmpty()) throw new Api.Fail("评论内容不能为空");
        JsonObject item = item(str(c, "objectid"));
        JsonObject to = num(c, "commentid") > 0 ? s.find("comments", "Id", num(c, "commentid")) : null;
        s.insert("comments", obj("ItemID", num(item, "Id"), "Type", num(c, "type"), "UserID", num(me, "Id"),
                "AtUserID", to == null ? 0 : num(to, "UserID"), "Content", content, "CreatedDate", Store.now(), "_read", 0));
        item.addProperty("Comments", visibleComments(1, num(item, "Id")).size());
        return Api.ok("评论成功", null);
    }

    /** optype 1 hides the comment, 2 removes it; admins only. */
    private JsonObject manageComment(Request r) {
        if (!isAdmin(api.me(r))) throw new Api.Fail("没有管理权限");
        JsonObject c = s.find("comments", "Id", parse(r.param("id")));
        if (c == null) throw new Api.Fail("评论不存在");
        String op = r.param("optype");
        if ("1".equals(op)) c.addProperty("_hidden", 1);
        else if ("2".equals(op)) s.table("comments").remove(c);
        else throw new Api.Fail("未知的操作");
        return Api.ok("操作成功", "true");
    }

    private JsonObject findLike(int userId, int itemId) {
        for (JsonElement e : s.table("likes")) {
            JsonObject l = e.getAsJsonObject();
            if (num(l, "UserID") == userId && num(l, "LinkID") == itemId) return l;
        }
        return null;
    }

    private JsonObject like(Request r, boolean add) {
        JsonObject me = api.me(r), item = item(r.param("linkid"));
        JsonObject like = findLike(num(me, "Id"), num(item, "Id"));
        if (add == (like != null)) throw new Api.Fail(add ? "已经喜欢过了" : "还没有喜欢");
        if (add) s.insert("likes", obj("UserID", num(me, "Id"), "LinkID", num(item, "Id"), "Type", parse(r.param("type"))));
        else s.table("likes").remove(like);
        item.addProperty("Hearts", Math.max(0, num(item, "Hearts") + (add ? 1 : -1)));
        return Api.ok(add ? "已喜欢" : "已取消喜欢", null);
    }

    /** jianding = {ItemID, Result (1 真, 2 假, 0 不确定), Description}; users of level 5 and up, once per item, four per item. */
    private JsonObject appraise(Request r) {
        JsonObject me = notBanned(r), j = json(r.param("jianding"));
        JsonObject item = item(str(j, "ItemID"));
        int result = num(j, "Result"), count = 0;
        if (num(me, "Level") <= 4) throw new Api.Fail("等级达到5级后才能鉴定");
        if (result < 0 || result > 2) throw new Api.Fail("请选择鉴定结果");
        for (JsonElement e : s.table("appraisals")) {
            JsonObject a = e.getAsJsonObject();
            if (num(a, "ItemID") != num(item, "Id")) continue;
            if (num(a, "UserID") == num(me, "Id")) throw new Api.Fail("您已鉴定过该藏品");
            count++;
        }
        if (count >= 4) throw new Api.Fail("鉴定人数已满");
        s.insert("appraisals", obj("ItemID", num(item, "Id"), "UserID", num(me, "Id"), "Result", result,
                "Description", str(j, "Description"), "CreatedDate", Store.now()));
        return Api.ok("鉴定成功", null);
    }

    /** Bids of the item, newest first: Type 1, Status 0 for the highest, 1 (out) for the others. */
    private JsonArray bids(int itemId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : s.table("bids")) {
            JsonObject b = e.getAsJsonObject();
            if (num(b, "ItemID") != itemId) continue;
            JsonObject v = Store.visible(b);
            v.add("User", userOf(num(b, "UserID")));
            list.add(v);
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) newestFirst.add(list.get(i));
        return newestFirst;
    }

    private static long time(JsonObject row, String field) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str(row, field)).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** offerprice is added to the current price (the start price before the first bid) while the auction runs. */
    private JsonObject bid(Request r) {
        JsonObject me = notBanned(r), item = item(r.param("itemid"));
        int offer = parse(r.param("offerprice"));
        long now = System.currentTimeMillis();
        if (num(item, "PriceType") != 1) throw new Api.Fail("该藏品不是拍品");
        if (now < time(item, "TimerDate")) throw new Api.Fail("拍卖尚未开始");
        if (now >= time(item, "AuctionEndTime")) throw new Api.Fail("拍卖已结束");
        if (offer <= 0) throw new Api.Fail("出价不正确");
        int price = Math.max(num(item, "CurrentPrice"), num(item, "StartPrice")) + offer;
        item.addProperty("CurrentPrice", price);
        for (JsonElement e : s.table("bids")) {
            if (num(e.getAsJsonObject(), "ItemID") == num(item, "Id")) e.getAsJsonObject().addProperty("Status", 1);
        }
        s.insert("bids", obj("ItemID", num(item, "Id"), "UserID", num(me, "Id"), "Type", 1, "Status", 0,
                "Description", "加价" + offer + "," + price + "我要定了", "CreatedDate", Store.now()));
        return Api.ok("出价成功", String.valueOf(price));
    }

    /** The notice as NoticeModel reads it; viewing marks it read. */
    private JsonObject notice(Request r) {
        JsonObject n = s.find("notices", "Id", parse(r.param("NoticeID")));
        if (n == null) throw new Api.Fail("通知不存在");
        n.addProperty("_read", 1);
        return Api.ok("", obj("Id", num(n, "Id"), "Type", num(n, "Type"), "LinkID", num(n, "LinkID"),
                "NoticeContent", str(n, "Content"), "CreatedTime", str(n, "CreatedDate")));
    }

    private JsonObject ownedOrAdmin(Request r) {
        JsonObject me = api.me(r), item = item(r.param("itemid"));
        if (num(item, "UserID") != num(me, "Id") && !isAdmin(me)) throw new Api.Fail("没有操作权限");
        return item;
    }

    private JsonObject deleteItem(Request r) {
        s.table("items").remove(ownedOrAdmin(r));
        return Api.ok("删除成功", "true");
    }

    private JsonObject setRank(Request r) {
        JsonObject item = ownedOrAdmin(r);
        if (!isAdmin(api.me(r))) throw new Api.Fail("没有管理权限");
        item.addProperty("Rank", parse(r.param("rank")));
        return Api.ok("设置成功", "true");
    }

    /** type 1 bans the user for days (1000: for good) with the reason; admins only. */
    private JsonObject manageUser(Request r) {
        if (!isAdmin(api.me(r))) throw new Api.Fail("没有管理权限");
        JsonObject u = s.user(parse(r.param("userid")));
        if (u == null) throw new Api.Fail("用户不存在");
        if (!"1".equals(r.param("type"))) throw new Api.Fail("未知的操作");
        if (r.param("reason").isEmpty()) throw new Api.Fail("请填写封禁理由");
        u.addProperty("_banned", r.param("reason"));
        u.addProperty("_bannedDays", parse(r.param("days")));
        return Api.ok("成功", "true");
    }
}
