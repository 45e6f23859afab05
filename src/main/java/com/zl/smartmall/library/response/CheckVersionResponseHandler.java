/*
 * Handles the server's version check reply. It parses the version object together with
 * versionName, the current version that the caller sets on this handler, and gives the result to
 * the subclass. Other codes go to the shared hooks.
 */
package com.zl.smartmall.library.response;

import android.text.TextUtils;

import com.zl.smartmall.library.os.po.CheckVersionInfo;
import com.zl.smartmall.library.util.CrashHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 校验版本
 * 
 */
public abstract class CheckVersionResponseHandler extends BaseResponseHandler {
	private static final String TAG = CheckVersionResponseHandler.class.getSimpleName();

	/**
	 * 当前版本
	 */
	public String versionName;

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			int status = response.getInt("ret");
			String msg = response.getString("msg");
			CrashHandler.logDebug(TAG, "检查版本服务器status = " + status);
			CrashHandler.logDebug(TAG, "检查版本服务器msg = " + msg);
			switch (status) {
				case 0 :
					JSONObject obj = response.getJSONObject("result");
					// versionName must be set before the reply arrives; it is passed as-is and is
					// null if never set.
					onVersionChecked(CheckVersionInfo.parse(versionName, obj.getJSONObject("version")));
					break;
				case 4 :
					onCodeFour();
					break;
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

			if (response.has("toast")) {
				String toast = response.getString("toast");
				if (!TextUtils.isEmpty(toast)) {
					onToast(response.optString("toast"));
				}
			}
		} catch (Exception e) {
			// Catching Exception rather than JSONException also sends errors thrown by the parser,
			// or by onVersionChecked itself, to onFailure.
			onFailure(statusCode, headers, e, new JSONObject());
		}
	}

	/**
	 * 当版本检查完成
	 * @param checkVersionInfo 检查版本后的信息
	 */
	public abstract void onVersionChecked(CheckVersionInfo checkVersionInfo);
}
