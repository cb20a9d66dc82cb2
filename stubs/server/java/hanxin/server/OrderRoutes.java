/*
 * Stand-in API server: delivery addresses (v1/receipt-information/...) and orders
 * (v1/order/...). No payment reaches it: an order stays unpaid (status 1) until paid.
 */
package hanxin.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

class OrderRoutes {
    private static final String[] ADDRESS = {"consignee", "consignee_address", "consignee_mobile",
            "consignee_address_ids", "consignee_address_detail", "consignee_postal_code"};
    private final ApiServer server;

    private OrderRoutes(ApiServer server) {
        this.server = server;
    }

    static void register(ApiServer server) {
        OrderRoutes routes = new OrderRoutes(server);
        server.on("v1/receipt-information/get-list", routes::addresses);
        server.on("v1/receipt-information/add", routes::addAddress);
        server.on("v1/receipt-information/update", routes::updateAddress);
        server.on("v1/receipt-information/del", routes::deleteAddress);
        server.on("v1/receipt-information/set-default", routes::setDefault);
        server.on("v1/order/create", routes::createOrder);
        server.on("v1/order/sign", routes::sign);
        server.on("v1/order/weixin-query-order", routes::queryOrder);
        server.on("v1/order/get-list", routes::orders);
    }

    private JSONObject ownAddress(String uid, String id) throws JSONException {
        JSONObject address = server.find("addresses", "id", id);
        if (address == null || !address.getString("user_id").equals(uid)) {
            throw new ApiServer.Failure(404, "收货地址不存在");
        }
        return address;
    }

    private JSONObject addresses(ApiServer.Request request) throws JSONException {
        return ApiServer.ok("获取成功", new JSONObject().put("receiptInformationList",
                server.rowsOf("addresses", server.user(request).getString("uid"))));
    }

    /** Fills an address from the form; every field is needed. */
    private static void fill(JSONObject address, ApiServer.Request request) throws JSONException {
        for (String field : ADDRESS) {
            if (request.param(field).trim().isEmpty()) {
                throw new ApiServer.Failure(422, "收货地址信息不完整");
            }
            address.put(field, request.param(field));
        }
    }

    /** A new address; the user's first one is the default. */
    private JSONObject addAddress(ApiServer.Request request) throws JSONException {
        String uid = server.user(request).getString("uid");
        JSONObject address = new JSONObject().put("id", server.nextId("addresses")).put("user_id", uid);
        fill(address, request);
        address.put("is_default", server.rowsOf("addresses", uid).length() == 0 ? "1" : "0");
        server.table("addresses").put(address);
        return ApiServer.ok("添加收货地址成功", null);
    }

    private JSONObject updateAddress(ApiServer.Request request) throws JSONException {
        fill(ownAddress(server.user(request).getString("uid"), request.param("receiptInformationId")), request);
        return ApiServer.ok("修改收货地址成功", null);
    }

