/*
 * Carries a countdown's end time, current time and surplus value, filled from a JSON object by
 * parse.
 */
package com.zl.smartmall.library.po;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 倒计时数据的封装
 *
 */
public class CountDownInfo {
	private long nowTime;
	private long surplusTime;
	private long endTime;
	
	public long getNowTime() {
		return nowTime;
	}
	public void setNowTime(long nowTime) {
		this.nowTime = nowTime;
	}
	public long getSurplusTime() {
		return surplusTime;
	}
	public void setSurplusTime(long surplusTime) {
		this.surplusTime = surplusTime;
	}
	public long getEndTime() {
		return endTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	
	public static CountDownInfo parse(JSONObject jo) throws JSONException{
		CountDownInfo info = null;
		// A null or empty object yields null rather than an instance. Otherwise all three keys are
		// required, and surplusSeconds is stored as surplusTime.
		if(null != jo && 0 < jo.length()){
			info = new CountDownInfo();
			info.endTime = jo.getLong("endTime");
			info.nowTime = jo.getLong("nowTime");
			info.surplusTime = jo.getLong("surplusSeconds");
		}
		return info;
	}
}
