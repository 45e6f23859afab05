/*
 * Gathers device, app and network facts and writes them into a JSON object on demand. The
 * constructor reads display, app version, operator, SD card and ROM data through DeviceInfoUtil,
 * and reads language and time zone from the JVM defaults. fillJson copies these stored fields, but
 * it queries Wi-Fi state through MidUtil at the moment it runs, so network data reflects call
 * time, not construction time.
 */
package com.tencent.mid.cache;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DeviceInfo {
    DisplayMetrics displayMetrics;
    String appVersion;
    String channelId;
    /**
     * The SDK version is the float 2.1 turned into text, so the stored value reads "2.1".
     */
    String sdkVersion = String.valueOf((float)2.1);
    int osVersionCode = Build.VERSION.SDK_INT;
    String operator;
    String language;
    String model = Build.MODEL;
    String manufacturer = Build.MANUFACTURER;
    String timeZone;
    int jailbreak = 0;
    String sdCard;
    String packageName = null;
    /**
     * 上下文
     */
    Context context = null;
    
    private String sensor = null;
    
    private String cpu = null;
    private String ram = null;
    private String rom = null;   
    
    DeviceInfo(Context context) {
        this.context = context;
        this.displayMetrics = DeviceInfoUtil.getDisplayMetrics(context);
        this.appVersion = DeviceInfoUtil.getAppVersion(context);
        this.operator = DeviceInfoUtil.getOperator(context);
        this.language = Locale.getDefault().getLanguage();
        this.timeZone = TimeZone.getDefault().getID();
        this.sdCard = DeviceInfoUtil.getSdCardInfo(context);
        this.packageName = context.getPackageName();
        this.rom = DeviceInfoUtil.getRomInfo();
    }
    
    void fillJson(JSONObject json) throws JSONException {
    	// Written with put rather than jsonPut: a 1080 by 1920 screen gives "1080*1920".
    	// displayMetrics is dereferenced unchecked here.
    	json.put("sr", displayMetrics.widthPixels + "*" + displayMetrics.heightPixels);
    	MidUtil.jsonPut(json, "av", appVersion);
    	MidUtil.jsonPut(json, "ch", channelId);
    	MidUtil.jsonPut(json, "mf", manufacturer);
    	MidUtil.jsonPut(json, "sv", sdkVersion);
    	MidUtil.jsonPut(json, "ov", Integer.toString(osVersionCode));
    	json.put("os", 1);
    	MidUtil.jsonPut(json, "op", operator);
    	MidUtil.jsonPut(json, "lg", language);
    	MidUtil.jsonPut(json, "md", model);
    	MidUtil.jsonPut(json, "tz", timeZone);
    	// At the default of 0 the "jb" key is left out entirely rather than written as 0.
    	if (0 != jailbreak) {
    		json.put("jb", jailbreak);
    	}
    	MidUtil.jsonPut(json, "sd", sdCard);
    	MidUtil.jsonPut(json, "apn", packageName);
    	// The current Wi-Fi data is added only when a network is available and it is Wi-Fi. The
    	// nested object is stored as a string under "wf", and only if it ended up with at least
    	// one key.
    	if(MidUtil.isNetworkAvailable(context) && MidUtil.isWifiConnected(context)){
    		JSONObject wifikey = new JSONObject();
			   MidUtil.jsonPut(wifikey, "bs", MidUtil.getWifiBssid(context));
			   MidUtil.jsonPut(wifikey, "ss", MidUtil.getWifiSsid(context));
			   if(wifikey.length()>0)
			    MidUtil.jsonPut(json, "wf", wifikey.toString());
    	}
 
    	// The Wi-Fi list is fetched whether or not the connection check above passed. It is stored
    	// as a string only when it is non-null and non-empty.
    	JSONArray tmparray = MidUtil.getWifiList(context,10);
    	if(tmparray != null && tmparray.length()>0) {
	  	  MidUtil.jsonPut(json, "wflist", tmparray.toString());
    	}	
    	
    	MidUtil.jsonPut(json, "sen", sensor);
    	MidUtil.jsonPut(json, "cpu", cpu);
    	MidUtil.jsonPut(json, "ram", ram);    	
    	MidUtil.jsonPut(json, "rom", rom);    	
    }
    
}
