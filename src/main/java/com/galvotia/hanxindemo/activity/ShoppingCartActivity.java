package com.galvotia.hanxindemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.bean.ShoppingCartBean;
import com.galvotia.hanxindemo.util.ApiUriUtils;
import com.galvotia.hanxindemo.util.ImgUtil;
import com.galvotia.hanxindemo.util.LogUtil;
import com.galvotia.hanxindemo.util.PreferencesUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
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

	private RequestParams userParams() {
		RequestParams params = new RequestParams();
		params.put("user_id", PreferencesUtil.getSharePreStr(this, "uid"));
		params.put("auth_key", PreferencesUtil.getSharePreStr(this, "auth_key"));
		return params;
	}

	private void getData() {
		new AsyncHttpClient().post(ApiUriUtils.SHOP_CART_GET_DETAIL, userParams(), new Handler() {
			@Override
			void onOk(JSONObject object) throws JSONException {
				JSONArray array = object.getJSONObject("data").getJSONArray("cart_list");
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
		BigDecimal sum = BigDecimal.ZERO;
		for (ShoppingCartBean bean : list) {
			if (chosen.contains(bean.getId())) {
				sum = sum.add(new BigDecimal(bean.getTotal_price()));
			}
		}
		total.setText("合计：￥" + sum.setScale(2, BigDecimal.ROUND_HALF_UP));
		PreferencesUtil.putSharePreInt(this, "ShoppingCartSize", list.size());
	}

	private void update(final ShoppingCartBean bean, final int quantity) {
		RequestParams params = userParams();
		params.put("cartId", bean.getId());
		params.put("quantity", String.valueOf(quantity));
		new AsyncHttpClient().post(ApiUriUtils.SHOP_CART_UPDATE, params, new Handler() {
			@Override
			void onOk(JSONObject object) throws JSONException {
				bean.setQuantity(String.valueOf(quantity));
				bean.setTotal_price(object.getJSONObject("data").optString("total_price"));
				show();
			}
		});
	}

	private void delete(final ShoppingCartBean bean) {
		RequestParams params = userParams();
		params.put("cartId", bean.getId());
		new AsyncHttpClient().post(ApiUriUtils.SHOP_CART_DEL, params, new Handler() {
			@Override
			void onOk(JSONObject object) {
				Toast.makeText(ShoppingCartActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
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
				startActivityForResult(new Intent(this, PayActivity.class).putExtras(bundle), 10404);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
			break;
		}
	}

	/** 从结算回来时重新取购物车：下了单的商品已不在车里 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10404) {
			getData();
		}
	}

	@Override
	public void onBackPressed() {
		setResult(10404);
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	private class CartAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ShoppingCartActivity.this).inflate(R.layout.item_shopping_cart_list, parent, false);
			}
			final ShoppingCartBean bean = list.get(position);
			final int quantity = Integer.parseInt(bean.getQuantity());
			CheckBox check = (CheckBox) convertView.findViewById(R.id.item_cart_check);
			check.setOnCheckedChangeListener(null);
			check.setChecked(chosen.contains(bean.getId()));
			check.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(android.widget.CompoundButton button, boolean isChecked) {
					if (isChecked) {
						chosen.add(bean.getId());
					} else {
						chosen.remove(bean.getId());
					}
					show();
				}
			});
			ImgUtil.getImageLoder(ShoppingCartActivity.this).displayImage(bean.getImage(),
					(ImageView) convertView.findViewById(R.id.item_cart_img), ImgUtil.getIconOptions());
			((TextView) convertView.findViewById(R.id.item_cart_name)).setText(bean.getCommodity_name());
			((TextView) convertView.findViewById(R.id.item_cart_price)).setText("￥" + bean.getPrice());
			((TextView) convertView.findViewById(R.id.item_cart_quantity)).setText(bean.getQuantity());
			convertView.findViewById(R.id.item_cart_minus).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (quantity > 1) {
						update(bean, quantity - 1);
					}
				}
			});
			convertView.findViewById(R.id.item_cart_plus).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					update(bean, quantity + 1);
				}
			});
			convertView.findViewById(R.id.item_cart_del).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delete(bean);
				}
			});
			return convertView;
		}
	}

	/** 状态 200 交给 onOk，否则提示 info。 */
	private abstract class Handler extends AsyncHttpResponseHandler {
		abstract void onOk(JSONObject object) throws JSONException;

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
			try {
				JSONObject object = new JSONObject(new String(bytes, "utf-8"));
				LogUtil.Cart("result = " + object);
				if ("200".equals(object.optString("status"))) {
					onOk(object);
				} else {
					Toast.makeText(ShoppingCartActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
				}
			} catch (UnsupportedEncodingException e) {
				LogUtil.printStackTrace(e);
			} catch (JSONException e) {
				LogUtil.printStackTrace(e);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
			if (bytes == null) {
				return;
			}
			try {
				Toast.makeText(ShoppingCartActivity.this, new JSONObject(new String(bytes, "utf-8")).optString("info"),
						Toast.LENGTH_SHORT).show();
			} catch (UnsupportedEncodingException e) {
				LogUtil.printStackTrace(e);
			} catch (JSONException e) {
				LogUtil.printStackTrace(e);
			}
		}
	}
}
