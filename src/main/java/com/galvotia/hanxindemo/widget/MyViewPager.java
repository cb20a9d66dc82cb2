/*
 * ViewPager whose paging by finger can be switched off with a flag, while paging from code keeps
 * working.
 */
package com.galvotia.hanxindemo.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * setScanScroll(false) 之后手指滑不动页面，只能用 setCurrentItem 翻页。
 */
public class MyViewPager extends ViewPager {
	private boolean scanScroll = true;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScanScroll(boolean scanScroll) {
		this.scanScroll = scanScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When scanScroll is false, the short circuit skips super, so no drag is intercepted and
		// touches reach the page's children.
		return scanScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false here leaves the event unconsumed, so the pager does not move under the
		// finger.
		return scanScroll && super.onTouchEvent(ev);
	}
}
