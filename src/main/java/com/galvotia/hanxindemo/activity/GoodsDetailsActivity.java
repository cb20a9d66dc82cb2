/*
 * Shows one product's details in two tabs, and lets the user add the product to the cart, mark or
 * unmark it as a favourite, and open the cart. onCreate binds the views, reads the "collect",
 * "from" and "id" extras and the stored cart count, then posts a detail request. Its success
 * callback builds a StoreGoodsBean and sends message 0 to mHandler, which then creates the pager
 * adapter and styles the tab strip. The cart count in shopping_cart_size grows by one after each
 * successful add and is written back to preferences under "ShoppingCartSize" when leaving through
 * the cart button, the title-bar back button or the back key. The collect field picks both the
 * star icon and whether the favourite request adds or deletes.
 */
package com.galvotia.hanxindemo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.adapter.GoodsDetailsAdapter;
import com.galvotia.hanxindemo.bean.StoreGoodsBean;
import com.galvotia.hanxindemo.util.ApiUriUtils;
import com.galvotia.hanxindemo.util.Const;
import com.galvotia.hanxindemo.util.LogUtil;
import com.galvotia.hanxindemo.util.PreferencesUtil;
import com.galvotia.hanxindemo.widget.MyViewPager;
import com.galvotia.hanxindemo.widget.PagerSlidingTabStrip;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import main.java.com.easemob.easeui.widget.EaseTitleBar;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 */

public class GoodsDetailsActivity extends FragmentActivity implements View.OnClickListener{

    /**
     * The left layout acts as back navigation and the right layout as the favourite toggle, both
     * routed through onClick.
     */
    private EaseTitleBar titleBar;
    private PagerSlidingTabStrip tabs;
    private MyViewPager pager;
    /**
     * Holds the two tab titles in display order; the same list instance is handed to the adapter.
     */
    private List<String>titles;
    private DisplayMetrics dm;
    private GoodsDetailsAdapter adapter;
    /**
     * Product id taken from the "id" extra; it is sent as commodityId, commodity_id and collect_id
     * in the three requests.
     */
    private String mId;

    private TextView add_cart,cart_size;
    private RelativeLayout cart;

    /**
     * Local cart badge count: it is seeded from preferences in initData and incremented after each
     * successful add. It is persisted only when leaving through the cart button, the title-bar
     * back button or the back key.
     */
    private int shopping_cart_size;

