package com.zl.smartmall.library.po;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品可用（可领取）的优惠券
 *
 */
public class ProductCouponInfo {
	private int activitiesId;//优惠券活动id，领取时作为 id 提交
	private String name;//名称
	private String picture;//图片
	private String url;//说明页地址，可为空

	public int getActivitiesId() {
		return activitiesId;
	}

	public void setActivitiesId(int activitiesId) {
		this.activitiesId = activitiesId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Reads the detail's "act_coupons" object, shaped like the gift object: {list:[...]}. An
	 * empty object, or one whose list is absent or null, gives an empty list. Each entry needs
	 * "act_id", "name" and "pic"; "url" is optional and defaults to "", which hides the arrow.
	 */
	public static List parse(JSONObject jo) throws JSONException {
		List coupons = new ArrayList();
		if (jo != null && !jo.isNull("list")) {
			JSONArray array = jo.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				ProductCouponInfo coupon = new ProductCouponInfo();
				coupon.activitiesId = object.getInt("act_id");
				coupon.name = object.getString("name");
				coupon.picture = object.getString("pic");
				coupon.url = object.optString("url");
				coupons.add(coupon);
			}
		}
		return coupons;
	}
}
