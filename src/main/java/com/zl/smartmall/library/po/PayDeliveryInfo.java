/*
 * Models a titled list of selectable options and converts it both ways with JSON. The outer object
 * uses the keys "title" and "options", and each option is handled by the nested Menu class. encode
 * and parse use the same key names, so parse can read back what encode writes.
 */
package com.zl.smartmall.library.po;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayDeliveryInfo {

	private String title;
	private List menus;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List getMenus() {
		return menus;
	}

	public void setMenus(List menus) {
		this.menus = menus;
	}

	/**
	 * Returns a string, while Menu.encode returns a JSONArray that is embedded directly under
	 * "options".
	 */
	public String encode() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("title", this.title);
		jsonObject.put("options", Menu.encode(this.menus));
		return jsonObject.toString();
	}

	public static PayDeliveryInfo parse(JSONObject jsonObject)
			throws JSONException {
		if (jsonObject == null || jsonObject.length() <= 0) {
			return null;
		}

		PayDeliveryInfo payDeliveryInfo = new PayDeliveryInfo();
		payDeliveryInfo.title = jsonObject.getString("title");
		payDeliveryInfo.menus = Menu.parse(jsonObject.getJSONArray("options"));

		return payDeliveryInfo;
	}

	public static class Menu {

		private String title;
		/**
		 * Kept as the int the JSON sends, not turned into a boolean.
		 */
		private int selected;
		private int payType;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public int getPayType() {
			return payType;
		}

		public void setPayType(int payType) {
			this.payType = payType;
		}

		public int getSelected() {
			return selected;
		}

		public void setSelected(int selected) {
			this.selected = selected;
		}

		public static JSONArray encode(List menus) throws JSONException {

			JSONArray jsonArray = new JSONArray();
			// Unchecked cast: every element must be a Menu, or a ClassCastException stops the loop
			// partway.
			for (Menu menu : (List<Menu>) menus) {

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("title", menu.title);
				jsonObject.put("selected", menu.selected);
				// payType is always written, so a menu parsed without one comes back out with 0.
				jsonObject.put("payType", menu.payType);

				jsonArray.put(jsonObject);
			}

			return jsonArray;
		}

		public static List parse(JSONArray jsonArray) throws JSONException {

			List menuList = new ArrayList();

			// A null array gives an empty list rather than null.
			for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				// Empty entries are skipped, so the result can be shorter than the array.
				if (jsonObject == null || jsonObject.length() <= 0) {
					continue;
				}
				Menu menu = new Menu();
				menu.title = jsonObject.getString("title");
				menu.selected = jsonObject.getInt("selected");
				// payType is optional. If it is absent it stays 0, while "title" and "selected"
				// are required.
				if (jsonObject.has("payType")) {
					menu.payType = jsonObject.getInt("payType");
				}

				menuList.add(menu);
			}

			return menuList;
		}

	}

}
