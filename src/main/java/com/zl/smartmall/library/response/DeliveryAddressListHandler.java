/*
 * Handles the delivery address list response. After logging ret and msg, it parses the result
 * array into DeliveryAddress objects on ret 0, maps 4, 401 and 403 to their hooks and sends any
 * other ret to onOtherError. It then forwards a non-empty toast.
 */
package com.zl.smartmall.library.response;

import android.text.TextUtils;

import com.zl.smartmall.library.po.DeliveryAddress;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.zl.smartmall.library.util.CrashHandler;

public abstract class DeliveryAddressListHandler extends BaseResponseHandler {

	private static final String TAG = DeliveryAddressListHandler.class.getSimpleName();

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			int status = response.getInt("ret");
			String message = response.getString("msg");

			CrashHandler.logDebug(TAG, "获取所有收货地址服务器status = " + status);
			CrashHandler.logDebug(TAG, "获取所有收货地址服务器msg = " + message);

			switch (status) {
			case 0:
				// Here result is itself the JSON array, not an object wrapping one. If it is not
				// an array, the exception goes to onFailure and the toast check is skipped.
				onListLoaded(DeliveryAddress.parse(response.getJSONArray("result")));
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

			if (response.has("toast") && !TextUtils.isEmpty(response.getString("toast"))) {
				onToast(response.optString("toast"));
			}

		} catch (JSONException e) {
			onFailure(statusCode, headers, e, new JSONObject());
		}
	}

	/***
	 * 加载成功的回调方法，由子类实现。
	 * 
	 * @param addresses
	 */
	public abstract void onListLoaded(List<DeliveryAddress> addresses);

}
