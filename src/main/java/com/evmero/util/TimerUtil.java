package com.evmero.util;

/**
 * Measures elapsed time in milliseconds.
 */
public class TimerUtil {
	private long mStartTime;

	/**
	 * 开始计时，返回开始时刻(ms)
	 */
	public long start() {
		mStartTime = System.currentTimeMillis();
		return mStartTime;
	}

	/**
	 * 返回从start起经过的毫秒数
	 */
	public long stop() {
		return System.currentTimeMillis() - mStartTime;
	}
}
