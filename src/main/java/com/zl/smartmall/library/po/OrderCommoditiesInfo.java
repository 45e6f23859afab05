/*
 * Models one product line of an order, with its quantity, price, shop, gold limit, gifts and
 * activity rules, and maps it to JSON in two shapes. encodeJson builds a compact object in which
 * the gifts are flattened into a comma-separated id string. The static encode and parse handle a
 * fuller form and hand the gifts to ProductGiftInfo and the rules to OrderCommoditiesCouponInfo.
 * parse takes activitiesId from the first rule when act_coupons is present, and otherwise from
 * act_id. commentStatus and applyStatus are only read by parse; neither encode method writes them.
 */
package com.zl.smartmall.library.po;

import com.zl.smartmall.library.util.CrashHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderCommoditiesInfo {

	private int buyNum;// 购买数量

	private int activitiesId;// 活动id

	private int productId;// 商品id

	private int shopId;// 店铺id

	private int maxUseGold;// 最大使用鑫币数

	private double price;// 商品价格

	private String productTitle;// 商品标题

	private String productName;// 商品名称

	private String productPicture;// 商品图片地址

	/**
	 * Has no default and stays null until it is set or parsed; both encodeJson and encode use it.
	 */
	private List productGiftInfos;// 商品赠品

	/**
	 * Defaults to an empty list so that encode can serialize an item whose rules were never set.
	 */
	private List orderCommoditiesCouponInfos = new ArrayList();// 商品优惠券(规则)

	private int commentStatus;// 评论状态

	private int applyStatus;// 申请状态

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

	public int getMaxUseGold() {
		return maxUseGold;
	}

	public void setMaxUseGold(int maxUseGold) {
		this.maxUseGold = maxUseGold;
	}

	public int getCommentStatus() {
		return commentStatus;
	}

	public void setCommentStatus(int commentStatus) {
		this.commentStatus = commentStatus;
	}

	public int getApplyStatus() {
		return applyStatus;
	}

	public void setApplyStatus(int applyStatus) {
		this.applyStatus = applyStatus;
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

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductPicture() {
		return productPicture;
	}

	public void setProductPicture(String productPicture) {
		this.productPicture = productPicture;
	}

	public List getProductGiftInfos() {
		return productGiftInfos;
	}

	public void setProductGiftInfos(List productGiftInfos) {
		this.productGiftInfos = productGiftInfos;
	}

	public List getOrderCommoditiesCouponInfos() {
		return orderCommoditiesCouponInfos;
	}

	public void setOrderCommoditiesCouponInfos(List orderCommoditiesCouponInfos) {
		this.orderCommoditiesCouponInfos = orderCommoditiesCouponInfos;
	}

	/**
	 * Uses different keys from encode (num, price, gifts). Any exception is passed to
	 * CrashHandler.printException and the object is returned holding only the keys put before the
	 * failure, so callers never receive a JSONException from here.
	 */
	public JSONObject encodeJson() {
		JSONObject json = new JSONObject();
		try
		{
			json.put("product_id", productId);
			json.put("shop_id", shopId);
			json.put("num", buyNum);
			json.put("price", price);
			json.put("act_id", activitiesId);

			// Example: gifts with product ids 3 and 7 build "3,7,", and the trailing comma is then
			// removed to give "3,7".
			StringBuilder sb = new StringBuilder();
			for (ProductGiftInfo gift : (List<ProductGiftInfo>) productGiftInfos)
			{
				sb.append("" + gift.getProductId() + ",");
			}

			// With no gifts the builder is empty and gifts is written as "", so deleting a
			// character there would throw.
			if (sb.length() > 0)
			{
				sb.deleteCharAt(sb.length() - 1);
			}

			json.put("gifts", sb.toString());
		}
		catch (Exception e)
		{
			CrashHandler.printException(e);
		}

		return json;
	}

	/**
	 * The keys match those that parse reads (product_num, sale_price, golds, gift, act_coupons),
	 * so an encoded list can be parsed back.
	 */
	public static JSONArray encode(List list) throws JSONException {
		JSONArray array = new JSONArray();
		JSONObject json = null;
		for (OrderCommoditiesInfo item : (List<OrderCommoditiesInfo>) list) {
			json = new JSONObject();
			json.put("act_id", item.getActivitiesId());
			json.put("product_num", item.getBuyNum());
			json.put("golds", item.getMaxUseGold());
			json.put("sale_price", item.getPrice());
			json.put("product_id", item.getProductId());
			json.put("shop_id", item.getShopId());
			json.put("product_name", item.getProductName());
			json.put("title_pic", item.getProductPicture());
			json.put("product_title", item.getProductTitle());
			json.put("gift", ProductGiftInfo.encode(item.getProductGiftInfos()));
			json.put("act_coupons", OrderCommoditiesCouponInfo.encode(item.getOrderCommoditiesCouponInfos()));

			array.put(json);
		}

		return array;
	}

	/**
	 * A null array gives an empty list. Unlike the rule parser, this does not skip empty objects,
	 * so {} fails on the first required key.
	 */
	public static List parse(JSONArray array) throws JSONException {
		List list = new ArrayList();
		JSONObject item = null;
		OrderCommoditiesInfo object = null;
		for (int i = 0; array != null && i < array.length(); i++) {
			item = array.getJSONObject(i);
			object = new OrderCommoditiesInfo();
			object.buyNum = item.getInt("product_num");
			object.price = item.getDouble("sale_price");
			object.productId = item.getInt("product_id");
			object.productName = item.getString("product_name");
			object.productPicture = item.getString("title_pic");
			object.productTitle = item.getString("product_title");
			object.shopId = item.getInt("shop_id");
			object.maxUseGold = item.getInt("golds");

			// gift is read as a JSON object, not an array, and is required.
			object.productGiftInfos = ProductGiftInfo.parse(item.getJSONObject("gift"));

			// comments and returns are optional and leave the status at 0 when absent.
			if (item.has("comments")) {
				object.commentStatus = item.getInt("comments");
			}
			if (item.has("returns")) {
				object.applyStatus = item.getInt("returns");
			}

			// Example: act_coupons [{act_id:5,…},{act_id:8,…}] gives activitiesId 5. An empty
			// act_coupons array leaves it at 0 without reading act_id. When act_coupons is absent,
			// act_id becomes required.
			if (item.has("act_coupons")) {
				object.orderCommoditiesCouponInfos = OrderCommoditiesCouponInfo.parse(item.getJSONArray("act_coupons"));
				if (object.orderCommoditiesCouponInfos.size() > 0) {
					object.activitiesId = ((OrderCommoditiesCouponInfo) object.orderCommoditiesCouponInfos.get(0))
							.getActivitiesId();
				}
			} else {
				object.activitiesId = item.getInt("act_id");
			}

			list.add(object);
		}

		return list;
	}

}
