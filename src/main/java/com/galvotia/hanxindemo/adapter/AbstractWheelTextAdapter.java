/*
 * Builds the text views for a wheel picker. getItem and getEmptyItem inflate itemResource or reuse
 * convertView, then the private textView lookup finds the TextView, sets its starting size once
 * and records it in textViews. Subclasses supply getItemsCount and getItemText, and getTestViews
 * hands the recorded views to callers that restyle them.
 */
package com.galvotia.hanxindemo.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 滚轮的文字项：每项由 itemResource 布局生成，文字放进其中 id 为 itemTextResource 的 TextView
 * （为 0 时整个布局就是 TextView）。子类给出每项的文字和项数。
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	protected Context context;
	private final LayoutInflater inflater;
	private final int itemResource;
	private int itemTextResource;
	/** 新生成的项的字号（sp）；选中项的放大由页面自己做 */
	private final int minsize;
	/**
	 * Every distinct TextView handed out so far, in first-seen order. The contains check keeps a
	 * reused view from being added or resized twice.
	 */
	private final ArrayList<View> textViews = new ArrayList<View>();

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource, int maxsize, int minsize) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
		this.minsize = minsize;
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// An out-of-range index gives null instead of a view, and so does every index when the
		// count is zero.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view = convertView != null ? convertView : inflater.inflate(itemResource, parent, false);
		textView(view).setText(getItemText(index));
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : inflater.inflate(itemResource, parent, false);
		// Padding items use the same layout but with the text cleared, so a recycled view shows
		// nothing.
		textView(view).setText("");
		return view;
	}

	/** 已生成的各项文字 TextView */
	public ArrayList<View> getTestViews() {
		return textViews;
	}

	private TextView textView(View item) {
		// When itemTextResource is 0, the inflated root itself is cast to TextView.
		TextView text = (TextView) (itemTextResource == 0 ? item : item.findViewById(itemTextResource));
		if (!textViews.contains(text)) {
			// Only a view seen for the first time is set to minsize, so a size the page sets later
			// is not reset when the view is reused.
			text.setTextSize(minsize);
			textViews.add(text);
		}
		return text;
	}

	/** 不通知：页面改了列表之后，滚轮在下次布局时按新的项数重排 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
