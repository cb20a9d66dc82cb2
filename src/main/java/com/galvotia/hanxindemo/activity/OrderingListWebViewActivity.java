/*
 * Shows a goods page from the "link" intent extra in a WebView with JavaScript on and file access
 * off. Only http and https addresses are loaded, both the first link and every link followed
 * inside the page; anything else is ignored. The title-bar back button and the device back key
 * both finish with STORE_ORDER_LIST.
 */
package com.galvotia.hanxindemo.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.util.Const;

import main.java.com.easemob.easeui.widget.EaseTitleBar;

public class OrderingListWebViewActivity extends FragmentActivity implements View.OnClickListener {


	private WebView webView;
	private EaseTitleBar titleBar;
	private String link;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordering_webciew_list);
		initView();
		initData();
		initonclick();
	}

	private void initonclick() {
		titleBar.setLeftLayoutClickListener(this);
	}

	private void initData() {
		titleBar.setVisibility(View.VISIBLE, View.GONE, View.INVISIBLE);
		titleBar.setTitle("商品列表");
		titleBar.setLeftImageResource(R.mipmap.back);
		link = getIntent().getStringExtra("link");
		WebSettings webSettings = webView.getSettings();
		//允许WebView使用JavaScript
		webSettings.setJavaScriptEnabled(true);
		// Uses a cached copy when one exists, even a stale one, and goes to the network only when
		// there is none.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setDefaultTextEncodingName("utf-8");

		webSettings.setAllowFileAccess(false);

		if (isWebUrl(link)) {
			webView.loadUrl(link);
		}
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isWebUrl(url)) {
					view.loadUrl(url);
				}
				// Returning true stops the WebView from navigating by itself; only http and https
				// links are reloaded into this same view.
				return true;
			}
		});
	}

	private static boolean isWebUrl(String url) {
		if (url == null) {
			return false;
		}
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	private void initView() {
		titleBar = (EaseTitleBar) findViewById(R.id.order_list_webview_title);
		webView = (WebView) findViewById(R.id.order_list_webview_webview);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.left_layout:
			// Returns the same result code as the device back key in onBackPressed.
			setResult(Const.STORE_ORDER_LIST);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		setResult(Const.STORE_ORDER_LIST);
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

	}
}
