/*
 * Lets a user set a pregnancy due date, either by picking it directly (position 0) or by deriving
 * it from a last-period date and a cycle length (position 1), and posts it to a server.
 * onCreateView inflates one of two layouts by position, pre-fills their text views from shared
 * preferences or today's date, and routes every click through onClick. Two inner PopupWindow
 * pickers write the confirmed choice both to preferences and into the fragment's text views, which
 * calculate and SetDueDate later read back. Dates travel as "year - month - day" text with a
 * 1-based month, so the pickers, the defaults and the parser in calculate all depend on that
 * separator. A successful server reply stores the date and finishes the host activity with a
 * result code.
 */
package com.galvotia.hanxindemo.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.adapter.AbstractWheelTextAdapter;
import com.galvotia.hanxindemo.listener.OnWheelChangedListener;
import com.galvotia.hanxindemo.listener.OnWheelScrollListener;
import com.galvotia.hanxindemo.util.ApiUriUtils;
import com.galvotia.hanxindemo.util.Const;
import com.galvotia.hanxindemo.util.LogUtil;
import com.galvotia.hanxindemo.util.PreferencesUtil;
import com.galvotia.hanxindemo.widget.WheelView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置预产期 Fragment
 */
@SuppressLint("ValidFragment")
public class SetDueDateFragment extends Fragment implements View.OnClickListener {

    /**
     * Context for preferences, toasts and popups, finished after a successful submit; it is null
     * when the system rebuilds the fragment through the no-argument constructor, and onCreateView
     * then fills it from getActivity.
     */
    private Activity mActivity;
    /**
     * Root of whichever layout position selected; both pickers are shown anchored to it at the
     * bottom.
     */
    private View mView;
    //提交预产期
    TextView enter_submit;
    //日期滚动选择器
    private SelectDatePopWindow popWindow;
    /**
     * Holds the latest cycle-length picker; showPopWindow2 replaces it with a fresh instance on
     * every click.
     */
    private SelectDatePopWindow2 popWindow2;
    //输入预产期
    LinearLayout enter_layout;
    /**
     * Shows the chosen due date; in mode 0 its text is sent unchanged as the request value.
     */
    TextView enter_date;
    //计算预产期
    LinearLayout calculate_one;
    /**
     * Tapping calculate_one opens the date picker and calculate_two opens the cycle picker.
     */
    LinearLayout calculate_two;
    /**
     * Holds the last-period date as "year - month - day", which calculate splits and parses.
     */
    TextView calculate_one_text;
    /**
     * Holds a cycle label such as "28天" or "30 天"; calculate keeps only its digits.
     */
    TextView calculate_two_text;
    TextView calculate_submit;

    /**
     * Read from preferences when the view is created and sent with every due-date request.
     */
    private String auth_key;
    private String uid;
    /**
     * Captured at view creation to supply today's date for the default texts.
     */
    private Calendar calendar;

    /**
     * Pieces of the last-period text after splitting on " - ", e.g. "2024 - 5 - 22" gives {"2024",
     * "5", "22"}.
     */
    private String[] rs;

    //0：输入日期提交  1：计算日期提交
    private int position;

    /**
     * Call before the view is created, since onCreateView chooses the layout from this value; it
     * is also saved and restored across recreation.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Keeping the activity here lets onCreateView skip both getActivity and the saved-state
     * lookup.
     */
    public SetDueDateFragment(Activity mActivity) {
        this.mActivity = mActivity;
    }

