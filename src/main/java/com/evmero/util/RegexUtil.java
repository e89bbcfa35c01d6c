/*
 * Validates phone, email and password strings with precompiled patterns; a null input is rejected
 * before any matching.
 */
package com.evmero.util;

import java.util.regex.Pattern;

public class RegexUtil {
	/**
	 * Eleven digits in total, the first of them a 1.
	 */
	private final static Pattern MOBILE = Pattern.compile("^1\\d{10}$");
	/**
	 * The domain needs at least one more dot-separated label after its first one.
	 */
	private final static Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private final static Pattern PWD = Pattern.compile("^[A-Za-z0-9]{6,16}$");

	/**
	 * 11位手机号码
	 */
	public static boolean isMobile(String str) {
		return str != null && MOBILE.matcher(str).matches();
	}

	public static boolean isEmail(String str) {
		return str != null && EMAIL.matcher(str).matches();
	}

	/**
	 * 密码：6到16位字母或数字
	 */
	public static boolean isPwdVailt(String str) {
		return str != null && PWD.matcher(str).matches();
	}
}
