/*
 * Persists one login record per user name in the ActiveAndroid table Login. It stores the user id,
 * expiry, access token, authorization and an auto-login flag in public fields that accessors also
 * reach. The user name column replaces on conflict, so saving a bean for a name already stored
 * deletes the old row and inserts the new one. Each name therefore keeps only its latest record.
 */
package com.evmero.service.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Login")
public class LoginBean extends Model {
	@Column(name = "UserNames", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
	public String UserName;
	@Column(name = "PassWords")
	public String PassWord;
	@Column(name = "UserIds")
	public String UserId;
	@Column(name = "ExpiresIns")
	public String ExpiresIn;
	@Column(name = "AccessTokens")
	public String AccessToken;
	@Column(name = "Authorizations")
	public String Authorization;
	@Column(name = "AutoLogins")
	public boolean AutoLogin;

	public LoginBean() {
	}

	public LoginBean(String userName, String passWord, String userId, String expiresIn, String accessToken, String authorization, boolean AutoLogin) {
		UserName = userName;
		PassWord = passWord;
		UserId = userId;
		ExpiresIn = expiresIn;
		AccessToken = accessToken;
		Authorization = authorization;
		this.AutoLogin = AutoLogin;
	}

	public boolean isAutoLogin() {
		return AutoLogin;
	}

	public void setAutoLogin(boolean autoLogin) {
		AutoLogin = autoLogin;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getPassWord() {
		return PassWord;
	}

	public void setPassWord(String passWord) {
		PassWord = passWord;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getExpiresIn() {
		return ExpiresIn;
	}

	public void setExpiresIn(String expiresIn) {
		ExpiresIn = expiresIn;
	}

	public String getAccessToken() {
		return AccessToken;
	}

	public void setAccessToken(String accessToken) {
		AccessToken = accessToken;
	}

	public String getAuthorization() {
		return Authorization;
	}

	public void setAuthorization(String authorization) {
		Authorization = authorization;
	}

	/**
	 * Password, access token and authorization pass through mask, so the string shows only whether
	 * each one is present, never its content.
	 */
	@Override
	public String toString() {
		return "LoginBean [UserName=" + UserName + ", PassWord=" + mask(PassWord) + ", UserId=" + UserId + ", ExpiresIn=" + ExpiresIn + ", AccessToken=" + mask(AccessToken) + ", Authorization=" + mask(Authorization) + ", AutoLogin=" + AutoLogin + "]";
	}

	/**
	 * Any non-null value, even an empty one, becomes four asterisks. Null stays null, so an absent
	 * value prints as null.
	 */
	private static String mask(String value) {
		return value == null ? null : "****";
	}

}