    // 系统重建页面时使用
    public SetDueDateFragment() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A recreated fragment is built without arguments, so the mode must travel in the saved
        // state to inflate the same layout again.
        outState.putInt("position", position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A null activity means the no-argument constructor ran, so the context and the saved mode
        // are recovered here; a missing key or missing bundle keeps the current field value.
        if (mActivity == null) {
            mActivity = getActivity();
            position = savedInstanceState == null ? position : savedInstanceState.getInt("position", position);
        }
        //获取日期
        calendar = Calendar.getInstance();
        // Cached once per view creation; SetDueDate uses these copies, so preference changes made
        // while the view lives are not picked up.
        uid = PreferencesUtil.getSharePreStr(mActivity, "uid");
        auth_key = PreferencesUtil.getSharePreStr(mActivity, "auth_key");
        // Any value other than 0 or 1 inflates nothing and the method returns mView unchanged
        // (null on first creation).
        switch (position) {
            case 0:
                mView = inflater.inflate(R.layout.fragment_enter_due_date, null);
                enter_layout = (LinearLayout) mView.findViewById(R.id.fragment_enter_due_date_ll_date);
                enter_date = (TextView) mView.findViewById(R.id.fragment_enter_due_date_ll_text);
                enter_submit = (TextView) mView.findViewById(R.id.fragment_enter_due_date_ll_submit);
                // Written by the date picker's confirm and by a successful submit; an empty stored
                // string falls back to today's date.
                String date = PreferencesUtil.getSharePreStr(mActivity, "due_date");
                LogUtil.Date("fragment------date = " + date);
                if ("".equals(date)) {
                    // Calendar.MONTH is 0-based, hence the +1; the result, e.g. "2024 - 5 - 22",
                    // uses the same separator calculate splits on.
                    enter_date.setText(calendar.get(Calendar.YEAR) + " - " + (calendar.get(Calendar.MONTH) + 1) + " - " + calendar.get(Calendar.DAY_OF_MONTH));
                } else {
                    enter_date.setText(date);
                }
                enter_layout.setOnClickListener(SetDueDateFragment.this);
                enter_submit.setOnClickListener(SetDueDateFragment.this);
                break;
            case 1:
                mView = inflater.inflate(R.layout.fragment_calculate_due_date, null);
                calculate_one = (LinearLayout) mView.findViewById(R.id.fragment_calculate_due_date_ll_one);
                calculate_one_text = (TextView) mView.findViewById(R.id.fragment_calculate_due_date_ll_one_text);
                calculate_two = (LinearLayout) mView.findViewById(R.id.fragment_calculate_due_date_ll_two);
                calculate_two_text = (TextView) mView.findViewById(R.id.fragment_calculate_due_date_ll_two_text);
                calculate_submit = (TextView) mView.findViewById(R.id.fragment_calculate_due_date_ll_submit);
                // Last-period date saved by the date picker in mode 1; empty falls back to today.
                String date2 = PreferencesUtil.getSharePreStr(mActivity, "last_menstrual_period");
                LogUtil.Date("fragment------date2 = " + date2);
                if ("".equals(date2)) {
                    calculate_one_text.setText(calendar.get(Calendar.YEAR) + " - " + (calendar.get(Calendar.MONTH) + 1) + " - " + calendar.get(Calendar.DAY_OF_MONTH));
                } else {
                    calculate_one_text.setText(date2);
                }
                String date3 = PreferencesUtil.getSharePreStr(mActivity, "days_menstrual_period");
                LogUtil.Date("fragment------date3 = " + date3);
                if ("".equals(date3)) {
                    // Default cycle; calculate strips the non-digit "天" to get 28, which makes the
                    // date shift zero.
                    calculate_two_text.setText("28天");
                } else {
                    calculate_two_text.setText(date3);
                }
                calculate_one.setOnClickListener(SetDueDateFragment.this);
                calculate_two.setOnClickListener(SetDueDateFragment.this);
                calculate_submit.setOnClickListener(SetDueDateFragment.this);
                break;
        }

        return mView;
    }


