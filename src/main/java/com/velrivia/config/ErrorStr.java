/*
 * Holds Unicode-escaped text used as report prefixes and messages, with PHONE as the leading part
 * shared by several of them.
 */
package com.velrivia.config;

public interface ErrorStr {
	String SYSTEM_CRASH = "Android,\u7cfb\u7edf\u5d29\u6e83";
	String PHONE = "Android,";
	/**
	 * Each ERROR_NOTE value ends with a comma, so appending several yields comma-separated text.
	 * The + between two literals is folded at compile time, so these values stay constants.
	 */
	String ERROR_NOTE_SLEEPTIME_OVER = " \u6df1\u7761\u52a0\u6d45\u7761\u65f6\u95f4\u5927\u4e8e\u603b\u7684\u7761\u7720\u65f6\u95f4\u6216\u8005\u8d85\u51fa1280\u5206\u949f"
			+ ",";
	String ERROR_NOTE_SLEEP_LEVEL = " \u7761\u7720\u7b49\u7ea7\u51fa\u73b0\u9519\u8bef"
			+ ",";

	String ERROR_NOTE_SLEEP_WAKECOUNT_OVER_SIXTIME = "\u7761\u7720\u82cf\u9192\u6b21\u6570\u8d85\u8fc76\u6b21"
			+ ",";
	String ERROR_NOTE_SLEEP_TIME_UP = "\u8d77\u5e8a\u7761\u7720\u65f6\u95f4\u4e0d\u5408\u6cd5" +
			",";
	String ERROR_NOTE_SLEEP_TIME_DOWN = "\u5165\u7761\u7761\u7720\u65f6\u95f4\u4e0d\u5408\u6cd5" +
			",";
	String ERROR_NOTE_ORIGNAl_DIFFWITH_DAY = "\u4e24\u5206\u949f\u6570\u636e\u7684\u65e5\u671f\u4e0e\u8bbe\u5907\u4fe1\u606f\u7684\u65e5\u671f\u4e0d\u4e00\u81f4"
			+ ",";
	String ERROR_NOTE_ORIGNAL_DAY = "14\u5929\u6570\u636e\u5934\u65e5\u671f\u4e0d\u5408\u6cd5"
			+ ",";

	/**
	 * The five DATA_TYPE values, like SYSTEM_CRASH, begin with the same text as PHONE.
	 */
	String DATA_TYPE_ANGIO = "Android,\u8840\u538b\u6570\u636e";
	String DATA_TYPE_SLEEP = "Android,\u7761\u7720\u6570\u636e";
	String DATA_TYPE_SPORT = "Android,\u8fd0\u52a8\u6570\u636e";
	String DATA_TYPE_ORIGNAL = "Android,\u539f\u59cb\u6570\u636e";
	String DATA_TYPE_RATE = "Android,\u5fc3\u7387\u6570\u636e";
}
