/*
 * Handles the response to editing identity card details. It logs ret and msg, calls onData on ret
 * 0, routes 4, 401 and 403 to their hooks and anything else to onOtherError, then forwards a
 * non-empty toast.
 */
package com.zl.smartmall.library.response;

import android.text.TextUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.zl.smartmall.library.util.CrashHandler;

public abstract class IdentityEditHandler extends BaseResponseHandler {
	private static final String TAG = IdentityEditHandler.class.getSimpleName();

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			int status = response.getInt("ret");
			String message = response.getString("msg");

			CrashHandler.logDebug(TAG, "编辑身份证信息服务器status = " + status);
			CrashHandler.logDebug(TAG, "编辑身份证信息服务器msg = " + message);

			switch (status) {
			case 0:// 操作成功
				onData();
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
			default:// 编辑失败
				onOtherError();
				break;
			}

			if (response.has("toast") && !TextUtils.isEmpty(response.getString("toast"))) {
				onToast(response.optString("toast"));
			}

		} catch (JSONException e) {
			// A missing ret or msg ends here, so no status hook runs. onFailure receives an empty
			// JSONObject rather than the response body.
			onFailure(statusCode, headers, e, new JSONObject());
		}
	}

	public abstract void onData();
}
