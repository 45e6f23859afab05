package com.zl.smartmall.library.po;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品促销信息
 *
 */
public class ProductPromotionInfo {
	private String name;//促销名称（也作商品标签）
	private String title;//促销说明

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

	/**
	 * Reads the detail's "promotion" array, one promotion per element in array order. "name" and
	 * "title" are required; a null array gives an empty list.
	 */
	public static List parse(JSONArray array) throws JSONException {
		List promotions = new ArrayList();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			ProductPromotionInfo promotion = new ProductPromotionInfo();
			promotion.name = object.getString("name");
			promotion.title = object.getString("title");
			promotions.add(promotion);
		}
		return promotions;
	}
}
