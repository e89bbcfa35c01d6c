package com.evmero.http.bean;

/**
 * 登录返回的令牌
 */
public class TokenInfo {
	public String AccessToken;
	public String UserId;
	public String ExpiresIn;

	@Override
	public String toString() {
		return "TokenInfo [AccessToken=" + AccessToken + ", UserId=" + UserId + ", ExpiresIn=" + ExpiresIn + "]";
	}
}