    @Override
    public void onClick(View v) {
        // Ids from both layouts share one handler, but only views of the inflated layout were
        // registered, so only their cases can fire; both date rows open the same picker, whose
        // title and target view follow position.
        switch (v.getId()) {
            case R.id.fragment_calculate_due_date_ll_one:
                showPopWindow();
                break;
            case R.id.fragment_calculate_due_date_ll_two:
                showPopWindow2();
                break;
            case R.id.fragment_calculate_due_date_ll_submit:
                calculate();
                break;
            case R.id.fragment_enter_due_date_ll_date:
                showPopWindow();
                break;
            case R.id.fragment_enter_due_date_ll_submit:
                // Whatever the picker last wrote, or today's default, becomes the submitted value.
                SetDueDate(enter_date.getText().toString());
                break;
        }
    }

    /**
     * Derives a due date from the last-period text and the cycle, then submits it; control runs
     * calculate, day, month, year and finally SetDueDate, each passing the adjusted year, month
     * and day on.
     */
    private void calculate() {
        String s = calculate_one_text.getText().toString();
        String pattern = " - ";
        Pattern pat = Pattern.compile(pattern);
        // Text not in the " - " form yields fewer than three pieces, and the index reads or parses
        // below then throw.
        rs = pat.split(s);
        Calendar calendar = Calendar.getInstance();
        getCurrentMonthDay();
        int year = Integer.parseInt(rs[0]);
        int month = Integer.parseInt(rs[1]);
        int day = Integer.parseInt(rs[2]);
        LogUtil.Date("year = " + year + "-----month = " + month + "------day = " + day);
        // Only the year is compared with the current year, so a later month or day within this
        // year passes.
        if (year > calendar.get(Calendar.YEAR)) {
            Toast.makeText(mActivity, "请选择正确的末次月经日期.", Toast.LENGTH_SHORT).show();
        } else {
            // 周期不是28天时，末次月经日期按差值前后移动
            int cycle = Integer.parseInt(calculate_two_text.getText().toString().replaceAll("\\D", ""));
            Calendar lmp = Calendar.getInstance();
            // Moves the date by cycle - 28 days, relying on lenient Calendar to normalize; e.g.
            // 2024-1-30 with a 30-day cycle gives day 32, read back as 2024-2-1, and 2024-3-1 with
            // a 26-day cycle gives day -1, read back as 2024-2-28.
            lmp.set(year, month - 1, day + cycle - 28);
            // The normalized fields are passed on with the month converted back to 1-based.
            day(lmp.get(Calendar.YEAR), lmp.get(Calendar.MONTH) + 1, lmp.get(Calendar.DAY_OF_MONTH));
        }
    }

    /**
     * Adds 8 days and 9 months; when the added days pass the month's end, the excess becomes the
     * day and 10 months are added instead. E.g. 2024-1-25: 33 > 31, so day 2 and month 11, giving
     * 2024-11-2; 2024-5-10 gives day 18 and month 14, which month() wraps.
     */
    private void day(int year, int month, int day) {
        int maxDaysByDate = getDaysByYearMonth(year, month);

        day = day + 8;
        if (day > maxDaysByDate) {
            day = day - maxDaysByDate;
            month = month + 10;
            LogUtil.Date("day > maxDaysByDate------------day = " + day + "---month = " + month);
            month(year, month, day);
        } else {
            month = month + 9;
            LogUtil.Date("day < maxDaysByDate------------day = " + day + "---month = " + month);
            month(year, month, day);
        }
    }

    /**
     * Months above 12 roll into the next year; the largest month arriving here is 12 + 10 = 22, so
     * one subtraction is enough, e.g. month 14 of 2024 becomes month 2 of 2025.
     */
    private void month(int year, int month, int day) {
        if (month > 12) {
            month = month - 12;
            year = year + 1;
            LogUtil.Date("month > 12------------month = " + month + "---year = " + year);
            year(year, month, day);
        } else {
            LogUtil.Date("month < 12------------month = " + month + "---year = " + year);
            year(year, month, day);
        }
    }

