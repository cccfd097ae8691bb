/*
 * Publishing endpoints of the backend stand-in: items and life posts (POST /api/item/pubcontent,
 * new or edited), masterpieces with the publishing right, the content an author edits, video
 * upload signatures and the COS upload route the Tencent upload stand-in posts video files to.
 * Rights come from the user's _rights (themes, video themes, sale) and seed-publish.json
 * (masterpiece rights, appraisers and their fees).
 */
package com.torvetra.standin;

import static com.torvetra.standin.Store.child;
import static com.torvetra.standin.Store.num;
import static com.torvetra.standin.Store.obj;
import static com.torvetra.standin.Store.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvetra.standin.StandInBackend.Request;

import java.security.SecureRandom;
import java.util.Map;

final class ApiPublish {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Fields of an item the app sends that are stored as they come. */
    private static final String[] ITEM_FIELDS = {"CategoryID", "SubCategoryID", "Title", "PriceType", "MarketPrice",
            "MemberPrice", "Theme", "Texture", "Standard", "VideoUrl", "VideoCover", "ThumbPicture", "LimitedTime",
            "PostFree", "PostFee", "Count", "StartPrice", "JDUserID", "Pictures"};
    private static final String[] MASTERPIECE_FIELDS = {"CategoryID", "Rank", "MarketPrice", "MemberPrice", "VideoUrl",
            "VideoCover", "ThumbPicture"};

    private ApiPublish() {
    }

    static void add(Api api, Map<String, Api.Route> m) {
        m.put("POST /api/item/pubcontent", r -> pubItem(api, r));
        m.put("GET /api/item/getpubconentbyid", r -> Api.ok("", itemView(api, own(api, r, "items"))));
        m.put("GET /api/masterpiece/getright", r -> right(api, r));
        m.put("POST /api/masterpiece/pubcontent", r -> pubMasterpiece(api, r));
        m.put("GET /api/masterpiece/getmitembyid", r -> {
            JsonObject row = api.s.find("masterpieces", "Id", r.param("id"));
            if (row == null) throw new Api.Fail("作品不存在");
            return Api.ok("", Store.visible(row));
        });
        m.put("GET /api/video/getsignature", r -> signature(api, r));
        m.put("POST /cos/*", r -> cosUpload(api, r));
    }

