/*
 * Null-safe string checks in which null counts as empty and as equal to null.
 */
package com.evmero.util;

public class StringUtils {
	/**
	 * null或者空字符串
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 两个都为null或者内容相同
	 */
	public static boolean isEquals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
