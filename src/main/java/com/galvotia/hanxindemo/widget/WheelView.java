/*
 * A vertical picker that shows visibleItems adapter views centred on currentItem, and rebuilds its
 * children whenever the adapter, the visible count or the current item changes. It takes every
 * touch and turns drags and taps into item steps. All of these pass through setCurrentItem, so
 * clamping and change notices live in one place. The scrolling flag pairs each start notice with a
 * single finish notice.
 */
package com.galvotia.hanxindemo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.galvotia.hanxindemo.adapter.WheelViewAdapter;
import com.galvotia.hanxindemo.listener.OnWheelChangedListener;
import com.galvotia.hanxindemo.listener.OnWheelScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖排显示当前项和它上下各几项（共 setVisibleItems 项），当前项居中。
 * 手指上下拖动一项的高度就移动一项，点上下的项则把它移到中间；移动时通知 OnWheelChangedListener，
 * 拖动或点击的开始和结束通知 OnWheelScrollListener。
 */
public class WheelView extends LinearLayout {
	private WheelViewAdapter adapter;
	private int visibleItems = 5;
	private int currentItem;
	/**
	 * Item count at the last rebuild, or -1 before any rebuild, so that onMeasure can spot a
	 * change in the adapter's size.
	 */
	private int shownCount = -1;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private float lastY;
	private float dragged;
	private boolean scrolling;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		rebuild();
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		this.adapter = adapter;
		rebuild();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		// With no items, the index resets to 0 and no listener is notified.
		if (adapter == null || adapter.getItemsCount() == 0) {
			currentItem = 0;
			rebuild();
			return;
		}
		// Clamps the index into range: with 10 items, 12 becomes 9 and -3 becomes 0.
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		int old = currentItem;
		currentItem = index;
		rebuild();
		if (old != index) {
			// Iterates over a copy so that a listener may add listeners during the callback.
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, index);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/** 重排显示的各项，旧的项视图交给 adapter 复用 */
	private void rebuild() {
		if (adapter == null) {
			return;
		}
		shownCount = adapter.getItemsCount();
		List<View> old = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			old.add(getChildAt(i));
		}
		removeAllViews();
		// Slots may fall outside the items: current item 0 with 5 visible asks for indexes -2..2.
		// Wherever getItem returns null, an empty item fills the slot.
		int first = currentItem - visibleItems / 2;
		for (int i = 0; i < visibleItems; i++) {
			View cached = i < old.size() ? old.get(i) : null;
			View item = adapter.getItem(first + i, cached, this);
			if (item == null) {
				item = adapter.getEmptyItem(cached, this);
			}
			addView(item);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (adapter != null && shownCount != adapter.getItemsCount()) {
			rebuild();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Item height is at least 1 px, so a zero height before layout can't blow up the step
		// count.
		float itemHeight = Math.max(1f, (float) getHeight() / visibleItems);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			dragged = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			dragged += ev.getY() - lastY;
			lastY = ev.getY();
			// Counts whole items dragged; dragging down is positive and moves to earlier items.
			// Example: item height 40 and dragged 90 give 2 steps and keep 10, so item 5 becomes
			// item 3.
			int steps = (int) (dragged / itemHeight);
			if (steps != 0) {
				startScrolling();
				dragged -= steps * itemHeight;
				setCurrentItem(currentItem - steps);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!scrolling) {
				// A tap with no drag centres the tapped row: with height 200 and 5 visible items,
				// y 170 is row 4, so the offset is 2.
				int offset = (int) (ev.getY() / itemHeight) - visibleItems / 2;
				if (offset != 0) {
					startScrolling();
					setCurrentItem(currentItem + offset);
				}
			}
			finishScrolling();
			return true;
		case MotionEvent.ACTION_CANCEL:
			finishScrolling();
			return true;
		default:
			return true;
		}
	}

	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (scrolling) {
			scrolling = false;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingFinished(this);
			}
		}
	}
}
