/*
 * Builds image views for remote pictures.
 */
package com.galvotia.hanxindemo.util;

import android.content.Context;
import android.widget.ImageView;

public class ViewFactory {

	/** 一个显示该网址图片的 ImageView（轮播图用） */
	public static ImageView getImageView(Context context, String url) {
		ImageView imageView = new ImageView(context);
		// CENTER_CROP fills the view and crops the overflow while keeping the aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImgUtil.getImageLoder(context).displayImage(url, imageView, ImgUtil.getIconOptions());
		return imageView;
	}
}
