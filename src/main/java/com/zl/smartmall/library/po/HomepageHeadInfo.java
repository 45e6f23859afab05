package com.zl.smartmall.library.po;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页模块标题（头部），点击时按 path 和 data 跳转
 *
 */
public class HomepageHeadInfo {
	private String title; // 标题
	private String path; // 链接类型
	private String data; // 链接内容

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	/**
	 * Reads a block's "head" object, {title, location:{path, data}}. A null or empty object gives
	 * null, which hides the title. "title" and "location" are required; an empty location leaves
	 * path and data null, so no "more" link is shown, while a non-empty one must have "path" and
	 * "data". data keeps the JSON text of the data object, as HomepageMenuInfo does.
	 */
	public static HomepageHeadInfo parse(JSONObject object) throws JSONException {
		HomepageHeadInfo returnValue = null;
		if (object != null && object.length() > 0) {
			returnValue = new HomepageHeadInfo();
			returnValue.title = object.getString("title");
			JSONObject location = object.getJSONObject("location");
			if (location != null && location.length() > 0) {
				returnValue.data = location.getJSONObject("data").toString();
				returnValue.path = location.getString("path");
			}
		}
		return returnValue;
	}

}
