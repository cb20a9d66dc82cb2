/*
 * Sets up a two-tab screen for the due date: a fixed list of two titles and SetDueDateAdapter feed
 * a MyViewPager, which a PagerSlidingTabStrip then tracks. initView must run before initData and
 * initonclick because both use the views it finds. Leaving by the title bar's back button or the
 * back key returns Const.MAIN_SET_DUE_DATE.
 */
package com.galvotia.hanxindemo.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.adapter.SetDueDateAdapter;
import com.galvotia.hanxindemo.util.Const;
import com.galvotia.hanxindemo.widget.MyViewPager;
import com.galvotia.hanxindemo.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import main.java.com.easemob.easeui.widget.EaseTitleBar;

public class SetDueDateActivity extends FragmentActivity implements
		View.OnClickListener {
	private PagerSlidingTabStrip tabs;
	private DisplayMetrics dm;
	private MyViewPager pager;
	private EaseTitleBar titleBar;
	private SetDueDateAdapter adapter;
	private List<String> titles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_due_date);
		initView();
		initData();
		initonclick();
	}

	private void initonclick() {
		titleBar.setLeftLayoutClickListener(this);
	}

	private void initData() {
		titleBar.setVisibility(View.VISIBLE,View.GONE,View.INVISIBLE);
		titleBar.setTitle("设置预产期");
		titleBar.setLeftImageResource(R.mipmap.back);
		dm = getResources().getDisplayMetrics();
		// The order of titles fixes the tab order: index 0 is the input tab and index 1 the
		// calculation tab.
		titles = new ArrayList<String>();
		titles.add(0, "输入预产期");
		titles.add(1, "计算预产期");
		adapter = new SetDueDateAdapter(getSupportFragmentManager(), this, titles);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				adapter.getItemPosition(position);
			}
		});
		// The pager is configured and given its adapter before setViewPager binds the tab strip to
		// it.
		pager.setScanScroll(false);
		tabs.setViewPager(pager);
		tabs.setShouldExpand(true);
		tabs.setDividerColor(Color.TRANSPARENT);
		// Sizes are converted from dp or sp to pixels and truncated by the int cast. At a density
		// of 2.0, 1dp gives a 2px underline and 4dp an 8px indicator, and 16sp gives 32px text
		// when the font scale is 1.
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4f, dm));
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		// The indicator and the selected tab text share one color.
		tabs.setIndicatorColor(Color.parseColor("#ec66a0"));
		tabs.setSelectedTextColor(Color.parseColor("#ec66a0"));
		tabs.setTabBackground(0);
	}

	private void initView() {
		titleBar = (EaseTitleBar) findViewById(R.id.set_due_date_title);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.set_due_date_tab);
		pager = (MyViewPager) findViewById(R.id.set_due_date_mypager);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.left_layout:
			// The same result code is set here and in onBackPressed, so the caller cannot tell
			// which way the screen was left.
			setResult(Const.MAIN_SET_DUE_DATE);
			finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			break;
		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		setResult(Const.MAIN_SET_DUE_DATE);
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
	}
}
