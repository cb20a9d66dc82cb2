/*
 * Stand-in API server: the store's goods (v1/commodity/...) and each user's cart (v1/cart/...).
 */
package hanxin.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class StoreRoutes {
    private final ApiServer server;

    private StoreRoutes(ApiServer server) {
        this.server = server;
    }

    static void register(ApiServer server) {
        StoreRoutes routes = new StoreRoutes(server);
        server.on("v1/commodity/get-meta", routes::meta);
        server.on("v1/commodity/get-list", routes::list);
        server.on("v1/commodity/get-hot-commodity", routes::hot);
        server.on("v1/commodity/search-commodity", routes::search);
        server.on("v1/commodity/get-detail", routes::detail);
        server.on("v1/cart/add", routes::addToCart);
        server.on("v1/cart/get-list", routes::cart);
        server.on("v1/cart/update", routes::updateCart);
        server.on("v1/cart/del", routes::deleteFromCart);
    }

    /** Goods as the lists show them. */
    static JSONObject goodsRow(ApiServer server, JSONObject goods) throws JSONException {
        return new JSONObject().put("id", goods.get("id")).put("name", goods.get("name"))
                .put("image", server.url(goods.optString("image"))).put("sales_volume", goods.get("sales_volume"))
                .put("preferential_price", goods.get("preferential_price")).put("type", goods.get("type"))
                .put("link", goods.optString("link"));
    }

    private JSONObject meta(ApiServer.Request request) throws JSONException {
        JSONArray metas = new JSONArray();
        JSONArray all = server.table("commodity_metas");
        for (int i = 0; i < all.length(); i++) {
            JSONObject meta = all.getJSONObject(i);
            metas.put(new JSONObject().put("name", meta.get("name")).put("icon", server.url(meta.optString("icon")))
                    .put("link", server.url(meta.optString("link"))).put("type", meta.get("type")));
        }
        return ApiServer.ok("获取成功", new JSONObject().put("commodityMetaList", metas));
    }

    /** The page of goods after lastId ("" for the first), length at most, with the next lastId. */
    private JSONObject page(List<JSONObject> goods, ApiServer.Request request) throws JSONException {
        int start = 0;
        for (int i = 0; i < goods.size(); i++) {
            if (goods.get(i).getString("id").equals(request.param("lastId"))) {
                start = i + 1;
            }
        }
        JSONArray page = new JSONArray();
        String lastId = "";
        int length = Integer.parseInt(request.param("length"));
        for (int i = start; i < goods.size() && page.length() < length; i++) {
            page.put(goodsRow(server, goods.get(i)));
            lastId = goods.get(i).getString("id");
        }
        return ApiServer.ok("获取成功", new JSONObject().put("commodityList", page).put("lastId", lastId));
    }

    private List<JSONObject> goods(String field, String value) throws JSONException {
        List<JSONObject> found = new ArrayList<JSONObject>();
        JSONArray all = server.table("commodities");
        for (int i = 0; i < all.length(); i++) {
            if (value == null || all.getJSONObject(i).optString(field).equals(value)) {
                found.add(all.getJSONObject(i));
            }
        }
        return found;
    }

    private JSONObject list(ApiServer.Request request) throws JSONException {
        return page(goods("commodity_meta_id", request.param("commodityMetaId")), request);
    }

    /** The hot goods, best sellers first. */
    private JSONObject hot(ApiServer.Request request) throws JSONException {
        List<JSONObject> hot = goods("hot", "true");
        Collections.sort(hot, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.optInt("sales_volume") - a.optInt("sales_volume");
            }
        });
        return page(hot, request);
    }

    /** The goods whose name holds the key word, as an array. */
    private JSONObject search(ApiServer.Request request) throws JSONException {
        JSONArray found = new JSONArray();
        for (JSONObject goods : goods(null, null)) {
            if (goods.getString("name").contains(request.param("keyWord"))) {
                found.put(goodsRow(server, goods));
            }
        }
        return ApiServer.ok("搜索成功", found);
    }

    private JSONObject detail(ApiServer.Request request) throws JSONException {
        JSONObject goods = server.find("commodities", "id", request.param("commodityId"));
        if (goods == null) {
            return ApiServer.fail("404", "商品不存在");
        }
        JSONObject data = new JSONObject(goods.toString());
        data.put("image", server.url(goods.optString("image")));
        data.put("is_collect", "0");
        return ApiServer.ok("获取成功", data);
    }

    private JSONObject cartRow(String uid, String id) throws JSONException {
        JSONObject row = server.find("carts", "id", id);
        return row != null && row.getString("user_id").equals(uid) ? row : null;
    }

    private static String total(JSONObject goods, int quantity) throws JSONException {
        return new BigDecimal(goods.getString("preferential_price")).multiply(new BigDecimal(quantity)).setScale(2).toString();
    }

    /** Puts goods in the user's cart, or adds to the quantity already there. */
    private JSONObject addToCart(ApiServer.Request request) throws JSONException {
        String uid = server.user(request).getString("uid");
        if (server.find("commodities", "id", request.param("commodity_id")) == null) {
            return ApiServer.fail("404", "商品不存在");
        }
        int quantity = Integer.parseInt(request.param("quantity"));
        JSONArray carts = server.table("carts");
        for (int i = 0; i < carts.length(); i++) {
            JSONObject row = carts.getJSONObject(i);
            if (row.getString("user_id").equals(uid) && row.getString("commodity_id").equals(request.param("commodity_id"))) {
                row.put("quantity", row.getInt("quantity") + quantity);
                return ApiServer.ok("已加入购物车", null);
            }
        }
        carts.put(new JSONObject().put("id", server.nextId("carts")).put("user_id", uid)
                .put("commodity_id", request.param("commodity_id")).put("quantity", quantity));
        return ApiServer.ok("已加入购物车", null);
    }

    private JSONObject cart(ApiServer.Request request) throws JSONException {
        String uid = server.user(request).getString("uid");
        JSONArray list = new JSONArray();
        JSONArray own = server.rowsOf("carts", uid);
        for (int i = 0; i < own.length(); i++) {
            JSONObject row = own.getJSONObject(i);
            JSONObject goods = server.find("commodities", "id", row.getString("commodity_id"));
            list.put(new JSONObject().put("id", row.get("id")).put("commodity_id", row.get("commodity_id"))
                    .put("commodity_name", goods.get("name")).put("image", server.url(goods.optString("image")))
                    .put("price", goods.get("preferential_price")).put("quantity", String.valueOf(row.getInt("quantity")))
                    .put("total_price", total(goods, row.getInt("quantity"))));
        }
        return ApiServer.ok("获取成功", new JSONObject().put("cart_list", list));
    }

    /** Sets a cart row's quantity, from 1 to the goods' inventory. */
    private JSONObject updateCart(ApiServer.Request request) throws JSONException {
        JSONObject row = cartRow(server.user(request).getString("uid"), request.param("cartId"));
        if (row == null) {
            return ApiServer.fail("404", "购物车里没有这件商品");
        }
        JSONObject goods = server.find("commodities", "id", row.getString("commodity_id"));
        int quantity = Integer.parseInt(request.param("quantity"));
        if (quantity < 1 || quantity > goods.getInt("inventory")) {
            return ApiServer.fail("422", "数量超出范围");
        }
        row.put("quantity", quantity);
        return ApiServer.ok("修改成功", new JSONObject().put("total_price", total(goods, quantity)));
    }

    private JSONObject deleteFromCart(ApiServer.Request request) throws JSONException {
        JSONObject row = cartRow(server.user(request).getString("uid"), request.param("cartId"));
        if (row == null) {
            return ApiServer.fail("404", "购物车里没有这件商品");
        }
        JSONArray carts = server.table("carts");
        for (int i = 0; i < carts.length(); i++) {
            if (carts.getJSONObject(i) == row) {
                carts.remove(i);
            }
        }
        return ApiServer.ok("已删除", null);
    }
}
