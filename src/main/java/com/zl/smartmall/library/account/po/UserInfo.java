package com.zl.smartmall.library.account.po;

import com.zl.smartmall.library.po.AdsFlash;
import com.zl.smartmall.library.po.AdsPop;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user, stored through UserDao and looked up by uid.
 */
@Table(name = "tb_UserInfo")
public class UserInfo {

	@Id
	private int id; // 数据库id
	@Property
	private int uid; // 用户id
	@Property
	private String nickname; // 昵称
	@Property
	private int gender; // 性别 1 男
	@Property
	private String face; // 头像地址
	@Property
	private int jinDou; // 金豆
	@Property
	private int loginType; // 登录平台
	@Property
	private String loginPlatform; // 登录平台名称, LoginPlatform 的值
	/**
	 * Kept in their own tables and set again after loading.
	 */
	@Transient
	private AdsFlash adsflash;
	@Transient
	private AdsPop adspop;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public int getJinDou() {
		return jinDou;
	}

	public void setJinDou(int jinDou) {
		this.jinDou = jinDou;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public String getLoginPlatform() {
		return loginPlatform;
	}

	public void setLoginPlatform(String loginPlatform) {
		this.loginPlatform = loginPlatform;
	}

	public AdsFlash getAdsflash() {
		return adsflash;
	}

	public void setAdsflash(AdsFlash adsflash) {
		this.adsflash = adsflash;
	}

	public AdsPop getAdspop() {
		return adspop;
	}

	public void setAdspop(AdsPop adspop) {
		this.adspop = adspop;
	}

	/**
	 * Reads the user from a login reply's result. uid is required; nickname, gender and face
	 * default to "", 0 and "". Returns null for a null object or a missing uid, never throws.
	 */
	public static UserInfo parse(JSONObject object) {
		if (object == null) {
			return null;
		}
		try {
			UserInfo user = new UserInfo();
			user.uid = object.getInt("uid");
			user.nickname = object.optString("nickname");
			user.gender = object.optInt("gender");
			user.face = object.optString("face");
			return user;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
