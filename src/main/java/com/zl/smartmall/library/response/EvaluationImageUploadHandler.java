/*
 * Parses the reply to uploading an image for a product evaluation. On ret 0 it passes the image's
 * width, height and "image" string from "result" to onEvaluationImageUploaded. Other statuses
 * reach the shared error callbacks, a non-empty "toast" follows, and a JSONException becomes
 * onFailure.
 */
package com.zl.smartmall.library.response;

import android.text.TextUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.zl.smartmall.library.util.CrashHandler;

/**
 * 商品评价上传图片应答
 * 
 */
public abstract class EvaluationImageUploadHandler extends BaseResponseHandler {
	private static final String TAG = EvaluationImageUploadHandler.class
			.getSimpleName();

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			int status = response.getInt("ret");
			String msg = response.getString("msg");
			CrashHandler.logDebug(TAG, "商品评价上传图片服务器status = " + status);
			CrashHandler.logDebug(TAG, "商品评价上传图片服务器msg = " + msg);
			switch (status) {
			case 0:
				// "width" and "height" must be integers and "image" must be present. Otherwise the
				// upload callback is skipped and onFailure runs instead.
				JSONObject result = response.getJSONObject("result");
				onEvaluationImageUploaded(result.getInt("width"),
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
	public abstract void onEvaluationImageUploaded(int width, int height,
			String image);

}
