// Stand-in for ActiveAndroid: its logger, passed on to android.util.Log.
package com.activeandroid.util;

public final class Log {
	private Log() {
	}

	public static int i(String tag, String msg) {
		return android.util.Log.i(tag, msg);
	}
}
