/*
 * A ListView with a zero-height header at position 0 and a text footer. onTouchEvent adds up the
 * vertical finger travel for each gesture. On any action other than down or move it may call
 * onLoadMore or onRefresh, and it then passes every event on to ListView's own scrolling. The
 * loading flag blocks repeat loads until stopLoadMore is called.
 */
package com.galvotia.hanxindemo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 带刷新头和“加载更多”尾的列表：位置 0 是头，数据行从 1 开始，最后一行之后是尾。
 * 在顶部往下拉（允许刷新时）调用 onRefresh，在底部往上拉（允许加载时）调用 onLoadMore。
 */
public class XListView extends ListView {
	private static final String FOOTER_NORMAL = "查看更多";
	private static final String FOOTER_LOADING = "正在加载...";

	private final View header;
	private final TextView footer;
	private final float pullDistance;
	private IXListViewListener listener;
	private boolean pullRefresh = true;
	private boolean pullLoad;
	private boolean loading;
	/**
	 * A value of -1 means there is no baseline yet, so a move that arrives without a down starts
	 * measuring from itself.
	 */
	private float lastY = -1;
	private float pulled;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pullDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
		header = new View(context);
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		int padding = (int) (pullDistance / 4);
		footer.setPadding(0, padding, 0, padding);
		footer.setText(FOOTER_NORMAL);
		footer.setVisibility(GONE);
		addFooterView(footer);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
		footer.setVisibility(enable ? VISIBLE : GONE);
		if (!enable) {
			stopLoadMore();
		}
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	/** 加载结束，尾部回到“查看更多” */
	public void stopLoadMore() {
		loading = false;
		footer.setText(FOOTER_NORMAL);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pulled = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY < 0) {
				lastY = ev.getRawY();
			}
			// Uses raw screen coordinates, so the list's own scrolling doesn't skew the distance;
			// upward travel is negative.
			pulled += ev.getRawY() - lastY;
			lastY = ev.getRawY();
			break;
		default:
			// Load more is checked first and needs the footer row in view; refresh needs the
			// header in view. At density 3 the 50 dp threshold is 150 px, so a 300 px upward pull
			// starts loading.
			if (pulled <= -pullDistance && pullLoad && !loading
					&& getLastVisiblePosition() == getCount() - 1 && listener != null) {
				loading = true;
				footer.setText(FOOTER_LOADING);
				listener.onLoadMore();
			} else if (pulled >= pullDistance && pullRefresh && getFirstVisiblePosition() == 0 && listener != null) {
				listener.onRefresh();
			}
			lastY = -1;
			pulled = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
