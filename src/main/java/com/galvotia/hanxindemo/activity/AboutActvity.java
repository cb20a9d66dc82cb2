/*
 * Shows the about screen. Its disclaimer entry opens DisclaimerActivity for a result. Leaving by
 * the title bar's left area or by the back key finishes with result code Const.PERSONAL_ABOUT.
 */
package com.galvotia.hanxindemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.util.Const;

import main.java.com.easemob.easeui.widget.EaseTitleBar;

/**
 * 关于我们，及免责声明的入口。
 */
public class AboutActvity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		EaseTitleBar titleBar = (EaseTitleBar) findViewById(R.id.about_title);
		titleBar.setVisibility(View.VISIBLE, View.GONE, View.INVISIBLE);
		titleBar.setTitle("关于我们");
		titleBar.setLeftImageResource(R.mipmap.back);
		titleBar.setLeftLayoutClickListener(this);
		findViewById(R.id.about_disclaimer).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			// The title bar's left area goes through onBackPressed, so both ways out set the same
			// result.
			onBackPressed();
			break;
		case R.id.about_disclaimer:
			startActivityForResult(new Intent(this, DisclaimerActivity.class), Const.PERSONAL_DISCLAIMER);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		setResult(Const.PERSONAL_ABOUT);
		finish();
		// Called after finish, so the closing screen uses the push-right animations.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
