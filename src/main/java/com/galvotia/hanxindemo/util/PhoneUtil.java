/*
 * Checks phone number text with a single regular expression.
 */
package com.galvotia.hanxindemo.util;

public class PhoneUtil {

	/**
	 * 大陆手机号码：11 位数字，以 13 到 19 开头。
	 */
	public static boolean isMobileNO(String mobiles) {
		// matches needs the whole string to fit, so "13812345678" passes and " 13812345678" fails.
		return mobiles != null && mobiles.matches("1[3-9]\\d{9}");
	}
}
