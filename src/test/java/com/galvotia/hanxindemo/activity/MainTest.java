/*
 * Covers the main screen's tabs: home tiles and banner, the redirect of a guest to login, the
 * messages tab with group chats and join answers, the store tab with categories, search and cart,
 * the personal tab, and the work done at start-up. Tests tap views on the one MainActivity and
 * check the screens it starts for result, mostly through opens, which asserts both the target
 * class and the request code. Server tables, chat server calls and shared preferences are prepared
 * or read around these taps.
 */
package com.galvotia.hanxindemo.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.ChatServer;
import com.easemob.chat.EMGroupManager;
import com.galvotia.hanxindemo.AppTest;
import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.bean.InviteMessage;
import com.galvotia.hanxindemo.bean.StoreGoodsBean;
import com.galvotia.hanxindemo.db.InviteMessgeDao;
import com.galvotia.hanxindemo.util.Const;
import com.galvotia.hanxindemo.util.FileUtil;
import com.galvotia.hanxindemo.util.PreferencesUtil;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTest extends AppTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity screen, int id) {
        // Searches the window's decor view, so views inside the tab fragments are found as well.
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Taps a view and gives the screen that opened, checking its class and request code. */
    private static Intent opens(MainActivity main, int id, Class<?> screen, int requestCode) {
        tap(main, id);
        // Consumes the next screen started for result. If the tap started none, next.intent throws
        // a NullPointerException instead of failing the assertion.
        ShadowActivity.IntentForResult next = next(main);
        assertEquals(screen.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        return next.intent;
    }

    /** The banner pager of a page. */
    private static ViewPager banner(MainActivity main, int fragment) {
        // The banner is taken as the first child of the fragment's root view.
        return (ViewPager) ((ViewGroup) main.getFragmentManager().findFragmentById(fragment).getView()).getChildAt(0);
    }

    @Test
    public void withNoTilesOrAdsFromTheServerHomeStillStartsAndATileWaits() throws Exception {
        // Both tables are emptied in place, by removing index 0 until none are left, before login
        // and start-up read them.
        for (String table : new String[] {"home_metas", "ads"}) {
            for (JSONArray rows = server.table(table); rows.length() > 0; ) {
                rows.remove(0);
            }
        }
        login();
        MainActivity main = startMain();
        // With no tiles loaded, a tile tap only toasts a wait message and starts nothing.
        tap(main, R.id.home_ll_one);
        assertEquals("请稍等，网络正在加载数据！", toast());
        assertEquals(null, next(main));
    }

    @Test
    public void homeShowsTilesAndBannerAndOpensTheirScreens() {
        login();
        MainActivity main = startMain();
        assertEquals("健康宣教", text(main, R.id.home_ll_one_text));
        assertEquals("预约挂号", text(main, R.id.home_ll_fourth_text));
        ViewPager home = banner(main, R.id.home_fragment);
        assertEquals("two ads and the cycle's two copies", 4, home.getAdapter().getCount());
        // Every banner page is clicked, then every screen started for result is drained until next
        // returns null. The article ad and the goods ad must each be found, in any order, with
        // their request code and id.
        for (int i = 0; i < home.getChildCount(); i++) {
            home.getChildAt(i).performClick();
        }
        boolean article = false, goods = false;
        for (ShadowActivity.IntentForResult next; (next = next(main)) != null; ) {
            article |= next.requestCode == Const.HOME_ADVERTISING_LIST && "101".equals(next.intent.getStringExtra("id"));
            goods |= next.requestCode == Const.STORE_ADVERTISING_LIST && "301".equals(next.intent.getSerializableExtra("id"));
        }
        assertTrue(article && goods);

        // The first tile passes its own title as the "name" extra.
        assertEquals("健康宣教", opens(main, R.id.home_ll_one, HealthEducationActivity.class, Const.HOME_HEALTH).getStringExtra("name"));
        opens(main, R.id.home_ll_three, ConsultActivity.class, Const.HOME_CONSULT);
        opens(main, R.id.main_set_the_due_date, SetDueDateActivity.class, Const.MAIN_SET_DUE_DATE);
    }

    @Test
    public void aGuestIsSentToLogInForConsultsMessagesAndMe() {
        MainActivity main = startMain();
        // Without login, each of these four taps starts LoginActivity, and the main screen ends up
        // finishing.
        for (int tab : new int[]{R.id.home_ll_three, R.id.home_ll_fourth, R.id.main_msg_tag, R.id.main_personal_tag}) {
            tap(main, tab);
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        assertTrue(main.isFinishing());
    }

    @Test
    public void messagesShowMyDoctorsGroupUnreadCountAndGroupAnswers() throws Exception {
        login();
        MainActivity main = startMain();
        tap(main, R.id.main_msg_tag);
        ListView groups = (ListView) main.findViewById(R.id.message_mylist);
        View row = groups.getAdapter().getView(0, null, groups);
        assertEquals("李芳的咨询群", text(row, R.id.item_message_name));
        // Tapping the group row opens the chat with the group id as userId.
        tapRow(groups, 0, 0);
        assertEquals("the chat opens on the group id", "g2001", next(main).intent.getStringExtra("userId"));
        opens(main, R.id.message_due_date, DueActivity.class, Const.MESSAGE_DUE);

        // One delivered message shows a badge of 1 on the messages tab and posts one notification.
        ChatServer.deliver("g2001", "2001", "明天上午出诊");
        settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_msg_count).getVisibility());
        assertEquals("1", text(main, R.id.main_msg_count));
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        // An application followed by the group's acceptance is stored through InviteMessgeDao as
        // BEAGREED with the group's name, and the user becomes a member.
        EMGroupManager.getInstance().applyJoinToGroup("g2002", "请求加入");
        ChatServer.acceptApplication("g2002", "1001");
        settle();
        List<InviteMessage> answers = new InviteMessgeDao(main).getMessagesList();
        assertEquals(InviteMessage.InviteMesageStatus.BEAGREED, answers.get(0).getStatus());
        assertEquals("张敏的咨询群", answers.get(0).getGroupName());
        assertTrue(ChatServer.getMembers("g2002").contains("1001"));
    }

    @Test
    public void storeShowsCategoriesBannerAndHotGoodsAndSearches() {
        login();
        MainActivity main = startMain();
        tap(main, R.id.main_shop_tag);
        assertEquals("孕产器械", text(main, R.id.store_one_text));
        assertEquals("母婴用品", text(main, R.id.store_fourth_text));
        // The store banner has four pages, and the hot-goods grid holds ten items.
        assertEquals(4, banner(main, R.id.store_fragment).getAdapter().getCount());
        assertEquals(10, ((android.widget.GridView) main.findViewById(R.id.store_mygrid)).getAdapter().getCount());

        // The search passes type "search" and the goods matching the typed text as a serialized
        // list under "bean". The cast to List is unchecked.
        type(main, R.id.store_search_edt, "奶粉");
        Intent search = opens(main, R.id.store_search, OrderingListActivity.class, Const.STORE_ORDER_LIST);
        assertEquals("search", search.getStringExtra("type"));
        assertEquals("孕妇奶粉", ((List<StoreGoodsBean>) search.getSerializableExtra("bean")).get(0).getName());
        // A list category passes its number as type. A web category opens
        // OrderingListWebViewActivity with its page under the server's base URL.
        assertEquals("2", opens(main, R.id.store_two, OrderingListActivity.class, Const.STORE_ORDER_LIST).getStringExtra("type"));
        assertEquals("a web category opens its page", server.baseUrl() + "store/books.html",
                opens(main, R.id.store_three, OrderingListWebViewActivity.class, Const.STORE_ORDER_LIST).getStringExtra("link"));
        opens(main, R.id.store_sell_more, OrderingListActivity.class, Const.STORE_ORDER_LIST);
        opens(main, R.id.right_layout, ShoppingCartActivity.class, Const.STORE_GOODS_SHOPPING_CART);
    }

    @Test
    public void meShowsTheProfileAndItsEntries() {
        login();
        MainActivity main = startMain();
        tap(main, R.id.main_personal_tag);
        assertEquals("王小美", text(main, R.id.personal_nickname));
        assertEquals(" null", text(main, R.id.personal_group_no));
        opens(main, R.id.personal_edit_data, EditDataActivity.class, Const.PERSONAL_EDIT_DATA);
        Intent account = opens(main, R.id.personal_account_management, AccountManagementActivity.class, Const.PERSONAL_ACCOUNT);
        opens(main, R.id.personal_shopping_list, ShoppingListActivity.class, Const.PERSONAL_SHOPPING_LIST);
        opens(main, R.id.personal_collect, CollectActivity.class, Const.PERSONAL_COLLECT);
        opens(main, R.id.personal_progress, ProgressActivity.class, Const.PERSONAL_PROGRESS);
        opens(main, R.id.personal_about, AboutActvity.class, Const.PERSONAL_ABOUT);

        // With isLogin cleared, returning from the account screen moves the main pager back to
        // page 0.
        PreferencesUtil.putSharePreBoolean(main, "isLogin", false);
        shadowOf(main).receiveResult(account, Const.PERSONAL_ACCOUNT, null);
        assertEquals("logged out, the account screen returns to the home page", 0,
                ((ViewPager) main.findViewById(R.id.main_mypager)).getCurrentItem());
    }

    @Test
    public void startingUpCachesRegionsSendsThePushIdAndAsksAfterWeChatPay() throws Exception {
        login();
        startMain();
        // Start-up caches the region lists to files and sends the push registration id to the
        // user's row without changing the profile. It also queries the weixin order, leaving
        // wechat_send false.
        assertTrue(FileUtil.isFileExist("provincesList"));
        assertTrue(FileUtil.load(context(), "downtownList").contains("长沙市"));
        assertEquals(JPushInterface.getRegistrationID(context()), server.find("users", "uid", "1001").getString("registrationID"));
        assertEquals("the push id leaves the profile as it was", "王小美", server.find("users", "uid", "1001").getString("name"));
        assertTrue(server.log.toString().contains("v1/order/weixin-query-order"));
        assertFalse(PreferencesUtil.getSharePreBoolean(context(), "wechat_send"));
    }
}
