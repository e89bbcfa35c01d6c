package com.evmero.http.bean;

/**
 * 上传手表数据时用到的用户信息
 */
public class UserInfoForUploadData {
	private int age;
	private int aimSportCount;
	private String height;
	private String account;
	private String address;

	public UserInfoForUploadData(int age, int aimSportCount, String height, String account, String address) {
		this.age = age;
		this.aimSportCount = aimSportCount;
		this.height = height;
		this.account = account;
		this.address = address;
	}

	public int getAge() {
		return age;
	}

	public int getAimSportCount() {
		return aimSportCount;
	}

	public String getHeight() {
		return height;
	}

	public String getAccount() {
		return account;
	}

	public String getAddress() {
		return address;
	}
}
