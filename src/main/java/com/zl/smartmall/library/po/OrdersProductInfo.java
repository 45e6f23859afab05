package com.zl.smartmall.library.po;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product line of an order in the order list.
 */
public class OrdersProductInfo {

	private String productTitle;// 商品标题
	private double tagPrice;// 商品价格
	private int buyNum;// 购买数量
	private String icon;// 商品图片

	public String getProductTitle() {
		return productTitle;
	}

	public void setProductTitle(String productTitle) {
		this.productTitle = productTitle;
	}

	public double getTagPrice() {
		return tagPrice;
	}

	public void setTagPrice(double tagPrice) {
		this.tagPrice = tagPrice;
	}

	public int getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * One product per element, in array order; null or empty elements are skipped and a null
	 * array gives an empty list. Keys: product_title, tag_price, product_num and title_pic, all
	 * required.
	 */
	public static List parse(JSONArray array) throws JSONException {
		List list = new ArrayList();
		JSONObject object = null;
		OrdersProductInfo item = null;
		for (int i = 0; array != null && i < array.length(); i++) {
			object = array.getJSONObject(i);
			if (object != null && object.length() > 0) {
				item = new OrdersProductInfo();
				item.productTitle = object.getString("product_title");
				item.tagPrice = object.getDouble("tag_price");
				item.buyNum = object.getInt("product_num");
				item.icon = object.getString("title_pic");
				list.add(item);
			}
		}
		return list;
	}
}
