/*
 * Error event carrying either a stack trace or caller-supplied text, plus an error type,
 * serialized under "er" and "ea". The Throwable constructors render the full trace through a
 * PrintWriter, while the text constructor truncates to a length limit. For types 2 and 3, fillJson
 * also appends CommonInfo data for the context and the stored thread.
 */
package com.tencent.stat.event;

import android.content.Context;

import com.tencent.stat.ReportInfo;
import com.tencent.stat.StatConfig;
import com.tencent.stat.log.CommonInfo;
import com.tencent.stat.log.JsonUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorStatEvent extends StatEvent {
 
    private String stackTrace;
    private int errorType;
    private int maxLength = 100;
    private Thread thread = null;
    
    public ErrorStatEvent(Context context, int eventId, int error_code, Throwable throwable, ReportInfo config) {
        super(context, eventId, config);
        setStackTrace(error_code, throwable);
        
    }

   public ErrorStatEvent(Context context, int eventId, int error_code, Throwable throwable,Thread thread, ReportInfo config) {
	        super(context, eventId, config);
	        setStackTrace(error_code, throwable);
	        this.thread = thread;
    }

    public ErrorStatEvent(Context context, int eventId, String content,
			int error_code, int max_length, Thread thread, ReportInfo statConfig) {
			super(context, eventId, statConfig);
			// With null content stackTrace stays null, but thread and errorType are still set
			// below.
			if(null != content) {
				// A non-positive limit falls back to StatConfig.getMaxErrorLength(). For example,
				// a 500-character text with a limit of 100 keeps its first 100 characters.
				if(max_length <= 0) {
					max_length = StatConfig.getMaxErrorLength();
				}
				if(content.length() <= max_length) {
					this.stackTrace = content;
				} else {
					this.stackTrace = content.substring(0, max_length);
				}
			}
			
			this.thread = thread;
		    this.errorType = error_code;
	}

	private void setStackTrace(int error_code, Throwable throwable) {

        // A null throwable leaves stackTrace and errorType at their defaults, so errorType stays 0
        // even if error_code was given.
        if (null != throwable) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            throwable.printStackTrace(pw);
            stackTrace = sw.toString();
            errorType = error_code;
            pw.close();
        }
    }

    @Override
    public EventType getEventType() {
        return EventType.ERROR;
    }
    
    /**
     * Replaces the timestamp StatEvent set at construction, which populate writes as "ts";
     * StatEvent stores it in seconds.
     */
    public void setTimestamp(long ts){
        timestamp = ts;
    }
    

	@Override
	public boolean fillJson(JSONObject json) throws JSONException {
		JsonUtil.jsonPut(json, "er", stackTrace);
		json.put("ea", errorType);
		if (errorType == 2 || errorType == 3) {
			CommonInfo commonInfo = new CommonInfo(this.context);
			commonInfo.fillJson(json,this.thread);
		}
		
		return true;
	}
	
}
