/*
 * Holds one recently viewed product and builds a list of them from a JSON array. parse writes the
 * fields directly, so a key that is missing or of the wrong type throws JSONException and the
 * whole list is lost, not just that item.
 */
package com.zl.smartmall.library.po;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品足迹（最近浏览的商品）
 *
 */
public class ProductTrackInfo {
	private int productid;//商品id
	private String producttitle;//商品标题
	private double saleprice;//现价
	private String pic;//商品图片

	public int getProductid() {
		return productid;
	}

	public void setProductid(int productid) {
		this.productid = productid;
	}

	public String getProducttitle() {
		return producttitle;
	}

	public void setProducttitle(String producttitle) {
		this.producttitle = producttitle;
	}

	public double getSaleprice() {
		return saleprice;
	}

	public void setSaleprice(double saleprice) {
		this.saleprice = saleprice;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	/**
	 * Reads result.products_list, one item per element in array order; a null array gives an
	 * empty list. "product_id", "product_title", "sale_price" and "pic" are required.
	 */
	public static List parse(JSONArray array) throws JSONException {
		List tracks = new ArrayList();
		// The null check sits in the loop test, so a null array never enters the loop and an empty
		// list comes back, never null.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			ProductTrackInfo info = new ProductTrackInfo();
			// The JSON keys use underscores and the fields do not, so renaming either side needs
			// the other kept in step.
			info.productid = object.getInt("product_id");
			info.producttitle = object.getString("product_title");
			info.saleprice = object.getDouble("sale_price");
			info.pic = object.getString("pic");
			tracks.add(info);
		}
		return tracks;
	}
}
