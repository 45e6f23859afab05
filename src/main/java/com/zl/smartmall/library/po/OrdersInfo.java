package com.zl.smartmall.library.po;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One order of the order list (我的订单).
 */
public class OrdersInfo {

	private int orderId;// 订单id, 翻页用的 lastid
	private String orderNumber;// 订单号 sn
	private long createTime;// 创建时间(秒)
	private String receiverName;// 收货人
	private double money;// 订单金额
	private int status;// 订单状态
	private int isReturn;// 是否退货
	private int returnStatus;// 退货状态
	private List ordersProductInfos = new ArrayList();// OrdersProductInfo

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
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

	public List getOrdersProductInfos() {
		return ordersProductInfos;
	}

	public void setOrdersProductInfos(List ordersProductInfos) {
		this.ordersProductInfos = ordersProductInfos;
	}

	/**
	 * One order per element, in array order; null or empty elements are skipped and a null array
	 * gives an empty list. Keys: id, sn, createTime, receiver, money, ostatus, isReturns,
	 * returnStatus and product_info, all required.
	 */
	public static List parse(JSONArray array) throws JSONException {
		List list = new ArrayList();
		JSONObject object = null;
		OrdersInfo item = null;
		for (int i = 0; array != null && i < array.length(); i++) {
			object = array.getJSONObject(i);
			if (object != null && object.length() > 0) {
				item = new OrdersInfo();
				item.orderId = object.getInt("id");
				item.orderNumber = object.getString("sn");
				item.createTime = object.getLong("createTime");
				item.receiverName = object.getString("receiver");
				item.money = object.getDouble("money");
				item.status = object.getInt("ostatus");
				item.isReturn = object.getInt("isReturns");
				item.returnStatus = object.getInt("returnStatus");
				item.ordersProductInfos = OrdersProductInfo.parse(object.getJSONArray("product_info"));
				list.add(item);
			}
		}
		return list;
	}
}
