/*
 * Holds one third-level category entry and builds it from JSON; parse requires every key, so a
 * missing or mistyped key throws JSONException and no partial object is returned.
 */
package com.zl.smartmall.library.po;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 三级分类（品牌）
 *
 */
public class AssortThirdLevelInfo {

	/**名称*/
	private String name;
	/**图片*/
	private String pic;
	/**活动id*/
	private int actid;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public int getActid() {
		return actid;
	}

	public void setActid(int actid) {
		this.actid = actid;
	}

	/**
	 * Reads one level2detail entry: "name", "pic" and "actid" are all required.
	 */
	public static AssortThirdLevelInfo parse(JSONObject json) throws JSONException {
		AssortThirdLevelInfo info = new AssortThirdLevelInfo();
		info.setName(json.getString("name"));
		info.setPic(json.getString("pic"));
		// getInt also accepts a numeric string, e.g. "12" gives 12.
		info.setActid(json.getInt("actid"));
		return info;
	}

}
