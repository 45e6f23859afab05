/*
 * Parses the reply to uploading an image for a return request. On ret 0 it passes the width,
 * height and "image" string from "result" to onReturnImageUploaded. Other statuses use the shared
 * error callbacks, a non-empty "toast" follows, and JSON errors become onFailure.
 */
package com.zl.smartmall.library.response;

import android.text.TextUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.zl.smartmall.library.util.CrashHandler;

/**
 * 申请退换货上传图片应答
 * 
 */
public abstract class ReturnImageUploadHandler extends BaseResponseHandler {
	private static final String TAG = ReturnImageUploadHandler.class
			.getSimpleName();

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			int status = response.getInt("ret");
			String msg = response.getString("msg");
			CrashHandler.logDebug(TAG, "申请退换货上传图片服务器status = " + status);
			CrashHandler.logDebug(TAG, "申请退换货上传图片服务器msg = " + msg);
			switch (status) {
			case 0:
				// "result" with integer "width" and "height" and an "image" entry is required. If
				// any of these is missing, the callback is skipped and onFailure runs.
				JSONObject result = response.getJSONObject("result");
				onReturnImageUploaded(result.getInt("width"),
						result.getInt("height"), result.getString("image"));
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
	 * Status 4 is absorbed here with no callback.
	 */
	@Override
	public void onCodeFour() {

	}

	/**
	 * 已上传图片
	 */
	public abstract void onReturnImageUploaded(int width, int height,
			String image);

}
