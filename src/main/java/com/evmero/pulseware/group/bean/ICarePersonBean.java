/*
 * Pairs a full CarePersonBean profile with a relationship record holding the other user's name,
 * id, a mark and a creation date. It only stores and returns these values.
 */
package com.evmero.pulseware.group.bean;

public class ICarePersonBean {
	/**
	 * Nested profile object, null until setUserProfile is called; getUserProfile returns the same
	 * reference that was set.
	 */
	private CarePersonBean UserProfile;
	private String BeUserName;
	private String BeUserId;
	private String BeUserMark;
	private String CreatedDate;
	
	public CarePersonBean getUserProfile() {
		return UserProfile;
	}
	public void setUserProfile(CarePersonBean userProfile) {
		UserProfile = userProfile;
	}
	public String getBeUserName() {
		return BeUserName;
	}
	public void setBeUserName(String beUserName) {
		BeUserName = beUserName;
	}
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
	public String getCreatedDate() {
		return CreatedDate;
	}
	public void setCreatedDate(String createdDate) {
		CreatedDate = createdDate;
	}

	
}
