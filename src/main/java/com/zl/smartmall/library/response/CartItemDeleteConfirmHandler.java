/*
 * Parses the reply to a confirmed cart item deletion. onSuccess reads "ret" and "msg", calls
 * onItemDeleted on 0 or the shared error callbacks for 4, 401, 403 and other codes, then shows any
 * non-empty "toast". A JSONException, such as a missing "ret" or "msg", is reported through
 * onFailure.
 */
package com.zl.smartmall.library.response;

import android.text.TextUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.zl.smartmall.library.util.CrashHandler;

/**
 * 购物车删除商品确定应答
 * 
 */
public abstract class CartItemDeleteConfirmHandler extends BaseResponseHandler {
	private static final String TAG = CartItemDeleteConfirmHandler.class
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
			// An empty JSONObject stands in for the error body, because the exception replaces any
			// usable reply.
			onFailure(statusCode, headers, e, new JSONObject());
		}
	}

	/**
	 * Empty override: a status-4 reply produces no callback, only the toast step below it.
	 */
	@Override
	public void onCodeFour() {

	}

	public abstract void onItemDeleted();

}
