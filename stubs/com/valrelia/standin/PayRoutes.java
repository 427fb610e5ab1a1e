/*
 * Part of the stand-in server (StandInServer): the pay server: create order, price report, purchase verify.
 * In memory, on 127.0.0.1. Not the real service.
 */
package com.valrelia.standin;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PayRoutes {

    /** An order of the game, as created by /api/client/order.create. */
    public static class Order {
        public final String rechargeOrderNo;
        public final String orderNo;
        public final String productId;
        public final long uid;
        public final String outTradeNo;
        /** The Google order id that paid it, once verified. */
        public volatile String paidBy;
        public volatile String price;
        public volatile String currency;

        Order(String rechargeOrderNo, String orderNo, String productId, long uid, String outTradeNo) {
            this.rechargeOrderNo = rechargeOrderNo;
            this.orderNo = orderNo;
            this.productId = productId;
            this.uid = uid;
            this.outTradeNo = outTradeNo;
        }
    }

    private final StandInServer server;

    /** Orders by recharge_order_no. */
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    /** The platform's switch: guests (tourists) may not pay; they are asked to bind an account (code -15). */
    public volatile boolean touristRechargeClosed;

    PayRoutes(StandInServer server) {
        this.server = server;
        server.route("/api/client/order.create", this::create);
        server.route("/api/client/order.verify", this::verify);
        server.route("/api/client/price.report", this::priceReport);
    }

    private JSONObject create(StandInServer.Request r) throws Exception {
        AccountRoutes.User user = server.account.userOf(r.param("access_key"));
        if (user == null || !String.valueOf(user.uid).equals(r.param("uid"))) {
            return StandInServer.answer(-101, "account is not logged in");
        }
        if (user.guest && touristRechargeClosed) {
            return StandInServer.answer(-15, "tourist recharge closed");
        }
        String money = r.param("money");
        if (money == null || !money.matches("[1-9][0-9]*") || empty(r.param("out_trade_no"))) {
            return StandInServer.answer(-400, "bad order");
        }
        int n = orders.size() + 1;
        // the game's products are sold on Google Play as one product per price
        Order order = new Order("R" + (100000 + n), "B" + (500000 + n), "item_" + money, user.uid, r.param("out_trade_no"));
        orders.put(order.rechargeOrderNo, order);
        return StandInServer.answer(0, "ok").put("order_no", order.orderNo).put("product_id", order.productId)
                .put("recharge_order_no", order.rechargeOrderNo);
    }

    /** Verifies a Google Play purchase against its order; delivers it once (again: -1, already delivered). */
    public JSONObject verify(StandInServer.Request r) throws Exception {
        Order order = orders.get(String.valueOf(r.param("recharge_order_no")));
        if (order == null) {
            return StandInServer.answer(-404, "order not found");
        }
        JSONObject purchase = new JSONObject(String.valueOf(r.param("original_json")));
        if (!order.rechargeOrderNo.equals(purchase.optString("developerPayload"))
                || !order.productId.equals(purchase.optString("productId")) || purchase.optInt("purchaseState", -1) != 0
                || empty(r.param("signature"))) {
            return StandInServer.answer(-400, "purchase does not match the order");
        }
        String googleOrderId = purchase.optString("orderId");
        synchronized (order) {
            if (order.paidBy != null) {
                return StandInServer.answer(order.paidBy.equals(googleOrderId) ? -1 : -400, "order already paid");
            }
            order.paidBy = googleOrderId;
        }
        return StandInServer.answer(0, "ok").put("recharge_order_no", order.rechargeOrderNo);
    }

    public JSONObject priceReport(StandInServer.Request r) throws Exception {
        Order order = orders.get(String.valueOf(r.param("recharge_order_no")));
        if (order == null || !String.valueOf(order.uid).equals(r.param("uid"))) {
            return StandInServer.answer(-404, "order not found");
        }
        order.price = r.param("price");
        order.currency = r.param("currency");
        return StandInServer.answer(0, "ok");
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
