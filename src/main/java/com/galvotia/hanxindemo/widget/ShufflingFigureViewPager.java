/*
 * A Fragment that pages through caller-supplied ImageViews, with a row of dots overlaid at the
 * bottom, and can wrap around and turn pages on a timer. setData refills the shared views list
 * that the adapter reads, routes each view's click through realIndex to the listener, builds one
 * dot per bean and picks the start page. When cycling, the page listener swaps the padding page at
 * either end for its real twin once scrolling goes idle. The turn runnable reposts itself on the
 * handler while wheel is set. onCreateView must run before setData, because setData uses viewPager
 * and indicator.
 */
package com.galvotia.hanxindemo.widget;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galvotia.hanxindemo.bean.ShuffingFigureBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图。循环时 setData 的图片列表是 [最后一张, 第 1..n 张, 第一张]：翻到两端的补位图时跳回对应的真图，
 * 点第 p 页时回调 onImageClick(第 p 张的 bean, p, 图)，p 从 1 数起；不循环时 p 从 0 数起。
 * setWheel(true) 后每 setTime 毫秒自动翻一页。
 */
public class ShufflingFigureViewPager extends Fragment {
	/**
	 * The handler uses the main looper, so turn runs on the UI thread that owns viewPager.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ViewPager viewPager;
	private LinearLayout indicator;
	/**
	 * setData clears and refills this list rather than replacing it, so the adapter always reads
	 * the current pages.
	 */
	private final List<ImageView> views = new ArrayList<ImageView>();
	private List<ShuffingFigureBean> infos = new ArrayList<ShuffingFigureBean>();
	private ImageViewListener listener;
	private boolean cycle;
	private boolean wheel;
	private int time = 5000;

	private final Runnable turn = new Runnable() {
		@Override
		public void run() {
			if (wheel && views.size() > 1) {
				int next = viewPager.getCurrentItem() + 1;
				// Example: 3 images give 5 pages. From page 3 the next page is 4, so the pager
				// jumps to page 1 without animation instead of landing on the padding copy.
				if (cycle && views.size() > 2 && next >= views.size() - 1) {
					viewPager.setCurrentItem(1, false);
				} else {
					// Flat mode wraps by modulo: with 3 pages, from page 2 the next page is 3 % 3
					// = 0.
					viewPager.setCurrentItem(next % views.size());
				}
				handler.postDelayed(this, time);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(getActivity());
		viewPager = new ViewPager(getActivity());
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(realIndex(position));
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				int position = viewPager.getCurrentItem();
				// Swapping only at idle keeps the jump from cutting into a swipe. With 5 pages,
				// idle on page 0 goes to page 3 and idle on page 4 goes to page 1.
				if (state == ViewPager.SCROLL_STATE_IDLE && cycle && views.size() > 2) {
					if (position == 0) {
						viewPager.setCurrentItem(views.size() - 2, false);
					} else if (position == views.size() - 1) {
						viewPager.setCurrentItem(1, false);
					}
				}
			}
		});
		root.addView(viewPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		indicator = new LinearLayout(getActivity());
		root.addView(indicator, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		return root;
	}

	@Override
	public void onDestroyView() {
		// Removes any pending turn so that none touches the pager after its view is gone.
		handler.removeCallbacks(turn);
		super.onDestroyView();
	}

	public void setCycle(boolean cycle) {
		this.cycle = cycle;
	}

	public boolean isCycle() {
		return cycle;
	}

	public void setData(List<ImageView> views, List<ShuffingFigureBean> infos, ImageViewListener listener) {
		this.views.clear();
		this.views.addAll(views);
		this.infos = infos;
		this.listener = listener;
		for (int i = 0; i < this.views.size(); i++) {
			final int position = i;
			this.views.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The index is worked out at click time, so it uses the cycle flag and beans
					// current at that moment.
					int index = realIndex(position);
					if (ShufflingFigureViewPager.this.listener != null && index >= 0 && index < ShufflingFigureViewPager.this.infos.size()) {
						// When cycling, the reported position is 1-based: with 3 beans, tapping
						// page 0 gives bean 2 and position 3.
						ShufflingFigureViewPager.this.listener.onImageClick(ShufflingFigureViewPager.this.infos.get(index),
								cycle ? index + 1 : index, v);
					}
				}
			});
		}
		adapter.notifyDataSetChanged();
		indicator.removeAllViews();
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
		// Dots follow infos, not views, so padding pages get no dot.
		for (int i = 0; i < infos.size(); i++) {
			View dot = new View(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(size / 2, size, size / 2, size);
			indicator.addView(dot, params);
		}
		// Cycling starts on page 1, the first real image, so setCycle has to be called before
		// setData.
		viewPager.setCurrentItem(cycle && views.size() > 2 ? 1 : 0, false);
		showIndicator(realIndex(viewPager.getCurrentItem()));
	}

	/** 页码对应的 infos 下标（循环时两端的补位图对应最后一张和第一张） */
	private int realIndex(int position) {
		// Two or fewer pages count as flat even when cycling, matching the size checks in turn and
		// in the page listener.
		if (!cycle || views.size() <= 2) {
			return position;
		}
		if (position == 0) {
			return infos.size() - 1;
		}
		if (position == views.size() - 1) {
			return 0;
		}
		return position - 1;
	}

	private void showIndicator(int index) {
		for (int i = 0; i < indicator.getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == index ? Color.WHITE : 0x80ffffff);
			indicator.getChildAt(i).setBackground(dot);
		}
	}

	public void setWheel(boolean wheel) {
		this.wheel = wheel;
		// Removing first leaves at most one pending turn, so repeated calls never speed up the
		// rotation.
		handler.removeCallbacks(turn);
		if (wheel) {
			handler.postDelayed(turn, time);
		}
	}

	public void setTime(int time) {
		this.time = time;
		setWheel(wheel);
	}

	private final PagerAdapter adapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same ImageView objects are reused on every call, and a view can have only one
			// parent, so it is detached first.
			View view = views.get(position);
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// Reports every page as changed, so notifyDataSetChanged in setData rebuilds all pages
			// with the new views.
			return POSITION_NONE;
		}
	};

	public interface ImageViewListener {
		void onImageClick(ShuffingFigureBean bean, int postion, View imageView);
	}
}
