/*
 * Shows a static disclaimer page under a title bar with a back arrow. onCreate inflates the
 * layout, then finds the title bar, sets its title and icon, and attaches the back listener, in
 * that order, because each step needs the view found first. Leaving by the arrow or the back key
 * returns Const.PERSONAL_DISCLAIMER to the caller and plays the slide-out animation.
 */
package com.galvotia.hanxindemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.util.Const;

import main.java.com.easemob.easeui.widget.EaseTitleBar;

public class DisclaimerActivity extends Activity {
    private EaseTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_disclaimer);
        initView();
        initData();
        initOnClick();
    }

    private void initOnClick() {
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Const.PERSONAL_DISCLAIMER);
                finish();
                overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
            }
        });
    }

    private void initData() {
        titleBar.setVisibility(View.VISIBLE,View.GONE,View.INVISIBLE);
        titleBar.setTitle("免责声明");
        titleBar.setLeftImageResource(R.mipmap.back);
    }

    private void initView() {
        titleBar=(EaseTitleBar)findViewById(R.id.disclaimer_title);
    }

    @Override
    public void onBackPressed() {
        setResult(Const.PERSONAL_DISCLAIMER);
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
    }
}
