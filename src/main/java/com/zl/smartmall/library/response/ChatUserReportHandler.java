/*
 * Parses the reply to reporting a chat user. onSuccess requires "ret" and "msg", calls onReported
 * on 0 or the shared error callbacks for 4, 401, 403 and other codes, then forwards any non-empty
 * "toast". A JSONException at any step becomes onFailure with an empty body.
 */
package com.zl.smartmall.library.response;

import android.text.TextUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.zl.smartmall.library.util.CrashHandler;

/**
 * 举报聊天用户应答
 * 
 */
public abstract class ChatUserReportHandler extends BaseResponseHandler {
	private static final String TAG = ChatUserReportHandler.class
			.getSimpleName();

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			int status = response.getInt("ret");
			String msg = response.getString("msg");
			CrashHandler.logDebug(TAG, "举报聊天用户服务器status = " + status);
			CrashHandler.logDebug(TAG, "举报聊天用户服务器msg = " + msg);
			switch (status) {
			case 0:
				onReported();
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
	 * No-op, so status 4 yields no callback here beyond a possible toast.
	 */
	@Override
	public void onCodeFour() {

	}

	/**
	 * 已举报聊天的用户
	 */
	public abstract void onReported();

}
