package com.zl.smartmall.library.po;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发票内容类型. encode writes the keys parse reads.
 */
public class InvoiceTypeInfo {

	private String name;// 名称
	private int type;// 类型
	private int selected;// 1 默认选中

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	/**
	 * The list must hold only InvoiceTypeInfo items. A null list gives an empty array.
	 */
	public static JSONArray encode(List list) throws JSONException {
		JSONArray array = new JSONArray();
		JSONObject json = null;
		for (int i = 0; list != null && i < list.size(); i++) {
			InvoiceTypeInfo item = (InvoiceTypeInfo) list.get(i);
			json = new JSONObject();
			json.put("name", item.name);
			json.put("type", item.type);
			json.put("selected", item.selected);
			array.put(json);
		}
		return array;
	}

	/**
	 * A null array gives an empty list and null or empty elements are skipped. "name" and "type"
	 * are required; "selected" defaults to 0.
	 */
	public static List parse(JSONArray array) throws JSONException {
		List list = new ArrayList();
		JSONObject object = null;
		InvoiceTypeInfo item = null;
		for (int i = 0; array != null && i < array.length(); i++) {
			object = array.getJSONObject(i);
			if (object != null && object.length() > 0) {
				item = new InvoiceTypeInfo();
				item.name = object.getString("name");
				item.type = object.getInt("type");
				item.selected = object.optInt("selected", 0);
				list.add(item);
			}
		}
		return list;
	}
}
