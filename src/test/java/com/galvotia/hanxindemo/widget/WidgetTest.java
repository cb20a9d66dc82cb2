/*
 * Drives four custom widgets under Robolectric, measuring and laying each out by hand and feeding
 * it synthetic touches or clicks. The tests cover the wheel picker, the pull-to-load list, the tab
 * strip over a pager and the cycling banner fragment. Listener calls are written as short strings
 * into the shared events list, and the whole sequence is compared, so both the order and the count
 * of calls matter. JUnit makes a new instance for each test, so the activity and the list start
 * fresh each time.
 */
package com.galvotia.hanxindemo.widget;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvotia.hanxindemo.adapter.AbstractWheelTextAdapter;
import com.galvotia.hanxindemo.bean.ShuffingFigureBean;
import com.galvotia.hanxindemo.listener.OnWheelChangedListener;
import com.galvotia.hanxindemo.listener.OnWheelScrollListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    /**
     * setup() takes the activity through create, start and resume, so it can host content views
     * and fragments.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<String>();

    /**
     * Every event reuses down time 0 and x 10; only the action and y change. A gesture is a DOWN,
     * an optional MOVE and an UP, each sent through dispatchTouchEvent, the path a real touch
     * takes.
     */
    private static void touch(View view, int action, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, y, 0));
    }

    /**
     * Measures at exactly 300 pixels wide by the given height, then lays out at the origin; until
     * this runs the widgets have no size and no child rows for getChildAt to return.
     */
    private static void show(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, height);
    }

    @Test
    public void wheelMovesByDragAndTapAndTellsItsListeners() {
        WheelView wheel = new WheelView(activity, null);
        final List<String> items = Arrays.asList("2024", "2025", "2026", "2027", "2028", "2029");
        wheel.setVisibleItems(5);
        wheel.setViewAdapter(new AbstractWheelTextAdapter(activity, android.R.layout.simple_list_item_1, 0, 16, 16) {
            @Override
            protected CharSequence getItemText(int index) {
                return items.get(index);
            }

            @Override
            public int getItemsCount() {
                return items.size();
            }
        });
        wheel.setCurrentItem(2);
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                events.add(oldValue + ">" + newValue + "@" + w.getCurrentItem());
            }
        });
        wheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView w) {
                events.add("start");
            }

            @Override
            public void onScrollingFinished(WheelView w) {
                events.add("end " + w.getCurrentItem());
            }
        });
        show(wheel, 250);
        // Five visible rows: the middle child, index 2, is expected to show the current item, so
        // after setCurrentItem(2) it reads 2026.
        assertEquals("2026", ((TextView) wheel.getChildAt(2)).getText().toString());

        // A 100-pixel upward drag, from y 200 to 100, is expected to move the wheel two rows, from
        // 2 to 4, with exactly one changed call between start and end, by which time
        // getCurrentItem already gives the new value.
        touch(wheel, MotionEvent.ACTION_DOWN, 200);
        touch(wheel, MotionEvent.ACTION_MOVE, 100);
        touch(wheel, MotionEvent.ACTION_UP, 100);
        assertEquals(Arrays.asList("start", "2>4@4", "end 4"), events);
        assertEquals("2028", ((TextView) wheel.getChildAt(2)).getText().toString());

        events.clear();
        // A tap with no move at y 20 lands in the top row of five, two above the middle; the wheel
        // is expected to bring that row to the centre, so 4 goes back to 2, and the child count
        // stays at five.
        touch(wheel, MotionEvent.ACTION_DOWN, 20);
        touch(wheel, MotionEvent.ACTION_UP, 20);
        assertEquals(Arrays.asList("start", "4>2@2", "end 2"), events);
        assertEquals(5, wheel.getChildCount());
    }

    @Test
    public void listRowsStartAtOneAndPullingUpAsksForMore() {
        XListView list = new XListView(activity, null);
        // Pull-down refresh is switched off so that only the pull-up path can add events.
        list.setPullRefreshEnable(false);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                events.add("refresh");
            }

            @Override
            public void onLoadMore() {
                events.add("more");
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                events.add("row " + position);
            }
        });
        activity.setContentView(list);
        show(list, 800);
        // The list's header takes position 0, so the first adapter row, a, sits at position 1.
        assertEquals("a", list.getItemAtPosition(1));
        list.performItemClick(list.getChildAt(3), 3, 3);
        // The click listener gets the list position with the header counted, not the adapter
        // index.
        assertEquals(Arrays.asList("row 3"), events);

        events.clear();
        // Each gesture drags 300 pixels upward, from y 400 to 100; while load-more is off it must
        // record nothing.
        touch(list, MotionEvent.ACTION_DOWN, 400);
        touch(list, MotionEvent.ACTION_MOVE, 100);
        touch(list, MotionEvent.ACTION_UP, 100);
        assertEquals("pull-up is off until enabled", Arrays.asList(), events);
        list.setPullLoadEnable(true);
        touch(list, MotionEvent.ACTION_DOWN, 400);
        touch(list, MotionEvent.ACTION_MOVE, 100);
        touch(list, MotionEvent.ACTION_UP, 100);
        touch(list, MotionEvent.ACTION_DOWN, 400);
        touch(list, MotionEvent.ACTION_MOVE, 100);
        touch(list, MotionEvent.ACTION_UP, 100);
        // The second pull comes while the first load is still open, so only one onLoadMore is
        // expected.
        assertEquals("a second pull waits for stopLoadMore", Arrays.asList("more"), events);
        // Closing the pending load lets the next pull call onLoadMore again.
        list.stopLoadMore();
        touch(list, MotionEvent.ACTION_DOWN, 400);
        touch(list, MotionEvent.ACTION_MOVE, 100);
        touch(list, MotionEvent.ACTION_UP, 100);
        assertEquals(Arrays.asList("more", "more"), events);
    }

    @Test
    public void tabsTurnThePagerAndKeepThePagesOwnListener() {
        ViewPager pager = new MyViewPager(activity, null);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(activity);
                container.addView(page);
                return page;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "正在交易" : "交易历史";
            }
        });
        // Set on the pager before tabs.setViewPager; the assertions below expect this listener
        // still to hear the page change after the strip is attached.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                events.add("page " + position);
            }
        });
        PagerSlidingTabStrip tabs = new PagerSlidingTabStrip(activity, null);
        LinearLayout root = new LinearLayout(activity);
        root.addView(tabs);
        root.addView(pager);
        activity.setContentView(root);
        tabs.setViewPager(pager);
        tabs.setSelectedTextColor(0xffec66a0);
        // The strip's first child holds one TextView per page, in page order, titled by
        // getPageTitle.
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);

        // Clicking tab 1 must turn the pager, fire the page's own listener once and recolour that
        // tab with the colour set after attaching.
        strip.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Arrays.asList("page 1"), events);
        assertEquals(0xffec66a0, ((TextView) strip.getChildAt(1)).getCurrentTextColor());
        assertEquals("交易历史", ((TextView) strip.getChildAt(1)).getText().toString());
    }

    @Test
    public void bannerCyclesAndReportsTheTappedItem() {
        ShufflingFigureViewPager banner = new ShufflingFigureViewPager();
        // commitNow adds the fragment synchronously, so getView is ready below.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, banner).commitNow();
        List<ShuffingFigureBean> beans = new ArrayList<ShuffingFigureBean>();
        List<ImageView> views = new ArrayList<ImageView>();
        for (int i = 0; i < 4; i++) {
            views.add(new ImageView(activity));
        }
        beans.add(new ShuffingFigureBean());
        beans.add(new ShuffingFigureBean());
        final List<Object> tapped = new ArrayList<Object>();
        banner.setCycle(true);
        banner.setData(views, beans, new ShufflingFigureViewPager.ImageViewListener() {
            @Override
            public void onImageClick(ShuffingFigureBean bean, int postion, View imageView) {
                tapped.add(bean);
                tapped.add(postion);
            }
        });
        // With four views for two beans and cycling on, view 2 is expected to report beans.get(1)
        // and position 2, the pager index rather than the bean index.
        views.get(2).performClick();
        assertSame(beans.get(1), tapped.get(0));
        assertEquals(2, tapped.get(1));

        ViewPager pager = (ViewPager) ((ViewGroup) banner.getView()).getChildAt(0);
        assertEquals(1, pager.getCurrentItem());
        banner.setWheel(true);
        banner.setTime(2000);
        // idleMainLooper moves the looper clock forward 2000 ms and runs the tasks that fall due,
        // so one tick of the 2000 ms timer turns the pager from 1 to 2.
        ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(2, pager.getCurrentItem());
        ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("the padding copy of the first image turns into the first", 1, pager.getCurrentItem());
    }
}
