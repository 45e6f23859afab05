/*
 * Carries every field of a submitted order as a plain bean: amount and beans used, payment and
 * delivery choices, the receiver's address and contact, encoded product and gift lists, and
 * invoice details. It holds no logic and checks nothing, so any value, null strings and zero
 * numbers included, is stored as given, and callers must fill what the order needs before sending
 * it.
 */
package com.zl.smartmall.library.po;

/**
 * The fields of a new order, sent by MallApi2.submitOrder.
 */
public class SubmitOrderInfo {

	/**
	 * Stored as a double, so a total summed from prices may carry binary rounding, for example 0.1
	 * + 0.2 giving 0.30000000000000004.
	 */
	private double money;// 订单金额
	/**
	 * A whole count of beans, kept apart from money; this class does not relate the two.
	 */
	private int goldCount;// 使用金豆数
	private String payType;// 支付方式
	private String nation;// 国家
	private String province;// 省
	private String city;// 市
	private String district;// 区县
	private String address;// 详细地址
	private String postcode;// 邮编
	private String phone;// 电话
	private String receiver;// 收货人
	/**
	 * This and activityGifts hold text that is already encoded; this class neither builds nor
	 * checks the encoding, so the caller must encode before setting.
	 */
	private String products;// 商品列表 (base64 json)
	private String activityGifts;// 活动赠品 (base64 json)
	private String delivery;// 配送方式
	private String remark;// 备注
	/**
	 * An int, unlike money, so a fractional postage has to be rounded or cut by the caller before
	 * it is set.
	 */
	private int postage;// 运费
	private int invoice;// 1 开发票
	private String invoiceHead;// 发票抬头
	private String invoiceTypeName;// 发票内容

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public int getGoldCount() {
		return goldCount;
	}

	public void setGoldCount(int goldCount) {
		this.goldCount = goldCount;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getProducts() {
		return products;
	}

	public void setProducts(String products) {
		this.products = products;
	}

	public String getActivityGifts() {
		return activityGifts;
	}

	public void setActivityGifts(String activityGifts) {
		this.activityGifts = activityGifts;
	}

	public String getDelivery() {
		return delivery;
	}

	public void setDelivery(String delivery) {
		this.delivery = delivery;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getPostage() {
		return postage;
	}

	public void setPostage(int postage) {
		this.postage = postage;
	}

	public int getInvoice() {
		return invoice;
	}

	public void setInvoice(int invoice) {
		this.invoice = invoice;
	}

	public String getInvoiceHead() {
		return invoiceHead;
	}

	public void setInvoiceHead(String invoiceHead) {
		this.invoiceHead = invoiceHead;
	}

	public String getInvoiceTypeName() {
		return invoiceTypeName;
	}

	public void setInvoiceTypeName(String invoiceTypeName) {
		this.invoiceTypeName = invoiceTypeName;
	}
}
