/*
 * Stand-in API server: articles and videos (v1/post/...) and the user's favourites
 * (v1/collect, v1/collect/list).
 */
package hanxin.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PostRoutes {
    private final ApiServer server;

    private PostRoutes(ApiServer server) {
        this.server = server;
    }

    static void register(ApiServer server) {
        PostRoutes routes = new PostRoutes(server);
        server.on("v1/post/get-post-meta", routes::meta);
        server.on("v1/post/get-list", routes::list);
        server.on("v1/post/search-post", routes::search);
        server.on("v1/post/get-detail", routes::detail);
        server.on("v1/collect", routes::collect);
        server.on("v1/collect/list", routes::collectList);
    }

    /** The categories of a type of post, as an array. */
    private JSONObject meta(ApiServer.Request request) throws JSONException {
        JSONArray metas = new JSONArray();
        JSONArray all = server.table("post_metas");
        for (int i = 0; i < all.length(); i++) {
            JSONObject meta = all.getJSONObject(i);
            if (meta.optString("type").equals(request.param("type"))) {
                metas.put(new JSONObject().put("id", meta.get("id")).put("name", meta.get("name")).put("icon", meta.get("icon")));
            }
        }
        return ApiServer.ok("获取成功", metas);
    }

    /** A post as the lists show it. */
    JSONObject row(JSONObject post) throws JSONException {
        return new JSONObject().put("id", post.get("id")).put("title", post.get("title"))
                .put("image", server.url(post.optString("image"))).put("excerpt", post.get("excerpt"))
                .put("type", post.get("type")).put("post_url", server.url("post/" + post.get("id") + ".html"))
                .put("video", server.url(post.optString("video")));
    }

    private boolean inCategory(JSONObject post, ApiServer.Request request) {
        return post.optString("type").equals(request.param("type"))
                && post.optString("post_meta_id").equals(request.param("postMetaId"));
    }

    /** One page of a category: the posts after lastId ("" for the first page), length at most. */
    private JSONObject list(ApiServer.Request request) throws JSONException {
        int after = request.param("lastId").isEmpty() ? 0 : Integer.parseInt(request.param("lastId"));
        int length = Integer.parseInt(request.param("length"));
        JSONArray page = new JSONArray();
        String lastId = "";
        JSONArray posts = server.table("posts");
        for (int i = 0; i < posts.length() && page.length() < length; i++) {
            JSONObject post = posts.getJSONObject(i);
            if (inCategory(post, request) && post.getInt("id") > after) {
                page.put(row(post));
                lastId = post.getString("id");
            }
        }
        return ApiServer.ok("获取成功", new JSONObject().put("postList", page).put("lastId", lastId));
    }

    /** The posts of the category whose title or excerpt holds the key word. */
    private JSONObject search(ApiServer.Request request) throws JSONException {
        String word = request.param("keyWord");
        JSONArray found = new JSONArray();
        JSONArray posts = server.table("posts");
        for (int i = 0; i < posts.length(); i++) {
            JSONObject post = posts.getJSONObject(i);
            if (inCategory(post, request) && (post.getString("title").contains(word) || post.getString("excerpt").contains(word))) {
                found.put(row(post));
            }
        }
        return ApiServer.ok("搜索成功", new JSONObject().put("postList", found));
    }

    /** A post with its content; is_collect tells a signed-in user whether it is a favourite. */
    private JSONObject detail(ApiServer.Request request) throws JSONException {
        JSONObject user = request.param("user_id").isEmpty() && request.param("auth_key").isEmpty()
                ? null : server.user(request);
        JSONObject post = server.find("posts", "id", request.param("postId"));
        if (post == null) {
            return ApiServer.fail("404", "文章不存在");
        }
        JSONObject data = row(post);
        data.put("content", post.getString("content").replace("src=\"img/", "src=\"" + server.baseUrl() + "img/"));
        data.put("created_at", post.get("created_at"));
        data.put("is_collect", user != null && indexOf(user.getJSONArray("collects"), collectType(post), post.getString("id")) >= 0 ? "1" : "0");
        return ApiServer.ok("获取成功", data);
    }

    /** The favourite type of a post: 2 for an article, 3 for a video. */
    private static String collectType(JSONObject post) {
        return "2".equals(post.optString("type")) ? "3" : "2";
    }

    private static int indexOf(JSONArray collects, String type, String id) throws JSONException {
        for (int i = 0; i < collects.length(); i++) {
            JSONObject collect = collects.getJSONObject(i);
            if (collect.getString("type").equals(type) && collect.getString("id").equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /** Adds or removes a favourite: collect_type 1 goods, 2 article, 3 video. */
    private JSONObject collect(ApiServer.Request request) throws JSONException {
        JSONArray collects = server.user(request).getJSONArray("collects");
        String type = request.param("collect_type");
        String id = request.param("collect_id");
        int index = indexOf(collects, type, id);
        if ("del".equals(request.param("action"))) {
            if (index >= 0) {
                collects.remove(index);
            }
            return ApiServer.ok("已取消收藏", null);
        }
        if (server.find("1".equals(type) ? "commodities" : "posts", "id", id) == null) {
            return ApiServer.fail("404", "收藏的内容不存在");
        }
        if (index < 0) {
            collects.put(new JSONObject().put("type", type).put("id", id));
        }
        return ApiServer.ok("收藏成功", null);
    }

    private JSONObject collectList(ApiServer.Request request) throws JSONException {
        JSONArray collects = server.user(request).getJSONArray("collects");
        JSONArray goods = new JSONArray();
        JSONArray articles = new JSONArray();
        JSONArray videos = new JSONArray();
        for (int i = 0; i < collects.length(); i++) {
            JSONObject collect = collects.getJSONObject(i);
            if ("1".equals(collect.getString("type"))) {
                goods.put(StoreRoutes.goodsRow(server, server.find("commodities", "id", collect.getString("id"))));
            } else {
                JSONObject post = server.find("posts", "id", collect.getString("id"));
                ("3".equals(collect.getString("type")) ? videos : articles).put(row(post));
            }
        }
        return ApiServer.ok("获取成功", new JSONObject().put("commodity_collect_list", goods)
                .put("post_collect_list", articles).put("video_collect_list", videos));
    }
}
