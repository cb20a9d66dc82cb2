/*
 * Draws a tab row for a ViewPager. setViewPager links the two ways. It registers a data observer
 * on the adapter that rebuilds the tabs on each change, and it adds a page listener that feeds
 * currentPosition and currentOffset. onDraw reads those two fields to slide the indicator between
 * tabs, while updateTabStyles recolors the tab text only when a page is selected. setViewPager
 * must run before notifyDataSetChanged, which reads adapter and pager.
 */
package com.galvotia.hanxindemo.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 上方的标签栏：标题取自 adapter 的 getPageTitle，点标签翻页，当前标签下画指示条。
 * 它另加一个翻页监听，不会替换页面自己设的监听。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	/**
	 * The scroll view's only child; it holds one TextView per page in adapter order, so a child's
	 * index equals its page index.
	 */
	private final LinearLayout tabsContainer;
	private final Paint paint = new Paint();
	private ViewPager pager;
	private PagerAdapter adapter;
	/**
	 * Page index and scroll fraction from 0 to 1, taken from the last page callback; onDraw places
	 * the indicator between tab currentPosition and the tab after it.
	 */
	private int currentPosition;
	private float currentOffset;
	private boolean shouldExpand;
	private int indicatorColor = 0xff666666;
	/**
	 * ARGB value with alpha 0x1a over black, giving a faint line.
	 */
	private int underlineColor = 0x1a000000;
	private int dividerColor = 0x1a000000;
	private int indicatorHeight;
	private int underlineHeight;
	private int textSize;
	private int textColor = 0xff666666;
	private int selectedTextColor = 0xff666666;
	private int tabBackground;
	private final int tabPadding;

	/**
	 * Each adapter change calls back here and rebuilds all the tabs.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}
	};

	private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentOffset = positionOffset;
			// Only redraws here; tab text colors change in onPageSelected, not while dragging.
			invalidate();
		}

		@Override
		public void onPageSelected(int position) {
			currentPosition = position;
			currentOffset = 0;
			updateTabStyles();
		}
	};

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport makes the container at least as wide as the strip, which lets shouldExpand
		// tabs share the full width.
		setFillViewport(true);
		// Needed so that onDraw runs for this ViewGroup subclass.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorHeight = dp(3);
		underlineHeight = dp(1);
		tabPadding = dp(16);
		// The default of 14sp is converted to pixels here, because setTextSize and updateTabStyles
		// work in pixels.
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// Detaches from the previous adapter, so its changes no longer rebuild these tabs.
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		// The pager must already have an adapter; a null adapter throws at
		// registerDataSetObserver.
		adapter = pager.getAdapter();
		adapter.registerDataSetObserver(observer);
		pager.addOnPageChangeListener(pageListener);
		currentPosition = pager.getCurrentItem();
		notifyDataSetChanged();
	}

	/** 按 adapter 重新生成标签 */
	public void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Copied into a final local so that each click listener keeps its own index.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// With shouldExpand, width 0 and weight 1 give every tab an equal share; otherwise
			// each tab is as wide as its text plus padding.
			tabsContainer.addView(tab, shouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		updateTabStyles();
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setBackgroundResource(tabBackground);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			// Only the tab at currentPosition gets selectedTextColor; both colors start equal, so
			// no difference shows until one of them is set.
			tab.setTextColor(i == currentPosition ? selectedTextColor : textColor);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = tabsContainer.getChildCount();
		if (count == 0) {
			return;
		}
		int height = getHeight();
		// min guards against a position past the last tab after the adapter has shrunk.
		View tab = tabsContainer.getChildAt(Math.min(currentPosition, count - 1));
		float left = tab.getLeft();
		float right = tab.getRight();
		if (currentOffset > 0f && currentPosition < count - 1) {
			View next = tabsContainer.getChildAt(currentPosition + 1);
			// Example: a tab at 100..200 with the next tab at 200..350 and an offset of 0.5 puts
			// the indicator at 150..275.
			left += currentOffset * (next.getLeft() - left);
			right += currentOffset * (next.getRight() - right);
		}
		paint.setColor(underlineColor);
		// The underline is drawn first and the indicator over it, so the indicator stays visible
		// where the two overlap.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
		paint.setColor(indicatorColor);
		canvas.drawRect(left, height - indicatorHeight, right, height, paint);
		paint.setColor(dividerColor);
		// One 1-pixel divider sits at the right edge of every tab except the last, spanning the
		// middle half of the height.
		for (int i = 0; i < count - 1; i++) {
			View child = tabsContainer.getChildAt(i);
			canvas.drawRect(child.getRight(), height / 4f, child.getRight() + 1, height * 3 / 4f, paint);
		}
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		// Before setViewPager there are no tabs yet, so the flag takes effect at the first
		// rebuild.
		if (adapter != null) {
			notifyDataSetChanged();
		}
	}

	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		invalidate();
	}

	public void setUnderlineHeight(int underlineHeight) {
		this.underlineHeight = underlineHeight;
		invalidate();
	}

	public void setIndicatorHeight(int indicatorHeight) {
		this.indicatorHeight = indicatorHeight;
		invalidate();
	}

	/** 字号，单位像素 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
		// Setters that change the text style reapply it to existing tabs at once; setters that
		// only affect drawing just invalidate.
		updateTabStyles();
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	public void setSelectedTextColor(int selectedTextColor) {
		this.selectedTextColor = selectedTextColor;
		updateTabStyles();
	}

	/** 标签的背景资源，0 为无背景 */
	public void setTabBackground(int tabBackground) {
		// A value of 0 clears the background of every tab, because setBackgroundResource(0)
		// removes it.
		this.tabBackground = tabBackground;
		updateTabStyles();
	}
}
