/*
 * Holds everything an order confirmation needs: the default address, product lines, activity
 * gifts, usable coupons, payment and delivery choices, invoice section, total price, postage and
 * the user's gold (鑫币) figures. It is filled only by parse, which hands each nested section to
 * that type's own parse and reads the gold block last. There is no encode.
 */
package com.zl.smartmall.library.po;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderConfirmationInfo {

	private DeliveryAddress deliveryAddress;// 收货地址

	private List productInfos;// 商品列表

	private List productActivitiesGiftInfos;// 活动赠品

	private List orderCouponInfos;// 可使用的优惠券列表

	private PayDeliveryInfo payInfo;// 支付方式

	private PayDeliveryInfo deliveryInfo;// 配送方式

	private OrderConfirmationInvoiceInfo orderConfirmationInvoiceInfo;// 发票信息

	private double totalPrice;// 总金额

	private int totalGold;// 可用鑫币数

	/**
	 * Read from the orderTotal key of the gold block.
	 */
	private int maxUseGold;// 最大使用鑫币数

	/**
	 * Read from the 1gold2RMB key of the gold block.
	 */
	private double goldToMoneyRatio;// 鑫币兑换比例

	/**
	 * Kept as an int, so parse truncates the postage the server sends.
	 */
	private int postage;// 运费

	public double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public int getTotalGold() {
		return totalGold;
	}

	public void setTotalGold(int totalGold) {
		this.totalGold = totalGold;
	}

	public int getMaxUseGold() {
		return maxUseGold;
	}

	public void setMaxUseGold(int maxUseGold) {
		this.maxUseGold = maxUseGold;
	}

	public double getGoldToMoneyRatio() {
		return goldToMoneyRatio;
	}

	public void setGoldToMoneyRatio(double goldToMoneyRatio) {
		this.goldToMoneyRatio = goldToMoneyRatio;
	}

	public int getPostage() {
		return postage;
	}

	public void setPostage(int postage) {
		this.postage = postage;
	}

	public DeliveryAddress getDeliveryAddress() {
		return deliveryAddress;
	}

	public void setDeliveryAddress(DeliveryAddress deliveryAddress) {
		this.deliveryAddress = deliveryAddress;
	}

	/**
	 * Typed getter over a raw field; its elements are OrderCommoditiesInfo because they come from
	 * OrderCommoditiesInfo.parse.
	 */
	public List<OrderCommoditiesInfo> getProductInfos() {
		return productInfos;
	}

	public void setProductInfos(List productInfos) {
		this.productInfos = productInfos;
	}

	public List<OrderCouponInfo> getOrderCouponInfos() {
		return orderCouponInfos;
	}

	public void setOrderCouponInfos(List orderCouponInfos) {
		this.orderCouponInfos = orderCouponInfos;
	}

	public List getProductActivitiesGiftInfos() {
		return productActivitiesGiftInfos;
	}

	public void setProductActivitiesGiftInfos(List productActivitiesGiftInfos) {
		this.productActivitiesGiftInfos = productActivitiesGiftInfos;
	}

	public PayDeliveryInfo getPayInfo() {
		return payInfo;
	}

	public void setPayInfo(PayDeliveryInfo payInfo) {
		this.payInfo = payInfo;
	}

	public PayDeliveryInfo getDeliveryInfo() {
		return deliveryInfo;
	}

	public void setDeliveryInfo(PayDeliveryInfo deliveryInfo) {
		this.deliveryInfo = deliveryInfo;
	}

	public OrderConfirmationInvoiceInfo getOrderConfirmationInvoiceInfo() {
		return orderConfirmationInvoiceInfo;
	}

	public void setOrderConfirmationInvoiceInfo(OrderConfirmationInvoiceInfo orderConfirmationInvoiceInfo) {
		this.orderConfirmationInvoiceInfo = orderConfirmationInvoiceInfo;
	}

	/**
	 * Returns null for a null or empty object. Otherwise every top-level key read here is
	 * required, and a missing one throws JSONException before the object is returned.
	 */
	public static OrderConfirmationInfo parse(JSONObject object) throws JSONException {
		OrderConfirmationInfo item = null;
		if (object != null && object.length() > 0) {
			item = new OrderConfirmationInfo();
			item.deliveryAddress = DeliveryAddress.parse(object.getJSONObject("default_add"));
			item.payInfo = PayDeliveryInfo.parse(object.getJSONObject("pay"));
			item.orderConfirmationInvoiceInfo = OrderConfirmationInvoiceInfo.parse(object.getJSONObject("invoice"));
			item.deliveryInfo = PayDeliveryInfo.parse(object.getJSONObject("delivery"));
			item.productInfos = OrderCommoditiesInfo.parse(object.getJSONArray("details"));
			item.productActivitiesGiftInfos = ProductActivitiesGiftInfo.parse(object.getJSONArray("activity_gifts"));
			item.totalPrice = object.getDouble("total_prices");
			// The (int) cast truncates toward zero: 12.5 becomes 12 and 9.99 becomes 9.
			item.postage = (int) object.getDouble("postage");
			// The key is matched exactly as spelled here, "coupouns"; a differently spelled key
			// would throw.
			item.orderCouponInfos = OrderCouponInfo.parse(object.getJSONArray("coupouns"));
			// gold itself is required, but an empty {} leaves totalGold, maxUseGold and
			// goldToMoneyRatio at 0.
			JSONObject jsonObject = object.getJSONObject("gold");
			if (jsonObject != null && jsonObject.length() > 0) {
				item.goldToMoneyRatio = jsonObject.getDouble("1gold2RMB");
				item.totalGold = jsonObject.getInt("userTotal");
				item.maxUseGold = jsonObject.getInt("orderTotal");
			}
		}

		return item;
	}

}
