/*
 * Renders one page of a product's detail for a given position. Position 0 binds the
 * StoreGoodsBean's image, name, prices, stock, clicks, rebate, code and special tag into a summary
 * layout. Position 1 shows the bean's description HTML in a WebView. The owner sets position, mId
 * and bean before the view is built; onSaveInstanceState stores them, and onCreateView reads them
 * back when the system recreates the fragment through the no-arg constructor.
 */
package com.galvotia.hanxindemo.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.bean.StoreGoodsBean;
import com.galvotia.hanxindemo.util.ImgUtil;

@SuppressLint("ValidFragment")
public class GoodsDetailsFragment extends Fragment {

    private View view;
    private int position;
    private String mId;
    /**
     * Context for image loading; after a system recreation it is null until onCreateView restores
     * it from getActivity().
     */
    private Activity activity;

    private ImageView one_img;
    private TextView one_name;
    private TextView one_price;
    private TextView one_old_price;
    private TextView one_inventory;
    private TextView one_click;
    private TextView one_integral;
    private TextView goods_code;
    private TextView is_tejia;

    private WebView webView;
    private Spanned spanned;
    /**
     * Source of every displayed value; it must be non-null when onCreateView runs for position 0
     * or 1.
     */
    private StoreGoodsBean bean;

    public GoodsDetailsFragment(Activity activity) {
        this.activity = activity;
    }

    // 系统重建页面时使用
    public GoodsDetailsFragment() {
    }

    /**
     * putSerializable lets bean survive recreation, which compiles only because StoreGoodsBean is
     * Serializable.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", position);
        outState.putString("mId", mId);
        outState.putSerializable("bean", bean);
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setBean(StoreGoodsBean bean) {
        this.bean = bean;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // State is restored only when the activity constructor was not used and saved state
        // exists. A fragment made with the activity constructor keeps its setter values and
        // ignores the bundle. One recreated without saved state keeps the defaults: position 0 and
        // a null bean.
        if (activity == null && savedInstanceState != null) {// 系统重建的页面
            activity = getActivity();
            position = savedInstanceState.getInt("position");
            mId = savedInstanceState.getString("mId");
            bean = (StoreGoodsBean) savedInstanceState.getSerializable("bean");
        }
        switch (position) {
            case 0:
                view = inflater.inflate(R.layout.fragment_goods_details_one, null);
                one_img = (ImageView) view.findViewById(R.id.fragment_goods_details_img);
                one_name = (TextView) view.findViewById(R.id.fragment_goods_details_name);
                one_price = (TextView) view.findViewById(R.id.fragment_goods_details_price);
                one_old_price = (TextView) view.findViewById(R.id.fragment_goods_details_old_price);
                one_inventory = (TextView) view.findViewById(R.id.fragment_goods_details_inventory);
                one_click = (TextView) view.findViewById(R.id.fragment_goods_details_clicks);
                one_integral = (TextView) view.findViewById(R.id.fragment_goods_details_integral);
                goods_code = (TextView) view.findViewById(R.id.goods_code);
                is_tejia = (TextView) view.findViewById(R.id.is_tejia);

                ImgUtil.getImageLoder(activity).displayImage(bean.getImg(), one_img, ImgUtil.getIconOptions());
                // The special tag is VISIBLE only when getIs_special() equals 1; otherwise it is
                // GONE, so it takes no layout space.
                if (bean.getIs_special().equals(1)){
                    is_tejia.setVisibility(View.VISIBLE);
                }else{
                    is_tejia.setVisibility(View.GONE);
                }
                goods_code.setText("商品编号：" + bean.getCode());
                one_name.setText(bean.getName());
                // The current price gets a ￥ prefix, while market price, inventory, clicks and
                // rebate are shown as returned.
                one_price.setText("￥" + bean.getPreferential_price());
                one_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//设置中间横线
                one_old_price.setText(bean.getMarket_price());
                one_inventory.setText(bean.getInventory());
                one_click.setText(bean.getClick_count());
                one_integral.setText(bean.getIntegral_rebate());
                break;
            case 1:
                view = inflater.inflate(R.layout.fragment_goods_details_two, null);
                webView = (WebView) view.findViewById(R.id.goods_details_web);
                WebSettings settings = webView.getSettings();
                settings.setJavaScriptEnabled(true); //支持js
                // Cached resources are used even when expired, and the network is used only when
                // nothing is cached.
                settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 缓存模式
                settings.setDefaultTextEncodingName("utf-8");
                // With a null base URL, relative links in the description resolve against
                // about:blank; the HTML is passed as a string, so no page URL is fetched for it.
                webView.loadDataWithBaseURL(null,bean.getDescription(),"text/html","utf-8",null);
                break;
        }
        return view;
    }

    /**
     * For message 0 this rebinds the summary fields from bean without the ￥ prefix, code or
     * special tag; those views exist only after onCreateView has built position 0.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    ImgUtil.getImageLoder(activity).displayImage(bean.getImg(), one_img, ImgUtil.getIconOptions());
                    one_name.setText(bean.getName());
                    one_price.setText(bean.getPreferential_price());
                    one_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//设置中间横线
                    one_old_price.setText(bean.getMarket_price());
                    one_inventory.setText(bean.getInventory());
                    one_click.setText(bean.getClick_count());
                    one_integral.setText(bean.getIntegral_rebate());
                    break;
            }

        }
    };

}
