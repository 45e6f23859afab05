/*
 * Parses the reply to registering the push client ID with the server. onSuccess needs "ret" and
 * "msg", calls onCidRegistered on 0 or the shared error callbacks for 4, 401, 403 and other codes,
 * then forwards any non-empty "toast". A JSONException becomes onFailure.
 */
package com.zl.smartmall.library.response;

import android.text.TextUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.zl.smartmall.library.util.CrashHandler;

/**
 * 注册推送服务器CID应答
 * 
 */
public abstract class PushCidRegisterHandler extends BaseResponseHandler {
	private static final String TAG = PushCidRegisterHandler.class
			.getSimpleName();

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			int status = response.getInt("ret");
			String msg = response.getString("msg");
			CrashHandler.logDebug(TAG, "注册推送CID服务器status = " + status);
			CrashHandler.logDebug(TAG, "注册推送CID服务器msg = " + msg);
			switch (status) {
			case 0:
				onCidRegistered();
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
			onFailure(statusCode, headers, e, new JSONObject());
		}
	}

	/**
	 * No-op, so status 4 is absorbed apart from a toast.
	 */
	@Override
	public void onCodeFour() {

	}

	/**
	 * CID服务器注册成功
	 */
	public abstract void onCidRegistered();

}
