/*
 * Turns watch bytes into hex or decimal text for upload and logs, reads two-byte ADC samples,
 * parses hex back to bytes and builds the password command; the shared join helper formats bytes
 * as hex with a chosen separator.
 */
package com.evmero.util;

/**
 * Byte/hex conversions for the watch frames. Hex text is upper-case, two digits a byte;
 * multi-byte numbers are big-endian.
 */
public class ConvertHelper {
	private final static char[] HEX = "0123456789ABCDEF".toCharArray();

	private static String toHex(byte b) {
		// Masks each nibble after shifting so a negative byte such as (byte)0xA5 still gives A and
		// 5.
		return new String(new char[] { HEX[(b >> 4) & 0x0F], HEX[b & 0x0F] });
	}

	private static String join(byte[] value, String separator) {
		// A null array gives an empty string, unlike byte2HexToStrArr and byte2HexToIntArr, which
		// return null.
		if (value == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length; i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(toHex(value[i]));
		}
		return sb.toString();
	}

	/**
	 * 每个字节一个两位大写十六进制字符串
	 */
	public static String[] byte2HexToStrArr(byte[] value) {
		if (value == null) {
			return null;
		}
		String[] arr = new String[value.length];
		for (int i = 0; i < value.length; i++) {
			arr[i] = toHex(value[i]);
		}
		return arr;
	}

	/**
	 * 每个字节的无符号值 0..255
	 */
	public static int[] byte2HexToIntArr(byte[] value) {
		if (value == null) {
			return null;
		}
		int[] arr = new int[value.length];
		for (int i = 0; i < value.length; i++) {
			// Masking turns signed bytes into 0..255, e.g. (byte)0xF0 becomes 240.
			arr[i] = value[i] & 0xFF;
		}
		return arr;
	}

	/**
	 * 连续的十六进制字符串，用于上传原始数据
	 */
	public static String byte2Hex(byte[] value) {
		return join(value, "");
	}

	/**
	 * 原始数据的十六进制字符串（与byte2Hex相同），用于保存和上传
	 */
	public static String byte2HexForHardware(byte[] value) {
		return join(value, "");
	}

	/**
	 * 日志用：字节间以空格分隔
	 */
	public static String byte2HexForShow(byte[] value) {
		return join(value, " ");
	}

	/**
	 * 日志用：每个字节的无符号十进制值，逗号分隔
	 */
	public static String byte2HexToIntForShow(byte[] value) {
		if (value == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(value[i] & 0xFF);
		}
		return sb.toString();
	}

	/**
	 * 调试日志：读存储信息、睡眠数据
	 */
	public static String byte2HexForHardwareDebug(byte[] value) {
		String str = join(value, " ");
		LoggerUtil.d("hardware", str);
		return str;
	}

	/**
	 * 调试日志：日常数据
	 */
	public static String byte2HexForHardwareDebugDaily(byte[] value) {
		String str = join(value, " ");
		LoggerUtil.d("hardware_daily", str);
		return str;
	}

	/**
	 * ADC采样：每两个字节一个值（高字节在前）
	 */
	public static int[] byte2HexForAdcTranslateIntArr(byte[] value) {
		// Pairs are big-endian, e.g. 01 2C gives 300; an odd trailing byte is dropped, and a null
		// array throws.
		int[] arr = new int[value.length / 2];
		for (int i = 0; i < arr.length; i++) {
			arr[i] = ((value[2 * i] & 0xFF) << 8) | (value[2 * i + 1] & 0xFF);
		}
		return arr;
	}

	/**
	 * 十六进制字符串（大小写均可）转为字节数组，每两位一个字节
	 */
	public static byte[] HexStringToBinary(String hexStr) {
		// An odd final character is ignored; each pair parses as 0..255 and is cast, so FF becomes
		// byte -1, and a non-hex pair throws NumberFormatException.
		byte[] bytes = new byte[hexStr.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hexStr.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	/**
	 * 十六进制字符串转int
	 */
	public static int hexStrToInt(String hexStr) {
		return Integer.parseInt(hexStr, 16);
	}

	public static byte loUint16(short v) {
		return (byte) (v & 0xFF);
	}

	public static byte hiUint16(short v) {
		return (byte) ((v >> 8) & 0xFF);
	}

	/**
	 * int转4个字节，高字节在前
	 */
	public static byte[] intToBytes(int value) {
		// Shifts take each byte from the top down, e.g. 0x01020304 gives 01 02 03 04.
		return new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value };
	}

	/**
	 * 密码命令 A1 p1p2 p3p4 op：4位密码每位占半个字节
	 */
	public static byte[] pwdTrans(String pwd, byte option) {
		// Bytes 1 and 2 start at zero, so a password shorter than four characters leaves its
		// trailing nibbles zero.
		byte[] cmd = new byte[] { (byte) 0xA1, 0x00, 0x00, option };
		for (int i = 0; i < 4 && i < pwd.length(); i++) {
			// Character.digit gives -1 for a non-hex character, which the mask turns into F; e.g.
			// 1234 with option 01 gives A1 12 34 01.
			int digit = Character.digit(pwd.charAt(i), 16) & 0x0F;
			cmd[1 + i / 2] |= (byte) (i % 2 == 0 ? digit << 4 : digit);
		}
		return cmd;
	}

	/**
	 * 十六进制字符串按两位拆开
	 */
	public static String[] spilt2word(String str) {
		// An odd last character is dropped.
		String[] arr = new String[str.length() / 2];
		for (int i = 0; i < arr.length; i++) {
			arr[i] = str.substring(2 * i, 2 * i + 2);
		}
		return arr;
	}
}
