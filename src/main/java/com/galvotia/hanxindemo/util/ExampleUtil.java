/*
 * Offers one test for strings that are null or blank after trim.
 */
package com.galvotia.hanxindemo.util;

public class ExampleUtil {

	/** null、"" 或只有空白时为 true */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
