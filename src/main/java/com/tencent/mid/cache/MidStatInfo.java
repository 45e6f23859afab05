/*
 * Builds the "ev" section of a report from a DeviceInfo shared by all instances, plus this
 * instance's channel and tn code. The constructor creates the shared DeviceInfo, so it must run
 * before fillInfo can add device fields. Failures in either step are logged and swallowed.
 */
package com.tencent.mid.cache;

import android.content.Context;

import org.json.JSONObject;

/**
 * 用于封装mid统计上传的数据，包括：设备信息，渠道信息，tn号。
 * 
 */

public class MidStatInfo {
		
	/**
	 * Created at most once, inside the synchronized getDeviceInfo, and then reused by every
	 * instance.
	 */
	static DeviceInfo deviceInfo = null;
    private static JSONObject extraInfo = null;
    
    Integer tnCode = null;
    String channel = null;

    /**
     * MidStatInfo类的构造函数
     */
    public MidStatInfo(Context context) {
		try {
			getDeviceInfo(context);
			tnCode = DeviceInfoUtil.getTnCode(context.getApplicationContext());
			channel = DeviceInfoUtil.getChannel(context);
		} catch(Throwable e) {
			MidUtil.logThrowable(e);
		}
	}

    
    /**
     * 获得设备信息
     * @param context 主程序上下文
     * @return DeviceInfo类中有这方面的详细说明
     */
	static synchronized DeviceInfo getDeviceInfo(Context context) {
    	if (null == deviceInfo) {
			deviceInfo = new DeviceInfo(context.getApplicationContext());
    	}
    	return deviceInfo;
    }
	

    /**
     * 将mid统计数据信息填入JSONObect对象。
     * @param jo 封装了mid所有统计数据的JSONObect对象
     */
    public void fillInfo(JSONObject jo) {
    	JSONObject da = new JSONObject();
		try {
			// If the constructor failed before deviceInfo was created, the device fields are
			// simply left out.
			if (null != deviceInfo) {
				deviceInfo.fillJson(da);
			}
			MidUtil.jsonPut(da, "cn", channel);
			if (null != tnCode) {				
				da.put("tn", tnCode);
			}
			jo.put("ev", da);
			if (null != extraInfo && extraInfo.length() > 0) {
				jo.put("eva", extraInfo);
			}
		} catch(Throwable e) {
			MidUtil.logThrowable(e);
		}

    }

}
