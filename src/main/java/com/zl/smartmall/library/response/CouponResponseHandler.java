/*
 * Parses the user's coupon list from the server reply. Unlike most handlers here, it neither reads
 * nor logs msg. It sends toasts to onToastMessage, which does nothing unless overridden, and it
 * reports parse errors straight to onOtherError.
 */
package com.zl.smartmall.library.response;

import android.text.TextUtils;

import com.zl.smartmall.library.po.CouponInfo;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载优惠劵返回的结果集
 * 
 */
public abstract class CouponResponseHandler extends BaseResponseHandler {

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			int status = response.getInt("ret");
			switch (status) {
				case 0 :
					JSONObject obj = response.getJSONObject("result");
					onCouponsLoaded(CouponInfo.parseArray(obj.getJSONArray("list")));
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
					onOtherError();
					break;
			}

			if (response.has("toast")) {
				String toast = response.getString("toast");
				if (!TextUtils.isEmpty(toast)) {
					onToastMessage(response.optString("toast"));
				}
			}
		} catch (JSONException e) {
			// Skipping onFailure means a JSON error never reaches onUnauthorized or onForbidden,
			// whatever the HTTP status.
			e.printStackTrace();
			onOtherError();
		}
	}

	public void onToastMessage(String message){
		
	}
	
	/**
	 * 当已经获取到用户的优惠券列表
	 */
	public abstract void onCouponsLoaded(List couponList);
}
