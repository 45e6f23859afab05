package com.zl.smartmall.library.po;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品体验师
 *
 */
public class ProductExpert {
	private String nickname;//昵称
	private String face;//头像
	private String comment;//体验评语

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * Reads the detail's "proIntro" array, one expert per element in array order. "nickname",
	 * "face" and "comment" are required; a null array gives an empty list.
	 */
	public static List parse(JSONArray array) throws JSONException {
		List experts = new ArrayList();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			ProductExpert expert = new ProductExpert();
			expert.nickname = object.getString("nickname");
			expert.face = object.getString("face");
			expert.comment = object.getString("comment");
			experts.add(expert);
		}
		return experts;
	}
}
