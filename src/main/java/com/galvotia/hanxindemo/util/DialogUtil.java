/*
 * Builds a tip dialog that shows one message and only an OK button, which closes it; the caller
 * must call show().
 */
package com.galvotia.hanxindemo.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galvotia.hanxindemo.R;

public class DialogUtil {
	
	public static Dialog tip(Context mContext, String mText){
		final Dialog dialog = new Dialog(mContext, R.style.Dialog_Tip);
		// 设置点击对话框之外的区域是否有效
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);// 设置Dialog的点返回键无效
		dialog.setContentView(R.layout.dialog_tip);// 设置自定义布局
		TextView titleText = (TextView) dialog.findViewById(R.id.dialog_tip_text);
		titleText.setText(mText);
		TextView cancel = (TextView) dialog.findViewById(R.id.dialog_tip_cancel);
		// INVISIBLE rather than GONE, so the hidden cancel view still takes its space and OK keeps
		// its place.
		cancel.setVisibility(View.INVISIBLE);
		TextView ok = (TextView) dialog.findViewById(R.id.dialog_tip_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With outside touch and back both disabled, this is the only way the user can
				// close the dialog.
				dialog.dismiss();
			}
		});
		return dialog;
	}

}
