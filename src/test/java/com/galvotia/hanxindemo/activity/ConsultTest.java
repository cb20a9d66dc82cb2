/*
 * Exercises the consultation and booking screens: the group list with its department and area
 * filters, joining or applying to chat groups, the chat itself, search with a stored history,
 * booking an appointment through pickers and the calendar, and the appointment and reminder lists.
 * The @Before method logs in before every test. Assertions read adapters and result intents
 * alongside the chat server's members and applicants and the server tables. The booking helpers
 * follow the form's order: hospital, department, doctor, date, then the text fields and submit.
 */
package com.galvotia.hanxindemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.ChatServer;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.galvotia.hanxindemo.AppTest;
import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.bean.ConsultBean;
import com.galvotia.hanxindemo.bean.DueBean;
import com.galvotia.hanxindemo.bean.SubscribeBean;
import com.galvotia.hanxindemo.util.Const;
import com.galvotia.hanxindemo.util.PreferencesUtil;
import com.roomorama.caldroid.CaldroidFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import hirondelle.date4j.DateTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConsultTest extends AppTest {

    @Before
    public void signIn() {
        login();
    }

    /**
     * Collects each adapter item's name. Any item that is not a ConsultBean is cast to
     * SubscribeBean, so an adapter holding anything else throws ClassCastException.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            names.add(item instanceof ConsultBean ? ((ConsultBean) item).getName() : ((SubscribeBean) item).getName());
        }
        return names;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric hands back started intents one by one and returns null once none are left, which
     * the assertNull in the members-only test relies on.
     */
    private static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void consultListsFiltersAndOpensOrAppliesToGroups() throws Exception {
        startMain();
        ConsultActivity consult = open(ConsultActivity.class, new Intent().putExtra("name", "专家咨询"));
        ListView list = (ListView) consult.findViewById(R.id.consult_mylist);
        // With no filter, all five groups are listed in server order.
        assertEquals(Arrays.asList("李芳", "张敏", "王强", "陈静", "赵丽"), names(list));

        tap(consult, R.id.consult_department);
        // Row 1 of the department popup sets the label and narrows the list to that department's
        // three doctors.
        tapRow((ListView) popup().findViewById(R.id.layout_spinner_mylist), 1, 0);
        assertEquals("产科", text(consult, R.id.consult_department_text));
        assertEquals(Arrays.asList("李芳", "王强", "赵丽"), names(list));
        tap(consult, R.id.consult_dingwei);
        // The area popup lists six rows. Choosing row 2 keeps the department filter, so the two
        // filters combine to one doctor.
        ListView areas = (ListView) popup().findViewById(R.id.layout_spinner_mylist2);
        assertEquals(6, areas.getAdapter().getCount());
        tapRow(areas, 2, 0);
        assertEquals("南山区 and 产科", Arrays.asList("王强"), names(list));

        // Tapping a public group both joins the user to it on the chat server and opens
        // ChatActivity, passing the group id as userId.
        tapRow(list, 0, 0);
        Intent chat = started(consult);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("g2003", chat.getStringExtra("userId"));
        assertTrue("the public group was joined", ChatServer.getMembers("g2003").contains("1001"));
    }

    @Test
    public void aMembersOnlyGroupTakesAnApplicationAfterTheConfirm() {
        ConsultActivity consult = open(ConsultActivity.class, new Intent().putExtra("name", "专家咨询"));
        // Row 1 is a members-only group. Confirming the dialog sends an application instead of
        // joining, and no chat screen opens.
        tapRow((ListView) consult.findViewById(R.id.consult_mylist), 1, 0);
        assertEquals("确定加入该群？", ((TextView) dialog().findViewById(R.id.dialog_tip_text)).getText().toString());
        dialog().findViewById(R.id.dialog_tip_ok).performClick();
        settle();
        assertEquals(Arrays.asList("1001"), ChatServer.getApplicants("g2002"));
        assertNull(started(consult));
    }

    @Test
    public void chatShowsTheGroupsMessagesWithNicksAndSendsTyped() throws Exception {
        // Only the group id is set on the bean. The same id is passed as userId, which the chat
        // uses as its conversation.
        ConsultBean bean = new ConsultBean();
        bean.setGroup_id("g2001");
        ChatActivity chat = open(ChatActivity.class, new Intent().putExtra("bean", bean).putExtra("userId", "g2001"));
        type(chat, R.id.ease_chat_input, "李医生好，想问产检时间");
        tap(chat, R.id.ease_chat_send);
        // The reply comes from member "2001". settle() is needed before the list shows it, and the
        // row shows the doctor's name as nick rather than the raw id.
        ChatServer.deliver("g2001", "2001", "每四周一次");
        settle();

        List<EMMessage> messages = EMChatManager.getInstance().getConversation("g2001").getAllMessages();
        assertEquals("李医生好，想问产检时间", messages.get(0).getText());
        ListView rows = (ListView) chat.findViewById(R.id.ease_chat_list);
        assertEquals(2, rows.getAdapter().getCount());
        android.view.View reply = rows.getAdapter().getView(1, null, rows);
        assertEquals("李芳", ((TextView) reply.findViewById(R.id.ease_row_nick)).getText().toString());
        assertEquals("每四周一次", ((TextView) reply.findViewById(R.id.ease_row_bubble)).getText().toString());
        // Messages of the conversation on screen count as read, so the unread total stays 0.
        assertEquals("the chat on screen is read", 0, EMChatManager.getInstance().getUnreadMsgsCount());
    }

    @Test
    public void searchFindsDoctorsKeepsHistoryAndOpensTheChatOfTheResult() {
        SearchActivity search = open(SearchActivity.class, new Intent().putExtra("type", "Consult"));
        // In Consult mode, the typed text finds one doctor, and tapping the result opens that
        // doctor's group chat with the group id as userId.
        type(search, R.id.search_edt, "王");
        tap(search, R.id.search);
        ListView results = (ListView) search.findViewById(R.id.search_mylist);
        assertEquals(Arrays.asList("王强"), names(results));
        tapRow(results, 0, 0);
        assertEquals("g2003", started(search).getStringExtra("userId"));

        // A search with no match shows the search_nothing view. Leaving by the back image keeps
        // both queries in the "history" preference, oldest first.
        type(search, R.id.search_edt, "火星");
        tap(search, R.id.search);
        assertEquals(android.view.View.VISIBLE, search.findViewById(R.id.search_nothing).getVisibility());
        tap(search, R.id.search_left_image);
        assertEquals(Arrays.asList("王", "火星"), PreferencesUtil.getSharePreList(context(), "history"));

        // A new search screen of another type shows the same two history entries. Clearing empties
        // the stored list.
        SearchActivity again = open(SearchActivity.class, new Intent().putExtra("type", "Subscribe"));
        assertEquals(2, ((ListView) again.findViewById(R.id.search_mylist1)).getAdapter().getCount());
        tap(again, R.id.search_clear);
        assertTrue(PreferencesUtil.getSharePreList(context(), "history").isEmpty());
        type(again, R.id.search_edt, "李");
        tap(again, R.id.search);
        // A second search replaces the first one's results instead of adding to them.
        type(again, R.id.search_edt, "陈");
        tap(again, R.id.search);
        ListView found = (ListView) again.findViewById(R.id.search_mylist);
        assertEquals("the last search only", Arrays.asList("陈静"), names(found));
        // In Subscribe mode, a result row is returned rather than opened: the result code is
        // SEARCH, and the SubscribeBean travels under "bean".
        tapRow(found, 0, 0);
        assertEquals(Const.SEARCH, shadowOf(again).getResultCode());
        assertEquals("陈静", ((SubscribeBean) shadowOf(again).getResultIntent().getSerializableExtra("bean")).getName());
    }

    private SubscribeActivity subscribe() {
        return open(SubscribeActivity.class, new Intent().putExtra("name", "预约挂号"));
    }

    /** Taps the picker row, then a row of the dialog it opens. */
    private void choose(SubscribeActivity subscribe, int picker, int row) {
        tap(subscribe, picker);
        tapRow((ListView) dialog().findViewById(R.id.dialog_subscribe_mylist), row, R.id.item_subscribe_dialog);
    }

    /**
     * Taps the date row, takes the calendar intent it started, and feeds back a result as the
     * calendar would. A fixed day goes under "dateTxt" and the given half-day under "pmOram", with
     * HOME_CALDROIF as the result code.
     */
    private void pickDate(SubscribeActivity subscribe, String pmOram) {
        tap(subscribe, R.id.subscribe_ll_date);
        Intent calendar = started(subscribe);
        shadowOf(subscribe).receiveResult(calendar, Const.HOME_CALDROIF,
                new Intent().putExtra("dateTxt", "2026-12-21").putExtra("pmOram", pmOram));
    }

    private void fillAndSubmit(SubscribeActivity subscribe) {
        type(subscribe, R.id.subscribe_ll_name_text, "王小美");
        type(subscribe, R.id.subscribe_ll_phone_text, "13800000001");
        type(subscribe, R.id.subscribe_ll_symptoms_text, "产检");
        tap(subscribe, R.id.subscribe_submit);
    }

    /**
     * The booking tests expect a new appointment to be stored under id "4".
     */
    private JSONObject lastAppointment() throws Exception {
        return server.find("appointments", "id", "4");
    }

    @Test
    public void bookingPicksHospitalDepartmentDoctorAndHalfDay() throws Exception {
        SubscribeActivity subscribe = subscribe();
        choose(subscribe, R.id.subscribe_ll_hospital, 0);
        choose(subscribe, R.id.subscribe_ll_department, 0);
        choose(subscribe, R.id.subscribe_ll_doctor, 0);
        assertEquals("李芳", text(subscribe, R.id.subscribe_ll_doctor_text));
        // The calendar intent carries the chosen doctor's working days as a comma-separated list.
        tap(subscribe, R.id.subscribe_ll_date);
        assertEquals("the tapped doctor's days", "MON,WED,FRI", started(subscribe).getStringExtra("date"));
        // A second date pick overrides the first. "pm" is shown as the afternoon label and stored
        // as time_bucket 2, while "am" is stored as 1, as the search booking shows.
        pickDate(subscribe, "am");
        pickDate(subscribe, "pm");
        assertEquals("2026-12-21  下午", text(subscribe, R.id.subscribe_ll_date_text));
        fillAndSubmit(subscribe);

        assertEquals("提交预约成功", toast());
        JSONObject booked = lastAppointment();
        assertEquals("1/1/2001/2026-12-21/2", booked.getString("hospital_id") + "/" + booked.getString("department_id") + "/"
                + booked.getString("doctor_id") + "/" + booked.getString("appointment_time") + "/" + booked.getString("time_bucket"));
        assertEquals(Const.HOME_SUBSCRIBE, shadowOf(subscribe).getResultCode());
    }

    @Test
    public void bookingADoctorFoundBySearchSendsTheirIds() throws Exception {
        SubscribeActivity subscribe = subscribe();
        // The right_layout tap starts search for result. The test opens that search screen from
        // the same intent, and its result intent is fed back with result code SEARCH.
        tap(subscribe, R.id.right_layout);
        ShadowActivity.IntentForResult search = shadowOf(subscribe).getNextStartedActivityForResult();
        SearchActivity results = open(SearchActivity.class, search.intent);
        type(results, R.id.search_edt, "陈");
        tap(results, R.id.search);
        tapRow((ListView) results.findViewById(R.id.search_mylist), 0, 0);
        shadowOf(subscribe).receiveResult(search.intent, Const.SEARCH, shadowOf(results).getResultIntent());
        settle();
        // The returned bean fills the hospital, and the calendar then receives that doctor's days.
        assertEquals("深圳市人民医院", text(subscribe, R.id.subscribe_ll_hospital_text));
        tap(subscribe, R.id.subscribe_ll_date);
        assertEquals("WED,SUN", started(subscribe).getStringExtra("date"));
        pickDate(subscribe, "am");
        fillAndSubmit(subscribe);
        JSONObject booked = lastAppointment();
        assertEquals("2/3/2004/1", booked.getString("hospital_id") + "/" + booked.getString("department_id") + "/"
                + booked.getString("doctor_id") + "/" + booked.getString("time_bucket"));
    }

    @Test
    public void bookingChecksEachField() {
        SubscribeActivity subscribe = subscribe();
        tap(subscribe, R.id.subscribe_submit);
        assertEquals("请选择医院.", toast());
        tap(subscribe, R.id.subscribe_ll_department);
        assertEquals("请先选择医院.", toast());
        choose(subscribe, R.id.subscribe_ll_hospital, 1);
        tap(subscribe, R.id.subscribe_submit);
        assertEquals("请选择科室.", toast());
        choose(subscribe, R.id.subscribe_ll_department, 1);
        tap(subscribe, R.id.subscribe_submit);
        assertEquals("请选择医生.", toast());
        choose(subscribe, R.id.subscribe_ll_doctor, 0);
        tap(subscribe, R.id.subscribe_submit);
        assertEquals("请选择预约时间.", toast());
        pickDate(subscribe, "am");
        tap(subscribe, R.id.subscribe_submit);
        assertEquals("请填写您的姓名.", toast());
        type(subscribe, R.id.subscribe_ll_name_text, "王小美");
        tap(subscribe, R.id.subscribe_submit);
        assertEquals("请填写你的电话号码.", toast());
        // A number of the wrong format, such as "12345", gets a separate toast from an empty one.
        // After a valid number, only the symptoms remain missing.
        type(subscribe, R.id.subscribe_ll_phone_text, "12345");
        tap(subscribe, R.id.subscribe_submit);
        assertEquals("请填写正确的电话号码.", toast());
        type(subscribe, R.id.subscribe_ll_phone_text, "13800000001");
        tap(subscribe, R.id.subscribe_submit);
        assertEquals("请填写你的症状.", toast());
    }

    @Test
    public void calendarMarksTheDoctorsWeekdaysAndReturnsTheChoice() {
        CaldroidActivity calendar = open(CaldroidActivity.class, new Intent().putExtra("date", "MON,WED"));
        CaldroidFragment fragment = (CaldroidFragment) calendar.getSupportFragmentManager().findFragmentById(R.id.calendar1);
        // The days passed in as "MON,WED" mark ten dates. date4j numbers weekdays from Sunday as
        // 1, so Monday is 2 and Wednesday is 4.
        assertEquals(10, fragment.getBackgroundForDateTimeMap().size());
        for (DateTime day : fragment.getBackgroundForDateTimeMap().keySet()) {
            assertTrue(day + " is a Monday or Wednesday", day.getWeekDay() == 2 || day.getWeekDay() == 4);
        }
        // Submitting with no date, then with a date but no half-day, each gives its own toast.
        tap(calendar, R.id.wheel_hospital_submit);
        assertEquals("请选择预约的日期.", toast());
        Calendar monday = Calendar.getInstance();
        // Moves to the next Monday, or stays on today if it is one. On a Thursday (5), (2 - 5 + 7)
        // % 7 = 4 days ahead; on a Monday, (2 - 2 + 7) % 7 = 0.
        monday.add(Calendar.DAY_OF_MONTH, (Calendar.MONDAY - monday.get(Calendar.DAY_OF_WEEK) + 7) % 7);
        // The listener is called directly, as a tap on that day would call it, with no view
        // passed.
        fragment.getCaldroidListener().onSelectDate(monday.getTime(), null);
        tap(calendar, R.id.wheel_hospital_submit);
        assertEquals("请选择上午还是下午.", toast());
        tap(calendar, R.id.calender_pm_ll);
        tap(calendar, R.id.wheel_hospital_submit);
        Intent result = shadowOf(calendar).getResultIntent();
        assertEquals("pm", result.getStringExtra("pmOram"));
        // The chosen day comes back formatted as yyyy-MM-dd under "dateTxt".
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(monday.getTime()), result.getStringExtra("dateTxt"));
    }

    @Test
    public void progressListsAppointmentsAndCancelsAPendingOne() throws Exception {
        ProgressActivity progress = open(ProgressActivity.class, new Intent());
        ListView list = (ListView) progress.findViewById(R.id.progress_mylist);
        // Row 2 is the pending appointment. Its delete button removes it from the adapter and
        // removes server row "3".
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("预约中", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.item_progress_list_tip)).getText().toString());
        tapRow(list, 2, R.id.item_progress_list_del);
        assertEquals("已取消预约", toast());
        assertEquals(2, list.getAdapter().getCount());
        assertNull(server.find("appointments", "id", "3"));
    }

    @Test
    public void remindersOpenAsAPageAndReloadOnReturn() {
        DueActivity due = open(DueActivity.class, new Intent());
        ListView list = (ListView) due.findViewById(R.id.due_mylist);
        assertEquals(2, list.getAdapter().getCount());
        // Tapping row 1 passes its DueBean to the web page. The page's back button sets
        // MESSAGE_DUE_WEB, and feeding that result back reloads the list, which still holds two
        // rows.
        tapRow(list, 1, 0);
        Intent page = started(due);
        assertEquals("预产期还有8周", ((DueBean) page.getSerializableExtra("bean")).getTitle());
        DueWebActivity web = open(DueWebActivity.class, page);
        assertEquals("预产期还有8周", text(web, R.id.due_web_title_text));
        tap(web, R.id.left_layout);
        assertEquals(Const.MESSAGE_DUE_WEB, shadowOf(web).getResultCode());
        shadowOf(due).receiveResult(page, Const.MESSAGE_DUE_WEB, null);
        settle();
        assertEquals(2, list.getAdapter().getCount());
    }
}
