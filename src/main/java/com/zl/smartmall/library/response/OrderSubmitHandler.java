/*
 * Parses the reply to submitting an order. On ret 0 it extracts the order number "sn" and the list
 * parsed from "orders", and passes both to onOrderSubmitted. An unrecognised status with a message
 * goes to onOrderSubmitFailed. 4, 401 and 403 use the shared callbacks, a non-empty "toast"
 * follows, and JSON errors become onFailure.
 */
package com.zl.smartmall.library.response;

import android.text.TextUtils;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.zl.smartmall.library.po.OrderConfirmationSplitInfo;
import com.zl.smartmall.library.util.CrashHandler;

/**
 * 提交订单应答
 * 
 */
public abstract class OrderSubmitHandler extends BaseResponseHandler {
	private static final String TAG = OrderSubmitHandler.class.getSimpleName();

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			int status = response.getInt("ret");
			String msg = response.getString("msg");
			CrashHandler.logDebug(TAG, "提交订单服务器status = " + status);
			CrashHandler.logDebug(TAG, "提交订单服务器msg = " + msg);
			switch (status) {
			case 0:
				JSONObject result = response.getJSONObject("result");
				String orderSN = result.getString("sn");
				// Several orders (one per receiver) come in result.orders; none or one opens the detail.
				List paytypes = OrderConfirmationSplitInfo.parse(result.optJSONArray("orders"), null);
				onOrderSubmitted(orderSN, paytypes);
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
				// Unlike the other handlers, an unknown status with a non-empty "msg" goes to
				// onOrderSubmitFailed with that message, for example ret 2 with a message. Only an
				// empty message falls back to onOtherError.
				if (TextUtils.isEmpty(msg)) {
					onOtherError();
				} else {
					onOrderSubmitFailed(msg);
				}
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
	 * Empty, so status 4 produces no callback here.
	 */
	@Override
	public void onCodeFour() {

	}

	/**
	 * 订单提交成功
	 */
	public abstract void onOrderSubmitted(String orderSN, List<String> paytypes);

	/**
	 * 订单提交失败
	 */
	public abstract void onOrderSubmitFailed(String msg);

}
