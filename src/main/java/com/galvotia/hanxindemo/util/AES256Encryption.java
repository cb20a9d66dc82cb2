/*
 * Encrypts a string with AES under a fixed key and returns the result as one line of Base64 text.
 */
package com.galvotia.hanxindemo.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 按服务器的约定加密密码：AES-256（ECB，PKCS5 填充），结果为 Base64 文字。
 */
public class AES256Encryption {
	/** 与服务器约定的 32 字节密钥 */
	private static final byte[] KEY = "hanxindemo.password.aes256.key!!".getBytes();

	public String encrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
		// The text is encoded as UTF-8 before encryption, and NO_WRAP keeps line breaks out of the
		// Base64 output. A null text throws NullPointerException.
		return Base64.encodeToString(cipher.doFinal(text.getBytes("utf-8")), Base64.NO_WRAP);
	}
}
