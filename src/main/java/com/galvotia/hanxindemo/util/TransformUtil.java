/*
 * Turns the text produced by List.toString() back into a list.
 */
package com.galvotia.hanxindemo.util;

import java.util.ArrayList;
import java.util.List;

public class TransformUtil {

	/**
	 * 把 List.toString() 的文字（"[a, b]"）还原成列表；"" 和 "[]" 都是空列表。返回的列表可以增删。
	 */
	public static List<String> list(String text) {
		List<String> list = new ArrayList<String>();
		if (text == null) {
			return list;
		}
		String body = text.trim();
		if (body.startsWith("[") && body.endsWith("]")) {
			body = body.substring(1, body.length() - 1);
		}
		if (body.length() == 0) {
			return list;
		}
		// Example: "[a, b]" trims to the body "a, b" and splits into "a" and "b". Text without
		// brackets is split the same way.
		for (String item : body.split(", ")) {
			list.add(item);
		}
		return list;
	}
}
