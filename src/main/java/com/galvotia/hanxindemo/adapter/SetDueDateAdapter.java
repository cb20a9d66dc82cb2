/*
 * Gives a ViewPager one SetDueDateFragment page per entry in the titles list, and the entry's text
 * is the page's title. After each page is created or taken from the cache, it is told its own
 * index.
 */
package com.galvotia.hanxindemo.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.galvotia.hanxindemo.fragment.SetDueDateFragment;

import java.util.List;

public class SetDueDateAdapter extends FragmentPagerAdapter {
	private Activity activity;
	private List<String> titles;

	public SetDueDateAdapter(FragmentManager fm, Activity activity,
			List<String> titles) {
		super(fm);
		this.activity = activity;
		this.titles = titles;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles == null || titles.size() == 0 ? null : titles
				.get(position);
	}

	@Override
	public int getCount() {
		return titles == null || titles.size() == 0 ? 0 : titles.size();
	}

	@Override
	public Fragment getItem(int position) {
		// Called only when FragmentPagerAdapter has no fragment stored for this position. The page
		// index is set in instantiateItem, not here.
		return new SetDueDateFragment(activity);
	}
	
	// pages are rebuilt on every notifyDataSetChanged
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		SetDueDateFragment fragment = 
				(SetDueDateFragment) super.instantiateItem(container, position);
		fragment.setPosition(position);
		return fragment;
	}
}
