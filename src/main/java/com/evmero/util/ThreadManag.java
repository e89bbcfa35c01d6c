package com.evmero.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared thread pools: one worker for queued requests, a small pool for short jobs, and a
 * growing pool for long jobs (which may queue further long jobs).
 */
public class ThreadManag {
	private static ExecutorService mSinglePool;
	private static ExecutorService mShortPool;
	private static ExecutorService mLongPool;

	public static synchronized ExecutorService getSinglePool() {
		if (mSinglePool == null) {
			mSinglePool = Executors.newSingleThreadExecutor();
		}
		return mSinglePool;
	}

	public static synchronized ExecutorService getShortPool() {
		if (mShortPool == null) {
			mShortPool = Executors.newFixedThreadPool(3);
		}
		return mShortPool;
	}

	public static synchronized ExecutorService getLongPool() {
		if (mLongPool == null) {
			mLongPool = Executors.newCachedThreadPool();
		}
		return mLongPool;
	}
}
