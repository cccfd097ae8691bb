/*
 * Paying for an order and topping up the wallet (pay/*): a pay code per order, what may be taken
 * off the price (the user's coins and wallet), the payment itself and a top-up. Money still owed
 * becomes a Ping++-style charge that stays unpaid: no payment channel answers here.
 */
package com.torvetra.standin;

import static com.torvetra.standin.Api.ok;
import static com.torvetra.standin.Store.num;
import static com.torvetra.standin.Store.obj;
import static com.torvetra.standin.Store.str;

import com.google.gson.JsonObject;
import com.torvetra.standin.StandInBackend.Request;

import java.util.Map;
import java.util.UUID;

final class ApiPay {
    private ApiPay() {
    }

    static void add(Api api, Map<String, Api.Route> m) {
        m.put("POST /api/order/paycode", r -> payCode(api, r));
        m.put("POST /api/order/paybefore", r -> payBefore(api, r));
        m.put("POST /api/order/pay", r -> pay(api, r));
        m.put("POST /api/vmoney/recharge", r -> recharge(api, r));
    }

    /** An unpaid order of mine. */
    private static JsonObject myUnpaidOrder(Api api, Request r) {
        JsonObject me = api.me(r);
        JsonObject order = api.s.find("orders", "Id", r.param("orderid"));
        if (order == null || num(order, "UserID") != num(me, "Id")) throw new Api.Fail("订单不存在");
        if (num(order, "Status") != 0) throw new Api.Fail("该订单已支付");
        return order;
    }

    /** The order, when the pay code is the one last issued for it. */
    private static JsonObject checkedOrder(Api api, Request r) {
        JsonObject order = myUnpaidOrder(api, r);
        JsonObject code = api.s.find("paycodes", "OrderID", num(order, "Id"));
        if (code == null || !str(code, "Code").equals(r.param("paycode"))) throw new Api.Fail("支付码无效，请重新支付");
        return order;
    }

    private static JsonObject wallet(Api api, JsonObject user) {
        JsonObject w = api.s.find("wallets", "UserID", num(user, "Id"));
        return w != null ? w : api.s.insert("wallets", obj("UserID", num(user, "Id"), "VMoney", 0));
    }

    /** Coins count as money, up to the price. */
    private static int maxCoins(JsonObject user, JsonObject order) {
        return (int) Math.min(num(user, "CangMoney"), Math.floor(order.get("Price").getAsDouble()));
    }

    private static JsonObject payCode(Api api, Request r) {
        JsonObject order = myUnpaidOrder(api, r);
        String code = UUID.randomUUID().toString().replace("-", "");
        JsonObject row = api.s.find("paycodes", "OrderID", num(order, "Id"));
        if (row == null) row = api.s.insert("paycodes", obj("OrderID", num(order, "Id")));
        row.addProperty("Code", code);
        return ok("", code);
    }

    private static JsonObject payBefore(Api api, Request r) {
        JsonObject order = checkedOrder(api, r), me = api.me(r);
        double vmoney = wallet(api, me).get("VMoney").getAsDouble();
        return ok("", obj("OrderCode", str(order, "Code"), "OrderPrice", order.get("Price").getAsDouble(),
                "AllowedCangMoney", num(me, "CangMoney") > 0, "OrderMaxCangMoney", maxCoins(me, order),
                "UserCangMoney", num(me, "CangMoney"), "AllowedVMoney", vmoney > 0, "UserVMoney", vmoney));
    }

    private static String channel(Request r) {
        switch (r.param("paymethod")) {
            case "20": return "alipay";
            case "30": return "wx";
            case "40": return "upacp";
            default: throw new Api.Fail("不支持的支付方式");
        }
    }

    /** Coins first, then the wallet; paid when nothing is left, else a charge for the rest. */
    private static JsonObject pay(Api api, Request r) {
        JsonObject order = checkedOrder(api, r), me = api.me(r), wallet = wallet(api, me);
        String channel = channel(r);
        int coins = "1".equals(r.param("withcangmoney")) ? maxCoins(me, order) : 0;
        double rest = order.get("Price").getAsDouble() - coins;
        double vmoney = "1".equals(r.param("withvmoney")) ? Math.min(wallet.get("VMoney").getAsDouble(), rest) : 0;
        rest -= vmoney;
        if (Math.round(rest * 100) <= 0) {
            me.addProperty("CangMoney", num(me, "CangMoney") - coins);
            wallet.addProperty("VMoney", wallet.get("VMoney").getAsDouble() - vmoney);
            order.addProperty("CangMoney", coins);
            order.addProperty("PayMethod", Integer.parseInt(r.param("paymethod")));
            order.addProperty("Status", 2);
            api.s.table("paycodes").remove(api.s.find("paycodes", "OrderID", num(order, "Id")));
            return ok("支付成功", obj("PayPrice", 0, "Charge", ""));
        }
        JsonObject charge = charge(api, me, rest, channel, str(order, "Code"));
        charge.addProperty("OrderID", num(order, "Id"));
        return ok("", obj("PayPrice", rest, "Charge", str(charge, "Charge")));
    }

    /** A top-up: a charge for the amount; the balance changes only once it is paid. */
    private static JsonObject recharge(Api api, Request r) {
        JsonObject me = api.me(r);
        String channel = channel(r);
        double amount;
        try {
            amount = Double.parseDouble(r.param("price"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) throw new Api.Fail("请输入充值金额");
        JsonObject charge = charge(api, me, amount, channel, "CZ" + (api.s.nextId("charges")));
        return ok("", str(charge, "Charge"));
    }

    /** Records an unpaid charge; its Ping++ form (amount in cents) is what the app hands to the SDK. */
    private static JsonObject charge(Api api, JsonObject me, double amount, String channel, String orderNo) {
        int id = api.s.nextId("charges");
        JsonObject ping = obj("id", "ch_" + id, "object", "charge", "amount", Math.round(amount * 100),
                "channel", channel, "order_no", orderNo, "currency", "cny", "paid", false);
        return api.s.insert("charges", obj("UserID", num(me, "Id"), "OrderNo", orderNo, "Amount", amount,
                "Channel", channel, "Paid", false, "Charge", ping.toString()));
    }
}
