/*
 * Reads and writes UTF-8 text files in a fixed folder on external storage. Every name is resolved
 * through file() to that folder, so isFileExist, save and load all see the same paths. save
 * creates the folder first. I/O errors are logged rather than thrown.
 */
package com.galvotia.hanxindemo.util;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 存取 SD 卡上本应用文件夹里的文本文件（省市区列表等）。
 */
public class FileUtil {
	private static final String FOLDER = "hanxindemo";

	public static boolean isSDCardReady() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isFileExist(String name) {
		return file(name).isFile();
	}

	public static void save(Context context, String name, String text) {
		File file = file(name);
		// Creates the folder on the first save; an existing file with the same name is replaced.
		file.getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(text.getBytes("utf-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			LogUtil.printStackTrace(e);
		}
	}

	/**
	 * 文件的内容；文件不在或读不出时为 ""。
	 */
	public static String load(Context context, String name) {
		File file = file(name);
		if (!file.isFile()) {
			return "";
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				// read returns -1 at the end of the file, which ends the loop; each chunk of up to
				// 4096 bytes is appended.
				for (int n; (n = in.read(buffer)) > 0; ) {
					out.write(buffer, 0, n);
				}
				return out.toString("utf-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			LogUtil.printStackTrace(e);
			// An empty file also gives "", so a caller cannot tell it apart from a missing or
			// unreadable one.
			return "";
		}
	}

	private static File file(String name) {
		// The name is appended as given, so a name that contains separators reaches into
		// subfolders.
		return new File(new File(Environment.getExternalStorageDirectory(), FOLDER), name);
	}
}