    /**
     * "1" means the product is favourited and any other value means it is not. The value comes
     * from the intent first, is overwritten from the server's is_collect, and then flips after
     * each successful toggle.
     */
    private String collect;
    /**
     * Origin of this screen; onClick and onBackPressed compare it with "collect", "orderlist" and
     * "main" to choose the result code.
     */
    private String from;
    /**
     * Stays null until the detail request returns status "200"; case 0 of mHandler reads it, so
     * message 0 is only sent after it has been assigned.
     */
    private StoreGoodsBean bean;
    /**
     * Builds the detail UI once the product data has arrived, so the adapter and tabs are never
     * created without a bean.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    // The server's is_collect value replaces the value from the intent. For
                    // example, an intent value of "1" with a server value of "0" gives the hollow
                    // icon and sets collect to "".
                    if ("1".equals(bean.getIs_collect())) {
                        titleBar.setRightImageResource(R.mipmap.collectionfill);
                        collect = "1";
                    } else {
                        titleBar.setRightImageResource(R.mipmap.collection);
                        collect = "";
                    }
                    // The adapter is created here rather than in onCreate because it needs the
                    // parsed bean along with the titles and id.
                    adapter = new GoodsDetailsAdapter(getSupportFragmentManager(), GoodsDetailsActivity.this,titles,mId,bean);
                    pager.setAdapter(adapter);

                    //设置viewpager滑动监听
                    pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

                        @Override
                        public void onPageSelected(int position) {
                            adapter.getItemPosition(position);
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {}
                    });
                    pager.setScanScroll(true);
                    //设置Tab是自动填充满屏幕的
                    tabs.setViewPager(pager);
                    tabs.setShouldExpand(true);
                    //设置Tab的分割线是透明的
                    tabs.setDividerColor(Color.TRANSPARENT);
                    //设置Tab底部线的高度
                    tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
                    //设置Tab Indicator的高度
                    tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm));
                    //设置Tab标题文字的大小
                    tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
                    //设置Tab Indicator的颜色
                    tabs.setIndicatorColor(Color.parseColor("#ec66a0"));
                    //设置选中Tab文字的颜色
                    tabs.setSelectedTextColor(Color.parseColor("#ec66a0"));
                    //取消点击Tab时的背景色
                    tabs.setTabBackground(0);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData sets up titleBar and cart_size;
        // listeners are attached last, once the views exist.
        setContentView(R.layout.activity_goods_details);
        initView();
        initData();
        initOnclick();
    }

    private void initOnclick() {
        titleBar.setLeftLayoutClickListener(this);
        titleBar.setRightLayoutClickListener(this);
        add_cart.setOnClickListener(this);
        cart.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the ShareSDK.initSDK call in initData, so the SDK is stopped when this
        // activity goes away.
        ShareSDK.stopSDK();
    }

    /**
     * Sets up the title bar, the cart badge and the tab titles from the intent and preferences,
     * then starts the network load; getData runs last because it needs mId.
     */
    private void initData() {
        // 初始化ShareSDK
        ShareSDK.initSDK(GoodsDetailsActivity.this);

        // Left and right layouts are shown and the middle one hidden, which leaves the back button
        // and the favourite star.
        titleBar.setVisibility(View.VISIBLE, View.GONE, View.VISIBLE);
        titleBar.setTitle("商品详情");
        titleBar.setLeftImageResource(R.mipmap.back);

        // The intent's collect value sets the star before the server answers; the handler may
        // later replace it.
        collect = getIntent().getStringExtra("collect");
        from = getIntent().getStringExtra("from");
        if(collect.equals("1")){
            titleBar.setRightImageResource(R.mipmap.collectionfill);
        }else {
            titleBar.setRightImageResource(R.mipmap.collection);
        }

        shopping_cart_size = PreferencesUtil.getSharePreInt(GoodsDetailsActivity.this, "ShoppingCartSize");
        LogUtil.Store("shopping_cart_size = " + shopping_cart_size);
        // A count of 0 hides the badge; any other count is shown as text, for example 3 shows "3".
        if(shopping_cart_size == 0){
            cart_size.setVisibility(View.GONE);
        }else {
            cart_size.setVisibility(View.VISIBLE);
            cart_size.setText(""+shopping_cart_size);
        }
        dm = getResources().getDisplayMetrics();
        // The id is passed as a Serializable extra and cast to String here.
        mId = (String) getIntent().getSerializableExtra("id");
        LogUtil.Store("mId = " + mId);

        titles = new ArrayList<>();
        // Index 0 becomes the first tab and index 1 the second, matching the order the adapter
        // receives.
        titles.add(0,"基本信息");
        titles.add(1,"商品描述");
        getData();
    }

    // 解析数据
    private void getData() {
        String url = ApiUriUtils.COMMODITY_DETAIL;
        RequestParams params = new RequestParams();
        params.put("commodityId",mId);
        AsyncHttpClient client = new AsyncHttpClient();
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    // The body is decoded as UTF-8; a decoding or JSON error is only logged, so
                    // the pager stays empty.
                    String result = new String(bytes,"utf-8");
                    JSONObject object = new JSONObject(result);
                    LogUtil.Store("基本信息--------result = " + result);
                    // optString also turns a numeric 200 into "200", so the check matches whether
                    // the server sends the status as a string or a number.
                    if("200".equals(object.optString("status"))) {
                        // getJSONObject throws if "data" is missing, which lands in the
                        // JSONException branch; the single fields use optString, which returns ""
                        // when a field is absent.
                        JSONObject jsonObject = object.getJSONObject("data");
                        String id = jsonObject.optString("id");
                        String name = jsonObject.optString("name");
                        String description = jsonObject.optString("description");
                        String image = jsonObject.optString("image");
                        String preferential_price = jsonObject.optString("preferential_price");
                        String market_price = jsonObject.optString("market_price");
                        String inventory = jsonObject.optString("inventory");
                        String click_count = jsonObject.optString("click_count");
                        String integral_rebate = jsonObject.optString("integral_rebate");
                        String is_collect = jsonObject.optString("is_collect");
                        String code = jsonObject.optString("code");
                        // optInt returns 0 when "is_special" is missing or not numeric.
                        Integer is_tejia = jsonObject.optInt("is_special");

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
                        bean.setCode(code);
                        bean.setIs_special(is_tejia);

                        // Message 0 is handled in mHandler case 0, which builds the adapter and
                        // the tab strip from this bean.
                        mHandler.sendEmptyMessage(0);
                    }else {
                        // A non-200 status shows the server's "info" text, and no bean or adapter
                        // is created.
                        Toast.makeText(GoodsDetailsActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
                    }
                } catch (UnsupportedEncodingException e) {
                    LogUtil.printStackTrace(e);
                } catch (JSONException e) {
                    LogUtil.printStackTrace(e);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A failure with a body shows the server's "info" message; a failure without a
                // body, such as a lost connection, shows nothing.
                if(bytes != null) {
                    String result = null;
                    try {
                        result = new String(bytes,"utf-8");
                        JSONObject object = new JSONObject(result);
                        Toast.makeText(GoodsDetailsActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
                    } catch (UnsupportedEncodingException e) {
                        LogUtil.printStackTrace(e);
                    } catch (JSONException e) {
                        LogUtil.printStackTrace(e);
                    }
                }
            }
        };
        client.post(url,params,handler);
    }

