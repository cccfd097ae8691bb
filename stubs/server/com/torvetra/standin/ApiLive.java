/*
 * Live auction rooms (live/*): a room to watch (host, stream, goods on show, share url, state),
 * diamond balances and gifts to the anchor, and the calls the room makes on the older endpoints:
 * comments on the goods, bids, follows, the item on show and its leading bid. The room's chat
 * itself goes through RoomRelay. The room reads every answer's data as a JSON object (null or a
 * string there throws), so answers and refusals without data carry {}.
 */
package com.torvetra.standin;

import static com.torvetra.standin.Api.ok;
import static com.torvetra.standin.Store.num;
import static com.torvetra.standin.Store.obj;
import static com.torvetra.standin.Store.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torvetra.standin.StandInBackend.Request;

import java.util.Map;
import java.util.function.Predicate;

final class ApiLive {
    private ApiLive() {
    }

    static void add(Api api, Map<String, Api.Route> m) {
        m.put("GET /api/live/watch", r -> watch(api, r));
        m.put("GET /api/live/getdiamondcount", objectData(r -> ok("", obj("value", num(diamonds(api, api.me(r)), "Count")))));
        m.put("POST /api/live/dashang", objectData(r -> gift(api, r)));
        // The older endpoints the room calls, shared with other screens: the room's form is served here,
        // the others' go on to the route registered before.
        share(m, "POST /api/comment/add", r -> !r.params.containsKey("Comment") && !r.params.containsKey("handler"),
                r -> comment(api, r));
        share(m, "POST /api/order/addauction", ApiLive::fromRoom, r -> bid(api, r));
        share(m, "POST /api/common/like/addlike", r -> "4".equals(r.param("type")), r -> like(api, r));
        share(m, "GET /api/item/getitembyid", ApiLive::fromRoom, r -> ok("", Store.visible(item(api, r.param("id")))));
        m.put("GET /api/order/getauctioncurrentuser", objectData(r -> leadingBid(api, item(api, r.param("itemid")))));
    }

    /** The room's calls (CyhAPIProvider's getJsonURL/postJsonURL) carry the cyhhead header; the old screens' do not. */
    private static boolean fromRoom(Request r) {
        return r.headers.containsKey("cyhhead");
    }

    private static void share(Map<String, Api.Route> m, String key, Predicate<Request> room, Api.Route live) {
        Api.Route prev = m.get(key), mine = objectData(live);
        m.put(key, prev == null ? mine : r -> room.test(r) ? mine.answer(r) : prev.answer(r));
    }

    /** A refusal too carries data {}: the room shows its message only when data reads as an object. */
    private static Api.Route objectData(Api.Route route) {
        return r -> {
            try {
                return route.answer(r);
            } catch (Api.Fail f) {
                return Api.envelope(f.code, f.getMessage(), new JsonObject());
            }
        };
    }

    private static JsonObject item(Api api, String id) {
        JsonObject item = api.s.find("items", "Id", id);
        if (item == null) throw new Api.Fail("拍品不存在");
        return item;
    }

    private static boolean follows(Api api, JsonObject user, int anchor) {
        for (JsonElement e : api.s.table("likes")) {
            JsonObject l = e.getAsJsonObject();
            if (num(l, "Type") == 4 && num(l, "LinkID") == anchor && num(l, "UserID") == num(user, "Id")) return true;
        }
        return false;
    }

    /** data: the room as a JSON string; a closed room has state 1 and the message says so. */
    private static JsonObject watch(Api api, Request r) {
        JsonObject room = api.s.find("liveRooms", "Id", r.param("Id"));
        if (room == null) throw new Api.Fail("直播不存在");
        JsonObject anchor = api.s.user(num(room, "AnchorID")), me = api.signedIn(r);
        JsonObject online = Store.visible(room);
        online.add("Anchor", obj("Id", num(anchor, "Id"), "NickName", str(anchor, "NickName"),
                "Photo", str(anchor, "Photo"), "LevelTxt", "LV" + num(anchor, "Level")));
        online.addProperty("shareUrl", r.base() + "/zhibo/live?id=" + num(room, "Id"));
        online.addProperty("isGuanZhu", me != null && follows(api, me, num(anchor, "Id")));
        int state = num(room, "_state");
        return ok(state == 1 ? "本场直播已结束" : "", Store.GSON.toJson(obj("state", state, "onlineAuction", online)));
    }

    private static JsonObject diamonds(Api api, JsonObject user) {
        JsonObject d = api.s.find("diamonds", "UserID", num(user, "Id"));
        return d != null ? d : api.s.insert("diamonds", obj("UserID", num(user, "Id"), "Count", 0));
    }

