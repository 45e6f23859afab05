package com.zl.smartmall.library.po;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A coupon used by one split order. encode writes the key parse reads.
 */
public class OrderConfirmationSplitCouponInfo {

	private double money;// 抵扣金额

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	/**
	 * The list must hold only OrderConfirmationSplitCouponInfo items. A null list gives an empty
	 * array.
	 */
	public static JSONArray encode(List list) throws JSONException {
		JSONArray array = new JSONArray();
		JSONObject json = null;
		for (int i = 0; list != null && i < list.size(); i++) {
			OrderConfirmationSplitCouponInfo item = (OrderConfirmationSplitCouponInfo) list.get(i);
			json = new JSONObject();
			json.put("money", item.money);
			array.put(json);
		}
		return array;
	}

	/**
	 * A null array gives an empty list and null or empty elements are skipped; "money" is
	 * required.
	 */
	public static List parse(JSONArray array) throws JSONException {
		List list = new ArrayList();
		JSONObject object = null;
		OrderConfirmationSplitCouponInfo item = null;
		for (int i = 0; array != null && i < array.length(); i++) {
			object = array.getJSONObject(i);
			if (object != null && object.length() > 0) {
				item = new OrderConfirmationSplitCouponInfo();
				item.money = object.getDouble("money");
				list.add(item);
			}
		}
		return list;
	}
}
