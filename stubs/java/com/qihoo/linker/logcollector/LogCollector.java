// Stand-in for Qihoo log collector: on an uncaught exception, appends the crash report to
// <filesDir>/<LogCollectorUtility.getMid>.log, then hands the exception on to the former handler.
package com.qihoo.linker.logcollector;

import android.content.Context;
import android.os.Build;

import com.qihoo.linker.logcollector.utils.LogCollectorUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogCollector {
	private static volatile Context sContext;

	/**
	 * The upload URL and params are ignored: the Qihoo collector can send saved logs to that URL,
	 * while here they only stay in the files directory.
	 */
	public static void init(Context context, String uploadUrl, Object params) {
		sContext = context.getApplicationContext();
		final Thread.UncaughtExceptionHandler former = Thread.getDefaultUncaughtExceptionHandler();
		if (former instanceof CrashHandler) {
			return;
		}
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(former));
	}

	private static class CrashHandler implements Thread.UncaughtExceptionHandler {
		private final Thread.UncaughtExceptionHandler mFormer;

		CrashHandler(Thread.UncaughtExceptionHandler former) {
			mFormer = former;
		}

		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			saveCrash(sContext, thread, ex);
			if (mFormer != null) {
				mFormer.uncaughtException(thread, ex);
			}
		}
	}

	private static void saveCrash(Context context, Thread thread, Throwable ex) {
		File file = new File(context.getFilesDir(), LogCollectorUtility.getMid(context) + ".log");
		try (PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file, true),
				StandardCharsets.UTF_8))) {
			out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())
					+ " " + Build.MODEL + " Android " + Build.VERSION.RELEASE + " thread " + thread.getName());
			ex.printStackTrace(out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
