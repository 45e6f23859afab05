/*
 * Holds one activity discount rule attached to an order item and converts lists of these rules to
 * and from org.json arrays. parse turns each non-empty object of an array into an instance, while
 * encode writes the same keys back with the level ids as a nested array. Both methods take raw
 * Lists and cast their elements to this type, and the level ids to Integer.
 */
package com.zl.smartmall.library.po;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderCommoditiesCouponInfo {

	private double maxMoney;// 最多抵扣金额

	private int maxLimit;

	private int activitiesId;// 活动id

	private String picture;// 活动图片

	private String name;// 活动名称

	private String url;// 活动地址

	/**
	 * Starts as an empty list so that parse can add to it directly and encode can loop over it
	 * even when act_level_id never appeared; encode needs it to be non-null if the setter replaces
	 * it.
	 */
	private List activitiesLevelIds = new ArrayList();

	public double getMaxMoney() {
		return maxMoney;
	}

	public void setMaxMoney(double maxMoney) {
		this.maxMoney = maxMoney;
	}

	public int getMaxLimit() {
		return maxLimit;
	}

	public void setMaxLimit(int maxLimit) {
		this.maxLimit = maxLimit;
	}

	public int getActivitiesId() {
		return activitiesId;
	}

	public void setActivitiesId(int activitiesId) {
		this.activitiesId = activitiesId;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List getActivitiesLevelIds() {
		return activitiesLevelIds;
	}

	public void setActivitiesLevelIds(List activitiesLevelIds) {
		this.activitiesLevelIds = activitiesLevelIds;
	}

	public static JSONArray encode(List list) throws JSONException {
		JSONArray array = new JSONArray();
		JSONObject json = null;
		// The cast is unchecked, so an element of another type throws ClassCastException only when
		// the loop reaches it.
		for (OrderCommoditiesCouponInfo item : (List<OrderCommoditiesCouponInfo>) list) {
			json = new JSONObject();

			json.put("act_id", item.activitiesId);
			json.put("maxLimit", item.maxLimit);
			json.put("maxMoney", item.maxMoney);
			json.put("name", item.name);
			json.put("pic", item.picture);
			json.put("url", item.url);

			JSONArray actLevelIds = new JSONArray();
			// Each id must be an Integer; the ints that parse reads are autoboxed to Integer, so a
			// parsed item encodes back cleanly.
			for (Integer id : (List<Integer>) item.activitiesLevelIds) {
				actLevelIds.put(id);
			}
			json.put("act_level_id", actLevelIds);

			array.put(json);
		}

		return array;
	}

	public static List parse(JSONArray array) throws JSONException {
		List list = new ArrayList();
		JSONObject object = null;
		OrderCommoditiesCouponInfo item = null;
		JSONArray actLevelJSONArray = null;
		// A null array yields an empty list instead of an exception.
		for (int i = 0; array != null && i < array.length(); i++) {
			object = array.getJSONObject(i);
			// An empty {} entry is skipped rather than failing on the required keys below.
			if (object != null && object.length() > 0) {
				item = new OrderCommoditiesCouponInfo();
				// act_id, maxLimit, maxMoney, name and pic are required; a missing one throws
				// JSONException and aborts the whole list.
				item.activitiesId = object.getInt("act_id");
				item.maxLimit = object.getInt("maxLimit");
				item.maxMoney = object.getDouble("maxMoney");
				item.name = object.getString("name");
				item.picture = object.getString("pic");

				// url is optional and stays null when absent.
				if (object.has("url")) {
					item.url = object.getString("url");
				}

				// Both checks are needed so that "act_level_id": null leaves the list empty
				// instead of making getJSONArray throw.
				if (object.has("act_level_id") && !object.isNull("act_level_id")) {
					actLevelJSONArray = object.getJSONArray("act_level_id");

					for (int j = 0; actLevelJSONArray != null && j < actLevelJSONArray.length(); j++) {
						item.activitiesLevelIds.add(actLevelJSONArray.getInt(j));
					}
				}

				list.add(item);
			}
		}

		return list;
	}

}
