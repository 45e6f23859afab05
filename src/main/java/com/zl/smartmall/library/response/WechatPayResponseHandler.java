/*
 * Turns the server's WeChat Pay reply into a parsed payment object for the subclass, or into an
 * error. Codes above 100 pass the server's msg to onPayError. There is no 403 case, so a ret of
 * 403 falls to the default branch and, being above 100, reaches onPayError rather than
 * onForbidden.
 */
package com.zl.smartmall.library.response;

import android.text.TextUtils;

import com.zl.smartmall.library.po.WechatPayInfo;
import com.zl.smartmall.library.util.CrashHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public abstract class WechatPayResponseHandler extends BaseResponseHandler {
	private static final String TAG = WechatPayResponseHandler.class.getSimpleName();

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			int status = response.getInt("ret");
			String msg = response.getString("msg");
			CrashHandler.logDebug(TAG, "微信支付服务器status = " + status);
			CrashHandler.logDebug(TAG, "微信支付服务器msg = " + msg);
			switch (status) {
				case 0 :
					onWechatPayInfoLoaded(WechatPayInfo.parse(response.getJSONObject("result")));
					break;
				case 4 :
					onCodeFour();
					break;
				case 401 :
					onUnauthorized();
					break;
				default:
					if (status > 100) {
						onPayError(msg);
					} else {
						onOtherError();
					}
					break;
			}

			if (response.has("toast")) {
				String toast = response.getString("toast");
				if (!TextUtils.isEmpty(toast)) {
					onToast(response.optString("toast"));
				}
			}
		} catch (Exception e) {
			// Any exception, including one from WechatPayInfo.parse or from the callback, goes to
			// onFailure, which routes by the HTTP status.
			onFailure(statusCode, headers, e, new JSONObject());
		}
	}

	public abstract void onWechatPayInfoLoaded(WechatPayInfo wechatPayInfo);
	
	/**
	 * 当返回了错误（ret > 100），则直接返回错误描述
	 * @param msg
	 */
	public abstract void onPayError(String msg);
}
