/*
 * Represents a product bought under an activity and converts lists of them to and from JSON. parse
 * reads the server's keys into beans. encode writes an array string with a different key set:
 * "num" and "price" instead of "product_num" and "sale_price", plus an empty "gifts" string, and
 * it leaves out the title and picture. The output of encode therefore cannot go back through
 * parse.
 */
package com.zl.smartmall.library.po;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductActivitiesGiftInfo {

	private int activitiesId;
	private int buyNum;
	private int productId;
	private int shopId;
	private double price;
	private String productTitle;
	private String productPicture;

	public int getActivitiesId() {
		return activitiesId;
	}

	public void setActivitiesId(int activitiesId) {
		this.activitiesId = activitiesId;
	}

	public int getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getProductTitle() {
		return productTitle;
	}

	public void setProductTitle(String productTitle) {
		this.productTitle = productTitle;
	}

	public String getProductPicture() {
		return productPicture;
	}

	public void setProductPicture(String productPicture) {
		this.productPicture = productPicture;
	}

	/**
	 * Returns the array already serialised as a string, not a JSONArray. The list must hold only
	 * ProductActivitiesGiftInfo elements, or the cast in the loop fails.
	 */
	public static String encode(List productActivitiesGiftInfos)
			throws JSONException {

		JSONArray jsonArray = new JSONArray();
		for (ProductActivitiesGiftInfo productActivitiesGiftInfo : (List<ProductActivitiesGiftInfo>) productActivitiesGiftInfos) {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("act_id",
					productActivitiesGiftInfo.getActivitiesId());
			jsonObject.put("num", productActivitiesGiftInfo.getBuyNum());
			jsonObject.put("price", productActivitiesGiftInfo.getPrice());
			jsonObject.put("product_id",
					productActivitiesGiftInfo.getProductId());
			jsonObject.put("shop_id", productActivitiesGiftInfo.getShopId());
			// Always sent as an empty string, whatever the product.
			jsonObject.put("gifts", "");

			jsonArray.put(jsonObject);
		}

		return jsonArray.toString();
	}

	public static List parse(JSONArray jsonArray) throws JSONException {

		List productActivitiesGiftInfos = new ArrayList();
		// A null array gives an empty list. Every key read in the loop is required, and a missing
		// one throws JSONException, so a single bad entry fails the whole list.
		for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {

			JSONObject jsonObject = jsonArray.getJSONObject(i);
			ProductActivitiesGiftInfo productActivitiesGiftInfo = new ProductActivitiesGiftInfo();

			productActivitiesGiftInfo.buyNum = jsonObject.getInt("product_num");
			productActivitiesGiftInfo.price = jsonObject.getDouble("sale_price");
			productActivitiesGiftInfo.productId = jsonObject
					.getInt("product_id");
			// Only parse fills productPicture and productTitle, because encode never writes them.
			productActivitiesGiftInfo.productPicture = jsonObject
					.getString("title_pic");
			productActivitiesGiftInfo.productTitle = jsonObject
					.getString("product_title");
			productActivitiesGiftInfo.shopId = jsonObject.getInt("shop_id");
			// Read from the same "act_id" key that encode writes, one of the few keys shared by
			// both directions.
			productActivitiesGiftInfo.activitiesId = jsonObject
					.getInt("act_id");

			productActivitiesGiftInfos.add(productActivitiesGiftInfo);
		}

		return productActivitiesGiftInfos;
	}

}
