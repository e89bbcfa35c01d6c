/*
 * Forwards messages to android.util.Log at debug, info, warn and error levels; apart from the
 * message-plus-number and throwable forms, each method first passes its text through
 * String.valueOf.
 */
package com.evmero.util;

import android.util.Log;

/**
 * Logs under one tag unless the caller names its own.
 */
public class LoggerUtil {
	private final static String TAG = "pulsewave";

	public static void d(String msg) {
		// String.valueOf turns a null message into the four letters "null" rather than handing
		// null to Log.
		Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	/**
	 * 打印信息及一个数值
	 */
	public static void i(String msg, int value) {
		// Plain concatenation: msg "count=" with value 5 logs "count=5", and a null msg gives
		// "null5".
		Log.i(TAG, msg + value);
	}

	public static void w(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(Throwable e) {
		// The throwable's toString becomes the message, and passing it again as the third argument
		// makes Log append its stack trace.
		Log.e(TAG, String.valueOf(e), e);
	}
}
