/*
 * Maps a plain action response to callbacks. Ret 0 calls onData, and 401 and 403 go to their
 * hooks. Anything else, or a JSON error, goes to onOtherError, and then a non-empty toast is
 * forwarded.
 */
package com.zl.smartmall.library.response;

import android.text.TextUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SimpleActionHandler extends BaseResponseHandler {

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			switch (response.getInt("ret")) {
			case 0:// 操作成功
				onData();
				break;
			case 401:// 未登录
				onUnauthorized();
				break;
			case 403:
				onForbidden();
				break;
			default:
				onOtherError();
				break;
			}
			if (response.has("toast") && !TextUtils.isEmpty(response.getString("toast"))) {
				onToast(response.optString("toast"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			onOtherError();
		}
	}

	public abstract void onData();

	@Override
	public void onCodeFour() {
	}

	/**
	 * Left empty, so failures other than 401 and 403, code 4 included, produce no callback unless
	 * a subclass overrides this.
	 */
	@Override
	public void onOtherError() {
	}

	@Override
	public void onUnauthorized() {
	}

	@Override
	public void onNoNetwork() {
	}

}
