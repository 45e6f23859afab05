/*
 * Decodes the order confirmation reply: ret 0 parses result into OrderConfirmationInfo for
 * onOrderConfirmed, codes 4, 401 and 403 go to their hooks, and any other code is reported with
 * the server's msg when there is one. A non-empty toast follows the callback, and JSON errors go
 * to onFailure.
 */
package com.zl.smartmall.library.response;

import android.text.TextUtils;

import com.zl.smartmall.library.po.OrderConfirmationInfo;
import com.zl.smartmall.library.util.CrashHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 订单确认服务器响应响应处理
 * 
 */
public abstract class OrderConfirmationHandler extends BaseResponseHandler {

	private static final String logTag = OrderConfirmationHandler.class
			.getSimpleName();

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			int status = response.getInt("ret");
			String msg = response.getString("msg");
			CrashHandler.logDebug(logTag, "订单确认服务器status = " + status);
			CrashHandler.logDebug(logTag, "订单确认服务器msg = " + msg);
			switch (status) {
			case 0:
				JSONObject result = response.getJSONObject("result");
				onOrderConfirmed(OrderConfirmationInfo.parse(result));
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
				// For example, ret 2 with msg "sold out" calls onOrderError("sold out"), while ret
				// 2 with an empty msg calls onOtherError.
				if (TextUtils.isEmpty(msg))
					onOtherError();
				else
					onOrderError(msg);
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

	/**
	 * No-op, so ret 4 produces only the optional toast.
	 */
	@Override
	public void onCodeFour() {
	}

	/***
	 * 订单确认成功
	 * 
	 * @param info
	 */
	public abstract void onOrderConfirmed(OrderConfirmationInfo info);

	/***
	 * 订单确认时错误
	 * 
	 * @param msg
	 */
	public abstract void onOrderError(String msg);
}
