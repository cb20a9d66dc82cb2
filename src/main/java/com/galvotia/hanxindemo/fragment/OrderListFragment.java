/*
 * Shows a list of StoreGoodsBean items in an XListView, or a "nothing" text when the list is
 * empty, and opens GoodsDetailsActivity for a tapped item. The list comes from setList before the
 * view is built. A fragment recreated through the no-argument constructor has no list and shows
 * only the bare layout. Coming back from the details screen under request 1003 refreshes the
 * adapter.
 */
package com.galvotia.hanxindemo.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.activity.GoodsDetailsActivity;
import com.galvotia.hanxindemo.adapter.OrderListFragmentAdapter;
import com.galvotia.hanxindemo.bean.StoreGoodsBean;
import com.galvotia.hanxindemo.widget.XListView;

import java.util.List;

@SuppressLint("ValidFragment")
public class OrderListFragment extends Fragment {

	private View view;
	private Activity mContext;
	private XListView listView;
	private int position;
	private OrderListFragmentAdapter adapter;
	private List<StoreGoodsBean> list;
	private TextView nothing;

	public OrderListFragment(Activity mContext) {
		this.mContext = mContext;
	}

	// 系统重建页面时使用
	public OrderListFragment() {
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setList(List<StoreGoodsBean> list) {
		this.list = list;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_order_list, null);
		listView = (XListView) view
				.findViewById(R.id.fragment_order_list_mylist);
		if (mContext == null) {
			mContext = getActivity();
		}
		// Without a list the view is returned unconfigured and no adapter is created.
		if (list == null) {
			return view;// 系统重建的页面，商品由页面适配器传入后再建
		}
		nothing = (TextView) view.findViewById(R.id.store_nothing);
		listView.setPullRefreshEnable(false);
		// Load-more is offered only when at least 10 items are present: 7 items disable it and 10
		// enable it. Pull-to-refresh is always off.
		if (list.size() < 10) {
			listView.setPullLoadEnable(false);
		} else {
			listView.setPullLoadEnable(true);
		}
		if (list.size() == 0) {
			listView.setVisibility(View.GONE);
			nothing.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			nothing.setVisibility(View.GONE);
		}
		adapter = new OrderListFragmentAdapter(mContext, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext,
						GoodsDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("id", list.get(position).getId());
				intent.putExtra("collect", "");
				intent.putExtra("from", "orderlist");
				intent.putExtras(bundle);
				// Started through the host activity with code 1003, so the result is delivered to
				// that activity's onActivityResult.
				mContext.startActivityForResult(intent, 1003);
				mContext.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1003:
			// Redraws the rows from list, so changes made to its items while the details screen
			// was open become visible.
			adapter.notifyDataSetChanged();
			break;
		}
	}

}
