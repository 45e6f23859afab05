/*
 * Handles the coupon list response. Ret 0 parses result.list into CouponInfo objects for
 * onListLoaded, and 401 and 403 go to their hooks. Any other ret passes msg to onErrorMessage, and
 * a non-empty toast is forwarded.
 */
package com.zl.smartmall.library.response;

import android.text.TextUtils;

import com.zl.smartmall.library.po.CouponInfo;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CouponListHandler extends BaseResponseHandler {

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			int status = response.getInt("ret");
			String message = response.getString("msg");

			switch (status) {
			case 0:// 操作成功
				onListLoaded(CouponInfo.parseArray(response.getJSONObject("result").getJSONArray("list")));
				break;
			case 401:
				onUnauthorized();
				break;
			case 403:
				onForbidden();
				break;
			default:// 操作失败
				// Code 4 has no case here, so it also lands in onErrorMessage. The empty
				// onCodeFour override is not called from this method.
				onErrorMessage(message);
				break;
			}

			if (response.has("toast") && !TextUtils.isEmpty(response.getString("toast"))) {
				onToast(response.optString("toast"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			onOtherError();
		}
	}

	public abstract void onListLoaded(List<CouponInfo> coupons);

	public abstract void onErrorMessage(String message);

	@Override
	public void onCodeFour() {
	}
}
