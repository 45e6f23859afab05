package com.zl.smartmall.library.po;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A promotion of a cart item (满件 or 满额).
 */
public class PromotionInfo {

	private int id;// 促销id
	private String name;// 促销名称
	private String title;// 促销说明
	private String the;// 门槛, 件数或金额
	private String the_id;// 门槛类型 "1" 按数量, 其他按金额

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThe() {
		return the;
	}

	public void setThe(String the) {
		this.the = the;
	}

	public String getThe_id() {
		return the_id;
	}

	public void setThe_id(String the_id) {
		this.the_id = the_id;
	}

	/**
	 * One promotion per element, in array order. A null array gives an empty list; every key is
	 * required.
	 */
	public static List parse(JSONArray array) throws JSONException {
		List promotions = new ArrayList();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			PromotionInfo promotion = new PromotionInfo();
			promotion.id = object.getInt("id");
			promotion.name = object.getString("name");
			promotion.title = object.getString("title");
			promotion.the = object.getString("the");
			promotion.the_id = object.getString("the_id");
			promotions.add(promotion);
		}
		return promotions;
	}
}
