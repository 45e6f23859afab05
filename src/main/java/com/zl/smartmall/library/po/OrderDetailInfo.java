/*
 * Builds one order's detail from a JSON object. The static parse method copies the flat order
 * fields directly and passes each nested object or array to the parse method of its own type. It
 * fills the gold-related fields from a separate "gold" object. Instances are plain mutable beans
 * whose setters store the given reference as is. The three List fields are raw lists whose element
 * types are set by the parser that built them. Any absent required key makes a JSONException
 * escape, so no partly filled object is returned.
 */
package com.zl.smartmall.library.po;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailInfo {

	/**
	 * Read from the "money" key, and kept separate from goldToMoney: parse does not add or
	 * subtract the two.
	 */
	private double money;
	/**
	 * The four gold fields keep their default 0 unless parse finds a non-empty "gold" object.
	 */
	private double goldToMoney;
	private double goldToMoneyRatio;
	private int orderStatus;
	private int payType;
	private int isReturn;// * 是否退货
	private int returnStatus; // * 退货状态
	private int totalUseGold;
	private int userTotalGold;
	private int oversea;
	/**
	 * Both timestamps are copied from the JSON as raw longs with no unit conversion.
	 */
	private long createTime;
	private long lastUpdateTime;
	private String orderCode;
	private String remarks;
	private String truename;
	private String idcardNo;
	private DeliveryAddress deliveryAddress;
	private ExpressInfo expressInfo;
	private InvoiceInfo invoiceInfo;
	/**
	 * parse never sets this field, so it stays null unless setPayInfos is called.
	 */
	private PayInfo payInfos;

	/**
	 * Element types come from OrderCommoditiesInfo.parse, CustomerServiceInfo.parse and
	 * ProductActivitiesGiftInfo.parse, in field order.
	 */
	private List productInfos;
	private List customerServiceInfos;
	private List productActivitiesGiftInfos;

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public double getGoldToMoney() {
		return goldToMoney;
	}

	public void setGoldToMoney(double goldToMoney) {
		this.goldToMoney = goldToMoney;
	}

	public double getGoldToMoneyRatio() {
		return goldToMoneyRatio;
	}

	public void setGoldToMoneyRatio(double goldToMoneyRatio) {
		this.goldToMoneyRatio = goldToMoneyRatio;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public int getIsReturn() {
		return isReturn;
	}

	public void setIsReturn(int isReturn) {
		this.isReturn = isReturn;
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

	public int getUserTotalGold() {
		return userTotalGold;
	}

	public void setUserTotalGold(int userTotalGold) {
		this.userTotalGold = userTotalGold;
	}

	public int getOversea() {
		return oversea;
	}

	public void setOversea(int oversea) {
		this.oversea = oversea;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public String getIdcardNo() {
		return idcardNo;
	}

	public void setIdcardNo(String idcardNo) {
		this.idcardNo = idcardNo;
	}

	public DeliveryAddress getDeliveryAddress() {
		return deliveryAddress;
	}

	public void setDeliveryAddress(DeliveryAddress deliveryAddress) {
		this.deliveryAddress = deliveryAddress;
	}

	public ExpressInfo getExpressInfo() {
		return expressInfo;
	}

	public void setExpressInfo(ExpressInfo expressInfo) {
		this.expressInfo = expressInfo;
	}

	public InvoiceInfo getInvoiceInfo() {
		return invoiceInfo;
	}

	public void setInvoiceInfo(InvoiceInfo invoiceInfo) {
		this.invoiceInfo = invoiceInfo;
	}

	public PayInfo getPayInfos() {
		return payInfos;
	}

	public void setPayInfos(PayInfo payInfos) {
		this.payInfos = payInfos;
	}

	public List getProductInfos() {
		return productInfos;
	}

	public void setProductInfos(List productInfos) {
		this.productInfos = productInfos;
	}

	public List getCustomerServiceInfos() {
		return customerServiceInfos;
	}

	public void setCustomerServiceInfos(List customerServiceInfos) {
		this.customerServiceInfos = customerServiceInfos;
	}

	public List getProductActivitiesGiftInfos() {
		return productActivitiesGiftInfos;
	}

	public void setProductActivitiesGiftInfos(List productActivitiesGiftInfos) {
		this.productActivitiesGiftInfos = productActivitiesGiftInfos;
	}

	public static OrderDetailInfo parse(JSONObject jsonObject)
			throws JSONException {

		// A null or empty object gives null instead of an instance, so callers must check the
		// result before use.
		if (jsonObject == null || jsonObject.length() <= 0) {
			return null;
		}

		OrderDetailInfo orderDetailInfo = new OrderDetailInfo();

		// Several keys differ from the field names: "sn" maps to orderCode, "ostatus" to
		// orderStatus, "notes" to remarks, "isReturns" to isReturn and "idcard_no" to idcardNo.
		// Each getter throws if its key is missing.
		orderDetailInfo.orderCode = jsonObject.getString("sn");
		orderDetailInfo.money = jsonObject.getDouble("money");
		orderDetailInfo.orderStatus = jsonObject.getInt("ostatus");
		orderDetailInfo.payType = jsonObject.getInt("payType");
		orderDetailInfo.createTime = jsonObject.getLong("createTime");
		orderDetailInfo.lastUpdateTime = jsonObject.getLong("lastUpdateTime");
		orderDetailInfo.remarks = jsonObject.getString("notes");
		orderDetailInfo.isReturn = jsonObject.getInt("isReturns");
		orderDetailInfo.returnStatus = jsonObject.getInt("returnStatus");
		orderDetailInfo.oversea = jsonObject.getInt("oversea");
		orderDetailInfo.truename = jsonObject.getString("truename");
		orderDetailInfo.idcardNo = jsonObject.getString("idcard_no");

		// Every nested section is required: getJSONArray and getJSONObject throw when the key is
		// absent or holds the wrong type, before the child parser runs.
		orderDetailInfo.productInfos = OrderCommoditiesInfo.parse(jsonObject
				.getJSONArray("product_info"));
		orderDetailInfo.deliveryAddress = DeliveryAddress.parse(jsonObject
				.getJSONObject("receiver_info"));
		orderDetailInfo.invoiceInfo = InvoiceInfo.parse(jsonObject
				.getJSONObject("invoice_info"));
		orderDetailInfo.expressInfo = ExpressInfo.parse(jsonObject
				.getJSONObject("express_info"));
		orderDetailInfo.customerServiceInfos = CustomerServiceInfo
				.parse(jsonObject.getJSONArray("CustomerServices"));
		orderDetailInfo.productActivitiesGiftInfos = ProductActivitiesGiftInfo
				.parse(jsonObject.getJSONArray("activity_gift"));

		// Looked up with getJSONObject, so a missing "gold" key throws, while an empty object
		// leaves the four gold fields at 0.
		JSONObject goldInfo = jsonObject.getJSONObject("gold");
		if (!(goldInfo == null || goldInfo.length() <= 0)) {
			orderDetailInfo.goldToMoney = goldInfo.getDouble("gold2money");
			// The ratio and goldToMoney are both stored as sent. goldToMoney is not computed from
			// totalUseGold times the ratio here.
			orderDetailInfo.goldToMoneyRatio = goldInfo.getDouble("1gold2RMB");
			orderDetailInfo.totalUseGold = goldInfo.getInt("orderTotal");
			orderDetailInfo.userTotalGold = goldInfo.getInt("userTotal");
		}

		return orderDetailInfo;
	}

}
