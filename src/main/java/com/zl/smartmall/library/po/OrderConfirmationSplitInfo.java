/*
 * Describes one sub-order of a split order: order number, payer and receiver names, creation time,
 * amount paid, gold used and its money value, delivery cost, product lines and applied rules. The
 * array form of parse calls the single-object form for each element and drops nulls. An
 * ExpressInfo supplies the delivery cost only for elements that lack expressCost. encode writes
 * the same keys that parse reads.
 */
package com.zl.smartmall.library.po;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderConfirmationSplitInfo {

	private String payReceiver;// 付款方

	private String receiver;// 收款方

	private String orderCode;// 订单号

	private long createTime;// 创建时间

	private int returnStatus;// 退货状态

	private int totalUseGold;// 总共使用鑫币数

	private int uid;// 标号

	private double money;// 实际支付金额

	private double expressCost;// 配送金额

	/**
	 * Read from and written to the usedGolds2money key.
	 */
	private double goldToMoney;// 鑫币换算人民币数额

	private List orderCommoditiesInfos;// 商品列表

	private List orderConfirmationSplitCouponInfos;// 使用的优惠券列表

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getReturnStatus() {
		return returnStatus;
	}

	public void setReturnStatus(int returnStatus) {
		this.returnStatus = returnStatus;
	}

	public int getTotalUseGold() {
		return totalUseGold;
	}

	public void setTotalUseGold(int totalUseGold) {
		this.totalUseGold = totalUseGold;
	}

	public double getGoldToMoney() {
		return goldToMoney;
	}

	public void setGoldToMoney(double goldToMoney) {
		this.goldToMoney = goldToMoney;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public double getExpressCost() {
		return expressCost;
	}

	public void setExpressCost(double expressCost) {
		this.expressCost = expressCost;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getPayReceiver() {
		return payReceiver;
	}

	public void setPayReceiver(String payReceiver) {
		this.payReceiver = payReceiver;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public List getOrderConfirmationSplitCouponInfos() {
		return orderConfirmationSplitCouponInfos;
	}

	public void setOrderConfirmationSplitCouponInfos(List orderConfirmationSplitCouponInfos) {
		this.orderConfirmationSplitCouponInfos = orderConfirmationSplitCouponInfos;
	}

	public List getOrderCommoditiesInfos() {
		return orderCommoditiesInfos;
	}

	public void setOrderCommoditiesInfos(List orderCommoditiesInfos) {
		this.orderCommoditiesInfos = orderCommoditiesInfos;
	}

	/**
	 * Both lists of each item must be set. expressCost is always written, so re-parsing the output
	 * never falls back to an ExpressInfo.
	 */
	public static JSONArray encode(List list) throws JSONException {
		JSONArray array = new JSONArray();
		JSONObject json = null;
		for (OrderConfirmationSplitInfo item : (List<OrderConfirmationSplitInfo>) list) {
			json = new JSONObject();
			json.put("createTime", item.getCreateTime());
			json.put("usedGolds2money", item.getGoldToMoney());
			json.put("money", item.getMoney());
			json.put("returnStatus", item.getReturnStatus());
			json.put("usedGolds", item.getTotalUseGold());
			json.put("uid", item.getUid());
			json.put("sn", item.getOrderCode());
			json.put("product_info", OrderCommoditiesInfo.encode(item.getOrderCommoditiesInfos()));
			json.put("act_coupons",
					OrderConfirmationSplitCouponInfo.encode(item.getOrderConfirmationSplitCouponInfos()));
			json.put("PayReceiver_name", item.getPayReceiver());
			json.put("receiver_name", item.getReceiver());
			json.put("expressCost", item.getExpressCost());

			array.put(json);
		}

		return array;
	}

	/**
	 * A null array gives an empty list. Each element must be a JSON object, or getJSONObject
	 * throws. Empty objects are dropped because the single-object parse returns null for them.
	 */
	public static List parse(JSONArray array, ExpressInfo expressInfo) throws JSONException {
		List list = new ArrayList();
		OrderConfirmationSplitInfo orderConfirmationSplitInfo = null;
		JSONObject object = null;
		for (int i = 0; array != null && i < array.length(); i++) {
			object = array.getJSONObject(i);
			orderConfirmationSplitInfo = parse(object, expressInfo);

			if (orderConfirmationSplitInfo != null) {
				list.add(orderConfirmationSplitInfo);
			}
		}

		return list;
	}

	/**
	 * Returns null for a null or empty object; every key except expressCost is required.
	 */
	public static OrderConfirmationSplitInfo parse(JSONObject object, ExpressInfo expressInfo)
			throws JSONException {
		OrderConfirmationSplitInfo item = null;
		if (object != null && object.length() > 0) {
			item = new OrderConfirmationSplitInfo();

			item.createTime = object.getLong("createTime");
			item.goldToMoney = object.getDouble("usedGolds2money");
			item.money = object.getDouble("money");
			item.orderCode = object.getString("sn");
			item.payReceiver = object.getString("PayReceiver_name");
			item.receiver = object.getString("receiver_name");
			item.returnStatus = object.getInt("returnStatus");
			item.totalUseGold = object.getInt("usedGolds");
			item.uid = object.getInt("uid");
			item.orderConfirmationSplitCouponInfos = OrderConfirmationSplitCouponInfo.parse(object
					.getJSONArray("act_coupons"));
			// Each product's activity id follows the act_coupons/act_id rule in
			// OrderCommoditiesInfo.parse.
			item.orderCommoditiesInfos = OrderCommoditiesInfo.parse(object.getJSONArray("product_info"));
			// Example: expressCost 8 gives 8. When it is absent and expressInfo.getDeliveryCost()
			// returns 10, the result is 10. When it is absent and expressInfo is null, the result
			// is 0.
			if (object.has("expressCost")) {
				item.expressCost = object.getDouble("expressCost");
			} else {
				item.expressCost = expressInfo == null ? 0 : expressInfo.getDeliveryCost();
			}
		}

		return item;
	}

}