    private static JsonObject submitted(Request r) {
        try {
            return JsonParser.parseString(r.param("Item")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Api.Fail("内容格式不正确");
        }
    }

    private static boolean has(JsonElement list, int value) {
        if (list == null || !list.isJsonArray()) return false;
        for (JsonElement e : list.getAsJsonArray()) {
            if ((e.isJsonObject() ? num(e.getAsJsonObject(), "Theme") : e.getAsInt()) == value) return true;
        }
        return false;
    }

    /** The row of the table with the request's id, when the signed-in user wrote it. */
    private static JsonObject own(Api api, Request r, String table) {
        JsonObject me = api.me(r), row = api.s.find(table, "Id", r.param("id"));
        if (row == null || num(row, "UserID") != num(me, "Id")) throw new Api.Fail("内容不存在");
        return row;
    }

    /** An item as the editor reads it: the row with its appraiser and the share offer. */
    private static JsonObject itemView(Api api, JsonObject row) {
        JsonObject v = Store.visible(row);
        JsonObject jd = api.s.user(num(row, "JDUserID"));
        if (jd != null) v.add("JDUser", obj("Id", num(jd, "Id"), "NickName", str(jd, "NickName"), "Photo", str(jd, "Photo")));
        v.add("Share", obj("url", "https://main.server.example/item/" + num(row, "Id"), "imgurl", str(row, "ThumbPicture"),
                "desc", str(row, "Title").isEmpty() ? str(row, "Content") : str(row, "Title")));
        return v;
    }

    /** Checks the user's rights for the item, then stores it (new, or the user's own item with that Id). */
    private static JsonObject pubItem(Api api, Request r) {
        JsonObject me = api.me(r), in = submitted(r), rights = child(me, "_rights");
        if (!str(me, "_banned").isEmpty()) throw new Api.Fail("账号已被封禁：" + str(me, "_banned"));
        int theme = num(in, "Theme"), rightTheme = theme == 70 ? 7 : theme;
        JsonObject right = null;
        for (JsonElement e : rights.getAsJsonArray("PubItemRights")) {
            if (num(e.getAsJsonObject(), "Theme") == rightTheme) right = e.getAsJsonObject();
        }
        if (right == null) throw new Api.Fail("您没有发布该类内容的权限");
        boolean life = rightTheme == 7;
        if (right.has("CategoryIDs") && !has(right.get("CategoryIDs"), num(in, "CategoryID")) && !life) throw new Api.Fail("您不能在该分类下发布");
        if (!str(in, "VideoUrl").isEmpty() && !has(rights.get("UserPubVideoThemes"), rightTheme)) throw new Api.Fail(str(rights, "ReasonPubVideoNo"));
        if (num(in, "PriceType") == 2 && num(rights, "CangPingCouldSell") != 1) throw new Api.Fail(str(rights, "ReasonPubSellNo"));
        if (str(in, "Description").trim().length() < 5) throw new Api.Fail("请添加描述");
        String pictures = str(in, "Pictures");
        if (str(in, "VideoUrl").isEmpty() && pictures.replace("[", "").replace("]", "").trim().isEmpty()) throw new Api.Fail("请上传图片");
        if (!life && (str(in, "Title").length() < 5 || str(in, "ThumbPicture").isEmpty())) throw new Api.Fail("请填写标题并上传头图");
        if (!life && api.s.find("categories", "Id", num(in, "CategoryID")) == null) throw new Api.Fail("请选择分类");
        JsonObject row = num(in, "Id") > 0 ? api.s.find("items", "Id", num(in, "Id")) : null;
        if (num(in, "Id") > 0 && (row == null || num(row, "UserID") != num(me, "Id"))) throw new Api.Fail("内容不存在");
        if (theme == 3) {
            JsonObject jd = api.s.find("appraisers", "UserID", num(in, "JDUserID"));
            if (row == null && (jd == null || !has(jd.get("CategoryIDs"), num(in, "CategoryID")))) throw new Api.Fail("请选择该分类的鉴定师");
            if (row == null) in.addProperty("JDCangMoney", num(jd, "CangMoney"));
        }
        if (row == null) {
            row = api.s.insert("items", obj("UserID", num(me, "Id"), "Browses", 0, "Comments", 0, "Hearts", 0, "CreatedDate", Store.now()));
        }
        for (String f : ITEM_FIELDS) if (in.has(f)) row.add(f, in.get(f));
        if (in.has("JDCangMoney")) row.add("JDCangMoney", in.get("JDCangMoney"));
        row.addProperty("Content", str(in, "Description"));
        return Api.ok("发布成功", itemView(api, row));
    }

    private static JsonObject right(Api api, Request r) {
        api.me(r);
        JsonObject row = api.s.find("masterpieceRights", "UserID", r.param("userid"));
        boolean has = row != null && row.get("HasRight").getAsBoolean();
        return Api.ok("", obj("hasRight", has, "content", has ? "" : row == null ? "您还没有发布臻品的权限" : str(row, "Reason")));
    }

    private static JsonObject pubMasterpiece(Api api, Request r) {
        JsonObject me = api.me(r), in = submitted(r);
        JsonObject right = api.s.find("masterpieceRights", "UserID", num(me, "Id"));
        if (right == null || !right.get("HasRight").getAsBoolean()) throw new Api.Fail(right == null ? "您还没有发布臻品的权限" : str(right, "Reason"));
        if (in.get("MarketPrice").getAsDouble() <= 0) throw new Api.Fail("请输入价格");
        if (str(in, "ThumbPicture").isEmpty() || str(in, "Description").trim().length() < 5) throw new Api.Fail("请上传头图并添加描述");
        if (api.s.find("masterpieceCategories", "Id", num(in, "CategoryID")) == null) throw new Api.Fail("请选择分类");
        JsonObject row = num(in, "Id") > 0 ? api.s.find("masterpieces", "Id", num(in, "Id")) : null;
        if (num(in, "Id") > 0 && (row == null || num(row, "UserID") != num(me, "Id"))) throw new Api.Fail("作品不存在");
        if (row == null && str(in, "VideoUrl").isEmpty()) throw new Api.Fail("请上传视频后再提交");
        if (row == null) {
            row = api.s.insert("masterpieces", obj("UserID", num(me, "Id"), "CanPriceEdit", true, "Views", 0, "Hearts", 0,
                    "CreatedDate", Store.now()));
        }
        for (String f : MASTERPIECE_FIELDS) {
            if (in.has(f) && !(f.startsWith("Video") && str(in, f).isEmpty())) row.add(f, in.get(f)); // an edit without a new video keeps the old
        }
        row.addProperty("Description", str(in, "Description"));
        return Api.ok("发布成功", Store.visible(row));
    }

    /** A signature per file name, for the signed-in user: the COS upload of that name must carry it. */
    private static JsonObject signature(Api api, Request r) {
        JsonObject me = api.me(r);
        String name = r.param("filename");
        if (!name.matches("[\\w.-]+")) throw new Api.Fail("文件名不正确");
        String sign = String.format("%016x%016x", RANDOM.nextLong(), RANDOM.nextLong());
        JsonObject row = api.s.find("signatures", "FileName", name);
        if (row == null) row = api.s.insert("signatures", obj("FileName", name));
        row.addProperty("Sign", sign);
        row.addProperty("UserID", num(me, "Id"));
        return Api.ok("", sign);
    }

    /** POST /cos/{bucket}/{file name}: the body is the file, Authorization the file name's signature. */
    private static JsonObject cosUpload(Api api, Request r) {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        JsonObject sig = api.s.find("signatures", "FileName", name);
        if (sig == null || !str(sig, "Sign").equals(r.headers.get("authorization"))) throw new Api.Fail("签名无效");
        if (r.body.length == 0) throw new Api.Fail("没有收到文件");
        api.s.table("signatures").remove(sig);
        String url = r.base() + Store.FILES + api.s.putFile(r.body);
        api.s.insert("videos", obj("UserID", num(sig, "UserID"), "FileName", name, "Url", url));
        return Api.ok("上传成功", obj("url", url));
    }
}
