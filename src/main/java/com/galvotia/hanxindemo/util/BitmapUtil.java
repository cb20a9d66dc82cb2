/*
 * Prepares an image for upload: comp scales it down, and createBitmapFile writes it as a JPEG into
 * the cache directory.
 */
package com.galvotia.hanxindemo.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtil {
	/** 头像的最长边 */
	private static final int MAX_SIDE = 480;

	/**
	 * 等比缩小到最长边不超过 480 像素；本来就小的图原样返回。
	 */
	public static Bitmap comp(Bitmap bitmap) {
		int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (side <= MAX_SIDE) {
			return bitmap;
		}
		// Example: a 1920x1080 image gives side 1920 and scale 0.25, so the result is 480x270,
		// scaled with filtering on.
		float scale = (float) MAX_SIDE / side;
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale), true);
	}

	/**
	 * 把图片存成缓存目录里的 JPEG 文件（名字以 jpg 结尾，上传时按 image/jpeg 发送）。
	 */
	public static File createBitmapFile(Context context, Bitmap bitmap) throws IOException {
		// The file name is fixed, so each call overwrites the file written by the previous one.
		File file = new File(context.getCacheDir(), "avatar.jpg");
		OutputStream out = new FileOutputStream(file);
		try {
			// Quality is 90 out of 100; the finally block closes the stream even when compression
			// throws.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
		return file;
	}
}
