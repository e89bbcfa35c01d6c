/*
 * Wraps View.inflate; passing null as the root returns the inflated layout's own top view, with no
 * layout params taken from a parent.
 */
package com.evmero.util;

import android.content.Context;
import android.view.View;

public class InflateUtil {
	/**
	 * 加载布局，不挂到父布局上
	 */
	public static View inflate(Context context, int layoutId) {
		return View.inflate(context, layoutId, null);
	}
}
