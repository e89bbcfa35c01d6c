/*
 * Hashes a file's bytes with MessageDigest, reading 8 KB at a time, and renders the digest as
 * lowercase hex; read, open and algorithm failures are logged and yield null.
 */
package com.evmero.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	/**
	 * 文件的MD5，32位小写十六进制；读不到文件时为null
	 */
	public static String md5sum(String filePath) {
		InputStream in = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			in = new FileInputStream(filePath);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0) {
				md.update(buffer, 0, len);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest()) {
				// OR-ing 0x100 forces three hex digits so substring(1) keeps a leading zero: byte
				// 0x0A gives "10a", then "0a".
				sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (IOException e) {
			LoggerUtil.e(e);
			return null;
		} catch (NoSuchAlgorithmException e) {
			LoggerUtil.e(e);
			return null;
		} finally {
			// Closing sits in finally, so the stream is released on success and on failure; a
			// close error is only logged.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					LoggerUtil.e(e);
				}
			}
		}
	}
}
