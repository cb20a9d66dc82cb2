/*
 * Shows one reminder message passed in the launching Intent under "bean". Its title and creation
 * time go into text views, and its content is rendered as HTML in a WebView. Leaving by the title
 * bar's left button or by the back key sets the result code Const.MESSAGE_DUE_WEB for the caller,
 * then closes the screen with a slide-right transition.
 */
package com.galvotia.hanxindemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.bean.DueBean;
import com.galvotia.hanxindemo.util.Const;

import main.java.com.easemob.easeui.widget.EaseTitleBar;

/**
 * 一条提醒消息：标题、时间，内容按网页显示。
 */
public class DueWebActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_due_web);
		EaseTitleBar titleBar = (EaseTitleBar) findViewById(R.id.due_web_title);
		titleBar.setVisibility(View.VISIBLE, View.GONE, View.INVISIBLE);
		titleBar.setTitle("消息详情");
		titleBar.setLeftImageResource(R.mipmap.back);
		titleBar.setLeftLayoutClickListener(this);
		// The extra must hold the DueBean put there by the caller. Its content is handed to the
		// WebView as an inline UTF-8 HTML string with a null base URL, so the page is built from
		// the bean and not loaded from an address.
		DueBean bean = (DueBean) getIntent().getSerializableExtra("bean");
		((TextView) findViewById(R.id.due_web_title_text)).setText(bean.getTitle());
		((TextView) findViewById(R.id.due_web_time)).setText(bean.getCreate_time());
		((WebView) findViewById(R.id.due_web_webview)).loadDataWithBaseURL(null, bean.getContent(), "text/html", "utf-8", null);
	}

	@Override
	public void onClick(View v) {
		// Only the title bar's left layout is wired to this listener, so back is the only action
		// here.
		if (v.getId() == R.id.left_layout) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		setResult(Const.MESSAGE_DUE_WEB);
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
