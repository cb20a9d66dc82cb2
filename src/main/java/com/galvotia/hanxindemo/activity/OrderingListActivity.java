/*
 * Shows store goods in a two-tab pager ("综合" and "价格") whose tabs both display one shared goods
 * list, loaded according to the intent's "type" extra. "more" loads hot goods. "1" to "4" load
 * that category and remember it in isIn. "search" takes a ready-made list from the intent. Each
 * successful response appends to the shared list and posts message 0 to mHandler, which builds the
 * adapter and tab strip on first use and otherwise only notifies. Fragments call back into the
 * activity for the next page of ten, using lastId for categories or mLastId for hot goods.
 */
package com.galvotia.hanxindemo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.adapter.OrderListFragmentAdapter;
import com.galvotia.hanxindemo.bean.StoreGoodsBean;
import com.galvotia.hanxindemo.util.ApiUriUtils;
import com.galvotia.hanxindemo.util.Const;
import com.galvotia.hanxindemo.util.LogUtil;
import com.galvotia.hanxindemo.util.PreferencesUtil;
import com.galvotia.hanxindemo.widget.MyViewPager;
import com.galvotia.hanxindemo.widget.PagerSlidingTabStrip;
import com.galvotia.hanxindemo.widget.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import main.java.com.easemob.easeui.widget.EaseTitleBar;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品列表界面
 */
