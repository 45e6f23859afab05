/*
 * Decodes the order detail reply, parsing result into OrderDetailInfo for onOrderDetailLoaded on
 * ret 0 and routing 4, 401, 403 and other codes to the inherited callbacks. Any toast text is
 * shown after that callback, and a JSON error in ret, msg or result sends the reply to onFailure.
 */
package com.zl.smartmall.library.response;

import android.text.TextUtils;

import com.zl.smartmall.library.po.OrderDetailInfo;
import com.zl.smartmall.library.util.CrashHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 订单详情服务器响应响应处理
 * 
 */
public abstract class OrderDetailHandler extends BaseResponseHandler {

	private static final String logTag = OrderDetailHandler.class
			.getSimpleName();

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			int status = response.getInt("ret");
			String msg = response.getString("msg");
			CrashHandler.logDebug(logTag, "订单详情服务器status = " + status);
			CrashHandler.logDebug(logTag, "订单详情服务器msg = " + msg);
			switch (status) {
			case 0:
				// result must be a JSON object; an array or a missing field throws and skips the
				// toast.
				JSONObject jsonObject = response.getJSONObject("result");
				onOrderDetailLoaded(OrderDetailInfo.parse(jsonObject));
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

	/***
	 * 订单详情加载成功
	 * 
	 * @param detail
	 */
	public abstract void onOrderDetailLoaded(OrderDetailInfo detail);
}
