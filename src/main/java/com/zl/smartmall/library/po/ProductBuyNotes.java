package com.zl.smartmall.library.po;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品购买须知，一项一条
 *
 */
public class ProductBuyNotes {
	private String name;//须知项名称
	private String value;//须知项内容

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Reads the detail's "buyNotes" array, one note per element in array order. "name" and
	 * "value" are required; a null array gives an empty list.
	 */
	public static List parse(JSONArray array) throws JSONException {
		List notes = new ArrayList();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			ProductBuyNotes note = new ProductBuyNotes();
			note.name = object.getString("name");
			note.value = object.getString("value");
			notes.add(note);
		}
		return notes;
	}
}
