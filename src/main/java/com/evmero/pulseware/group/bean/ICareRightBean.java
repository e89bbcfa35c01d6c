/*
 * Viewing permissions between two users: the owner's UserId, the other user's BeUserId and mark,
 * and separate role strings for sport, heart, blood-pressure and sleep data. It implements
 * Serializable, so an instance can be written as a whole, for example into an Android Bundle or
 * Intent extra. The role values are stored as given and never interpreted here.
 */
package com.evmero.pulseware.group.bean;

import java.io.Serializable;

public class ICareRightBean implements Serializable {

	/**
	 * A fixed serialVersionUID keeps previously written objects readable after edits to this
	 * class. Field changes still have to stay compatible with those stored forms.
	 */
	private static final long serialVersionUID = 8568006596663748010L;
	private String UserId;
	private String BeUserId;
	private String BeUserMark;
	/**
	 * The four role fields are independent strings, one per data category; nothing here restricts
	 * which values they can hold.
	 */
	private String SportRole;
	private String HeartRole;
	private String BloodRole;
	private String SleepRole;
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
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
	public String getSportRole() {
		return SportRole;
	}
	public void setSportRole(String sportRole) {
		SportRole = sportRole;
	}
	public String getHeartRole() {
		return HeartRole;
	}
	public void setHeartRole(String heartRole) {
		HeartRole = heartRole;
	}
	public String getBloodRole() {
		return BloodRole;
	}
	public void setBloodRole(String bloodRole) {
		BloodRole = bloodRole;
	}
	public String getSleepRole() {
		return SleepRole;
	}
	public void setSleepRole(String sleepRole) {
		SleepRole = sleepRole;
	}
	
	public ICareRightBean() {
		super();
	}
	
	@Override
	public String toString() {
		// Its label reads "ICareRight" rather than the class name; it prints all seven fields in
		// declaration order.
		return "ICareRight [UserId=" + UserId + ", BeUserId=" + BeUserId
				+ ", BeUserMark=" + BeUserMark + ", SportRole=" + SportRole
				+ ", HeartRole=" + HeartRole + ", BloodRole=" + BloodRole
				+ ", SleepRole=" + SleepRole + "]";
	}
	
}
