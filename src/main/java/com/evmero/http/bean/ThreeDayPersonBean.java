/*
 * Plain holder for a user id and a mark string; both are read and written only through the getters
 * and setters, and no checks are applied to either value.
 */
package com.evmero.http.bean;

/**
 * @类说明 获取最近三天的人员报告
 */
public class ThreeDayPersonBean {
	private String BeUserId;
	private String BeUserMark;

	public String getBeUserId() {
		return BeUserId;
	}

	public void setBeUserId(String beUserId) {
		BeUserId = beUserId;
	}

	public String getBeUserMark() {
		return BeUserMark;
	}

	public void setBeUserMark(String beUserMark) {
		BeUserMark = beUserMark;
	}
}
