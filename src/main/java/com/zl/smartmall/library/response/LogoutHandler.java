/*
 * Decodes the logout reply, calling onLogoutSuccess on ret 0 and the inherited callbacks for 401,
 * 403 and other codes; ret 4 goes to onCodeFour, which is overridden below to do nothing. After
 * the callback a non-empty toast is shown, and JSON errors are passed to onFailure.
 */
package com.zl.smartmall.library.response;

import android.text.TextUtils;

import com.zl.smartmall.library.util.CrashHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 注销账户服务器响应响应处理
 * 
 */
public abstract class LogoutHandler extends BaseResponseHandler {

	private static final String logTag = LogoutHandler.class.getSimpleName();

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			int status = response.getInt("ret");
			String msg = response.getString("msg");
			CrashHandler.logDebug(logTag, "注销账户服务器status = " + status);
			CrashHandler.logDebug(logTag, "注销账户服务器msg = " + msg);
			switch (status) {
			case 0:
				onLogoutSuccess();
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
			if (response.has("toast")
					&& !TextUtils.isEmpty(response.getString("toast"))) {
				onToast(response.optString("toast"));
			}
		} catch (JSONException e) {
			onFailure(statusCode, headers, e, new JSONObject());
		}
	}

	/***
	 * 注销成功
	 */
	public abstract void onLogoutSuccess();

	/**
	 * Empty, so a ret 4 reply triggers no callback apart from a possible toast.
	 */
	@Override
	public void onCodeFour() {
	}
}
