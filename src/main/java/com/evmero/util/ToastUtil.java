package com.evmero.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast.makeText needs a thread with a Looper, so call these methods from the main thread.
 */
public class ToastUtil {
	private final static int SHORT_TIME=1000;

	/**
	 * 显示短时间的toast
	 * @param context
	 * @param resid
	 */
	public static void toastShort(Context context, int resid) {
		Toast.makeText(context, resid, SHORT_TIME).show();
	}

	/**
	 * 显示短时间的toast
	 * @param context
	 * @param info
	 */
	public static void toastShort(Context context, String info) {
		Toast.makeText(context, info, SHORT_TIME).show();
	}
}
