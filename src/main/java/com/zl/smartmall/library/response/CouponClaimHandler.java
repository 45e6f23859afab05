/*
 * Handles the coupon claim response. After logging ret and msg, it maps ret 4, 100, 401 and 403 to
 * their own hooks and splits every other ret on the threshold 100. It then forwards a non-empty
 * toast, and sends a JSONException to onFailure with an empty object.
 */
package com.zl.smartmall.library.response;

import android.text.TextUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.zl.smartmall.library.util.CrashHandler;

public abstract class CouponClaimHandler extends BaseResponseHandler {
	private static final String TAG = CouponClaimHandler.class.getSimpleName();

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			int status = response.getInt("ret");
			String message = response.getString("msg");

			CrashHandler.logDebug(TAG, "领取优惠券服务器status = " + status);
			CrashHandler.logDebug(TAG, "领取优惠券服务器msg = " + message);

			switch (status) {
			case 4:
				onCodeFour();
				break;
			case 100:
				onSpecialMessage(message);
				break;
			case 401:
				onUnauthorized();
				break;
			case 403:
				onForbidden();
				break;
			default:// 其他错误
				// For example, ret 150 passes msg to onErrorMessage while ret 5 calls
				// onOtherError. 401 and 403 are matched earlier, so they never reach this test.
				if (status > 100) {
					onErrorMessage(message);
				} else {
					onOtherError();
				}
				break;
			}

			if (response.has("toast") && !TextUtils.isEmpty(response.getString("toast"))) {
				onToast(response.optString("toast"));
			}

		} catch (JSONException e) {
			onFailure(statusCode, headers, e, new JSONObject());
		}
	}

	public abstract void onSpecialMessage(String message);

	public abstract void onErrorMessage(String message);
}