    private void year(int year, int month, int day) {
        // E.g. 2024-5-22 gives day 30 (fits May's 31) and month 14, so February 2025 with 28 days
        // clamps the day to 28, giving "2025 - 2 - 28".
        day = Math.min(day, getDaysByYearMonth(year, month));//预产期所在月份没有这一天时取该月最后一天
        String due_date = String.valueOf(year + " - " + month + " - " + day);
        LogUtil.Date("due_date = " + due_date);
        SetDueDate(due_date);
    }


    //获取当前月份的天数
    public static int getCurrentMonthDay() {
        // roll changes only the DATE field, so rolling back from the 1st wraps to this month's
        // last day without moving to the previous month; e.g. in a 30-day month it returns 30.
        Calendar a = Calendar.getInstance();
        a.set(Calendar.DATE, 1);//把日期设置为当月第一天
        a.roll(Calendar.DATE, -1);//日期回滚一天，也就是最后一天
        int maxDate = a.get(Calendar.DATE);
        return maxDate;
    }

    //根据年 月 获取对应的月份 天数
    public static int getDaysByYearMonth(int year, int month) {

        // The 1-based month is converted to Calendar's 0-based value; DATE is set to 1 before any
        // field is computed, so today's day-of-month cannot push a short month forward. E.g.
        // (2024, 2) returns 29 and (2025, 2) returns 28.
        Calendar a = Calendar.getInstance();
        a.set(Calendar.YEAR, year);
        a.set(Calendar.MONTH, month - 1);
        a.set(Calendar.DATE, 1);//把日期设置为当月第一天
        a.roll(Calendar.DATE, -1);//日期回滚一天，也就是最后一天
        int maxDate = a.get(Calendar.DATE);
        return maxDate;
    }

