/*
 * Robolectric tests of the due-date screen, whose pager has two pages. On one page the due date is
 * picked directly; on the other it is computed from the date of the last period and the cycle
 * length. Dates are entered through a year/month/day wheel popup and the cycle through a one-wheel
 * popup. Submitting saves the due date for user 1001 on the fake server and finishes the screen.
 */
package com.galvotia.hanxindemo.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.galvotia.hanxindemo.AppTest;
import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.util.Const;
import com.galvotia.hanxindemo.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SetDueDateActivityTest extends AppTest {
    /**
     * Expected dates are built from the current year, so the tests do not depend on when they run.
     */
    private final int year = Calendar.getInstance().get(Calendar.YEAR);
    private SetDueDateActivity activity;

    @Before
    public void open() {
        login();
        // Each test starts logged in, with a freshly set-up screen showing its first page.
        activity = Robolectric.buildActivity(SetDueDateActivity.class).setup().get();
        settle();
    }

    private void page(int index) {
        ((ViewPager) activity.findViewById(R.id.set_due_date_mypager)).setCurrentItem(index);
        settle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks a date on the open year/month/day popup and confirms it. */
    private void pick(int yearSteps, int monthSteps, int daySteps) {
        // The wheels start at the current year, January and day 1, and steps count from there:
        // pick(1, 2, 4) gives next year, March, day 5.
        View wheels = popup();
        turn((WheelView) wheels.findViewById(R.id.wheel_year), yearSteps);
        turn((WheelView) wheels.findViewById(R.id.wheel_month), monthSteps);
        turn((WheelView) wheels.findViewById(R.id.wheel_day), daySteps);
        wheels.findViewById(R.id.wheel_submit).performClick();
        settle();
    }

    /** Turns the cycle wheel from its first item (1 天) and confirms it. */
    private void pickCycle(int steps) {
        tap(activity, R.id.fragment_calculate_due_date_ll_two);
        // 27 steps from 1 天 give 28 天, and 30 steps give 31 天.
        turn((WheelView) popup().findViewById(R.id.wheel2_num), steps);
        popup().findViewById(R.id.wheel2_submit).performClick();
    }

    @Test
    public void enteredDueDateIsSetAndShownAgain() throws Exception {
        tap(activity, R.id.fragment_enter_due_date_ll_date);
        pick(1, 2, 4);
        // The entered-date page pads the day to two digits, as in 05.
        assertEquals((year + 1) + " - 3 - 05", text(R.id.fragment_enter_due_date_ll_text));
        tap(activity, R.id.fragment_enter_due_date_ll_submit);

        assertEquals("预产期设置成功", toast());
        assertEquals((year + 1) + " - 3 - 05", server.find("users", "uid", "1001").optString("due_date"));
        assertEquals(Const.MAIN_SET_DUE_DATE, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // A new instance shows the saved date again, so the date is reloaded rather than held by
        // the closed screen.
        SetDueDateActivity again = Robolectric.buildActivity(SetDueDateActivity.class).setup().get();
        assertEquals((year + 1) + " - 3 - 05",
                ((TextView) again.findViewById(R.id.fragment_enter_due_date_ll_text)).getText().toString());
    }

    @Test
    public void dueDateIsComputedFromTheLastPeriod() throws Exception {
        page(1);
        tap(activity, R.id.fragment_calculate_due_date_ll_one);
        pick(-1, 4, 24);
        // pick(-1, 4, 24) lands on last year, May 25; this page does not pad the day.
        assertEquals((year - 1) + " - 5 - 25", text(R.id.fragment_calculate_due_date_ll_one_text));
        pickCycle(27);
        assertEquals("28 天", text(R.id.fragment_calculate_due_date_ll_two_text));
        tap(activity, R.id.fragment_calculate_due_date_ll_submit);

        // 5-25 plus 8 days overflows May, so the month moves on by ten: day 2 of March next year.
        assertEquals(year + " - 3 - 2", server.find("users", "uid", "1001").optString("due_date"));
        // Besides the server copy, the due date and both inputs are also stored in preferences.
        assertEquals(year + " - 3 - 2", pref("due_date"));
        assertEquals((year - 1) + " - 5 - 25", pref("last_menstrual_period"));
        assertEquals("28 天", pref("days_menstrual_period"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theCycleMovesTheDueDateWhichStaysInsideItsMonth() throws Exception {
        page(1);
        tap(activity, R.id.fragment_calculate_due_date_ll_one);
        pick(-1, 4, 18);
        pickCycle(30);
        assertEquals("31 天", text(R.id.fragment_calculate_due_date_ll_two_text));
        tap(activity, R.id.fragment_calculate_due_date_ll_submit);

        // 5-19 with a 31-day cycle counts from 5-22; 5-30 plus nine months has no February 30.
        assertEquals(year + " - 2 - 28", server.find("users", "uid", "1001").optString("due_date"));
    }

    @Test
    public void bothPagesComeBackWhenTheScreenIsRecreated() {
        activity = Robolectric.buildActivity(SetDueDateActivity.class).setup().recreate().get();
        settle();
        page(1);
        // After recreation the cycle shows its default, written without the space that a picked
        // value gets.
        assertEquals("28天", text(R.id.fragment_calculate_due_date_ll_two_text));
        page(0);
        assertTrue(text(R.id.fragment_enter_due_date_ll_text).startsWith(year + " - "));
    }

    @Test
    public void aLastPeriodInALaterYearIsRefused() throws Exception {
        page(1);
        tap(activity, R.id.fragment_calculate_due_date_ll_one);
        // Picks next year, January 1. A last period in the future is refused with a toast, and
        // nothing is saved.
        pick(1, 0, 0);
        tap(activity, R.id.fragment_calculate_due_date_ll_submit);
        assertEquals("请选择正确的末次月经日期.", toast());
        assertEquals("", server.find("users", "uid", "1001").optString("due_date"));
        assertFalse(activity.isFinishing());
    }
}
