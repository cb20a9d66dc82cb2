/*
 * Returns the lowercase hex of the SHA-1 digest of UTF-8 text, two digits per byte; any exception,
 * null text included, gives null.
 */
package com.galvotia.hanxindemo.wxapi;

import java.security.MessageDigest;

public class Util {

	/** 文字的 SHA-1，小写十六进制；算不出时为 null */
	public static String sha1(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("utf-8"))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
