/*
 * Decodes the send-message reply: ret 0 parses the result array with MessageInfo.parse and hands
 * the messages to onMessagesSent, and other codes go to the inherited callbacks, with an optional
 * toast afterwards. onCodeFour is a no-op and onOtherError is redirected to onSendSuccess, so ret
 * 4 gives no callback while any unlisted code calls onSendSuccess.
 */
package com.zl.smartmall.library.response;

import android.text.TextUtils;

import com.zl.smartmall.library.im.po.MessageInfo;
import com.zl.smartmall.library.util.CrashHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 发送消息服务器响应响应处理
 * 
 */
public abstract class SendMessageHandler extends BaseResponseHandler {

	private static final String logTag = SendMessageHandler.class
			.getSimpleName();

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			int status = response.getInt("ret");
			String msg = response.getString("msg");
			CrashHandler.logDebug(logTag, "发送消息服务器status = " + status);
			CrashHandler.logDebug(logTag, "发送消息服务器msg = " + msg);
			switch (status) {
			case 0:
				JSONArray jsonArray = response.getJSONArray("result");
				onMessagesSent(MessageInfo.parse(jsonArray, 1));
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
	 * 消息发送成功
	 * 
	 * @param messages
	 */
	public abstract void onMessagesSent(List messages);

	/**
	 * Any call to onOtherError, including the switch's default branch, ends in onSendSuccess; JSON
	 * errors go to onFailure instead.
	 */
	@Override
	public void onOtherError() {
		onSendSuccess();
	}

	/***
	 * 文本消息发送回调
	 */
	public abstract void onSendSuccess();
}
