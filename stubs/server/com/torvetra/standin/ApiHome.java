/*
 * The old generation's home, category and list endpoints (api/SFAPIHome, SFAPIItem, SFAPICommon,
 * SFAPIHuoDong, SFAPIZenLife): the old home's fields, item lists by theme / category / user,
 * the 随缘 home, auctions by state, 分类, activities, collectors, experts and zen life. Items come
 * from the store's items table (the one the new screens publish into), newest first, paged by
 * pagesize and startindex. Themes: 1 藏品, 2 学堂, 3 鉴定, 4 竞拍, 5 随缘, 6 境地, 7 禅意生活.
 */
package com.torvetra.standin;

import static com.torvetra.standin.Store.num;
import static com.torvetra.standin.Store.obj;
import static com.torvetra.standin.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torvetra.standin.StandInBackend.Request;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class ApiHome {
    private final Api api;

    private ApiHome(Api api) {
        this.api = api;
    }

    static void add(Api api, Map<String, Api.Route> m) {
        ApiHome h = new ApiHome(api);
        Api.Route newHome = m.get("GET /api/home");
        m.put("GET /api/home", r -> h.home(r, newHome.answer(r)));
        m.put("GET /api/item/getlist", h::getList);
        m.put("GET /api/item/getlistuserliked", h::userLiked);
        m.put("GET /api/item/getsuiyuanlist", h::suiYuan);
        m.put("GET /api/item/getyijieyuanlist", r -> Api.ok("", h.page(r, h.items(i -> num(i, "Theme") == 5 && num(i, "DealState") == 1))));
        m.put("GET /api/item/getsuiyuanrecommendlist", r -> Api.ok("", h.page(r, h.items(i -> num(i, "Theme") == arg(r, "theme")
                && num(i, "CategoryID") == arg(r, "categoryid") && num(i, "DealState") == 0))));
        m.put("GET /api/item/getjingpailist", r -> Api.ok("", h.page(r, h.auctions(arg(r, "type")))));
        m.put("GET /api/item/getfenlei", r -> Api.ok("", obj("QiangGouItems", h.qiangGouItems(), "JingPaiItems", h.auctions(2),
                "FenLei", h.categories())));
        m.put("GET /api/activity/getlist", h::activities);
        m.put("GET /api/common/getpopcy", r -> Api.ok("", h.page(r, h.popular())));
        m.put("GET /api/common/getzhuanjia", r -> Api.ok("", h.page(r, h.experts())));
        m.put("GET /api/zenlife/zenlist", r -> Api.ok("", h.page(r, h.items(i -> num(i, "Theme") == 7
                && (r.param("userid").isEmpty() || r.param("userid").equals(str(i, "UserID")))))));
    }

    /** A request parameter as a number; absent or not a number gives 0. */
    private static int arg(Request r, String name) {
        try {
            return Integer.parseInt(r.param(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- rows as the app reads them ----

    /** The item with its publisher's and category's names; newest first. */
    private JsonArray items(Predicate<JsonObject> which) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : api.s.table("items")) {
            if (which.test(e.getAsJsonObject())) rows.add(e.getAsJsonObject());
        }
        rows.sort(Comparator.comparing((JsonObject i) -> str(i, "CreatedDate")).thenComparing(i -> num(i, "Id")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject i : rows) out.add(item(i));
        return out;
    }

    private JsonObject item(JsonObject i) {
        JsonObject o = Store.visible(i), u = api.s.user(num(i, "UserID"));
        o.addProperty("Username", str(u, "NickName"));
        o.addProperty("UserAvatar", str(u, "Photo"));
        o.addProperty("UserLevel", num(u, "Level"));
        o.addProperty("UserCreditLevel", num(u, "CreditLevel"));
        o.addProperty("UserType", num(u, "Type"));
        o.addProperty("Category", str(api.s.find("categories", "Id", num(i, "CategoryID")), "Name"));
        o.addProperty("SubCategory", str(api.s.find("subCategories", "Id", num(i, "SubCategoryID")), "Name"));
        if (u != null) o.add("User", user(u));
        return o;
    }

    /** startindex .. startindex + pagesize (20 when not given). */
    private static JsonArray page(Request r, JsonArray all) {
        int size = r.param("pagesize").isEmpty() ? 20 : arg(r, "pagesize"), from = Math.max(0, arg(r, "startindex"));
        JsonArray out = new JsonArray();
        for (int i = from; i < all.size() && i < from + size; i++) out.add(all.get(i));
        return out;
    }

    private JsonArray banners(String place) {
        JsonArray out = new JsonArray();
        for (JsonElement b : api.s.table("banners")) {
            if (place.equals(str(b.getAsJsonObject(), "Place"))) out.add(b);
        }
        return out;
    }

    /** Categories with the number of users who published in each. */
    private JsonArray categories() {
        JsonArray out = new JsonArray();
        for (JsonElement e : api.s.table("categories")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            java.util.Set<Integer> users = new java.util.HashSet<>();
            for (JsonElement i : api.s.table("items")) {
                if (num(i.getAsJsonObject(), "CategoryID") == num(c, "Id")) users.add(num(i.getAsJsonObject(), "UserID"));
            }
            c.addProperty("Users", users.size());
            out.add(c);
        }
        return out;
    }

    /** Auctions (theme 4) by state: 1 not started yet, 2 running, 3 ended. */
    private JsonArray auctions(int state) {
        String now = Store.now();
        return items(i -> num(i, "Theme") == 4 && state == (str(i, "TimerDate").compareTo(now) > 0 ? 1
                : str(i, "AuctionEndTime").compareTo(now) > 0 ? 2 : 3));
    }

    /** The flash sale running or next: the one whose end is the earliest still to come. */
    private JsonObject qiangGou() {
        JsonObject best = null;
        for (JsonElement e : api.s.table("qiangGou")) {
            JsonObject q = e.getAsJsonObject();
            if (str(q, "EndTime").compareTo(Store.now()) > 0 && (best == null || str(q, "EndTime").compareTo(str(best, "EndTime")) < 0)) best = q;
        }
        return best;
    }

    private JsonArray qiangGouItems() {
        JsonObject q = qiangGou();
        return q == null ? new JsonArray() : items(i -> num(i, "QiangGouID") == num(q, "Id"));
    }

    /** The user with UserStats: what the user published per theme, and fans (likes of type 9). */
    private JsonObject user(JsonObject u) {
        int[] perTheme = new int[8];
        for (JsonElement e : api.s.table("items")) {
            int theme = num(e.getAsJsonObject(), "Theme");
            if (num(e.getAsJsonObject(), "UserID") == num(u, "Id") && theme >= 0 && theme < 8) perTheme[theme]++;
        }
        int fans = 0;
        for (JsonElement e : api.s.table("likes")) {
            if (num(e.getAsJsonObject(), "Type") == 9 && num(e.getAsJsonObject(), "LinkID") == num(u, "Id")) fans++;
        }
        JsonObject o = Store.visible(u);
        o.add("UserStats", obj("ShangXi", perTheme[1], "XueTang", perTheme[2], "JianDing", perTheme[3], "JingPai", perTheme[4],
                "SuiYuan", perTheme[5], "ChanYi", perTheme[7], "Fans", fans));
        return o;
    }

    private JsonArray users(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject u : rows) out.add(user(u));
        return out;
    }

    /** Users by the hearts their items received, most first. */
    private JsonArray popular() {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : api.s.table("users")) rows.add(e.getAsJsonObject());
        rows.sort(Comparator.comparingInt((JsonObject u) -> {
            int hearts = 0;
            for (JsonElement i : api.s.table("items")) {
                if (num(i.getAsJsonObject(), "UserID") == num(u, "Id")) hearts += num(i.getAsJsonObject(), "Hearts");
            }
            return -hearts;
        }));
        return users(rows);
    }

    private JsonArray experts() {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : api.s.table("experts")) {
            JsonObject u = api.s.user(num(e.getAsJsonObject(), "UserID"));
            if (u != null) rows.add(u);
        }
        return users(rows);
    }

    // ---- endpoints ----

    /** The new home's answer plus the old home's lists. */
    private JsonObject home(Request r, JsonObject answer) {
        JsonObject d = answer.getAsJsonObject("data");
        d.add("TGDT", banners("TGDT"));
        d.add("ChuXiaoBanner1", banners("ChuXiaoBanner1"));
        int[] themes = {1, 2, 3, 5};
        String[] names = {"CPJS", "ZSXT", "COJD", "JPJY"};
        for (int t = 0; t < themes.length; t++) {
            int theme = themes[t];
            d.add(names[t], first(items(i -> num(i, "Theme") == theme && num(i, "DealState") == 0), 6));
        }
        String[] jingDi = {"YJSW", "YJWX", "YJPC"};
        for (int k = 0; k < jingDi.length; k++) {
            int category = k + 1;
            d.add(jingDi[k], first(items(i -> num(i, "Theme") == 6 && num(i, "CategoryID") == category), 3));
        }
        d.add("JPYG", auctions(1));
        d.add("JPJX", auctions(2));
        d.add("QiangGou", qiangGou());
        d.add("QiangGouItems", qiangGouItems());
        d.add("RQCJ", first(popular(), 6));
        d.add("ZJJD", experts());
        return answer;
    }

    private static JsonArray first(JsonArray all, int n) {
        JsonArray out = new JsonArray();
        for (int i = 0; i < all.size() && i < n; i++) out.add(all.get(i));
        return out;
    }

    /** theme, categoryid, subcategoryid, userid (publisher), jdfilter (鉴定: 0 open, 1 judged real, 2 judged fake). */
    private JsonObject getList(Request r) {
        int theme = arg(r, "theme");
        String user = r.param("userid").equals("0") ? str(api.me(r), "Id") : r.param("userid"); // 0: the signed-in user's own
        return Api.ok("", page(r, items(i -> num(i, "Theme") == theme
                && (r.param("categoryid").isEmpty() || r.param("categoryid").equals(str(i, "CategoryID")))
                && (r.param("subcategoryid").isEmpty() || r.param("subcategoryid").equals(str(i, "SubCategoryID")))
                && (user.isEmpty() || user.equals(str(i, "UserID")))
                && (r.param("jdfilter").isEmpty() || arg(r, "jdfilter") == num(i, "IsReal")))));
    }

    /** What the user liked (likes: UserID, Type = theme, or 9 for users, LinkID); theme 9 answers users. */
    private JsonObject userLiked(Request r) {
        int user = arg(r, "userid"), theme = arg(r, "theme");
        List<Integer> liked = new ArrayList<>();
        for (JsonElement e : api.s.table("likes")) {
            JsonObject l = e.getAsJsonObject();
            if (num(l, "UserID") == user && num(l, "Type") == theme) liked.add(num(l, "LinkID"));
        }
        if (theme == 9) {
            List<JsonObject> rows = new ArrayList<>();
            for (int id : liked) {
                if (api.s.user(id) != null) rows.add(api.s.user(id));
            }
            return Api.ok("", page(r, users(rows)));
        }
        return Api.ok("", page(r, items(i -> liked.contains(num(i, "Id"))
                && (r.param("jdfilter").isEmpty() || arg(r, "jdfilter") == num(i, "IsReal")))));
    }

    /** The 随缘 home; JiaoYiQu is the page of 随缘 items on offer (of the category, if given). */
    private JsonObject suiYuan(Request r) {
        JsonArray sold = items(i -> num(i, "Theme") == 5 && num(i, "DealState") == 1);
        return Api.ok("", obj("Banners", banners("SuiYuan"), "FenLei", categories(), "QiangGou", qiangGou(),
                "QiangGouItems", qiangGouItems(), "ChuXiaoBanner1", banners("ChuXiaoBanner1"),
                "JingPaiYuGao", auctions(1), "JinXingZhong", auctions(2),
                "JiaoYiQu", page(r, items(i -> num(i, "Theme") == 5 && num(i, "DealState") == 0
                        && (arg(r, "categoryid") <= 0 || arg(r, "categoryid") == num(i, "CategoryID")))),
                "YiJieYuan", first(sold, 6), "YiJieYuanNum", sold.size()));
    }

    /** type 1: activities not over yet, 2: past ones; newest first. */
    private JsonObject activities(Request r) {
        String now = Store.now();
        boolean past = "2".equals(r.param("type"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : api.s.table("activities")) {
            if (past == str(e.getAsJsonObject(), "ToDate").compareTo(now) < 0) rows.add(e.getAsJsonObject());
        }
        rows.sort(Comparator.comparing((JsonObject a) -> str(a, "FromDate")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject a : rows) out.add(a);
        return Api.ok("", page(r, out));
    }
}
