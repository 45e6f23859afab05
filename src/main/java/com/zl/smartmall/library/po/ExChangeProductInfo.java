/*
 * Reads exchange (gift) products out of a nested promotion response and tags each product with the
 * activity group it came from. parseAll walks response entries, then each entry's
 * "promotion_activity" list, and hands every non-empty "activity_gifts" array to parseArray
 * together with the group id. parseArray calls parse once per product, so each product carries the
 * same activityid as its group. The result is one flat list, in response order.
 */
package com.zl.smartmall.library.po;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExChangeProductInfo {

	private int activityid;//活动id
	private String product_name;//产品名称
	private int product_id;//产品id
	private String product_tags;//产品说明
	private double sale_price;//销售价格
	/**
	 * Filled by parsing a numeric string; 0 or 1 is likely, but the code accepts any int.
	 */
	private int can_be_selected;
	private String title_pic;//图片
	private int is_selected;//活动是否选中
	
	
	public int getIs_selected() {
		return is_selected;
	}
	public void setIs_selected(int is_selected) {
		this.is_selected = is_selected;
	}
	public String getTitle_pic() {
		return title_pic;
	}
	public void setTitle_pic(String title_pic) {
		this.title_pic = title_pic;
	}
	public int getCan_be_selected() {
		return can_be_selected;
	}
	public void setCan_be_selected(int can_be_selected) {
		this.can_be_selected = can_be_selected;
	}
	public double getSale_price() {
		return sale_price;
	}
	public void setSale_price(double sale_price) {
		this.sale_price = sale_price;
	}
	public String getProduct_tags() {
		return product_tags;
	}
	public void setProduct_tags(String product_tags) {
		this.product_tags = product_tags;
	}
	public int getProduct_id() {
		return product_id;
	}
	public void setProduct_id(int product_id) {
		this.product_id = product_id;
	}
	public String getProduct_name() {
		return product_name;
	}
	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}
	public int getActivityid() {
		return activityid;
	}
	public void setActivityid(int activityid) {
		this.activityid = activityid;
	}
	/**
	 * activityId is copied onto every product in the array; an empty array yields an empty list.
	 */
	public static List parseArray(JSONArray bodyData_array, int activityId) throws JSONException{
		List returnValue = new ArrayList();
		for (int i = 0; i < bodyData_array.length(); i++) {
			JSONObject singelInfoObject = bodyData_array.getJSONObject(i);
			returnValue.add(parse(singelInfoObject, activityId));
		}
		return returnValue;
	}
	private static ExChangeProductInfo parse(JSONObject object, int temp_Activity) throws JSONException{
		ExChangeProductInfo exChangeProductInfo = new ExChangeProductInfo();
		
		exChangeProductInfo.setActivityid(temp_Activity);
		// The server sends this flag as text, so it is read with getString and converted;
		// non-numeric text throws NumberFormatException, which is not a JSONException.
		exChangeProductInfo.setIs_selected(Integer.parseInt(object.getString("is_selected")));
		exChangeProductInfo.setTitle_pic(object.getString("title_pic"));
		exChangeProductInfo.setCan_be_selected(Integer.parseInt(object.getString("can_be_selected")));
		exChangeProductInfo.setSale_price(object.getDouble("sale_price"));
		exChangeProductInfo.setProduct_tags(object.getString("product_tags"));
		exChangeProductInfo.setProduct_id(object.getInt("product_id"));
		exChangeProductInfo.setProduct_name(object.getString("product_name"));
		return exChangeProductInfo;
	}
	/**
	 * Each top-level element must have a "promotion_activity" array and each activity an
	 * "activity_gifts" array, or a JSONException ends the parse.
	 */
	public static List parseAll(JSONArray responseJsonArray) throws JSONException{
		List returnValue = new ArrayList();
		for (int i = 0; i < responseJsonArray.length(); i++) {
			JSONObject singelInfoObject = responseJsonArray.getJSONObject(i);
			JSONArray promotion_activity = singelInfoObject.getJSONArray("promotion_activity");
			
			for (int j = 0; j < promotion_activity.length(); j++) {
				JSONObject activity_list = promotion_activity.getJSONObject(j);
				JSONArray activity_gifts = activity_list.getJSONArray("activity_gifts");
				// Activities without gifts are skipped before "activity_group_id" is read, so they
				// need no usable group id.
				if(activity_gifts.length()>0){
					// The group id also arrives as a string; for example "12" becomes 12 and is
					// stamped on every gift of this activity.
					int  temp_Activity = Integer.parseInt(activity_list.getString("activity_group_id"));
					returnValue.addAll(parseArray(activity_gifts, temp_Activity));
				}
			}
		}
		return returnValue;
	}
}
