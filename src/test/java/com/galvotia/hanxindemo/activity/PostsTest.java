/*
 * Robolectric tests of the article, video and favourites screens, run against the fake server.
 * Health articles and rehabilitation videos are listed per tab, paged by pulling up and filtered
 * by a search box. An article or a video can be added to and removed from the user's favourites,
 * which the tests read back from the server's users record. The favourites screen has one tab per
 * kind of item, opens the item that is tapped, and reloads a tab when the opened item comes back
 * with its result code.
 */
package com.galvotia.hanxindemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.galvotia.hanxindemo.AppTest;
import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.bean.VideoBean;
import com.galvotia.hanxindemo.fragment.CollectFragment;
import com.galvotia.hanxindemo.util.Const;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PostsTest extends AppTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Rows of a list with a header row, the header and footer left out. */
    private static int rows(Activity activity, int id) {
        // The adapter's count includes the header and footer rows, so 12 counted positions mean 10
        // article rows.
        return ((ListView) activity.findViewById(id)).getAdapter().getCount() - 2;
    }

    /** Taps row index (0 = first row under the header). */
    private static void tapRow(Activity activity, int id, int index) {
        ListView list = (ListView) activity.findViewById(id);
        // The position is index + 1 because the header takes position 0, so tapping index 0 clicks
        // position 1.
        list.performItemClick(null, index + 1, index + 1);
        settle();
    }

    private static String openedId(Activity from) {
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so a
        // second call gives the activity started after it, or null.
        return shadowOf(from).getNextStartedActivity().getStringExtra("id");
    }

    @Test
    public void healthArticlesByTabWithPagingAndSearch() {
        HealthEducationActivity he = open(HealthEducationActivity.class, new Intent().putExtra("name", "健康宣教"));
        assertEquals("孕期保健", text(he, R.id.he_one_text));
        assertEquals("新生儿护理", text(he, R.id.he_fourth_text));
        // The first page shows 10 rows, and pulling up fetches the rest of this tab, 12 in all.
        assertEquals(10, rows(he, R.id.he_mylist));
        pullUp((ListView) he.findViewById(R.id.he_mylist));
        assertEquals(12, rows(he, R.id.he_mylist));

        tap(he, R.id.he_two);
        assertEquals(2, rows(he, R.id.he_mylist));
        // A term with no match hides the list and shows the empty view.
        type(he, R.id.he_search_edt, "火星");
        tap(he, R.id.he_search);
        assertEquals(View.VISIBLE, he.findViewById(R.id.he_nothing).getVisibility());
        assertEquals(View.GONE, he.findViewById(R.id.he_mylist).getVisibility());

        // The next search must swap the two views back, which the following asserts check.
        type(he, R.id.he_search_edt, "剖宫产");
        tap(he, R.id.he_search);
        assertEquals("a hit after none shows its row", View.VISIBLE, he.findViewById(R.id.he_mylist).getVisibility());
        assertEquals(View.GONE, he.findViewById(R.id.he_nothing).getVisibility());
        assertEquals(1, rows(he, R.id.he_mylist));
        tapRow(he, R.id.he_mylist, 0);
        Intent opened = shadowOf(he).getNextStartedActivity();
        assertEquals("the tapped search result opens", "114", opened.getStringExtra("id"));
        // The opened screen gets both the article id and a page URL built from the server's base
        // URL.
        assertEquals(server.baseUrl() + "post/114.html", opened.getStringExtra("url"));
    }

    @Test
    public void articleShowsAndIsAddedToAndRemovedFromFavourites() throws Exception {
        login();
        Intent intent = new Intent().putExtra("id", "101").putExtra("collect", "").putExtra("from", "health");
        final ArticleActivity article = open(ArticleActivity.class, intent);
        // The article arrives asynchronously, so the title is polled until it is filled before any
        // text is read.
        until(() -> text(article, R.id.article_title_text).length() > 0);
        assertEquals("孕早期的营养补充", text(article, R.id.article_title_text));
        assertTrue(text(article, R.id.article_text).contains("医生的建议"));

        tap(article, R.id.right_layout);
        assertEquals("收藏成功", toast());
        // Favourites of user 1001 are kept as {type, id} objects, and articles use type 2.
        JSONArray collects = server.find("users", "uid", "1001").getJSONArray("collects");
        assertEquals("{\"type\":\"2\",\"id\":\"101\"}", collects.get(0).toString());
        tap(article, R.id.right_layout);
        assertEquals("已取消收藏", toast());
        // collects was read before the second tap, so a length of 0 shows the server removed the
        // entry from that same array object.
        assertEquals(0, collects.length());

        tap(article, R.id.article_share);
        GridView platforms = (GridView) popup().findViewById(R.id.share_gridview);
        assertEquals(5, platforms.getAdapter().getCount());
        // Taps position 2 of the five share platforms; the ShareSDK log line names the platform
        // and the share type.
        platforms.performItemClick(null, 2, 2);
        assertTrue(ShadowLog.getLogsForTag("ShareSDK").get(0).msg.contains("share to Wechat: type=2 title=妇产新在线"));
    }

    @Test
    public void aGuestWhoCollectsIsSentToLogIn() {
        ArticleActivity article = open(ArticleActivity.class,
                new Intent().putExtra("id", "101").putExtra("collect", "").putExtra("from", "health"));
        tap(article, R.id.right_layout);
        // Without a login, the favourite tap opens the login screen and finishes the article
        // instead of saving anything.
        assertEquals(LoginActivity.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());
        assertTrue(article.isFinishing());
    }

    @Test
    public void rehabVideosByTabWithPagingAndSearch() {
        RehabilitationVideoActivity rv = open(RehabilitationVideoActivity.class, new Intent().putExtra("name", "复建视频"));
        assertEquals("产后修复操", text(rv, R.id.rv_one_text));
        assertEquals(10, rows(rv, R.id.rv_mylist));
        pullUp((ListView) rv.findViewById(R.id.rv_mylist));
        assertEquals("load-more adds the next page", 12, rows(rv, R.id.rv_mylist));

        tap(rv, R.id.rv_two);
        type(rv, R.id.rv_search_edt, "火星");
        tap(rv, R.id.rv_search);
        assertEquals(View.VISIBLE, rv.findViewById(R.id.rv_nothing).getVisibility());
        type(rv, R.id.rv_search_edt, "进阶");
        tap(rv, R.id.rv_search);
        assertEquals("a hit after none shows its row", View.VISIBLE, rv.findViewById(R.id.rv_mylist).getVisibility());
        assertEquals(View.GONE, rv.findViewById(R.id.rv_nothing).getVisibility());
        // The last logged request carries the tab's category, postMetaId=6 after the second tab is
        // tapped, so the search stays within that tab.
        assertTrue("the search asks within the tab", server.log.get(server.log.size() - 1).contains("postMetaId=6"));
        tapRow(rv, R.id.rv_mylist, 0);
        // Videos are handed over as a serializable VideoBean under "bean", not as an id.
        VideoBean bean = (VideoBean) shadowOf(rv).getNextStartedActivity().getSerializableExtra("bean");
        assertEquals("盆底肌训练进阶", bean.getTitle());
    }

    @Test
    public void videoTabsWithoutACategoryStayBlankAndDoNothing() throws Exception {
        // Index 7 is removed before 6 so that the first removal does not shift the second entry's
        // index. This leaves the fourth tab with a blank title.
        server.table("post_metas").remove(7);
        server.table("post_metas").remove(6);
        RehabilitationVideoActivity rv = open(RehabilitationVideoActivity.class, new Intent().putExtra("name", "复建视频"));
        assertEquals("", text(rv, R.id.rv_fourth_text));
        tap(rv, R.id.rv_fourth);
        // Tapping the blank tab leaves the first tab's 10 rows in place.
        assertEquals(10, rows(rv, R.id.rv_mylist));
    }

    @Test
    public void videoFromTheFavouritesPlaysAndLeavesThem() throws Exception {
        login();
        VideoBean bean = new VideoBean();
        bean.setId("119");
        bean.setTitle("产后修复操 第1节");
        bean.setExcerpt("跟着视频做第1节产后修复操。");
        // Seeds video 119 as a type-3 favourite so that the tap below removes it.
        server.find("users", "uid", "1001").getJSONArray("collects").put(new JSONObject("{\"type\":\"3\",\"id\":\"119\"}"));
        Intent intent = new Intent().putExtra("bean", bean).putExtra("collect", "3").putExtra("from", "collect");
        VideoActivity video = open(VideoActivity.class, intent);
        assertEquals("产后修复操 第1节", text(video, R.id.video_title_text));
        // The video URI is built from the server's base URL and the bean's id.
        assertEquals(server.baseUrl() + "video/119.mp4", shadowOf((VideoView) video.findViewById(R.id.video_view)).getVideoURIString());

        tap(video, R.id.right_layout);
        assertEquals("已取消收藏", toast());
        assertEquals(0, server.find("users", "uid", "1001").getJSONArray("collects").length());
        tap(video, R.id.left_layout);
        // Leaving through the back button returns Const.PERSONAL_COLLECT3 after a video favourite
        // is removed.
        assertEquals(Const.PERSONAL_COLLECT3, shadowOf(video).getResultCode());
    }

    /** The favourites list of a tab: the one whose rows are of that kind. */
    private static ListView favourites(CollectActivity collect, int tab) {
        // Switches the pager to the tab, then returns the root view of the fragment that is both
        // visible and marked user-visible, because a ViewPager keeps neighbouring pages created as
        // well. Every fragment is cast to CollectFragment, and an AssertionError is thrown when
        // none matches.
        ViewGroup pager = (ViewGroup) collect.findViewById(R.id.collect_mypager);
        ((android.support.v4.view.ViewPager) pager).setCurrentItem(tab);
        settle();
        for (android.support.v4.app.Fragment page : collect.getSupportFragmentManager().getFragments()) {
            if (((CollectFragment) page).isVisible() && page.getUserVisibleHint()) {
                return (ListView) page.getView();
            }
        }
        throw new AssertionError("no page " + tab);
    }

    @Test
    public void favouritesListEachKindOpenItAndRefreshOnReturn() throws Exception {
        login();
        JSONArray collects = server.find("users", "uid", "1001").getJSONArray("collects");
        // Adds one favourite of each kind: goods 301 as type 1, article 101 as type 2 and video
        // 119 as type 3, which tabs 0, 1 and 2 list.
        collects.put(new JSONObject("{\"type\":\"1\",\"id\":\"301\"}"));
        collects.put(new JSONObject("{\"type\":\"2\",\"id\":\"101\"}"));
        collects.put(new JSONObject("{\"type\":\"3\",\"id\":\"119\"}"));
        CollectActivity collect = open(CollectActivity.class, new Intent());
        // The tab strip is the first child of the tab container, and its third child holds the
        // video tab's title.
        ViewGroup strip = (ViewGroup) ((ViewGroup) collect.findViewById(R.id.collect_tab)).getChildAt(0);
        assertEquals("视频收藏", ((TextView) strip.getChildAt(2)).getText().toString());

        // These calls pass the ListView itself, so they use the inherited tapRow overload rather
        // than the Activity helper above.
        tapRow(favourites(collect, 0), 0, 0);
        Intent goods = next(collect).intent;
        assertEquals("301", goods.getSerializableExtra("id"));
        assertEquals("collect", goods.getStringExtra("from"));
        tapRow(favourites(collect, 2), 0, 0);
        assertEquals("产后修复操 第1节", ((VideoBean) next(collect).intent.getSerializableExtra("bean")).getTitle());

        ListView articles = favourites(collect, 1);
        tapRow(articles, 0, 0);
        Intent opened = next(collect).intent;
        // Opens the article directly with the intent the favourites screen sent.
        ArticleActivity article = open(ArticleActivity.class, opened);
        tap(article, R.id.right_layout);
        assertEquals("已取消收藏", toast());
        tap(article, R.id.left_layout);
        assertEquals(Const.PERSONAL_COLLECT2, shadowOf(article).getResultCode());
        // Robolectric does not run the started activity on its own, so the result is fed back by
        // hand. The favourites tab must then reload and come up empty.
        shadowOf(collect).receiveResult(opened, Const.PERSONAL_COLLECT2, null);
        settle();
        assertEquals("the tab shows the favourites as they are now", 0, favourites(collect, 1).getAdapter().getCount());
    }
}
