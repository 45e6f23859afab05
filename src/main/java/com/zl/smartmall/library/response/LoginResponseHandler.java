/*
 * Handles the login reply. On ret 0 it parses the result object into a user and passes it, with
 * the raw response headers, to onLoggedIn. onCodeFour, onUnauthorized and onLoggedIn are empty by
 * default, so a subclass sees nothing in those cases unless it overrides them. 403 and other codes
 * still reach the shared hooks.
 */
package com.zl.smartmall.library.response;

import android.text.TextUtils;

import com.zl.smartmall.library.account.po.UserInfo;
import com.zl.smartmall.library.util.CrashHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录系统返回的结果集
 * 
 */
public abstract class LoginResponseHandler extends BaseResponseHandler {
	private static final String TAG = LoginResponseHandler.class.getSimpleName();

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			int status = response.getInt("ret");
			String msg = response.getString("msg");
			CrashHandler.logDebug(TAG, "登录服务器status = " + status);
			CrashHandler.logDebug(TAG, "登录服务器msg = " + msg);
			switch (status) {
			case 0:
				onLoggedIn(headers, UserInfo.parse(response.getJSONObject("result")));
				break;

			case 4:
				onCodeFour();
				break;
			case 401:
				onUnauthorized();
				break;
				
			case 403:
				onForbidden();
				break;
				
			default:
				onOtherError();
				break;
			}

			if (response.has("toast")) {
				String toast = response.getString("toast");
				if (!TextUtils.isEmpty(toast)) {
					onToast(response.optString("toast"));
				}
			}
		} catch (JSONException e) {
			onFailure(statusCode, headers, e, new JSONObject());
		}
	}

	/**
	 * 当返回的结果code = 4的时候调用，可以根据需要重写
	 */
	@Override
	public void onCodeFour(){
		
	}

	/**
	 * Empty, so both a ret 401 reply and an HTTP 401 failure routed by the base class are silently
	 * ignored.
	 */
	@Override
	public void onUnauthorized() {
	}

	/**
	 * 登录系统成功
	 * @param headers
	 * @param userInfo
	 */
	public void onLoggedIn(Header[] headers, UserInfo userInfo){
		
	}
	
	/**
	 * 当获取到用户信息
	 */
	public abstract void onUserInfoLoaded(UserInfo userInfo);
}
