/*
 * Maps a login cookie (token value, user id, login type) to the tb_CookieInfo table through
 * FinalDb annotations, and builds one by pulling the access_token value out of Set-Cookie headers.
 */
package com.zl.smartmall.library.account.po;

import android.text.TextUtils;

import com.zl.smartmall.library.util.CrashHandler;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

import org.apache.http.Header;

@Table(name = "tb_CookieInfo")
public class CookieInfo {

	@Transient
	private static final String TAG = CookieInfo.class.getSimpleName();

	@Id
	private int id; // 数据库id
	@Property
	private String cookieValue; // cookie 值
	@Property
	private int uid; // 用户id
	@Property
	private int loginType; // 登录平台

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCookieValue() {
		return cookieValue;
	}

	public void setCookieValue(String cookieValue) {
		this.cookieValue = cookieValue;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	/***
	 * 解析cookie信息
	 * 
	 * @param headers
	 * @return
	 */
	public static CookieInfo parse(Header[] headers, int uid, int loginType) {
		// Scans headers in order and returns on the first segment of the first Set-Cookie header
		// (name compared ignoring case) whose trimmed text starts with access_token; returns null
		// when none matches.
		for (Header header : headers) {
			if (header.getName().equalsIgnoreCase("Set-Cookie")) {
				String[] cookieValue = TextUtils.split(header.getValue(), ";"); // 按分号分割该属性值

				for (String cookie : cookieValue) {
					if (cookie.trim().startsWith("access_token")) {
						// 判断cookie名称
						cookie = cookie.substring(cookie.indexOf('=') + 1); // 按第一个等号分割该属性值获取后一个值为cookie值
						CookieInfo cookieInfo = new CookieInfo();
						cookieInfo.setCookieValue(cookie);
						cookieInfo.setLoginType(loginType);
						cookieInfo.setUid(uid);
						CrashHandler.logDebug(TAG, "cookie值 = ***");
						return cookieInfo;
					}
				}
			}
		}
		return null;
	}
}
