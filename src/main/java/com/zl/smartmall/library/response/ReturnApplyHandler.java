/*
 * Parses the reply to submitting a return or exchange request. onSuccess requires "ret" and "msg",
 * maps 0 to onReturnApplied and 4, 401, 403 and other codes to the shared error callbacks, then
 * forwards a non-empty "toast". Any JSONException becomes onFailure.
 */
package com.zl.smartmall.library.response;

import android.text.TextUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.zl.smartmall.library.util.CrashHandler;

/**
 * 提交退换货申请应答
 * 
 */
public abstract class ReturnApplyHandler extends BaseResponseHandler {
	private static final String TAG = ReturnApplyHandler.class.getSimpleName();

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			int status = response.getInt("ret");
			String msg = response.getString("msg");
			CrashHandler.logDebug(TAG, "提交退换货申请服务器status = " + status);
			CrashHandler.logDebug(TAG, "提交退换货申请服务器msg = " + msg);
			switch (status) {
			case 0:
				onReturnApplied();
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
	 * Empty, so status 4 produces nothing here except a possible toast.
	 */
	@Override
	public void onCodeFour() {

	}

	/**
	 * 退换货申请已提交
	 */
	public abstract void onReturnApplied();

}
