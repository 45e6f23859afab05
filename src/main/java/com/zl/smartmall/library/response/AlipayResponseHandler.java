/*
 * Turns the server's Alipay payment reply into an order string for the Alipay client, or into an
 * error callback. On ret 0 it joins the server's sign text, its URL-encoded newsign and a fixed
 * RSA sign type. Codes 4, 401 and 403 go to their own hooks. Other codes above 100 pass the server
 * msg to onErrorMessage, and the rest end in onOtherError.
 */
package com.zl.smartmall.library.response;

import android.text.TextUtils;

import com.zl.smartmall.library.util.CrashHandler;

import java.net.URLEncoder;

import org.apache.http.Header;
import org.json.JSONObject;

public abstract class AlipayResponseHandler extends BaseResponseHandler {
	private static final String TAG = AlipayResponseHandler.class.getSimpleName();

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			int status = response.getInt("ret");
			String msg = response.getString("msg");
			CrashHandler.logDebug(TAG, "支付宝支付服务器status = " + status);
			CrashHandler.logDebug(TAG, "支付宝支付服务器msg = " + msg);
			switch (status) {
				case 0 :
					JSONObject resultObj = response.getJSONObject("result");
					String sign = resultObj.getString("sign");// 获取服务器的签名
					String newsign = resultObj.getString("newsign");// 获取服务器的签名
					// Example: a newsign of a+b= becomes a%2Bb%3D, so orderInfo reads
					// sign&sign="a%2Bb%3D"&sign_type="RSA".
					newsign = URLEncoder.encode(newsign, "UTF-8");
					String signType = getSignType();
					String orderInfo = sign + "&sign=\"" + newsign + "\"&" + signType;
					onSignReceived(orderInfo);
					break;
				case 4 :
					onCodeFour();
					break;
				case 401 :
					onUnauthorized();
					break;
				case 403 :
					onForbidden();
					break;
				default :
					if (status > 100) {
						onErrorMessage(msg);
					} else {
						onOtherError();
					}
					break;
			}

			if (response.has("toast")) {
				String toast = response.getString("toast");
				if (!TextUtils.isEmpty(toast)) {
					onToast(response.optString("toast"));
				}
			}
		} catch (Exception e) {
			// Catching Exception also covers the encoding step and anything thrown by a subclass
			// callback inside the try; all of these reach onFailure.
			onFailure(statusCode, headers, e, new JSONObject());
		}
	}

	private String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * 当返回了错误（ret > 100），则直接返回错误描述
	 * @param msg
	 */
	public abstract void onErrorMessage(String msg);

	/**
	 * 获取到签名，可以提交到支付宝支付客户端
	 * @param orderInfo
	 */
	public abstract void onSignReceived(String orderInfo);
}
