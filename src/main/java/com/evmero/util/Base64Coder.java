package com.evmero.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 of a string's UTF-8 bytes, on one line.
 */
public class Base64Coder {
	private final static Charset UTF_8 = Charset.forName("UTF-8");

	public static String encode(String str) {
		return Base64.encodeToString(str.getBytes(UTF_8), Base64.NO_WRAP);
	}

	public static String decode(String str) {
		return new String(Base64.decode(str, Base64.NO_WRAP), UTF_8);
	}
}