    private void initView() {
        titleBar = (EaseTitleBar)findViewById(R.id.goods_detail_title);
        tabs = (PagerSlidingTabStrip)findViewById(R.id.goods_detail_tab);
        pager = (MyViewPager)findViewById(R.id.goods_detail_mypager);
        add_cart = (TextView)findViewById(R.id.goods_details_shop_cart_add);
        cart_size = (TextView)findViewById(R.id.goods_details_shop_cart_size);
        cart = (RelativeLayout)findViewById(R.id.goods_details_shop_cart);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Adds exactly one unit of this product, authenticated with the static uid and
            // auth_key held by MainActivity.
            case R.id.goods_details_shop_cart_add:// 加入购物车

                String url = ApiUriUtils.SHOP_CART_ADD;
                RequestParams params = new RequestParams();
                params.put("commodity_id", mId);
                params.put("user_id", MainActivity.uid);
                params.put("auth_key", MainActivity.auth_key);
                params.put("quantity", "1");

                AsyncHttpClient client = new AsyncHttpClient();
                AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        try {
                            String result = new String(bytes,"utf-8");
                            JSONObject object = new JSONObject(result);
                            // The badge changes only on status "200". For example, a count of 3
                            // becomes 4 and the badge becomes visible even if it was hidden at 0.
                            if("200".equals(object.optString("status"))) {
                                Toast.makeText(GoodsDetailsActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
                                cart_size.setVisibility(View.VISIBLE);
                                shopping_cart_size += 1;
                                cart_size.setText(""+shopping_cart_size);
                            }
                        } catch (UnsupportedEncodingException e) {
                            LogUtil.printStackTrace(e);
                        } catch (JSONException e) {
                            LogUtil.printStackTrace(e);
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        // With no response body there is no message to show, so the failure is
                        // ignored.
                        if(bytes == null) {
                            return;
                        }
                        try {
                            String result = new String(bytes,"utf-8");
                            JSONObject object = new JSONObject(result);
                            Toast.makeText(GoodsDetailsActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
                        } catch (UnsupportedEncodingException e) {
                            LogUtil.printStackTrace(e);
                        } catch (JSONException e) {
                            LogUtil.printStackTrace(e);
                        }
                    }
                };
                client.post(url,params,handler);

                break;
            case R.id.goods_details_shop_cart:// 购物车
                LogUtil.Store("shoppingCartSize = " + shopping_cart_size);
                // The in-memory count is saved before leaving, so the value in preferences matches
                // the badge; this activity then finishes instead of staying on the back stack.
                PreferencesUtil.putSharePreInt(GoodsDetailsActivity.this,"ShoppingCartSize",shopping_cart_size);
                Intent intent = new Intent(GoodsDetailsActivity.this, ShoppingCartActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            // Each known origin gets its own result code after the count is saved. For a "from"
            // value outside the three listed, the title-bar back button does nothing.
            case R.id.left_layout:
                if(from.equals("collect")) {
                    LogUtil.Store("shoppingCartSize = " + shopping_cart_size);
                    PreferencesUtil.putSharePreInt(GoodsDetailsActivity.this,"ShoppingCartSize",shopping_cart_size);
                    setResult(Const.PERSONAL_COLLECT1);
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                }else if(from.equals("orderlist")) {
                    LogUtil.Store("shoppingCartSize = " + shopping_cart_size);
                    PreferencesUtil.putSharePreInt(GoodsDetailsActivity.this,"ShoppingCartSize",shopping_cart_size);
                    setResult(Const.STORE_GOODS_DETAILS);
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                }else if(from.equals("main")) {
                    LogUtil.Store("shoppingCartSize = " + shopping_cart_size);
                    PreferencesUtil.putSharePreInt(GoodsDetailsActivity.this,"ShoppingCartSize",shopping_cart_size);
                    setResult(Const.STORE_ADVERTISING_LIST);
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                }
                break;
            case R.id.right_layout:// 收藏
                // collect_type "1" is sent with the product id as collect_id; the action is chosen
                // from the current state.
                String url_collect = ApiUriUtils.COLLECT;
                RequestParams params_collect = new RequestParams();
                params_collect.put("user_id", MainActivity.uid);
                params_collect.put("auth_key", MainActivity.auth_key);
                params_collect.put("collect_id", mId);
                params_collect.put("collect_type", "1");
                // The current state decides the request: "1" sends "del"; any other value sends
                // "add".
                if(collect.equals("1")){
                    params_collect.put("action", "del");
                }else {
                    params_collect.put("action", "add");
                }

                LogUtil.Article("collect_id = " + mId);

                AsyncHttpClient client_collect = new AsyncHttpClient();
                AsyncHttpResponseHandler handler_collect = new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        try {
                            String result = new String(bytes,"utf-8");
                            JSONObject object = new JSONObject(result);
                            LogUtil.Article("result = " + result);
                            // State and icon flip only after the server confirms. For example,
                            // collect "" with a successful add gives the filled icon and sets
                            // collect to "1".
                            if("200".equals(object.optString("status"))) {
                                Toast.makeText(GoodsDetailsActivity.this,object.optString("info"), Toast.LENGTH_SHORT).show();
                                if(collect.equals("1")){
                                    titleBar.setRightImageResource(R.mipmap.collection);
                                    collect = "";
                                }else {
                                    titleBar.setRightImageResource(R.mipmap.collectionfill);
                                    collect = "1";
                                }
                            }
                        } catch (UnsupportedEncodingException e) {
                            LogUtil.printStackTrace(e);
                        } catch (JSONException e) {
                            LogUtil.printStackTrace(e);
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        if(bytes == null) {
                            return;
                        }
                        try {
                            String result = new String(bytes,"utf-8");
                            JSONObject object = new JSONObject(result);
                            // A 401 status opens the login screen and closes this one; other
                            // failure statuses are ignored.
                            if("401".equals(object.optString("status"))) {
                                Intent intent = new Intent(GoodsDetailsActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                            }
                        } catch (UnsupportedEncodingException e) {
                            LogUtil.printStackTrace(e);
                        } catch (JSONException e) {
                            LogUtil.printStackTrace(e);
                        }
                    }
                };
                client_collect.post(url_collect,params_collect,handler_collect);

                break;
        }
    }

    /**
     * Uses the same origin-to-result-code mapping as the title-bar back button, saving the cart
     * count first.
     */
    @Override
    public void onBackPressed() {
        if(from.equals("collect")) {
            LogUtil.Store("shoppingCartSize = " + shopping_cart_size);
            PreferencesUtil.putSharePreInt(GoodsDetailsActivity.this,"ShoppingCartSize",shopping_cart_size);
            setResult(Const.PERSONAL_COLLECT1);
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }else if(from.equals("orderlist")) {
            LogUtil.Store("shoppingCartSize = " + shopping_cart_size);
            PreferencesUtil.putSharePreInt(GoodsDetailsActivity.this,"ShoppingCartSize",shopping_cart_size);
            setResult(Const.STORE_GOODS_DETAILS);
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }else if(from.equals("main")) {
            LogUtil.Store("shoppingCartSize = " + shopping_cart_size);
            PreferencesUtil.putSharePreInt(GoodsDetailsActivity.this,"ShoppingCartSize",shopping_cart_size);
            setResult(Const.STORE_ADVERTISING_LIST);
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
        // Runs for every "from" value; for a value outside the three listed, only this call
        // happens, so no custom result code is set and the count is not saved.
        super.onBackPressed();
    }

}
