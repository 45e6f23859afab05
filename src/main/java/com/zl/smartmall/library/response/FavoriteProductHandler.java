/*
 * Turns the favorite-product JSON reply into callbacks: the ret code picks onFavoriteSuccess,
 * onUnauthorized, onForbidden or onOtherError, then a non-empty toast is shown, and any JSON error
 * goes to onFailure.
 */
package com.zl.smartmall.library.response;

import android.text.TextUtils;

import com.zl.smartmall.library.util.CrashHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 收藏商品服务器响应响应处理
 * 
 */
public abstract class FavoriteProductHandler extends BaseResponseHandler {

	private static final String logTag = FavoriteProductHandler.class
			.getSimpleName();

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			// A missing ret or msg throws JSONException, so the reply lands in onFailure with an
			// empty JSONObject and no toast.
			int status = response.getInt("ret");
			String msg = response.getString("msg");
			CrashHandler.logDebug(logTag, "收藏商品服务器status = " + status);
			CrashHandler.logDebug(logTag, "收藏商品服务器msg = " + msg);
			switch (status) {
			case 0:
				onFavoriteSuccess();
				break;
			case 401:
				onUnauthorized();
				break;
			case 403:
				onForbidden();
				break;
			// There is no case 4, so ret 4 reaches onOtherError here, while the onCodeFour
			// override below does nothing.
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

	@Override
	public void onCodeFour() {
	}

	/***
	 * 收藏成功
	 */
	public abstract void onFavoriteSuccess();
}
