/*
 * Shows a month calendar in which the user picks an appointment date and a morning or afternoon
 * slot, then returns both to the calling activity. onCreate splits the comma-separated weekday
 * codes from the "date" extra into rs, builds a CaldroidFragment for the current month, disables
 * the preceding 29 days and calls setVisit to highlight the next five occurrences of each listed
 * weekday. Picking a date stores it in dateTxt and repaints the highlights, and tapping the
 * morning or afternoon controls stores pmOram. Submit returns both values only when both are set,
 * while cancel returns empty strings.
 */
package com.galvotia.hanxindemo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.util.Const;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;
import com.galvotia.hanxindemo.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

@SuppressLint("SimpleDateFormat")
public class CaldroidActivity extends AppCompatActivity implements
		View.OnClickListener {
	/**
	 * Calendar widget; it holds the single selected date that setVisit reads to choose each
	 * highlighted day's colour.
	 */
	private CaldroidFragment caldroidFragment;
	private TextView cancel, submit;
	private LinearLayout am_ll, pm_ll, ll;
	private ImageView am, pm;
	private int screen_width, screen_height;
	/**
	 * Set to "am" or "pm" by onClick; stays null until the user taps a slot, and submit refuses to
	 * finish while it is null.
	 */
	private String pmOram = null;
	/**
	 * Selected date as yyyy-MM-dd, set in onSelectDate; null until a date is picked.
	 */
	private String dateTxt = null;
	private String appointment_data;
	/**
	 * Weekday codes from the "date" extra; empty when the extra is absent or empty, in which case
	 * setVisit paints nothing.
	 */
	private String[] rs;

	private WindowManager wm;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar);
		initView();
		appointment_data = getIntent().getStringExtra("date");
		// Entries are compared exactly and not trimmed, so an extra such as "MON, TUE" yields "
		// TUE", which matches no code in setVisit.
		if (appointment_data != null
				&& !"".equals(appointment_data)) {
			String pattern = ",";
			Pattern pat = Pattern.compile(pattern);
			rs = pat.split(appointment_data);
		} else {
			rs = new String[0];
		}
		wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		screen_width = wm.getDefaultDisplay().getWidth();
		screen_height = wm.getDefaultDisplay().getHeight();
		// Stretches the calendar container to at least the full screen width.
		ll.setMinimumWidth(screen_width);
		ll.setMinimumHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// Captured by the listener below; produces a four-digit year and a zero-padded month and
		// day joined by dashes.
		final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

		caldroidFragment = new CaldroidFragment();
		Bundle args = new Bundle();
		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so + 1 converts it; March, stored as 2, is passed as 3.
		args.putInt("month", cal.get(Calendar.MONTH) + 1);
		args.putInt("year", cal.get(Calendar.YEAR));
		args.putBoolean("enableSwipe", true);
		args.putBoolean("sixWeeksInCalendar", true);
		caldroidFragment.setArguments(args);
		caldroidFragment.setHasOptionsMenu(false);
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		t.replace(R.id.calendar1, caldroidFragment);
		t.commit();
		final CaldroidListener listener = new CaldroidListener() {

			@Override
			public void onSelectDate(Date date, View view) {
				LogUtil.Date("date = " + formatter.format(date).toString());
				// Clearing first keeps at most one selected date, which setVisit relies on to give
				// only that day the light background.
				caldroidFragment.clearSelectedDates();
				caldroidFragment.setSelectedDate(date);
				dateTxt = formatter.format(date);
				LogUtil.Date("date = " + caldroidFragment.isSelectedDate(date));
				LogUtil.Date("dateTxt = " + dateTxt);
				// Repaints the weekday highlights so the new selection turns light and a
				// previously selected listed day goes back to blue.
				setVisit();
			}

			@Override
			public void onChangeMonth(int month, int year) {
				String text = "month: " + month + " year: " + year;
			}

			@Override
			public void onLongClickDate(Date date, View view) {
			}

			@Override
			public void onCaldroidViewCreated() {
				if (caldroidFragment.getLeftArrowButton() != null) {
				}
			}

		};
		// Setup Caldroid
		caldroidFragment.setCaldroidListener(listener);

		// 设置不可选的
		final ArrayList<Date> disabledDates = new ArrayList<Date>();
		// Disables exactly the 29 days before today (i from 1 to 29); today and later stay
		// selectable, and days more than 29 days back are not disabled.
		for (int i = 1; i < 30; i++) {
			// A fresh instance on each pass keeps every offset relative to today instead of
			// accumulating.
			cal = Calendar.getInstance();
			cal.add(Calendar.DAY_OF_MONTH, -i);
			disabledDates.add(cal.getTime());
		}
		caldroidFragment.setDisableDates(disabledDates);

		caldroidFragment.refreshView();
		// Initial paint before any date is selected, so every listed weekday gets the blue
		// background and white text.
		setVisit();
		// Both the row and its icon are wired up, and onClick treats them the same.
		am_ll.setOnClickListener(this);
		pm_ll.setOnClickListener(this);
		am.setOnClickListener(this);
		pm.setOnClickListener(this);
		submit.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	/**
	 * 用于设置周日或周一等循环的
	 */
	private void setVisit() {

		// For each weekday code in rs, paints the next five occurrences counting today: the
		// selected date gets the light background, every other one gets blue with white text, then
		// the view is refreshed. Unknown codes are skipped and duplicate codes just repaint the
		// same days.
		ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.caldroid_date));

		ColorDrawable light = new ColorDrawable(getResources().getColor(R.color.caldroid_light_red));

		for (int i = 0; i < rs.length; i++) {

			if ("MON".equals(rs[i])) {// 星期一
				LogUtil.Date("--------1---------");
				for (int j = 0; j < 5; j++) {
					Calendar cal = Calendar.getInstance();
					// Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so (2 - dow + 7)
					// % 7 is the number of days until Monday, 0 when today is Monday. On a
					// Wednesday dow is 4, giving (2 - 4 + 7) % 7 = 5, and j * 7 adds 0 to 28, so
					// days 5, 12, 19, 26 and 33 ahead are painted.
					cal.add(Calendar.DAY_OF_MONTH, (2 - cal.get(Calendar.DAY_OF_WEEK) + 7) % 7 + j * 7);
					// The selected day gets only the light background; its text colour is not set
					// here.
					if (caldroidFragment.isSelectedDate(cal.getTime())) {
						caldroidFragment.setBackgroundDrawableForDate(light, cal.getTime());
					} else {
						caldroidFragment.setBackgroundDrawableForDate(blue, cal.getTime());
						caldroidFragment.setTextColorForDate(R.color.white,cal.getTime());
					}
				}
			}
			if ("TUE".equals(rs[i])) {// 周二
				LogUtil.Date("--------2---------");
				for (int j = 0; j < 5; j++) {
					Calendar cal = Calendar.getInstance();
					// Same scheme with 3 for Tuesday; the following blocks use 4 to 7 for
					// Wednesday to Saturday.
					cal.add(Calendar.DAY_OF_MONTH, (3 - cal.get(Calendar.DAY_OF_WEEK) + 7) % 7 + j * 7);
					if (caldroidFragment.isSelectedDate(cal.getTime())) {
						caldroidFragment.setBackgroundDrawableForDate(light, cal.getTime());
					} else {
						caldroidFragment.setBackgroundDrawableForDate(blue, cal.getTime());
						caldroidFragment.setTextColorForDate(R.color.white,cal.getTime());
					}
				}
			}
			if ("WED".equals(rs[i])) {// 周三
				LogUtil.Date("--------3---------");
				for (int j = 0; j < 5; j++) {
					Calendar cal = Calendar.getInstance();
					cal.add(Calendar.DAY_OF_MONTH, (4 - cal.get(Calendar.DAY_OF_WEEK) + 7) % 7 + j * 7);
					if (caldroidFragment.isSelectedDate(cal.getTime())) {
						caldroidFragment.setBackgroundDrawableForDate(light, cal.getTime());
					} else {
						caldroidFragment.setBackgroundDrawableForDate(blue, cal.getTime());
						caldroidFragment.setTextColorForDate(R.color.white,cal.getTime());
					}
				}
			}
			if ("THU".equals(rs[i])) {// 周四
				LogUtil.Date("--------4---------");
				for (int j = 0; j < 5; j++) {
					Calendar cal = Calendar.getInstance();
					cal.add(Calendar.DAY_OF_MONTH, (5 - cal.get(Calendar.DAY_OF_WEEK) + 7) % 7 + j * 7);
					if (caldroidFragment.isSelectedDate(cal.getTime())) {
						caldroidFragment.setBackgroundDrawableForDate(light, cal.getTime());
					} else {
						caldroidFragment.setBackgroundDrawableForDate(blue, cal.getTime());
						caldroidFragment.setTextColorForDate(R.color.white,cal.getTime());
					}
				}
			}
			if ("FRI".equals(rs[i])) {// 周五
				LogUtil.Date("--------5---------");
				for (int j = 0; j < 5; j++) {
					Calendar cal = Calendar.getInstance();
					cal.add(Calendar.DAY_OF_MONTH, (6 - cal.get(Calendar.DAY_OF_WEEK) + 7) % 7 + j * 7);
					if (caldroidFragment.isSelectedDate(cal.getTime())) {
						caldroidFragment.setBackgroundDrawableForDate(light, cal.getTime());
					} else {
						caldroidFragment.setBackgroundDrawableForDate(blue, cal.getTime());
						caldroidFragment.setTextColorForDate(R.color.white,cal.getTime());
					}
				}
			}
			if ("SAT".equals(rs[i])) {// 周六
				LogUtil.Date("--------6---------");
				for (int j = 0; j < 5; j++) {
					Calendar cal = Calendar.getInstance();
					cal.add(Calendar.DAY_OF_MONTH, (7 - cal.get(Calendar.DAY_OF_WEEK) + 7) % 7 + j * 7);
					if (caldroidFragment.isSelectedDate(cal.getTime())) {
						caldroidFragment.setBackgroundDrawableForDate(light, cal.getTime());
					} else {
						caldroidFragment.setBackgroundDrawableForDate(blue, cal.getTime());
						caldroidFragment.setTextColorForDate(R.color.white,cal.getTime());
					}
				}
			}
			if ("SUN".equals(rs[i])) {// 周日
				LogUtil.Date("--------7---------");
				for (int j = 0; j < 5; j++) {
					Calendar cal = Calendar.getInstance();
					// Sunday is 1, so on a Sunday the offset is 0 and today is the first of the
					// five dates.
					cal.add(Calendar.DAY_OF_MONTH, (1 - cal.get(Calendar.DAY_OF_WEEK) + 7) % 7 + j * 7);
					if (caldroidFragment.isSelectedDate(cal.getTime())) {
						caldroidFragment.setBackgroundDrawableForDate(light, cal.getTime());
					} else {
						caldroidFragment.setBackgroundDrawableForDate(blue, cal.getTime());
						caldroidFragment.setTextColorForDate(R.color.white,cal.getTime());
					}
				}
			}
		}

		// Applies the background and text colour settings to the displayed calendar.
		caldroidFragment.refreshView();
	}

	private void initView() {
		submit = (TextView) findViewById(R.id.wheel_hospital_submit);
		cancel = (TextView) findViewById(R.id.wheel_hospital_cancel);
		am_ll = (LinearLayout) findViewById(R.id.calender_am_ll);
		pm_ll = (LinearLayout) findViewById(R.id.calender_pm_ll);
		am = (ImageView) findViewById(R.id.calender_am);
		pm = (ImageView) findViewById(R.id.calender_pm);
		ll = (LinearLayout) findViewById(R.id.caldroid);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Cancel still sets a result, under the same result code as submit, but with empty strings
		// for both values.
		case R.id.wheel_hospital_cancel:
			Intent intent = new Intent();
			intent.putExtra("dateTxt", "");
			intent.putExtra("pmOram", "");
			setResult(Const.HOME_CALDROIF, intent);
			finish();
			overridePendingTransition(R.anim.select_date_enter,
					R.anim.select_date_exit);
			break;

		case R.id.wheel_hospital_submit:
			LogUtil.Date("date = " + dateTxt);
			LogUtil.Date("pmOram = " + pmOram);
			// The date is checked before the slot, so with neither chosen only the date prompt
			// appears and the activity stays open.
			if (dateTxt == null) {
				Toast.makeText(this,
						"请选择预约的日期.", Toast.LENGTH_SHORT).show();
			} else if (pmOram == null) {
				Toast.makeText(this,
						"请选择上午还是下午.", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent1 = new Intent();
				intent1.putExtra("dateTxt", dateTxt);
				intent1.putExtra("pmOram", pmOram);
				// Both extras are non-null here, as the two checks above guarantee.
				setResult(Const.HOME_CALDROIF, intent1);
				finish();
				overridePendingTransition(R.anim.select_date_enter,
						R.anim.select_date_exit);
			}
			break;

		// Row and icon taps for a slot behave identically: show that icon as pressed, reset the
		// other icon, and record the slot.
		case R.id.calender_am_ll:
			am.setImageResource(R.mipmap.layout_calender_select_pressed);
			pm.setImageResource(R.mipmap.layout_calender_select_normal);
			pmOram = "am";
			break;

		case R.id.calender_am:
			am.setImageResource(R.mipmap.layout_calender_select_pressed);
			pm.setImageResource(R.mipmap.layout_calender_select_normal);
			pmOram = "am";
			break;

		case R.id.calender_pm_ll:
			pm.setImageResource(R.mipmap.layout_calender_select_pressed);
			am.setImageResource(R.mipmap.layout_calender_select_normal);
			pmOram = "pm";
			break;

		case R.id.calender_pm:
			pm.setImageResource(R.mipmap.layout_calender_select_pressed);
			am.setImageResource(R.mipmap.layout_calender_select_normal);
			pmOram = "pm";
			break;

		default:
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (caldroidFragment != null) {
			// Stores the calendar's state in the bundle under this key when the fragment exists.
			caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
		}
	}
}
