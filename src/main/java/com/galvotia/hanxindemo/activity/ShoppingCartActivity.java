/*
 * Shows the user's shopping cart and keeps three things in step: the rows fetched from the server,
 * the set of ticked row ids, and the total at the bottom. Every change ends in show(), whether it
 * is a fetch, a quantity change, a delete or a tick. show() refreshes the adapter, toggles the
 * empty-cart text, re-sums the ticked rows' total_price and stores the row count. Quantity changes
 * and deletes go to the server first and are applied locally only on success. Checkout passes the
 * ticked beans to PayActivity and refetches the cart when that screen returns.
 */
package com.galvotia.hanxindemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.adapter.RowAdapter;
import com.galvotia.hanxindemo.bean.ShoppingCartBean;
import com.galvotia.hanxindemo.util.ApiUriUtils;
import com.galvotia.hanxindemo.util.Const;
import com.galvotia.hanxindemo.util.PreferencesUtil;
import com.galvotia.hanxindemo.util.ReplyHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import main.java.com.easemob.easeui.widget.EaseTitleBar;

/**
 * 购物车：改数量、删除、勾选商品去结算。
 */
public class ShoppingCartActivity extends Activity implements View.OnClickListener {
	private ListView listView;
	private TextView nothing, total;
	private CartAdapter adapter;
	/**
	 * Final because CartAdapter is built over this same instance; it must be mutated in place,
	 * never replaced.
	 */
	private final List<ShoppingCartBean> list = new ArrayList<ShoppingCartBean>();
	/** 勾选的购物车条目 id */
	private final Set<String> chosen = new HashSet<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_cart);
		EaseTitleBar titleBar = (EaseTitleBar) findViewById(R.id.shopping_cart_title);
		listView = (ListView) findViewById(R.id.shopping_cart_mylist);
		nothing = (TextView) findViewById(R.id.shopping_cart_nothing);
		total = (TextView) findViewById(R.id.shopping_cart_total);
		titleBar.setVisibility(View.VISIBLE, View.GONE, View.INVISIBLE);
		titleBar.setTitle("购物车");
		titleBar.setLeftImageResource(R.mipmap.back);
		titleBar.setLeftLayoutClickListener(this);
		findViewById(R.id.shopping_cart_pay).setOnClickListener(this);
		adapter = new CartAdapter();
		listView.setAdapter(adapter);
		getData();
	}

	/**
	 * Builds a new params object on each call, because update and delete add their own fields to
	 * the object they receive.
	 */
	private RequestParams userParams() {
		RequestParams params = new RequestParams();
		params.put("user_id", PreferencesUtil.getSharePreStr(this, "uid"));
		params.put("auth_key", PreferencesUtil.getSharePreStr(this, "auth_key"));
		return params;
	}

	private void getData() {
		new AsyncHttpClient().post(ApiUriUtils.SHOP_CART_GET_DETAIL, userParams(), new ReplyHandler(this) {
			@Override
			protected void onOk(JSONObject object) throws JSONException {
				JSONArray array = object.getJSONObject("data").getJSONArray("cart_list");
				// Cleared and refilled in place so the adapter keeps seeing the same list.
				list.clear();
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					ShoppingCartBean bean = new ShoppingCartBean();
					bean.setId(json.optString("id"));
					bean.setCommodity_name(json.optString("commodity_name"));
					bean.setImage(json.optString("image"));
					bean.setPrice(json.optString("price"));
					bean.setQuantity(json.optString("quantity"));
					bean.setTotal_price(json.optString("total_price"));
					list.add(bean);
				}
				// Ticks do not survive a refetch, including the one after returning from
				// PayActivity, so the total restarts at 0.00.
				chosen.clear();
				show();
			}
		});
	}

	/** 刷新列表、空购物车提示、合计和购物车数量 */
	private void show() {
		adapter.notifyDataSetChanged();
		nothing.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
		listView.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
		// Summed with BigDecimal to avoid binary rounding. For example, ticked rows with
		// total_price "12.5" and "3.3" give 15.80 after setScale; with nothing ticked the text
		// shows 0.00.
		BigDecimal sum = BigDecimal.ZERO;
		for (ShoppingCartBean bean : list) {
			if (chosen.contains(bean.getId())) {
				sum = sum.add(new BigDecimal(bean.getTotal_price()));
			}
		}
		total.setText("合计：￥" + sum.setScale(2, BigDecimal.ROUND_HALF_UP));
		// Stores the number of rows, not the number of items: a single row with quantity 3 stores
		// 1.
		PreferencesUtil.putSharePreInt(this, "ShoppingCartSize", list.size());
	}

	/**
	 * Sends the new quantity for one cart row. On success it sets the quantity locally and takes
	 * total_price from the reply instead of computing price times quantity.
	 */
	private void update(final ShoppingCartBean bean, final int quantity) {
		RequestParams params = userParams();
		params.put("cartId", bean.getId());
		params.put("quantity", String.valueOf(quantity));
		new AsyncHttpClient().post(ApiUriUtils.SHOP_CART_UPDATE, params, new ReplyHandler(this) {
			@Override
			protected void onOk(JSONObject object) throws JSONException {
				bean.setQuantity(String.valueOf(quantity));
				bean.setTotal_price(object.getJSONObject("data").optString("total_price"));
				show();
			}
		});
	}

	private void delete(final ShoppingCartBean bean) {
		RequestParams params = userParams();
		params.put("cartId", bean.getId());
		new AsyncHttpClient().post(ApiUriUtils.SHOP_CART_DEL, params, new ReplyHandler(this) {
			@Override
			protected void onOk(JSONObject object) {
				Toast.makeText(ShoppingCartActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
				// Removes the row and its id together so the total stops counting it. A failed
				// delete leaves both unchanged.
				list.remove(bean);
				chosen.remove(bean.getId());
				show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			onBackPressed();
			break;
		case R.id.shopping_cart_pay:
			// Walks the list rather than the id set, so beans reach PayActivity in on-screen order
			// and only ids that still have a row are included.
			ArrayList<ShoppingCartBean> beans = new ArrayList<ShoppingCartBean>();
			for (ShoppingCartBean bean : list) {
				if (chosen.contains(bean.getId())) {
					beans.add(bean);
				}
			}
			if (beans.isEmpty()) {
				Toast.makeText(this, "请选择要结算的商品", Toast.LENGTH_SHORT).show();
			} else {
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", beans);
				startActivityForResult(new Intent(this, PayActivity.class).putExtras(bundle), Const.STORE_GOODS_SHOPPING_CART);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
			break;
		}
	}

	/** 从结算回来时重新取购物车：下了单的商品已不在车里 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refetches for any result code from PayActivity, including a plain back.
		if (requestCode == Const.STORE_GOODS_SHOPPING_CART) {
			getData();
		}
	}

	@Override
	public void onBackPressed() {
		// The caller gets STORE_GOODS_SHOPPING_CART whichever way the user leaves.
		setResult(Const.STORE_GOODS_SHOPPING_CART);
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * Row binder over the activity's own list. Every row action calls back into the activity's
	 * update, delete and show.
	 */
	private class CartAdapter extends RowAdapter<ShoppingCartBean> {
		CartAdapter() {
			super(ShoppingCartActivity.this, ShoppingCartActivity.this.list, R.layout.item_shopping_cart_list);
		}

		@Override
		protected void bind(View row, final ShoppingCartBean bean) {
			// Parsed once per bind. The minus and plus handlers compute their target quantity from
			// this captured value.
			final int quantity = Integer.parseInt(bean.getQuantity());
			CheckBox check = (CheckBox) row.findViewById(R.id.item_cart_check);
			// Cleared first so that setting the stored tick state does not fire a listener left on
			// this view from an earlier bind, which would change chosen.
			check.setOnCheckedChangeListener(null);
			check.setChecked(chosen.contains(bean.getId()));
			check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean isChecked) {
					if (isChecked) {
						chosen.add(bean.getId());
					} else {
						chosen.remove(bean.getId());
					}
					show();
				}
			});
			image(row, R.id.item_cart_img, bean.getImage());
			text(row, R.id.item_cart_name, bean.getCommodity_name());
			text(row, R.id.item_cart_price, "￥" + bean.getPrice());
			text(row, R.id.item_cart_quantity, bean.getQuantity());
			row.findViewById(R.id.item_cart_minus).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The minus button stops at 1; removing a row goes through the delete button
					// instead.
					if (quantity > 1) {
						update(bean, quantity - 1);
					}
				}
			});
			row.findViewById(R.id.item_cart_plus).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					update(bean, quantity + 1);
				}
			});
			row.findViewById(R.id.item_cart_del).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delete(bean);
				}
			});
		}
	}
}