    /** userId: the anchor who gets the gift; count: the diamonds it costs. data.value = my balance left. */
    private static JsonObject gift(Api api, Request r) {
        JsonObject me = api.me(r), to = api.s.user(Integer.parseInt("0" + r.param("userId")));
        JsonObject room = api.s.find("liveRooms", "Id", r.param("liveId"));
        int count = Integer.parseInt("0" + r.param("count"));
        if (to == null || room == null || num(room, "AnchorID") != num(to, "Id")) throw new Api.Fail("直播不存在");
        if (count <= 0) throw new Api.Fail("请选择礼物");
        JsonObject mine = diamonds(api, me), theirs = diamonds(api, to);
        if (num(mine, "Count") < count) throw new Api.Fail("钻石余额不足，请充值。");
        mine.addProperty("Count", num(mine, "Count") - count);
        theirs.addProperty("Count", num(theirs, "Count") + count);
        api.s.insert("gifts", obj("LiveID", num(room, "Id"), "UserID", num(me, "Id"), "ToUserID", num(to, "Id"),
                "Count", count, "CreatedDate", Store.now()));
        return ok("打赏成功", obj("value", num(mine, "Count")));
    }

    /** The room's form: theme, targetid (the item), content. A banned user may not post. */
    private static JsonObject comment(Api api, Request r) {
        JsonObject me = api.me(r);
        if (!str(me, "_banned").isEmpty()) throw new Api.Fail("您已被禁言：" + str(me, "_banned"));
        if (r.param("content").isEmpty()) throw new Api.Fail("请输入评论内容");
        JsonObject item = item(api, r.param("targetid"));
        api.s.insert("comments", obj("ItemID", num(item, "Id"), "UserID", num(me, "Id"), "AtUserID", 0,
                "Theme", Integer.parseInt("0" + r.param("theme")), "Content", r.param("content"), "CreatedDate", Store.now(), "_read", 0));
        item.addProperty("Comments", num(item, "Comments") + 1);
        return ok("评论成功", obj());
    }

    private static int currentPrice(JsonObject item) {
        return item.has("CurrentPrice") ? num(item, "CurrentPrice") : num(item, "StartPrice");
    }

    /** offerprice is what the bid adds to the current price. */
    private static JsonObject bid(Api api, Request r) {
        JsonObject me = api.me(r), item = item(api, r.param("itemid"));
        int offer = Integer.parseInt("0" + r.param("offerprice").replaceAll("\\D", ""));
        if (num(item, "PriceType") != 1) throw new Api.Fail("该拍品不在竞拍中");
        if (num(item, "UserID") == num(me, "Id")) throw new Api.Fail("不能竞拍自己的拍品");
        if (!str(me, "_banned").isEmpty()) throw new Api.Fail("账号已被封禁，不能出价");
        if (offer <= 0) throw new Api.Fail("请出价");
        int price = currentPrice(item) + offer;
        item.addProperty("CurrentPrice", price);
        // rows as the detail screens list them too: Status 0 for the leading bid, 1 for those outbid
        for (JsonElement e : api.s.table("bids")) {
            if (num(e.getAsJsonObject(), "ItemID") == num(item, "Id")) e.getAsJsonObject().addProperty("Status", 1);
        }
        api.s.insert("bids", obj("ItemID", num(item, "Id"), "UserID", num(me, "Id"), "UserName", str(me, "NickName"),
                "Price", price, "Type", 1, "Status", 0, "Description", "加价" + offer + "," + price + "我要定了",
                "CreatedDate", Store.now()));
        return ok("出价成功", obj());
    }

    /** The leading bid on the item: its bidder and price; the current price when no one has bid. */
    private static JsonObject leadingBid(Api api, JsonObject item) {
        JsonObject lead = null;
        for (JsonElement e : api.s.table("bids")) {
            if (num(e.getAsJsonObject(), "ItemID") == num(item, "Id")) lead = e.getAsJsonObject();
        }
        return ok("", obj("UserName", lead == null ? "暂无" : str(api.s.user(num(lead, "UserID")), "NickName"), "Price", currentPrice(item)));
    }

    /** type 4: follow a user (linkid); other types: like the thing linkid names. Once per user. */
    private static JsonObject like(Api api, Request r) {
        JsonObject me = api.me(r);
        int type = Integer.parseInt("0" + r.param("type")), link = Integer.parseInt("0" + r.param("linkid"));
        if (type == 4 && (api.s.user(link) == null || link == num(me, "Id"))) throw new Api.Fail("不能关注该用户");
        for (JsonElement e : api.s.table("likes")) {
            JsonObject l = e.getAsJsonObject();
            if (num(l, "Type") == type && num(l, "LinkID") == link && num(l, "UserID") == num(me, "Id")) {
                return ok(type == 4 ? "已关注" : "已赞过", obj());
            }
        }
        api.s.insert("likes", obj("Type", type, "LinkID", link, "UserID", num(me, "Id"), "CreatedDate", Store.now()));
        return ok(type == 4 ? "关注成功" : "点赞成功", obj());
    }
}
