/*
 * Parses the reply to deleting a cart item. onSuccess requires "ret" and "msg", maps 0 to
 * onItemDeleted and 4, 401, 403 and other codes to the shared error callbacks, then forwards a
 * non-empty "toast". Any JSONException reroutes the reply to onFailure.
 */
package com.zl.smartmall.library.response;

import android.text.TextUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.zl.smartmall.library.util.CrashHandler;

/**
 * 购物车删除商品应答
 * 
 */
public abstract class CartItemDeleteHandler extends BaseResponseHandler {
	private static final String TAG = CartItemDeleteHandler.class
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

			// Checked after the switch, so the toast follows whichever callback ran, success or
			// error.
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
	 * Overridden as a no-op, so status 4 is silently absorbed apart from a possible toast.
	 */
	@Override
	public void onCodeFour() {

	}

	public abstract void onItemDeleted();

}
