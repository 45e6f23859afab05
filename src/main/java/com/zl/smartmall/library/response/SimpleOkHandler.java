/*
 * Dispatches a plain response, calling onOk for ret 0 and sending 401 and 403 to their hooks. Any
 * other ret, or a JSON error, goes to onOtherError, and a non-empty toast is forwarded afterwards.
 */
package com.zl.smartmall.library.response;

import android.text.TextUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SimpleOkHandler extends BaseResponseHandler {

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			switch (response.getInt("ret")) {
			case 0:// 操作成功
				onOk();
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

	public abstract void onOk();

	@Override
	public void onCodeFour() {
	}

}
