/*
 * Splits the raw string on semicolons and keeps what sits inside the braces of the resultStatus
 * and result parts. A null input leaves both fields as empty strings.
 */
package com.galvotia.hanxindemo.alipy;

/**
 * 支付宝 PayTask.pay 返回的结果，形如 resultStatus={9000};memo={...};result={...}。
 */
public class PayResult {
	private String resultStatus = "";
	private String result = "";

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus")) {
				resultStatus = value(part);
			} else if (part.startsWith("result")) {
				result = value(part);
			}
		}
	}

	/** 花括号里的内容 */
	private static String value(String part) {
		int start = part.indexOf('{');
		int end = part.lastIndexOf('}');
		// For "result={ok}", start is 7 and end is 10, giving "ok". A part with no braces gives
		// "".
		return start < 0 || end < start ? "" : part.substring(start + 1, end);
	}

	/** 9000 支付成功，8000 支付结果确认中，其他为支付失败 */
	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
