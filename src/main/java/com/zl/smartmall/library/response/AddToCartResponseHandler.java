/*
 * Interprets the server's JSON reply to an add-to-cart request. The integer ret field picks one
 * callback: 0 means success, 4, 401 and 403 have their own hooks, and any other value goes to
 * onOtherError. An optional toast text is passed on afterwards, whatever ret was.
 */
package com.zl.smartmall.library.response;

import android.text.TextUtils;

import com.zl.smartmall.library.util.CrashHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加多种商品到购物车返回的结果集
 */
public abstract class AddToCartResponseHandler extends BaseResponseHandler {
	private static final String TAG = AddToCartResponseHandler.class.getSimpleName();

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			int status = response.getInt("ret");
			String msg = response.getString("msg");
			CrashHandler.logDebug(TAG, "添加多种商品到购物车服务器status = " + status);
			CrashHandler.logDebug(TAG, "添加多种商品到购物车服务器msg = " + msg);
			switch (status) {
				case 0 :
					onAddToCartSuccess();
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

			// Runs after the switch, so a non-empty toast reaches onToast on error replies as well
			// as on success; an empty string is skipped.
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
	 * 当商品添加到购物车成功之后
	 */
	public abstract void onAddToCartSuccess();
}
