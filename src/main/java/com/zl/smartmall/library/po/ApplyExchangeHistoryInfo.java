/*
 * Entry of an exchange-request history, built in bulk from a server JSON array by parse. Each
 * array element yields one instance whose times and remarks come from fixed keys and whose
 * pictures are parsed by PictureInfo.parse.
 */
package com.zl.smartmall.library.po;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请换货记录
 * 
 */
public class ApplyExchangeHistoryInfo {

	private long applyTime;// 申请时间
	private long processTime;// 服务商处理时间
	private String myRemarks;// 我的申请说明
	private String serviceRemarks;// 处理结果说明
	private List pictures;// 涉及图片

	public long getApplyTime() {
		return applyTime;
	}

	public void setApplyTime(long applyTime) {
		this.applyTime = applyTime;
	}

	public long getProcessTime() {
		return processTime;
	}

	public void setProcessTime(long processTime) {
		this.processTime = processTime;
	}

	public String getMyRemarks() {
		return myRemarks;
	}

	public void setMyRemarks(String myRemarks) {
		this.myRemarks = myRemarks;
	}

	public String getServiceRemarks() {
		return serviceRemarks;
	}

	public void setServiceRemarks(String serviceRemarks) {
		this.serviceRemarks = serviceRemarks;
	}

	public List getPictures() {
		return pictures;
	}

	public void setPictures(List pictures) {
		this.pictures = pictures;
	}
	
	/**
	 * Returns one entry per array element, in array order; an empty array gives an empty list,
	 * while a null array throws NullPointerException. A missing key or a non-numeric time throws
	 * JSONException and the partly built list is discarded.
	 */
	public static List parse(JSONArray array) throws JSONException {
		List list = new ArrayList();
		for(int i=0;i<array.length();i++){
			JSONObject obj = array.getJSONObject(i);
			ApplyExchangeHistoryInfo info = new ApplyExchangeHistoryInfo();
			info.setApplyTime(obj.getLong("returnReqTime"));
			info.setMyRemarks(obj.getString("returnsReason"));
			info.setPictures(PictureInfo.parse(obj.getJSONArray("reasonPic")));
			info.setProcessTime(obj.getLong("processTime"));
			info.setServiceRemarks(obj.getString("adminProcess"));
			list.add(info);
		}
		return list;
	}
}