    /**
     * Shared by both modes; posts user id, auth key and the date string, and the JSON reply's
     * "status" and "info" fields decide the outcome.
     */
    private void SetDueDate(final String reality_due_date) {


        String url = ApiUriUtils.DUE_DATE_ADD_EDC;
        RequestParams params = new RequestParams();
        params.put("user_id", uid);
        params.put("auth_key", auth_key);
        params.put("reality_due_date", reality_due_date);
        AsyncHttpClient client = new AsyncHttpClient();
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    String result = new String(bytes, "utf-8");
                    LogUtil.DueDate("result = " + result);
                    JSONObject object = new JSONObject(result);
                    // Success is the string "200" in the JSON body, checked apart from the HTTP
                    // code; the submitted date is stored under "due_date", so a mode 1 result also
                    // becomes the mode 0 default, then Const.MAIN_SET_DUE_DATE is returned to the
                    // caller and the activity closes.
                    if ("200".equals(object.optString("status"))) {
                        Toast.makeText(mActivity, object.optString("info"), Toast.LENGTH_SHORT).show();
                        PreferencesUtil.putSharePreStr(mActivity, "due_date", reality_due_date);
                        mActivity.setResult(Const.MAIN_SET_DUE_DATE);
                        mActivity.finish();
                        // Called right after finish so the slide animation applies to this close.
                        mActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    } else {
                        Toast.makeText(mActivity, object.optString("info"), Toast.LENGTH_SHORT).show();
                    }
                } catch (UnsupportedEncodingException e) {
                    // Decoding and JSON errors are only logged; the user sees no message.
                    LogUtil.printStackTrace(e);
                } catch (JSONException e) {
                    LogUtil.printStackTrace(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes,
                                  Throwable throwable) {
                // 无响应内容（如网络不可用）时不解析
                if (bytes == null) {
                    return;
                }
                try {
                    String result = new String(bytes, "utf-8");
                    JSONObject object = new JSONObject(result);
                    Toast.makeText(mActivity, object.optString("info"), Toast.LENGTH_SHORT).show();
                } catch (UnsupportedEncodingException e) {
                    LogUtil.printStackTrace(e);
                } catch (JSONException e) {
                    LogUtil.printStackTrace(e);
                }
            }

        };
        // The request is asynchronous; the screen stays open until a callback arrives and uses
        // mActivity.
        client.post(url, params, handler);
    }

    //选时间popwindow
    private void showPopWindow() {
        // Built anew on every tap, so the title and lists reflect the current position and date;
        // the older instance is just overwritten.
        popWindow = new SelectDatePopWindow(mActivity);
        popWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
    }

    //选周期天数popwindow
    private void showPopWindow2() {
        popWindow2 = new SelectDatePopWindow2(mActivity);
        popWindow2.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
    }

    /*******************
     * 定义日期滚轮 Popwindow
     *********************/
    public class SelectDatePopWindow extends PopupWindow {
        private Context mContext;
        private View mView;
        /**
         * Each wheel indexes into mYears, mMonths or mDays; confirm reads their current indices
         * directly.
         */
        private WheelView year, month, day;
        private TextView cancel, submit, title;
        private WindowManager wm;
        private IntAdapter day_intAdapter, month_intAdapter, year_intAdapter;
        private int screen_width, screen_height;
        private int maxsize = 16;
        private int minsize = 16;
        private Calendar calendar;
        private ArrayList<String> mYears = new ArrayList<String>();
        private ArrayList<String> mMonths = new ArrayList<String>();
        /**
         * Starts with 30 zero-padded entries and is refilled in place when the month wheel
         * changes; the day adapter keeps this same list object, so it reads the new entries.
         */
        private ArrayList<String> mDays = new ArrayList<String>();


        /**
         * Inner, non-static class: it reads position and writes straight into the fragment's text
         * views.
         */
        public SelectDatePopWindow(Context context) {
            super(context);
            mContext = context;
            init();
        }

        public SelectDatePopWindow(Context context, AttributeSet attrs) {
            super(context, attrs);
            mContext = context;
            init();
        }

        public SelectDatePopWindow(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            mContext = context;
            init();
        }

        private void init() {
            mView = LayoutInflater.from(mContext).inflate(R.layout.layout_wheel_view, null);
            year = (WheelView) mView.findViewById(R.id.wheel_year);
            month = (WheelView) mView.findViewById(R.id.wheel_month);
            day = (WheelView) mView.findViewById(R.id.wheel_day);
            cancel = (TextView) mView.findViewById(R.id.wheel_cancel);
            submit = (TextView) mView.findViewById(R.id.wheel_submit);
            title = (TextView) mView.findViewById(R.id.wheel_title);
            // One picker serves both modes; only the title and the confirm target differ.
            if (position == 0) {
                title.setText("请选择预产期");
            } else {
                title.setText("请选择末次月经日期");
            }
            wm = (WindowManager) mContext.getSystemService(mContext.WINDOW_SERVICE);
            screen_width = wm.getDefaultDisplay().getWidth();
            screen_height = wm.getDefaultDisplay().getHeight();
            // 设置窗体外部不可点击
            this.setOutsideTouchable(false);

            calendar = Calendar.getInstance();
            LogUtil.Date("年 = " + calendar.get(Calendar.YEAR));
            LogUtil.Date("月 = " + calendar.get(Calendar.MONTH)); // 从0开始计算
            LogUtil.Date("日 = " + calendar.get(Calendar.DAY_OF_MONTH));

            // 40 years from current - 20 to current + 19; e.g. in 2024 the list runs 2004 to 2043,
            // and index 20 is the current year.
            for (int i = 0; i < 40; i++) {
                mYears.add(calendar.get(Calendar.YEAR) - 20 + i + "");
            }
            //年
            year_intAdapter = new IntAdapter(mContext, mYears, maxsize, minsize);
            year.setVisibleItems(5);
            year.setViewAdapter(year_intAdapter);
            year.setCurrentItem(20); //设置初始值，下标从0开始

            //月
            for (int i = 1; i <= 12; i++) {
                // Labels 1 to 12 unpadded, so a wheel index equals Calendar.MONTH and its label
                // equals the 1-based month.
                mMonths.add(i + "");
            }
            month_intAdapter = new IntAdapter(mContext, mMonths, maxsize, minsize);
            month.setVisibleItems(5);
            month.setViewAdapter(month_intAdapter);
            month.setCurrentItem(0); //设置初始值

            for (int i = 1; i <= 30; i++) {
                // Days are zero-padded like "05"; Integer.parseInt in calculate reads that as 5.
                mDays.add("" + ((i < 10) ? ("0" + i) : i) + "");
            }
            //天数
            day_intAdapter = new IntAdapter(mContext, mDays, maxsize, minsize);
            day.setVisibleItems(5);
            day.setViewAdapter(day_intAdapter);
            day.setCurrentItem(0); //设置初始值

            LogUtil.Date("year = " + mYears);
            LogUtil.Date("month = " + mMonths);
            LogUtil.Date("day = " + mDays);

            //月
            month.addChangingListener(new OnWheelChangedListener() {

                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // Rebuilds the day list for the chosen year and month and resets the day wheel
                    // to its first entry, so an old index cannot point past a shorter month.
                    mDays.clear();
                    day.setCurrentItem(0);
                    Calendar cal = Calendar.getInstance();
                    // DATE goes to 1 before YEAR and MONTH so today's day-of-month cannot push,
                    // say, the 31st past the end of February.
                    cal.set(Calendar.DATE, 1);
                    cal.set(Calendar.YEAR, Integer
                            .valueOf(mYears.get(year.getCurrentItem())));
                    // The wheel's 0-based index matches Calendar.MONTH directly.
                    cal.set(Calendar.MONTH, wheel.getCurrentItem());
                    int day = cal.getActualMaximum(Calendar.DATE);
                    for (int i = 1; i <= day; i++) {
                        mDays.add("" + ((i < 10) ? ("0" + i) : i) + "");
                    }
                    LogUtil.Date("day = " + mDays);
                }
            });

            //年
            year.addScrollingListener(new OnWheelScrollListener() {

                @Override
                public void onScrollingStarted(WheelView wheel) {

                }

                @Override
                public void onScrollingFinished(WheelView wheel) {
                    // Once scrolling stops, the selected label is enlarged and the rest shrunk.
                    String curriteItemText = (String) year_intAdapter.getItemText(wheel.getCurrentItem());
                    setTextviewSize(curriteItemText, year_intAdapter);
                }
            });
            //月
            month.addScrollingListener(new OnWheelScrollListener() {

                @Override
                public void onScrollingStarted(WheelView wheel) {

                }

                @Override
                public void onScrollingFinished(WheelView wheel) {
                    String curriteItemText = (String) month_intAdapter.getItemText(wheel.getCurrentItem());
                    setTextviewSize(curriteItemText, month_intAdapter);
                }
            });
            //日
            day.addScrollingListener(new OnWheelScrollListener() {

                @Override
                public void onScrollingStarted(WheelView wheel) {

                }

                @Override
                public void onScrollingFinished(WheelView wheel) {
                    String curriteItemText = (String) day_intAdapter.getItemText(wheel.getCurrentItem());
                    setTextviewSize(curriteItemText, day_intAdapter);
                }
            });
            //取消
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            //确定
            submit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Builds e.g. "2024 - 3 - 05" from the wheels' current indices.
                    String date = mYears.get(year.getCurrentItem()) + " - "
                            + mMonths.get(month.getCurrentItem()) + " - "
                            + mDays.get(day.getCurrentItem());
                    LogUtil.Date("date = " + date);

                    // Mode 0 stores and shows the value as due date, mode 1 as last-period date;
                    // nothing is submitted until the fragment's submit button is tapped.
                    if (position == 0) {
                        PreferencesUtil.putSharePreStr(mContext, "due_date", date);
                        enter_date.setText(date);
                    } else {
                        PreferencesUtil.putSharePreStr(mContext, "last_menstrual_period", date);
                        calculate_one_text.setText(date);
                    }
                    dismiss();
                }
            });

            // 设置SelectPicPopupWindow的View
            this.setContentView(mView);
            // 设置SelectPicPopupWindow弹出窗体的高
            this.setHeight(LayoutParams.WRAP_CONTENT);
            // 设置SelectPicPopupWindow弹出窗体的宽
            this.setWidth(screen_width);
            // 设置SelectPicPopupWindow弹出窗体可获得焦点
            this.setFocusable(true);
            // 实例化一个ColorDrawable颜色为半透明
            ColorDrawable dw = new ColorDrawable(0xb0000000);
            // 设置SelectPicPopupWindow弹出窗体的背景
            this.setBackgroundDrawable(dw);
            // 设置SelectPicPopupWindow弹出窗体动画效果
            this.setAnimationStyle(R.style.select_date_anim);
        }

        /**
         * 函数说明：设置字体大小
         *
         * @param curriteItemText
         * @param adapter
         */
        public void setTextviewSize(String curriteItemText, IntAdapter adapter) {
            // Each view the adapter reports is compared by text with the selected label: a match
            // gets size 24, all others 14; labels here are unique, so one view at most is
            // enlarged.
            ArrayList<View> arrayList = adapter.getTestViews();
            int size = arrayList.size();
            String currentText;
            for (int i = 0; i < size; i++) {
                TextView textvew = (TextView) arrayList.get(i);
                currentText = textvew.getText().toString();
                if (curriteItemText.equals(currentText)) {
                    textvew.setTextSize(24);
                } else {
                    textvew.setTextSize(14);
                }
            }
        }

        /**
         * Serves string labels from the list it was given, keeping that list object rather than a
         * copy, and puts each label into R.id.tempValue of the item layout.
         */
        private class IntAdapter extends AbstractWheelTextAdapter {
            private ArrayList<String> list;

            protected IntAdapter(Context context, ArrayList<String> list,
                                 int maxsize, int minsize) {
                super(context, R.layout.item_birth_year, 0, maxsize,
                        minsize);
                this.list = list;
                setItemTextResource(R.id.tempValue);
            }

            @Override
            public View getItem(int index, View cachedView, ViewGroup parent) {
                View view = super.getItem(index, cachedView, parent);
                return view;
            }

            @Override
            protected CharSequence getItemText(int index) {
                // An empty list gives null text; getItemsCount gives 0 for the same case.
                return (list.size() == 0 || list == null) ? null : list
                        .get(index);
            }

            @Override
            public int getItemsCount() {
                return (list.size() == 0 || list == null) ? 0 : list.size();
            }
        }
    }

    /**
     * 月经周期天数选择器 - 1天 - 31天
     */
    public class SelectDatePopWindow2 extends PopupWindow {
        private Context mContext;
        private View mView;
        private WheelView num;
        private TextView cancel, submit;
        private WindowManager wm;
        private IntAdapter mAdapter;
        private int screen_width, screen_height;
        private int maxsize = 16;
        private int minsize = 16;
        /**
         * Labels "1 天" to "31 天"; the chosen label is stored verbatim and calculate later extracts
         * its digits.
         */
        private ArrayList<String> nums = new ArrayList<String>();

        public SelectDatePopWindow2(Context context) {
            super(context);
            mContext = context;
            init();
        }

        public SelectDatePopWindow2(Context context, AttributeSet attrs) {
            super(context, attrs);
            mContext = context;
            init();
        }

        public SelectDatePopWindow2(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            mContext = context;
            init();
        }

        private void init() {
            mView = LayoutInflater.from(mContext).inflate(R.layout.layout_wheel_view2, null);
            num = (WheelView) mView.findViewById(R.id.wheel2_num);
            cancel = (TextView) mView.findViewById(R.id.wheel2_cancel);
            submit = (TextView) mView.findViewById(R.id.wheel2_submit);
            wm = (WindowManager) mContext.getSystemService(mContext.WINDOW_SERVICE);
            screen_width = wm.getDefaultDisplay().getWidth();
            screen_height = wm.getDefaultDisplay().getHeight();
            // 设置窗体外部不可点击
            this.setOutsideTouchable(false);

            for (int i = 1; i <= 31; i++) {
                nums.add(i + " 天");
            }
            //周期天数
            mAdapter = new IntAdapter(mContext, nums, maxsize, minsize);
            num.setVisibleItems(5);
            num.setViewAdapter(mAdapter);
            // Opens at index 0, "1 天", not at the 28-day default shown in the fragment.
            num.setCurrentItem(0); //设置初始值，下标从0开始

            num.addScrollingListener(new OnWheelScrollListener() {

                @Override
                public void onScrollingStarted(WheelView wheel) {

                }

                @Override
                public void onScrollingFinished(WheelView wheel) {
                    String curriteItemText = (String) mAdapter.getItemText(wheel.getCurrentItem());
                    setTextviewSize(curriteItemText, mAdapter);
                }
            });
            //取消
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            //确定
            submit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The stored label is what onCreateView shows in the cycle row on the next
                    // visit.
                    PreferencesUtil.putSharePreStr(mContext, "days_menstrual_period", nums.get(num.getCurrentItem()));
                    calculate_two_text.setText(nums.get(num.getCurrentItem()));
                    dismiss();
                }
            });

            // 设置SelectPicPopupWindow的View
            this.setContentView(mView);
            // 设置SelectPicPopupWindow弹出窗体的高
            this.setHeight(LayoutParams.WRAP_CONTENT);
            // 设置SelectPicPopupWindow弹出窗体的宽
            this.setWidth(screen_width);
            // 设置SelectPicPopupWindow弹出窗体可获得焦点
            this.setFocusable(true);
            // 实例化一个ColorDrawable颜色为半透明
            ColorDrawable dw = new ColorDrawable(0xb0000000);
            // 设置SelectPicPopupWindow弹出窗体的背景
            this.setBackgroundDrawable(dw);
            // 设置SelectPicPopupWindow弹出窗体动画效果
            this.setAnimationStyle(R.style.select_date_anim);
        }

        /**
         * 函数说明：设置字体大小
         */
        public void setTextviewSize(String curriteItemText, IntAdapter adapter) {
            // Same highlighting as the date picker: the view whose text matches the selected label
            // gets size 24, the rest 14.
            ArrayList<View> arrayList = adapter.getTestViews();
            int size = arrayList.size();
            String currentText;
            for (int i = 0; i < size; i++) {
                TextView textvew = (TextView) arrayList.get(i);
                currentText = textvew.getText().toString();
                if (curriteItemText.equals(currentText)) {
                    textvew.setTextSize(24);
                } else {
                    textvew.setTextSize(14);
                }
            }
        }

        /**
         * This picker's own adapter copy, holding the nums list by reference.
         */
        private class IntAdapter extends AbstractWheelTextAdapter {
            private ArrayList<String> list;

            protected IntAdapter(Context context, ArrayList<String> list,
                                 int maxsize, int minsize) {
                super(context, R.layout.item_birth_year, 0, maxsize,
                        minsize);
                this.list = list;
                setItemTextResource(R.id.tempValue);
            }

            @Override
            public View getItem(int index, View cachedView, ViewGroup parent) {
                View view = super.getItem(index, cachedView, parent);
                return view;
            }

            @Override
            protected CharSequence getItemText(int index) {
                // An empty list gives null text and zero items.
                return (list.size() == 0 || list == null) ? null : list.get(index);
            }

            @Override
            public int getItemsCount() {
                return (list.size() == 0 || list == null) ? 0 : list.size();
            }
        }
    }


}
