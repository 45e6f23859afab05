/*
 * ADDITION event that adds the account's qq value and account field to the common event JSON built
 * by StatEvent.populate.
 */
package com.tencent.stat.event;

import android.content.Context;

import com.tencent.stat.ReportInfo;
import com.tencent.stat.StatAccount;
import com.tencent.stat.log.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountStatEvent extends StatEvent {
    private StatAccount config = null;
    
    public AccountStatEvent(Context context, int eventId, StatAccount config, ReportInfo statConfig) {
        super(context, eventId, statConfig);
        this.config = config;
    }
    
    @Override
    public EventType getEventType() {
        return EventType.ADDITION;
    }

	@Override
	public boolean fillJson(JSONObject json) throws JSONException {
    	JsonUtil.jsonPut(json, "qq", config.getQq());
    	// Uses put rather than jsonPut, and config is dereferenced unchecked, so a null
    	// StatAccount makes populate return false.
    	json.put("acc", config.getAccount());
    	
    	return true;
	}

}
