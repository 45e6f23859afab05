package com.zl.smartmall.library.po;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客服. The first one of a product opens the chat or the phone call.
 */
public class CustomerServiceInfo {

	private int uid;// 客服用户id
	private String nickname;// 昵称
	private int gender;// 性别 1 男
	private String face;// 头像
	private String phone;// 电话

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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * Reads a "CustomerServices" array, one entry per element in array order; null or empty
	 * elements are skipped and a null array gives an empty list. uid is required; nickname,
	 * gender, face and phone default to "", 0, "" and "".
	 */
	public static List parse(JSONArray array) throws JSONException {
		List list = new ArrayList();
		JSONObject object = null;
		CustomerServiceInfo item = null;
		for (int i = 0; array != null && i < array.length(); i++) {
			object = array.getJSONObject(i);
			if (object != null && object.length() > 0) {
				item = new CustomerServiceInfo();
				item.uid = object.getInt("uid");
				item.nickname = object.optString("nickname");
				item.gender = object.optInt("gender", 0);
				item.face = object.optString("face");
				item.phone = object.optString("phone");
				list.add(item);
			}
		}
		return list;
	}
}
