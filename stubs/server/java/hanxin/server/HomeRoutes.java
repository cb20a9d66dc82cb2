/*
 * Stand-in API server: the home page's four tiles (v1/meta/get-list) and the banners of the
 * home page (adType 1) and the store (adType 2) (v1/ad/get-list).
 */
package hanxin.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HomeRoutes {

    static void register(final ApiServer server) {
        server.on("v1/meta/get-list", request -> {
            JSONArray metas = new JSONArray();
            JSONArray all = server.table("home_metas");
            for (int i = 0; i < all.length(); i++) {
                JSONObject meta = new JSONObject(all.getJSONObject(i).toString());
                metas.put(meta.put("icon", server.url(meta.optString("icon"))));
            }
            return ApiServer.ok("获取成功", metas);
        });
        server.on("v1/ad/get-list", request -> ads(server, request));
    }

    /** The banners of a place, length at most. */
    private static JSONObject ads(ApiServer server, ApiServer.Request request) throws JSONException {
        JSONArray ads = new JSONArray();
        JSONArray all = server.table("ads");
        int length = Integer.parseInt(request.param("length"));
        for (int i = 0; i < all.length() && ads.length() < length; i++) {
            JSONObject ad = all.getJSONObject(i);
            if (ad.getString("position").equals(request.param("adType"))) {
                ads.put(new JSONObject().put("id", ad.get("id")).put("bind_id", ad.get("bind_id"))
                        .put("image_url", server.url(ad.getString("image_url"))).put("ad_type", ad.get("ad_type"))
                        .put("post_url", server.url(ad.getString("post_url"))));
            }
        }
        return ApiServer.ok("获取成功", ads);
    }
}
