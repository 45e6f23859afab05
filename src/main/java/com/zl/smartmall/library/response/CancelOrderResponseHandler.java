/*
 * Maps the server's reply to an order cancellation onto callbacks. ret 0 calls onCancelSuccess, 4,
 * 401 and 403 call their own hooks, and any other value calls onOtherError. A non-empty toast is
 * passed on after that.
 */
package com.zl.smartmall.library.response;

import android.text.TextUtils;

import com.zl.smartmall.library.util.CrashHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取消订单提交之后服务器返回的结果集
 * 
 */
public abstract class CancelOrderResponseHandler extends BaseResponseHandler {
	private static final String TAG = CancelOrderResponseHandler.class.getSimpleName();

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			// A reply without ret or msg throws before any callback runs, and onFailure then
			// routes by the HTTP status instead.
			int status = response.getInt("ret");
			String msg = response.getString("msg");
			CrashHandler.logDebug(TAG, "取消订单服务器status = " + status);
			CrashHandler.logDebug(TAG, "取消订单服务器msg = " + msg);
			switch (status) {
				case 0 :
					onCancelSuccess();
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
		} catch (JSONException e) {
			onFailure(statusCode, headers, e, new JSONObject());
		}
	}

	/**
	 * 当订单已经取消成功
	 */
	public abstract void onCancelSuccess();
}
