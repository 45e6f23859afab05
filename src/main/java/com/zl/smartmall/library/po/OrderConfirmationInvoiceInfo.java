/*
 * Models the invoice section of an order confirmation: a title, a list of invoice types and a list
 * of selectable options. parse builds it from a JSON object, and encode writes it back as a JSON
 * string under the same three keys. The types are handled by InvoiceTypeInfo and the options by
 * the nested Menu class.
 */
package com.zl.smartmall.library.po;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderConfirmationInvoiceInfo {

	private String title;// 标题

	private List invoiceTypeInfos;// 发票信息

	private List menus;// 发票菜单

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List getInvoiceTypeInfos() {
		return invoiceTypeInfos;
	}

	public void setInvoiceTypeInfos(List invoiceTypeInfos) {
		this.invoiceTypeInfos = invoiceTypeInfos;
	}

	public List getMenus() {
		return menus;
	}

	public void setMenus(List menus) {
		this.menus = menus;
	}

	/**
	 * Returns a string rather than a JSONObject. Both lists must be set, because Menu.encode loops
	 * over the menus.
	 */
	public String encode() throws JSONException {
		JSONObject json = new JSONObject();

		json.put("invoice_type", InvoiceTypeInfo.encode(invoiceTypeInfos));
		json.put("options", Menu.encode(menus));
		json.put("title", title);

		return json.toString();
	}

	/**
	 * Returns null for a null or empty object; title, invoice_type and options are all required.
	 */
	public static OrderConfirmationInvoiceInfo parse(JSONObject object) throws JSONException {
		OrderConfirmationInvoiceInfo item = null;
		if (object != null && object.length() > 0) {
			item = new OrderConfirmationInvoiceInfo();
			item.title = object.getString("title");
			item.invoiceTypeInfos = InvoiceTypeInfo.parse(object.getJSONArray("invoice_type"));
			item.menus = Menu.parse(object.getJSONArray("options"));
		}

		return item;
	}

	/**
	 * One selectable invoice option with a title, an id and a selected flag.
	 */
	public static class Menu {

		private String title;// 标题

		private int menuId;// 菜单id

		/**
		 * An int whose value is kept exactly as read, without conversion to a boolean.
		 */
		private int selected;// 是否选中

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public int getMenuId() {
			return menuId;
		}

		public void setMenuId(int menuId) {
			this.menuId = menuId;
		}

		public int getSelected() {
			return selected;
		}

		public void setSelected(int selected) {
			this.selected = selected;
		}

		/**
		 * menuId is written under the key id, which is the same key parse reads.
		 */
		public static JSONArray encode(List list) throws JSONException {
			JSONArray array = new JSONArray();
			JSONObject json = null;
			for (Menu item : (List<Menu>) list) {
				json = new JSONObject();
				json.put("title", item.title);
				json.put("selected", item.selected);
				json.put("id", item.menuId);
				array.put(json);
			}

			return array;
		}

		public static List parse(JSONArray array) throws JSONException {
			List list = new ArrayList();
			JSONObject object = null;
			Menu item = null;
			for (int i = 0; array != null && i < array.length(); i++) {
				object = array.getJSONObject(i);
				// Empty {} entries are skipped; a missing title, selected or id throws
				// JSONException.
				if (object != null && object.length() > 0) {
					item = new Menu();
					item.title = object.getString("title");
					item.selected = object.getInt("selected");
					item.menuId = object.getInt("id");
					list.add(item);
				}
			}

			return list;
		}

	}

}
