/*
 * Endpoints of the old generation's shop: delivery addresses per user, orders moving through their
 * states (0 to pay, 1 payment under review, 2 paid / to ship, 3 received, 4 closed), payment method
 * and coins, Ping++ charges, ratings, returns, the Alipay order signature, and a stand-in for the
 * courier query service answering from the shipments the backend holds.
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

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;

final class ApiOrder {
    private static final int TO_PAY = 0, UNDER_REVIEW = 1, PAID = 2, RECEIVED = 3;
    private static final int OFFLINE = 10;
    private final Api api;
    private final Store s;
    private KeyPair alipayKey;

    private ApiOrder(Api api) {
        this.api = api;
        this.s = api.s;
    }

    static void add(Api api, Map<String, Api.Route> m) {
        ApiOrder o = new ApiOrder(api);
        m.put("GET /api/order/address/get", o::addresses);
        m.put("POST /api/order/address/save", o::saveAddress);
        m.put("POST /api/order/address/setprimary", o::setPrimary);
        m.put("POST /api/order/address/delete", o::deleteAddress);
        m.put("POST /api/order/addordernew", o::addOrder);
        m.put("POST /api/order/updatepaymethod", o::payMethod);
        m.put("GET /api/order/getuserorderlist", o::orderList);
        m.put("GET /api/order/getorder", r -> Api.ok("", o.view(o.mine(r, r.param("orderid")))));
        m.put("POST /api/order/confirmpayment", o::confirmPayment);
        m.put("POST /api/order/confirmreceive", o::confirmReceive);
        m.put("POST /api/order/reminddelivery", o::remindDelivery);
        m.put("POST /api/order/rateorder", o::rate);
        m.put("POST /api/order/applyreturn", o::applyReturn);
        m.put("GET /exp/index", o::express);
        m.putIfAbsent("GET /api/user/availablecangmoney", r -> Api.ok("", num(api.me(r), "CangMoney")));
        m.putIfAbsent("POST /api/pay/rsasign", o::rsaSign);
        // Charges for orders (type 1); any other type goes to the route registered before, if any.
        Api.Route other = m.get("POST /api/pingpp/charge");
        m.put("POST /api/pingpp/charge", r -> !"1".equals(r.param("type")) && other != null ? other.answer(r) : o.charge(r));
    }

    private static boolean isAdmin(JsonObject u) {
        return num(u, "Type") > 20;
    }

    private static int number(Request r, String param, int absent) {
        try {
            return r.param(param).isEmpty() ? absent : Integer.parseInt(r.param(param));
        } catch (NumberFormatException e) {
            throw new Api.Fail("参数错误");
        }
    }

    private static JsonObject json(Request r, String param) {
        try {
            return JsonParser.parseString(r.param(param)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Api.Fail("参数错误");
        }
    }

    // ---- addresses ----

    private JsonObject myAddress(Request r, Object id) {
        JsonObject a = s.find("addresses", "Id", id);
        if (a == null || num(a, "UserID") != num(api.me(r), "Id")) throw new Api.Fail("地址不存在");
        return a;
    }

    private JsonObject addresses(Request r) {
        int me = num(api.me(r), "Id");
        JsonArray mine = new JsonArray();
        for (JsonElement e : s.table("addresses")) {
            if (num(e.getAsJsonObject(), "UserID") == me) mine.add(e);
        }
        return Api.ok("", mine);
    }

    private JsonObject saveAddress(Request r) {
        JsonObject in = json(r, "address");
        int me = num(api.me(r), "Id");
        String[] fields = {"Receiver", "Mobile", "Province", "City", "District", "Content"};
        for (String f : fields) {
            if (str(in, f).trim().isEmpty() && !f.equals("District")) throw new Api.Fail("请填写完整的收货地址");
        }
        if (!str(in, "Mobile").matches("1\\d{10}")) throw new Api.Fail("手机号格式不正确");
        JsonObject a = in.has("Id") && num(in, "Id") > 0 ? myAddress(r, num(in, "Id"))
                : s.insert("addresses", obj("UserID", me, "Type", 1, "ZipCode", "", "DistrictID", 0));
        for (String f : fields) a.addProperty(f, str(in, f).trim());
        if (in.has("Type")) a.addProperty("Type", num(in, "Type"));
        a.addProperty("DistrictText", (str(a, "Province") + " " + str(a, "City") + " " + str(a, "District")).trim());
        return Api.ok("保存成功", null);
    }

    /** Type 0 is the default address: one per user. */
    private JsonObject setPrimary(Request r) {
        JsonObject a = myAddress(r, r.param("addressid"));
        for (JsonElement e : s.table("addresses")) {
            if (num(e.getAsJsonObject(), "UserID") == num(a, "UserID")) e.getAsJsonObject().addProperty("Type", 1);
        }
        a.addProperty("Type", 0);
        return Api.ok("设置成功", null);
    }

    private JsonObject deleteAddress(Request r) {
        s.table("addresses").remove(myAddress(r, r.param("addressid")));
        return Api.ok("删除成功", null);
    }

    // ---- orders ----

    /** The order as the app reads it: with its item, buyer, seller and address. */
    private JsonObject view(JsonObject order) {
        JsonObject v = Store.visible(order), item = s.find("items", "Id", num(order, "ItemID"));
        v.add("Item", item == null ? null : Store.visible(item));
        v.add("User", Store.visible(s.user(num(order, "UserID"))));
        v.add("Saler", Store.visible(s.user(num(order, "SalerID"))));
        v.add("Address", order.has("_address") ? order.get("_address") : s.find("addresses", "Id", num(order, "AddressID")));
        return v;
    }

    /** An order the signed-in user bought, sold, or (an admin) oversees. */
    private JsonObject mine(Request r, Object id) {
        JsonObject u = api.me(r), order = s.find("orders", "Id", id);
        if (order == null || !(isAdmin(u) || num(order, "UserID") == num(u, "Id") || num(order, "SalerID") == num(u, "Id"))) {
            throw new Api.Fail("订单不存在");
        }
        return order;
    }

    private JsonObject bought(Request r, Object id) {
        JsonObject order = mine(r, id);
        if (num(order, "UserID") != num(api.me(r), "Id")) throw new Api.Fail("只有买家可以操作");
        return order;
    }

    private JsonObject addOrder(Request r) {
        JsonObject in = json(r, "Order"), u = api.me(r);
        JsonObject item = s.find("items", "Id", num(in, "itemid"));
        if (item == null) throw new Api.Fail("藏品不存在");
        if (num(item, "UserID") == num(u, "Id")) throw new Api.Fail("不能购买自己的藏品");
        JsonObject address = myAddress(r, num(in, "addressid"));
        int count = Math.max(1, num(in, "count"));
        JsonObject order = s.insert("orders", obj("ItemID", num(item, "Id"), "Count", count, "UserID", num(u, "Id"),
                "SalerID", num(item, "UserID"), "AddressID", num(address, "Id"), "Type", 0,
                "Price", num(item, "MemberPrice") * count, "MarketPrice", num(item, "MarketPrice") * count,
                "CangMoney", 0, "PayMethod", 0, "Status", TO_PAY, "MailStatus", 0, "RemindDelivery", 0, "ReviewStatus", 0,
                "ExpressName", "", "ExpressNo", "", "Description", "", "CreatedDate", Store.now(), "_address", address.deepCopy()));
        order.addProperty("Code", "CYH" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", num(order, "Id")));
        return Api.ok("下单成功", view(order));
    }

    /** Records the method; with coins, up to 1% of the price from the buyer's balance. data = the amount left to pay. */
    private JsonObject payMethod(Request r) {
        JsonObject order = bought(r, r.param("orderid")), u = api.me(r);
        if (num(order, "Status") != TO_PAY) throw new Api.Fail("订单已支付");
        int method = number(r, "paymethod", 0);
        if (method != 10 && method != 20 && method != 30 && method != 40) throw new Api.Fail("不支持的支付方式");
        order.addProperty("PayMethod", method);
        if ("1".equals(r.param("withcangmoney")) && num(order, "CangMoney") == 0) {
            int coins = Math.min(num(order, "Price") / 100, num(u, "CangMoney"));
            u.addProperty("CangMoney", num(u, "CangMoney") - coins);
            order.addProperty("CangMoney", coins);
        }
        return Api.ok("", num(order, "Price") - num(order, "CangMoney"));
    }

    /**
     * stype 0 to pay, 1 to receive, 2 to rate, 3 all (as buyer); 4 today, 5 three months, 6 to pay,
     * 7 to ship, 8 shipped, 9 to rate, 10 all (as seller, or every order for an admin); 11 by code.
     */
    private JsonObject orderList(Request r) {
        JsonObject u = api.me(r);
        int me = num(u, "Id"), stype = number(r, "stype", 0);
        boolean all = "1".equals(r.param("isadmin"));
        if (all && !isAdmin(u)) throw new Api.Fail("没有管理员权限");
        String today = Store.now().substring(0, 10);
        String months = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 90L * 24 * 3600 * 1000));
        JsonArray list = new JsonArray();
        for (int i = s.table("orders").size() - 1; i >= 0; i--) { // newest first
            JsonObject o = s.table("orders").get(i).getAsJsonObject();
            int status = num(o, "Status"), mail = num(o, "MailStatus");
            boolean buyer = num(o, "UserID") == me, seller = all || num(o, "SalerID") == me;
            boolean rate = status >= RECEIVED && num(o, "ReviewStatus") == 0;
            boolean keep;
            switch (stype) {
                case 0: keep = buyer && status == TO_PAY; break;
                case 1: keep = buyer && (status == UNDER_REVIEW || status == PAID); break;
                case 2: keep = buyer && rate; break;
                case 3: keep = buyer; break;
                case 4: keep = seller && str(o, "CreatedDate").startsWith(today); break;
                case 5: keep = seller && str(o, "CreatedDate").compareTo(months) >= 0; break;
                case 6: keep = seller && status == TO_PAY; break;
                case 7: keep = seller && status == PAID && mail == 0; break;
                case 8: keep = seller && status == PAID && mail != 0; break;
                case 9: keep = seller && rate; break;
                case 10: keep = seller; break;
                default: keep = (buyer || seller) && str(o, "Code").equalsIgnoreCase(r.param("ordercode"));
            }
            if (keep) list.add(view(o));
        }
        int from = Math.max(0, number(r, "startindex", 0)), size = Math.max(1, number(r, "pagesize", 10));
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(list.size(), from + size); i++) page.add(list.get(i));
        return Api.ok("", page);
    }

    /** Offline transfer: buyer or seller says the money was sent; it waits for review. */
    private JsonObject confirmPayment(Request r) {
        JsonObject order = mine(r, r.param("orderid"));
        if (num(order, "Status") != TO_PAY) throw new Api.Fail("订单状态已改变");
        if (num(order, "PayMethod") != OFFLINE) throw new Api.Fail("该订单不是线下转账");
        order.addProperty("Status", UNDER_REVIEW);
        return Api.ok("已提交，等待审核", null);
    }

    /** type money: an admin confirms the payment under review; else the buyer confirms the goods arrived. */
    private JsonObject confirmReceive(Request r) {
        JsonObject order = mine(r, r.param("orderid"));
        if ("money".equals(r.param("type"))) {
            if (!isAdmin(api.me(r))) throw new Api.Fail("没有管理员权限");
            if (num(order, "Status") != UNDER_REVIEW) throw new Api.Fail("订单状态已改变");
            order.addProperty("Status", PAID);
            order.addProperty("PayTime", Store.now());
            return Api.ok("确认收款成功", null);
        }
        bought(r, r.param("orderid"));
        if (num(order, "Status") != PAID || num(order, "MailStatus") == 0) throw new Api.Fail("订单尚未发货");
        order.addProperty("Status", RECEIVED);
        return Api.ok("确认收货成功", null);
    }

    private JsonObject remindDelivery(Request r) {
        JsonObject order = bought(r, r.param("orderid"));
        if (num(order, "Status") != PAID || num(order, "MailStatus") != 0) throw new Api.Fail("订单不在待发货状态");
        if (num(order, "RemindDelivery") != 0) throw new Api.Fail("已经提醒过卖家了");
        order.addProperty("RemindDelivery", 1);
        s.insert("notices", obj("UserID", num(order, "SalerID"), "Content", "买家提醒您发货，订单号：" + str(order, "Code"),
                "CreatedDate", Store.now(), "_read", 0));
        return Api.ok("已提醒卖家发货", null);
    }

    /** Value1 service, Value2 credit (the seller's stars), Value3 speed, Value4 quality: 1 to 5. */
    private JsonObject rate(Request r) {
        JsonObject in = json(r, "rate");
        JsonObject order = bought(r, num(in, "OrderID"));
        if (num(order, "Status") < RECEIVED) throw new Api.Fail("确认收货后才能评价");
        if (num(order, "ReviewStatus") != 0) throw new Api.Fail("该订单已评价");
        for (String f : new String[] {"Value1", "Value2", "Value3", "Value4"}) {
            int v = num(in, f);
            if (in.has(f) && (v < 1 || v > 5)) throw new Api.Fail("评分须为1到5星");
        }
        if (num(in, "Value1") < 1 || num(in, "Value2") < 1) throw new Api.Fail("评价未完成");
        order.addProperty("ReviewStatus", 1);
        order.addProperty("ServiceAttitudeRate", num(in, "Value1"));
        order.addProperty("SalerCreditRate", num(in, "Value2"));
        order.addProperty("OrderCreditRate", str(in, "OrderCreditRate"));
        in.addProperty("CreatedDate", Store.now());
        s.insert("orderRatings", in);
        return Api.ok("评价成功", null);
    }

    /** The buyer of a shipped order, once: reason, a description of 5 to 200, at least one picture. */
    private JsonObject applyReturn(Request r) {
        JsonObject in = json(r, "orderreturn");
        JsonObject order = bought(r, num(in, "OrderID"));
        int status = num(order, "Status");
        if ((status != PAID && status != RECEIVED) || num(order, "MailStatus") == 0) throw new Api.Fail("该订单不能申请退换");
        if (s.find("orderReturns", "OrderID", num(order, "Id")) != null) throw new Api.Fail("该订单已申请退换");
        if (str(in, "Reason").isEmpty()) throw new Api.Fail("请选择退换选项");
        int length = str(in, "Description").trim().length();
        if (length < 5 || length > 200) throw new Api.Fail("申请描述须为5到200个字符");
        JsonElement pictures = in.get("Pictures");
        if (pictures != null && pictures.isJsonPrimitive()) { // a list sent as its text: [a, b]
            JsonArray list = new JsonArray();
            for (String p : pictures.getAsString().replaceAll("^\\[|\\]$", "").split(",")) {
                if (!p.trim().isEmpty()) list.add(p.trim());
            }
            pictures = list;
        }
        if (pictures == null || !pictures.isJsonArray() || pictures.getAsJsonArray().size() == 0) throw new Api.Fail("请上传图片");
        if (pictures.getAsJsonArray().size() > 9) throw new Api.Fail("最多上传9张图片");
        s.insert("orderReturns", obj("OrderID", num(order, "Id"), "UserID", num(order, "UserID"), "Reason", str(in, "Reason"),
                "Description", str(in, "Description").trim(), "Pictures", pictures, "Status", 0, "CreatedDate", Store.now()));
        return Api.ok("申请已提交", null);
    }

    // ---- payment ----

    /** A Ping++ charge for an unpaid order of mine, by order code; data = the charge. */
    private JsonObject charge(Request r) {
        JsonObject order = s.find("orders", "Code", r.param("no"));
        if (order == null) throw new Api.Fail("订单不存在");
        order = bought(r, num(order, "Id"));
        if (num(order, "Status") != TO_PAY) throw new Api.Fail("订单已支付");
        String channel = r.param("channel");
        if (!channel.equals("wx") && !channel.equals("upacp")) throw new Api.Fail("不支持的支付渠道");
        // No request goes to Ping++ here. The charge is only a row in the backend's own table,
        // with paid false and an id built from its row number. A charge created through Ping++
        // instead comes back with the credential that the client SDK needs to make the payment.
        JsonObject charge = s.insert("charges", obj("object", "charge", "order_no", str(order, "Code"), "channel", channel,
                "amount", (num(order, "Price") - num(order, "CangMoney")) * 100, "currency", "cny", "paid", false,
                "created", System.currentTimeMillis() / 1000));
        charge.addProperty("id", "ch_" + num(charge, "Id"));
        return Api.ok("", charge);
    }

    /** Signs the Alipay order string with the backend's key (SHA1withRSA, Base64), as the merchant server would. */
    private JsonObject rsaSign(Request r) {
        if (r.param("content").isEmpty()) throw new Api.Fail("没有要签名的内容");
        try {
            // The key pair is made on the first call and kept only in memory, so each start of the
            // backend signs with a new key. Alipay checks signatures against the public key the
            // merchant registered, so it would not accept these.
            if (alipayKey == null) {
                KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
                g.initialize(1024);
                alipayKey = g.generateKeyPair();
            }
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initSign(alipayKey.getPrivate());
            sig.update(r.params.get("content").getBytes("UTF-8"));
            return Api.ok("", Base64.getEncoder().encodeToString(sig.sign()));
        } catch (GeneralSecurityException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- courier query (the shape of the express query service the app calls) ----

    /** Events of the shipment with this courier code and number, oldest first. */
    private JsonObject express(Request r) {
        JsonObject ship = null;
        for (JsonElement e : s.table("shipments")) {
            JsonObject sh = e.getAsJsonObject();
            if (str(sh, "com").equals(r.param("com")) && str(sh, "no").equals(r.param("no"))) ship = sh;
        }
        if (ship == null) return obj("resultcode", "200", "reason", "查询不到该运单信息", "result", null, "error_code", 204302);
        return obj("resultcode", "200", "reason", "查询成功", "error_code", 0,
                "result", obj("company", str(ship, "company"), "com", str(ship, "com"), "no", str(ship, "no"), "list", ship.get("list")));
    }
}
