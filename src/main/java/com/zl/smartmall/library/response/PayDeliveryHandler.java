/*
 * Decodes the payment and delivery options reply: on ret 0 the pay and delivery objects inside
 * result are each parsed by PayDeliveryInfo.parse and passed together to onPayDeliveryLoaded.
 * Other codes go to the inherited callbacks, a non-empty toast is shown afterwards, and JSON
 * errors go to onFailure.
 */
package com.zl.smartmall.library.response;

import android.text.TextUtils;

import com.zl.smartmall.library.po.PayDeliveryInfo;
import com.zl.smartmall.library.util.CrashHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 支付以及配送方式服务器响应响应处理
 * 
 */
public abstract class PayDeliveryHandler extends BaseResponseHandler {

	private static final String logTag = PayDeliveryHandler.class
			.getSimpleName();

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			int status = response.getInt("ret");
			String msg = response.getString("msg");
			CrashHandler.logDebug(logTag, "获取支付及配送方式服务器status = " + status);
			CrashHandler.logDebug(logTag, "获取支付及配送方式服务器msg = " + msg);
			switch (status) {
			case 0:
				JSONObject result = response.getJSONObject("result");
				// Both objects are read before either is parsed, so a reply lacking pay or
				// delivery reaches onFailure, and onPayDeliveryLoaded is never called with only
				// one of them.
				JSONObject payJson = result.getJSONObject("pay");
				JSONObject deliveryJson = result.getJSONObject("delivery");
				onPayDeliveryLoaded(PayDeliveryInfo.parse(payJson),
						PayDeliveryInfo.parse(deliveryJson));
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
	 * 支付以及配送方式加载成功
	 * 
	 * @param payInfo
	 * @param deliveryInfo
	 */
	public abstract void onPayDeliveryLoaded(PayDeliveryInfo payInfo,
			PayDeliveryInfo deliveryInfo);
}
