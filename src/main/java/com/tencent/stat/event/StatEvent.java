/*
 * Base class for statistics events. The constructor snapshots app key, channel, version, user,
 * index and time, and populate writes these common fields before delegating to the subclass's
 * fillJson. A ReportInfo's values replace the StatConfig defaults only when they are valid
 * strings. The machine id lives in a static shared by all events; it is re-read from StatConfig
 * while it is not a valid string, falling back to "0".
 */
package com.tencent.stat.event;

import android.content.Context;

import com.tencent.mid.cache.MidUtil;
import com.tencent.stat.ReportInfo;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatStore;
import com.tencent.stat.log.JsonUtil;
import com.tencent.stat.log.StatUtil;
import com.tencent.stat.log.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stat Event Base class.
 */
public abstract class StatEvent {

    protected String appKey = null;
    protected Context context;
    protected UserInfo statSender = null;
    protected String customUserId = null;
    protected String installChannel = null;
    protected String appVersion = null;
    protected int sessionId;
    protected boolean important = false;
    private ReportInfo statConfig = null;
    protected static String machineId = null;
    
    protected long timestamp;
    protected int index;

    /**
     * 构造函数
     * @param context Context
     * @param sessionId 会话Id
     */
    StatEvent(Context context, int sessionId, ReportInfo config) {
        this.context = context;
        // Milliseconds divided down to whole seconds, so 12,345 ms becomes 12.
        this.timestamp = (System.currentTimeMillis()) / 1000;
        this.sessionId = sessionId;
        installChannel = StatConfig.getInstallChannel(context);
        appVersion = StatUtil.getAppVersion(context);
        appKey = StatConfig.getAppKey(context);
        
        if (null != config) {
			this.statConfig = config;
			if (StatUtil.isStringValid(config.getAppKey())) {
				appKey = config.getAppKey();
			}
			if (StatUtil.isStringValid(config.getInstallChannel())) {
				installChannel = config.getInstallChannel();
			}
			if(StatUtil.isStringValid(config.getAppVersion())) {
				appVersion = config.getAppVersion();
			}
			this.important = config.isImportant();
		}
		customUserId = StatConfig.getCustomUserId(context);
        statSender = StatStore.getInstance(context).getUserInfo(context);

        // getEventType() runs inside the base constructor, before any subclass field is assigned,
        // so overrides must return a value that needs no subclass state.
        if (getEventType() != EventType.NETWORK_DETECTOR) {
			this.index = StatUtil.getEventIndex(context);
		} else {
			// Network detector events take the negated type value instead of calling
			// StatUtil.getEventIndex; a type value of 7 would give an index of -7.
			this.index = -EventType.NETWORK_DETECTOR.getValue();
		}
        
        if (!MidUtil.isStringValid(machineId)) {
			machineId = StatConfig.getMid(context);
			if (!StatUtil.isStringValid(machineId)) {
				machineId = "0";
			}
		}

    }

    /**
     * 获取事件类别ID
     * @return 事件类别
     */
    public abstract EventType getEventType();
    public abstract boolean fillJson(JSONObject json) throws JSONException;

    public boolean populate(JSONObject json) {
        try {
            JsonUtil.jsonPut(json, "ky", appKey);
            json.put("et", getEventType().getValue());

            if (null != statSender) {
                json.put("ui", statSender.getUid());
                JsonUtil.jsonPut(json, "mc", statSender.getMac());

                int videnceWay = statSender.getUserType();
                json.put("ut", videnceWay);

                // "ia" is added only for user type 0 combined with an install state of 1.
                if (videnceWay == 0 && StatUtil.getInstallState(context) == 1) {
                    json.put("ia", 1);
                }
            }

            JsonUtil.jsonPut(json, "cui", customUserId);

            // Session environment events leave out "av" and "ch".
            if (EventType.SESSION_ENV != getEventType()) {
                JsonUtil.jsonPut(json, "av", appVersion);
                JsonUtil.jsonPut(json, "ch", installChannel);
            }

            if(this.important) {
				json.put("impt", 1);
			}
			JsonUtil.jsonPut(json, "mid", machineId);
			json.put("idx", this.index);
			json.put("si", this.sessionId);
			json.put("ts", this.timestamp);
			json.put("dts",StatUtil.getDts(context,false));

			// The subclass result becomes the return value. Any exception from put or fillJson
			// yields false and leaves json partly filled.
			return fillJson(json);
			
        } catch (Throwable t) {
			return false;
        }
    }
    
    public long getTimestamp() {
    	return this.timestamp;
    }
    
    public ReportInfo getConfig() {
		return this.statConfig;
	}
	
	public Context getContext() {
		return this.context;
	}
	
	public boolean isImportant() {
		return important;
	}
	
	public String toJsonString() {
		String result = "";
		try {
			JSONObject json = new JSONObject();
			// The boolean from populate is ignored, so a partly filled object is still serialized.
			populate(json);
			result = json.toString();
		} catch (Throwable t) {
		}
        return result;
    }

}
