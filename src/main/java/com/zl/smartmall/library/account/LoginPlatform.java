/*
 * Names each login platform by the string sent as "t" in the third-party login request and saved
 * as the user's platform.
 */
package com.zl.smartmall.library.account;

/**
 * 账号类型，用于第三方登录
 */
public enum LoginPlatform {
	QQ("qq"), WECHAT("weixin"), PHONE("phone");

	private String value;

	private LoginPlatform(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
	
	
}
