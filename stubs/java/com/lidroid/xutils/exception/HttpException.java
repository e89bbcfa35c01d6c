// Stand-in for xUtils 2: a failed request; the code is the HTTP status, or 0 when no response came.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private final int mExceptionCode;

	public HttpException(int exceptionCode, String msg) {
		super(msg);
		mExceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause);
		mExceptionCode = 0;
	}

	public int getExceptionCode() {
		return mExceptionCode;
	}
}
