/*
 * Parses the reply to uploading the text of a product evaluation. onSuccess needs "ret" and "msg",
 * maps 0 to onContentUploaded and 4, 401, 403 and other codes to the shared error callbacks, then
 * forwards a non-empty "toast". Any JSONException is reported as onFailure.
 */
package com.zl.smartmall.library.response;

import android.text.TextUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.zl.smartmall.library.util.CrashHandler;

/**
 * 商品评价上传内容应答
 * 
 */
public abstract class EvaluationContentUploadHandler extends BaseResponseHandler {
	private static final String TAG = EvaluationContentUploadHandler.class.getSimpleName();

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			int status = response.getInt("ret");
			String msg = response.getString("msg");
			CrashHandler.logDebug(TAG, "商品评价上传内容服务器status = " + status);
			CrashHandler.logDebug(TAG, "商品评价上传内容服务器msg = " + msg);
			switch (status) {
			case 0:
				onContentUploaded();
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
	 * Empty, so a status-4 reply only shows its toast, if any.
	 */
	@Override
	public void onCodeFour() {

	}

	/**
	 * 已上传评价
	 */
	public abstract void onContentUploaded();

}