    private JSONObject deleteAddress(ApiServer.Request request) throws JSONException {
        JSONObject address = ownAddress(server.user(request).getString("uid"), request.param("receiptInformationId"));
        JSONArray all = server.table("addresses");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i) == address) {
                all.remove(i);
            }
        }
        return ApiServer.ok("删除成功", null);
    }

    private JSONObject setDefault(ApiServer.Request request) throws JSONException {
        String uid = server.user(request).getString("uid");
        JSONObject chosen = ownAddress(uid, request.param("receiptInformationId"));
        JSONArray own = server.rowsOf("addresses", uid);
        for (int i = 0; i < own.length(); i++) {
            own.getJSONObject(i).put("is_default", own.getJSONObject(i) == chosen ? "1" : "0");
        }
        return ApiServer.ok("设置成功", null);
    }

    /** An unpaid order of the chosen cart rows to the chosen address; the rows leave the cart. */
    private JSONObject createOrder(ApiServer.Request request) throws JSONException {
        String uid = server.user(request).getString("uid");
        if (request.param("receipt_information_id").isEmpty()) {
            return ApiServer.fail("422", "请先添加收货地址");
        }
        ownAddress(uid, request.param("receipt_information_id"));
        JSONArray items = new JSONArray();
        BigDecimal total = BigDecimal.ZERO;
        JSONArray carts = server.table("carts");
        for (String id : request.param("cart_ids").split(",")) {
            JSONObject row = server.find("carts", "id", id);
            if (row == null || !row.getString("user_id").equals(uid)) {
                return ApiServer.fail("422", "购物车里没有这件商品");
            }
            JSONObject goods = server.find("commodities", "id", row.getString("commodity_id"));
            BigDecimal price = new BigDecimal(goods.getString("preferential_price"));
            total = total.add(price.multiply(new BigDecimal(row.getInt("quantity"))));
            items.put(new JSONObject().put("id", goods.get("id")).put("name", goods.get("name"))
                    .put("quantity", row.getInt("quantity")).put("price", goods.get("preferential_price")));
        }
        for (String id : request.param("cart_ids").split(",")) {
            for (int i = 0; i < carts.length(); i++) {
                if (carts.getJSONObject(i).getString("id").equals(id)) {
                    carts.remove(i);
                }
            }
        }
        String orderId = String.format("HX%d%04d", System.currentTimeMillis() / 1000, server.table("orders").length() + 1);
        server.table("orders").put(new JSONObject().put("id", server.nextId("orders")).put("order_id", orderId)
                .put("user_id", uid).put("actual_price", total.setScale(2).toString()).put("status", "1").put("paid", false)
                .put("receipt_information_id", request.param("receipt_information_id")).put("commodity", items));
        return ApiServer.ok("订单已生成", new JSONObject().put("order_id", orderId));
    }

    private JSONObject ownOrder(String uid, String orderId) throws JSONException {
        JSONObject order = server.find("orders", "order_id", orderId);
        if (order == null || !order.getString("user_id").equals(uid)) {
            throw new ApiServer.Failure(404, "订单不存在");
        }
        return order;
    }

    /** What the payment app needs to pay the order: Alipay's order string, or WeChat's fields. */
    private JSONObject sign(ApiServer.Request request) throws JSONException {
        JSONObject order = ownOrder(server.user(request).getString("uid"), request.param("orderId"));
        String info = "out_trade_no=\"" + order.get("order_id") + "\"&subject=\"妇产新在线商品\"&total_fee=\""
                + order.get("actual_price") + "\"";
        // The signature is only the hex of Java's String.hashCode of the order string, and the
        // WeChat branch returns a fixed partner id with no app id or prepay id. Alipay and WeChat
        // Pay both expect a signature made with the merchant's key, and WeChat's app payment also
        // needs a prepay id, so neither service would accept what this returns.
        Object sign = "weixin".equals(request.param("signType"))
                ? new JSONObject().put("partnerid", "stand-in").put("package", "Sign=WXPay")
                .put("noncestr", order.get("order_id")).put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                .put("sign", Integer.toHexString(info.hashCode()))
                : info + "&sign=\"" + Integer.toHexString(info.hashCode()) + "\"";
        return ApiServer.ok("获取成功", new JSONObject().put("sign", sign));
    }

    /** Answers 200 only for a paid order. */
    private JSONObject queryOrder(ApiServer.Request request) throws JSONException {
        JSONObject order = ownOrder(server.user(request).getString("uid"), request.param("orderId"));
        return order.getBoolean("paid") ? ApiServer.ok("订单已支付", null) : ApiServer.fail("422", "订单未支付");
    }

    /** The user's orders of the given statuses, each with its goods. */
    private JSONObject orders(ApiServer.Request request) throws JSONException {
        String statuses = "," + request.param("status") + ",";
        JSONArray list = new JSONArray();
        JSONArray own = server.rowsOf("orders", server.user(request).getString("uid"));
        for (int i = 0; i < own.length(); i++) {
            JSONObject order = own.getJSONObject(i);
            if (statuses.contains("," + order.getString("status") + ",")) {
                JSONArray goods = new JSONArray();
                JSONArray items = order.getJSONArray("commodity");
                for (int j = 0; j < items.length(); j++) {
                    JSONObject item = items.getJSONObject(j);
                    goods.put(new JSONObject().put("id", item.get("id")).put("name", item.get("name"))
                            .put("image", server.url(server.find("commodities", "id", item.getString("id")).optString("image"))));
                }
                list.put(new JSONObject().put("id", order.get("id")).put("user_id", order.get("user_id"))
                        .put("order_id", order.get("order_id")).put("actual_price", order.get("actual_price"))
                        .put("status", order.get("status")).put("commodity", goods));
            }
        }
        return ApiServer.ok("获取成功", list);
    }
}
