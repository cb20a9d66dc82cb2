/*
 * Stand-in API server: the store's goods (v1/commodity/...).
 */
package hanxin.server;

import org.json.JSONException;
import org.json.JSONObject;

class StoreRoutes {

    /** Goods as the lists show them. */
    static JSONObject goodsRow(ApiServer server, JSONObject goods) throws JSONException {
        return new JSONObject().put("id", goods.get("id")).put("name", goods.get("name"))
                .put("image", server.url(goods.optString("image"))).put("sales_volume", goods.get("sales_volume"))
                .put("preferential_price", goods.get("preferential_price")).put("type", goods.get("type"))
                .put("link", goods.optString("link"));
    }
}