@SuppressLint("ValidFragment")
public class OrderingListActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Used by the handler to turn dp and sp tab-strip sizes into pixels.
	 */
	private DisplayMetrics dm;
	/**
	 * One list object shared by reference with the adapter and every fragment; loads append to it
	 * instead of replacing it, so a notify is enough for the pages to see new items.
	 */
	private List<StoreGoodsBean> list;
	/**
	 * The number of titles sets the number of pager pages, so two titles give two pages showing
	 * the same goods.
	 */
	private List<String> titles;

	private PagerSlidingTabStrip tabs;    //自定义滑动控件

	private MyViewPager pager;

	private OrderListViewPagerAdapter mAdapter;

	private EaseTitleBar titleBar;
	private TextView cart_size;
	/**
	 * isIn holds the category id "1" to "4", or stays null for hot goods and search; fragments
	 * test it to pick which getData overload fetches the next page. lastId is the paging cursor
	 * the category request returns.
	 */
	private String isIn, lastId;
	/**
	 * Paging cursor returned by the hot-goods request, kept apart from lastId.
	 */
	private String mLastId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordering_list);

		// Must run first: initData and initonclick use the views it looks up.
		initView();

		initData();

		initonclick();
	}

	/**
	 * 设置点击事件
	 */
	private void initonclick() {
		titleBar.setLeftLayoutClickListener(this);
		titleBar.setRightLayoutClickListener(this);
	}

	//获取所有数据
	private void initData() {
		titleBar.setVisibility(View.VISIBLE, View.GONE, View.VISIBLE);
		titleBar.setTitle("商品列表");
		titleBar.setLeftImageResource(R.mipmap.back);
		titleBar.setRightImageResource(R.mipmap.shopping_cart);

		MainActivity.getShoppingCartSize();
		// The cart badge shows the count stored under "ShoppingCartSize" in preferences; a zero
		// count hides the badge.
		int sum = PreferencesUtil.getSharePreInt(this, "ShoppingCartSize");
		if (sum == 0) {
			cart_size.setVisibility(View.GONE);
		} else {
			cart_size.setVisibility(View.VISIBLE);
			cart_size.setText(sum + "");
		}

		dm = getResources().getDisplayMetrics();

		list = new ArrayList<StoreGoodsBean>();
		titles = new ArrayList<String>();
		titles.add(0, "综合");
		titles.add(1, "价格");

		// Any other value, or a missing extra, starts no load, so mHandler is never messaged and
		// the pager stays empty.
		String type = getIntent().getStringExtra("type");
		if ("more".equals(type)) {
			// An empty cursor asks for the first page.
			getData("");
		} else if ("1".equals(type)) {
			isIn = "1";
			getData("1", "");
		} else if ("2".equals(type)) {
			isIn = "2";
			getData("2", "");
		} else if ("3".equals(type)) {
			isIn = "3";
			getData("3", "");
		} else if ("4".equals(type)) {
			isIn = "4";
			getData("4", "");
		} else if ("search".equals(type)) {
			// Search results come ready-made from the caller, so the pager is built straight away
			// without a request.
			list = (List<StoreGoodsBean>) getIntent().getSerializableExtra("bean");
			mHandler.sendEmptyMessage(0);
		}


	}

	/**
	 * 加载分类商品数据
	 *
	 * @param id     分类id
	 * @param lastId 上一页最后的商品id
	 */
	private void getData(String id, String lastId) {
		// Posts the category request for ten goods after lastId. The response's data.lastId
		// becomes the next cursor.
		String url = ApiUriUtils.COMMODITY_GET_LIST;
		RequestParams params = new RequestParams();
		params.put("lastId", lastId);
		params.put("length", "10");
		params.put("commodityMetaId", id);
		LogUtil.OrderList("params = " + params);
		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String result = new String(responseBody, "utf-8");
					LogUtil.OrderList("result = " + result);
					JSONObject object = new JSONObject(result);
					if ("200".equals(object.optString("status"))) {
						JSONArray array = object.getJSONObject("data").getJSONArray("commodityList");
						// Qualified with the class name because the lastId parameter hides the
						// field of the same name.
						OrderingListActivity.this.lastId = object.getJSONObject("data").optString("lastId");
						LogUtil.OrderList("array = " + array);
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject = (JSONObject) array.get(i);
							String id = jsonObject.optString("id");
							String name = jsonObject.optString("name");
							String image = jsonObject.optString("image");
							String sales_volume = jsonObject.optString("sales_volume");
							String preferential_price = jsonObject.optString("preferential_price");
							String type = jsonObject.optString("type");
							String link = jsonObject.optString("link");
							StoreGoodsBean bean = new StoreGoodsBean();
							bean.setId(id);
							bean.setName(name);
							bean.setImg(image);
							bean.setSales_volume(sales_volume);
							bean.setPreferential_price(preferential_price);
							bean.setType(type);
							bean.setLink(link);
							// Appends in place; the adapter and fragments already hold this same
							// list object.
							list.add(bean);
						}

						// The view work goes through mHandler message 0 rather than touching the
						// pager here.
						mHandler.sendEmptyMessage(0);
					} else {
						// Any status other than "200" only shows the server's info text and adds
						// nothing.
						Toast.makeText(OrderingListActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
					}


				} catch (UnsupportedEncodingException e) {
					LogUtil.printStackTrace(e);
				} catch (JSONException e) {
					LogUtil.printStackTrace(e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A failure with no body is silent; with a body, the server's info text is
				// toasted.
				if (responseBody != null) {
					try {
						String result = new String(responseBody, "utf-8");
						JSONObject object = new JSONObject(result);
						Toast.makeText(OrderingListActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
					} catch (UnsupportedEncodingException e) {
						LogUtil.printStackTrace(e);
					} catch (JSONException e) {
						LogUtil.printStackTrace(e);
					}
				}

			}
		};
		client.post(url, params, handler);

	}

	/**
	 * 加载热门商品数据
	 *
	 * @param lastId 上一页最后的商品id
	 */
	private void getData(String lastId) {
		// Same flow as the category load, but with no commodityMetaId and the cursor kept in
		// mLastId.
		String url = ApiUriUtils.GET_HOT_COMMODITY;
		RequestParams params = new RequestParams();
		params.put("lastId", lastId);
		params.put("length", "10");
		LogUtil.OrderList("params = " + params);
		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String result = new String(responseBody, "utf-8");
					LogUtil.OrderList("result = " + result);
					JSONObject object = new JSONObject(result);
					if ("200".equals(object.optString("status"))) {
						JSONArray array = object.getJSONObject("data").getJSONArray("commodityList");
						mLastId = object.getJSONObject("data").optString("lastId");
						LogUtil.OrderList("array = " + array);
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject = (JSONObject) array.get(i);
							String id = jsonObject.optString("id");
							String name = jsonObject.optString("name");
							String image = jsonObject.optString("image");
							String sales_volume = jsonObject.optString("sales_volume");
							String preferential_price = jsonObject.optString("preferential_price");
							String type = jsonObject.optString("type");
							String link = jsonObject.optString("link");
							StoreGoodsBean bean = new StoreGoodsBean();
							bean.setId(id);
							bean.setName(name);
							bean.setImg(image);
							bean.setSales_volume(sales_volume);
							bean.setPreferential_price(preferential_price);
							bean.setType(type);
							bean.setLink(link);
							list.add(bean);
						}

						mHandler.sendEmptyMessage(0);
					} else {
						Toast.makeText(OrderingListActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
					}


				} catch (UnsupportedEncodingException e) {
					LogUtil.printStackTrace(e);
				} catch (JSONException e) {
					LogUtil.printStackTrace(e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (responseBody != null) {
					try {
						String result = new String(responseBody, "utf-8");
						JSONObject object = new JSONObject(result);
						Toast.makeText(OrderingListActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
					} catch (UnsupportedEncodingException e) {
						LogUtil.printStackTrace(e);
					} catch (JSONException e) {
						LogUtil.printStackTrace(e);
					}
				}
			}
		};
		client.post(url, params, handler);

	}

	//初始化界面元素
	private void initView() {
		titleBar = (EaseTitleBar) findViewById(R.id.order_list_title);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.order_list_tab);
		pager = (MyViewPager) findViewById(R.id.order_list_mypager);
		cart_size = (TextView) findViewById(R.id.order_list_shop_cart_size);
	}

	/**
	 * 页面间跳转界面
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.left_layout: //返回上一个界面
				// Hands STORE_ORDER_LIST back to the caller as the result code.
				setResult(Const.STORE_ORDER_LIST);
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				break;
			case R.id.right_layout: //点击跳转到购物车界面
				// Opens the cart and closes this list behind it.
				Intent intent = new Intent(this, ShoppingCartActivity.class);
				startActivityForResult(intent, Const.STORE_GOODS_SHOPPING_CART);
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				break;
		}
	}

	/**
	 * 物理返回键监听，返回上一个界面
	 */
	@Override
	public void onBackPressed() {
		// Gives the same result code as the title-bar back button, so the caller sees no
		// difference between the two.
		setResult(Const.STORE_ORDER_LIST);
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

	}

	//更新数据
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// The first arrival builds the adapter around the shared list. Later arrivals
					// only notify, since the list already holds the new items.
					if (mAdapter == null) {
						mAdapter = new OrderListViewPagerAdapter(getSupportFragmentManager(), OrderingListActivity.this, list, titles);
						pager.setAdapter(mAdapter);

						pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
							@Override
							public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

							}

							@Override
							public void onPageSelected(int position) {
								mAdapter.getItemPosition(position);
							}

							@Override
							public void onPageScrollStateChanged(int state) {

							}
						});
						pager.setScanScroll(false);

						tabs.setViewPager(pager);
						tabs.setShouldExpand(true);
						tabs.setDividerColor(Color.parseColor("#dbdbdb"));
						// A 1 dp underline and a 0 dp indicator, so no indicator bar takes any
						// height.
						tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
						tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));
						// 16 sp converted to pixels with the screen's metrics.
						tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
						tabs.setIndicatorColor(Color.parseColor("#ffffff"));
						tabs.setSelectedTextColor(Color.parseColor("#ec66a0"));
						tabs.setTabBackground(0);
					} else {
						mAdapter.notifyDataSetChanged();
					}
					break;
			}
		}
	};


	/**
	 * Non-static inner class. Its fragments reach the activity's paging state (isIn, lastId,
	 * mLastId, mAdapter) through the activity they are given.
	 */
	public class OrderListViewPagerAdapter extends FragmentPagerAdapter {
		private Activity mContext;
		private List<StoreGoodsBean> list;
		private List<String> titles;

		public OrderListViewPagerAdapter(FragmentManager fm, Activity context, List<StoreGoodsBean> list, List<String> titles) {
			super(fm);
			mContext = context;
			this.list = list;
			this.titles = titles;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Returns the tab label for the given position, or null when there are no titles.
			return (titles.size() != 0 && titles != null)
					? titles.get(position)
					: null;
		}

		@Override
		public int getCount() {
			// Returns the number of titles as the page count, or 0 when there are none.
			return (titles.size() != 0 && titles != null)
					? titles.size()
					: 0;
		}

		@Override
		public Fragment getItem(int position) {
			// Called only when the fragment manager holds no fragment for this position yet; the
			// activity passed in gives the fragment its paging callbacks.
			return new OrderListFragment(mContext);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes each notifyDataSetChanged detach and re-attach every page, so
			// onCreateView runs again against the grown list.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The base call may hand back a fragment the fragment manager restored through the
			// no-argument constructor. Setting position and list here covers both new and restored
			// fragments.
			OrderListFragment fragment = (OrderListFragment) super.instantiateItem(container, position);
			fragment.setPosition(position);
			fragment.setList(list);
			return fragment;
		}

	}

	//显示商品
	public static class OrderListFragment extends Fragment implements XListView.IXListViewListener{
		private int position;
		private XListView listView;
		private List<StoreGoodsBean> list;
		private OrderListFragmentAdapter adapter;
		private TextView nothing;
		private Activity mContext;
		private View view;

		/**
		 * The passed activity is later cast to OrderingListActivity by page(), so it must be that
		 * class.
		 */
		public OrderListFragment( Activity mContext) {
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
		/** The list screen whose paging state this page shares. */
		private OrderingListActivity page() {
			return (OrderingListActivity) mContext;
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			view = inflater.inflate(R.layout.fragment_order_list, null);
			listView = (XListView) view.findViewById(R.id.fragment_order_list_mylist);
			nothing = (TextView) view.findViewById(R.id.store_nothing);
			// A restored fragment got no activity through its constructor, so it falls back to the
			// one it is attached to.
			if (mContext == null) {
				mContext = getActivity();
			}
			if (list == null) {
				return view;// 系统重建的页面，商品由页面适配器传入后再建
			}
			// Pull-to-refresh stays off. Load-more turns on only when at least one full page of
			// ten is present, so 7 items leave it off and 10 turn it on.
			listView.setPullRefreshEnable(false);
			if(list.size() < 10){
				listView.setPullLoadEnable(false);
			}else{
				listView.setPullLoadEnable(true);
			}
			// An empty list hides the list view and shows the "nothing" text instead.
			if(list.size() == 0){
				listView.setVisibility(View.GONE);
				nothing.setVisibility(View.VISIBLE);
			}else{
				listView.setVisibility(View.VISIBLE);
				nothing.setVisibility(View.GONE);
			}

			adapter = new OrderListFragmentAdapter(mContext, list);
			listView.setAdapter(adapter);
			listView.setXListViewListener(this);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					LogUtil.OrderList("-------------------------OrderListFragment-----------------------------");
					LogUtil.OrderList("position" + position);
					LogUtil.OrderList("list.size() = " + list.size());
					// Click positions run one past the list index, so position 1 opens item 0.
					// Request code 1003 matches the case in onActivityResult.
					if((position - 1) < list.size()){
						Intent intent = new Intent(mContext, GoodsDetailsActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("id", list.get(position -1).getId());
						intent.putExtra("collect", "");
						intent.putExtra("from", "orderlist");
						intent.putExtras(bundle);
						mContext.startActivityForResult(intent, 1003);
						mContext.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					}
					// A click one row beyond the last item, for example position 11 with 10 items,
					// asks for the next page.
					if((position - 1) == list.size()){
						// A null or empty isIn means the list came from hot goods, so the
						// hot-goods cursor is used.
						if(page().isIn == null || "".equals(page().isIn)){
							page().getData(page().mLastId);
						}else{
							page().getData(page().isIn,page().lastId);
						}
						page().mAdapter.notifyDataSetChanged();
						listView.stopLoadMore();
					}

				}
			});
			return view;
		}
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Only request 1003, the goods detail screen, redraws this page's adapter.
			switch (requestCode) {
			case 1003:
				adapter.notifyDataSetChanged();
				break;
			}

		}


		@Override
		public void onRefresh() {

		}
		@Override
		public void onLoadMore() {
			// Waits two seconds, then requests the next page. The request is asynchronous, so the
			// notify and stopLoadMore here run before the new items arrive. The later redraw comes
			// from mHandler's message 0.
			listView.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(page().isIn == null || "".equals(page().isIn)){
						page().getData(page().mLastId);
					}else{
						page().getData(page().isIn,page().lastId);
					}
					page().mAdapter.notifyDataSetChanged();
					listView.stopLoadMore();
				}
			}, 2000);
		}
	}
}
