/*
 * Shows one product's details on one of two pages, chosen by position. Page 0 fills the name,
 * price, stock, click and points views and loads the product image. Page 1 shows the product's
 * HTML description in a WebView. onCreateView inflates the page and calls getData, which posts the
 * product id to the detail endpoint and builds a StoreGoodsBean, including the collected flag,
 * into the shared bean field. Page 0 is updated through mHandler's message 0, while page 1 is
 * loaded directly inside the response callback.
 */
package com.galvotia.hanxindemo.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.bean.StoreGoodsBean;
import com.galvotia.hanxindemo.util.ImgUtil;
import com.galvotia.hanxindemo.util.ApiUriUtils;
import com.galvotia.hanxindemo.util.LogUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class GoodsDetailsWebTestFragment extends Fragment {

	private Activity activity;
	private View view;
	private String mId;// id标识
	private int position;
	// 基本信息
	private StoreGoodsBean bean;
	// img图片
	private ImageView one_img;
	// 商品名字
	private TextView one_name;
	// 商品现价格
	private TextView one_price;
	// 商品原价格
	private TextView one_old_price;
	// 商品剩余数量
	private TextView one_inventory;
	// 商品的点击数量
	private TextView one_click;
	// 商品的积分量
	private TextView one_integral;
	private Spanned spanned;
	private WebView webView;

	/**
	 * The activity given here is the context for toasts and for the image loader.
	 */
	public GoodsDetailsWebTestFragment(Activity activity) {
		this.activity = activity;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only 0 and 1 inflate a layout. The same value goes to getData so the response updates
		// the matching page.
		switch (position) {
		case 0:
			view = inflater.inflate(R.layout.fragment_goods_details_one, null);
			one_img = (ImageView) view
					.findViewById(R.id.fragment_goods_details_img);
			one_name = (TextView) view
					.findViewById(R.id.fragment_goods_details_name);
			one_price = (TextView) view
					.findViewById(R.id.fragment_goods_details_price);
			one_old_price = (TextView) view
					.findViewById(R.id.fragment_goods_details_old_price);
			one_inventory = (TextView) view
					.findViewById(R.id.fragment_goods_details_inventory);
			one_click = (TextView) view
					.findViewById(R.id.fragment_goods_details_clicks);
			one_integral = (TextView) view
					.findViewById(R.id.fragment_goods_details_integral);
			getData(0);
			break;
		case 1:
			view = inflater.inflate(R.layout.fragment_goods_details_two, null);
			webView = (WebView) view.findViewById(R.id.goods_details_web);
			getData(1);
			break;
		}
		return view;
	}

	/**
	 * Handles only message 0, filling the page-0 views from bean. Page 1 sends no message because
	 * its WebView is loaded in the callback.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ImgUtil.getImageLoder(activity).displayImage(bean.getImg(),
						one_img, ImgUtil.getIconOptions());
				one_name.setText(bean.getName());
				one_price.setText(bean.getPreferential_price());
				// Strike-through marks the market price as the old price shown beside the current
				// one.
				one_old_price.getPaint()
						.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				one_old_price.setText(bean.getMarket_price());
				one_inventory.setText(bean.getInventory());
				one_click.setText(bean.getClick_count());
				one_integral.setText(bean.getIntegral_rebate());
				break;
			}
		};
	};

	// 获取网络数据
	private void getData(final int position) {
		String url = ApiUriUtils.COMMODITY_DETAIL;
		RequestParams params = new RequestParams();
		// mId must be set before onCreateView, because the request is built from it here.
		params.put("commodityId", mId);
		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler res = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				try {
					String result;
					// The body is decoded as UTF-8 and parsed as JSON. An encoding or parse error
					// is only logged and nothing is shown.
					result = new String(bytes, "utf-8");
					JSONObject object = new JSONObject(result);
					LogUtil.Store("基本信息--------result = " + result);
					String status = object.optString("status");
					// status is read with optString, so a numeric 200 also matches. Any other
					// status toasts the server's info message.
					if ("200".equals(status)) {
						// Throws when data is absent, which ends in the JSONException catch. The
						// optString reads give an empty string for missing fields.
						JSONObject jsonObject = object.getJSONObject("data");
						String id = jsonObject.optString("id");
						String name = jsonObject.optString("name");
						String description = jsonObject.optString("description");
						String image = jsonObject.optString("image");
						String preferential_price = jsonObject
								.optString("preferential_price");
						String market_price = jsonObject
								.optString("market_price");
						String inventory = jsonObject.optString("inventory");
						String click_count = jsonObject
								.optString("click_count");
						String integral_rebate = jsonObject
								.optString("integral_rebate");
						// is_collect is stored on the bean but neither page here displays it.
						String is_collect = jsonObject
								.optString("is_collect");
						bean = new StoreGoodsBean();
						bean.setId(id);
						bean.setName(name);
						bean.setDescription(description);
						bean.setImg(image);
						bean.setPreferential_price(preferential_price);
						bean.setMarket_price(market_price);
						bean.setInventory(inventory);
						bean.setClick_count(click_count);
						bean.setIntegral_rebate(integral_rebate);
						bean.setIs_collect(is_collect);
						// The captured position parameter, not the field, picks the page update.
						switch (position) {
						case 0:
							mHandler.sendEmptyMessage(0);
							break;
						case 1:
							// loopj delivers this callback through the Looper of the thread that
							// built the handler, which ran onCreateView, so the WebView is used
							// directly here. With LOAD_CACHE_ELSE_NETWORK, resources in the
							// description come from cache even when stale, and go to the network
							// only on a miss.
							WebSettings webSettings = webView.getSettings();
							// 设置支持javascript
							webSettings.setJavaScriptEnabled(true);
							// 优先使用缓存
							webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
							// With a null base URL, relative links in the description have nothing
							// to resolve against, so only absolute URLs load.
							webView.loadDataWithBaseURL(null, bean.getDescription(), "text/html", "UTF-8", null);
							break;

						default:
							break;
						}
					} else {
						Toast.makeText(activity, object.optString("info"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (UnsupportedEncodingException e) {
					LogUtil.printStackTrace(e);
				} catch (JSONException e) {
					LogUtil.printStackTrace(e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] bytes, Throwable error) {
				// Only a failure that carries a body shows a message, taken from its info field.
				if (bytes != null) {
					String result;
					try {
						result = new String(bytes, "utf-8");
						JSONObject object = new JSONObject(result);
						Toast.makeText(activity, object.optString("info"),
								Toast.LENGTH_SHORT).show();
					} catch (UnsupportedEncodingException e) {
						LogUtil.printStackTrace(e);
					} catch (JSONException e) {
						LogUtil.printStackTrace(e);
					}
				}
			}
		};
		client.post(url, params, res);
	}

}
