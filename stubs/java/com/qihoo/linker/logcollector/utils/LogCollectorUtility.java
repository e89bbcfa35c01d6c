// Stand-in for Qihoo log collector: the stable id of this install that names the crash-log file.
package com.qihoo.linker.logcollector.utils;

import android.content.Context;
import android.provider.Settings;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class LogCollectorUtility {
	/** MD5 hex of the device's ANDROID_ID and the package name. */
	public static String getMid(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String seed = androidId + "|" + context.getPackageName();
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(seed.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
