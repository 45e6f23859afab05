/*
 * Parses the server's acknowledgement of a cart item deletion. onSuccess reads "ret" and "msg",
 * calls onItemDeleted on 0 or the shared error callbacks on 4, 401, 403 and any other code, then
 * passes a non-empty "toast" to onToast. A JSONException at any step becomes onFailure instead.
 */
package com.zl.smartmall.library.response;

import android.text.TextUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.zl.smartmall.library.util.CrashHandler;

/**
 * 购物车删除商品提交应答
 * 
 */
public abstract class CartItemDeleteAckHandler extends BaseResponseHandler {
	private static final String TAG = CartItemDeleteAckHandler.class
			.getSimpleName();

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			int status = response.getInt("ret");
			String msg = response.getString("msg");
			CrashHandler.logDebug(TAG, "购物车删除商品服务器status = " + status);
			CrashHandler.logDebug(TAG, "购物车删除商品服务器msg = " + msg);
			switch (status) {
			case 0:
				onItemDeleted();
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
			// The parse failure has no reply body of its own, so an empty JSONObject is passed in
			// its place.
			onFailure(statusCode, headers, e, new JSONObject());
		}
	}

	/**
	 * Left empty, so status 4 triggers no callback here; only a toast, if the server sends one,
	 * reaches the caller.
	 */
	@Override
	public void onCodeFour() {

	}

	public abstract void onItemDeleted();

}
