/*
 * Shared base for the response handlers here. It keeps the load mode and turns transport or parse
 * failures into the same callbacks that the subclasses use for server codes. Both failure
 * overloads end in one routine that logs the throwable and picks a hook from the HTTP status.
 */
package com.zl.smartmall.library.response;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.zl.smartmall.library.util.CrashHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 系统公共的封装，主要应用于请求与服务器交互例程返回内容的统一处理
 * 
 */
public abstract class BaseResponseHandler extends JsonHttpResponseHandler {
	/**
	 * 数据的加载方式
	 */
	protected LoadType loadMode;

	public BaseResponseHandler() {
		this.loadMode = LoadType.CACHE;
	}

	public BaseResponseHandler(LoadType loadMode) {
		this.loadMode = loadMode;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		// The plain-text error body is discarded and an empty JSON object is passed on, so both
		// overloads share one path.
		onFailure(statusCode, headers, throwable, new JSONObject());
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		CrashHandler.printException(throwable);
		// statusCode is the HTTP status, not the ret field. Subclasses that catch a JSONException
		// pass the success status, for example 200, which falls to onOtherError.
		switch (statusCode) {
			case 401 :
				onUnauthorized();
				break;
			case 403 :
				onForbidden();
				break;
			default :
				onOtherError();
				break;
		}
	}

	/**
	 * 当Response状态码为401的时候
	 */
	public abstract void onUnauthorized();

	/**
	 * 当返回ret = 4的时候
	 */
	public abstract void onCodeFour();

	/**
	 * 当response状态码为403时，访问链接被拒绝
	 */
	public abstract void onForbidden();

	/**
	 * 当处理其他错误时
	 */
	public abstract void onOtherError();

	/**
	 * 当没有可用网络时
	 */
	public abstract void onNoNetwork();

	/**
	 * 当返回的结果中有toast，则在这个方法去弹出toast
	 * 
	 * @param toast
	 */
	public abstract void onToast(String toast);

	public LoadType getLoadMode(){
		return this.loadMode;
	}
	
	public void setLoadMode(LoadType loadMode) {
		this.loadMode = loadMode;
	}
}
