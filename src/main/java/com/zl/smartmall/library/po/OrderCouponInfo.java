package com.zl.smartmall.library.po;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A coupon applied to the whole order on the confirmation screen.
 */
public class OrderCouponInfo {

	private String code;// 优惠券码
	private double money;// 抵扣金额

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	/**
	 * Reads the confirmation's "coupouns" array. A null array gives an empty list and null or
	 * empty elements are skipped; "couponcode" and "money" are required.
	 */
	public static List parse(JSONArray array) throws JSONException {
		List list = new ArrayList();
		JSONObject object = null;
		OrderCouponInfo item = null;
		for (int i = 0; array != null && i < array.length(); i++) {
			object = array.getJSONObject(i);
			if (object != null && object.length() > 0) {
				item = new OrderCouponInfo();
				item.code = object.getString("couponcode");
				item.money = object.getDouble("money");
				list.add(item);
			}
		}
		return list;
	}
}
