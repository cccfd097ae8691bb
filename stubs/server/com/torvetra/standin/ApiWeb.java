/*
 * Endpoints the site's pages and the web screens call: comments, the cart, music, shipping an
 * order, video download counts, and the admin menu's answers.
 */
package com.torvetra.standin;

import static com.torvetra.standin.Store.num;
import static com.torvetra.standin.Store.obj;
import static com.torvetra.standin.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

final class ApiWeb {
    private ApiWeb() {
    }

    static void add(Api api, Map<String, Api.Route> m) {
        Store s = api.s;
        m.put("POST /api/comment/add", r -> {
            JsonObject u = api.me(r);
            if (!str(u, "_banned").isEmpty()) throw new Api.Fail("账号已被封禁: " + str(u, "_banned"));
            // pages send theme/targetid/commentid, the old screens a Comment JSON with type/objectid/commentid
            JsonObject c = r.params.containsKey("Comment") ? JsonParser.parseString(r.param("Comment")).getAsJsonObject() : null;
            String content = c != null ? str(c, "content") : r.param("content");
            int itemId = c != null ? num(c, "objectid") : Integer.parseInt("0" + r.param("targetid"));
            int replyTo = c != null ? num(c, "commentid") : Integer.parseInt("0" + r.param("commentid"));
            JsonObject item = s.find("items", "Id", itemId);
            if (item == null) throw new Api.Fail("评论的对象不存在");
            if (content.trim().isEmpty()) throw new Api.Fail("评论内容不能为空");
            JsonObject reply = replyTo == 0 ? null : s.find("comments", "Id", replyTo);
            s.insert("comments", obj("ItemID", itemId, "UserID", num(u, "Id"), "AtUserID", num(reply, "UserID"),
                    "CommentID", replyTo, "Content", content.trim(), "CreatedDate", Store.now(), "_read", 0));
            item.addProperty("Comments", num(item, "Comments") + 1);
            return Api.ok("评论成功", null);
        });
        m.put("POST /api/order/cart/add", r -> {
            int me = num(api.me(r), "Id"), itemId = Integer.parseInt("0" + r.param("itemid"));
            int count = Math.max(1, Integer.parseInt("0" + r.param("num")));
            JsonObject item = s.find("items", "Id", itemId);
            if (item == null) throw new Api.Fail("藏品不存在");
            if (num(item, "UserID") == me) throw new Api.Fail("不能购买自己的藏品");
            JsonObject row = null;
            for (JsonElement e : s.table("carts")) {
                JsonObject c = e.getAsJsonObject();
                if (num(c, "UserID") == me && num(c, "ItemID") == itemId) row = c;
            }
            if (row == null) row = s.insert("carts", obj("UserID", me, "ItemID", itemId, "Num", 0, "Type", Integer.parseInt("0" + r.param("type"))));
            row.addProperty("Num", num(row, "Num") + count);
            int total = 0;
            for (JsonElement e : s.table("carts")) if (num(e.getAsJsonObject(), "UserID") == me) total += num(e.getAsJsonObject(), "Num");
            return Api.ok("已加入购物车", total);
        });
        m.put("GET /api/common/music/getlist", r -> {
            int category = Integer.parseInt("0" + r.param("categoryid"));
            JsonArray list = new JsonArray();
            for (JsonElement e : s.table("musics")) if (category == 0 || num(e.getAsJsonObject(), "CategoryID") == category) list.add(e);
            return Api.ok("", list);
        });
        m.put("POST /api/order/updateexpress", r -> {
            JsonObject me = api.me(r);
            // new code: orderid/expressname/expressno; old code: express = {OrderID, ExpressName, ExpressNo}
            JsonObject x = r.params.containsKey("express") ? JsonParser.parseString(r.param("express")).getAsJsonObject()
                    : obj("OrderID", r.param("orderid"), "ExpressName", r.param("expressname"), "ExpressNo", r.param("expressno"));
            JsonObject order = s.find("orders", "Id", str(x, "OrderID"));
            if (order == null) throw new Api.Fail("订单不存在");
            if (num(order, "SalerID") != num(me, "Id")) throw new Api.Fail("只有卖家可以发货");
            if (num(order, "Status") != 2) throw new Api.Fail("订单尚未支付，不能发货");
            if (str(x, "ExpressName").trim().isEmpty() || str(x, "ExpressNo").trim().isEmpty()) throw new Api.Fail("快递公司和单号均不能为空");
            order.addProperty("ExpressName", str(x, "ExpressName").trim());
            order.addProperty("ExpressNo", str(x, "ExpressNo").trim());
            order.addProperty("MailStatus", 1);
            return Api.ok("发货成功", null);
        });
        m.put("GET /api/masterpiece/addvideocount", r -> {
            int mid = Integer.parseInt("0" + r.param("mid"));
            JsonObject row = s.find("videoCounts", "ItemID", mid);
            if (row == null) row = s.insert("videoCounts", obj("ItemID", mid, "Count", 0));
            row.addProperty("Count", num(row, "Count") + 1);
            return Api.ok("", true);
        });
        // the admin menu's row: only an administrator (Type 2) may mark an item as recommended
        m.put("GET /api/admin/item/recommend", r -> {
            JsonObject me = api.me(r), item = s.find("items", "Id", r.param("id"));
            if (num(me, "Type") != 2) throw new Api.Fail("没有管理权限");
            if (item == null) throw new Api.Fail("藏品不存在");
            item.addProperty("_recommended", 1);
            return Api.ok("", obj("url", "", "type", 2, "title", "管理", "message", "已推荐: " + str(item, "Title")));
        });
        m.put("GET /api/admin/item/orders", r -> {
            if (num(api.me(r), "Type") != 2) throw new Api.Fail("没有管理权限");
            return Api.ok("", obj("url", r.base() + "/order/itemorders?id=" + r.param("id"), "type", 0, "title", "", "message", ""));
        });
    }
}
