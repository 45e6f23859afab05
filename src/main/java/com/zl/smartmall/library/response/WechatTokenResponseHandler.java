/*
 * Reads an OAuth token reply in which errors are signalled by an errcode field rather than by ret.
 * Any reply containing errcode, whatever its value, ends in onOtherError. Otherwise all five
 * fields are required and are passed to onTokenReceived.
 */
package com.zl.smartmall.library.response;

import com.zl.smartmall.library.util.CrashHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取微信access_token返回的结果集
 * 
 */
public abstract class WechatTokenResponseHandler extends BaseResponseHandler {
	private static final String TAG = WechatTokenResponseHandler.class.getSimpleName();

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			// 不记录令牌本身
			CrashHandler.logDebug(TAG, "errcode = " + response.optString("errcode"));
			if (response.has("errcode")) {
				onOtherError();
			} else {
				int expiresIn = response.getInt("expires_in");
				String accessToken = response.getString("access_token");
				String refreshToken = response.getString("refresh_token");
				String openId = response.getString("openid");
				String scope = response.getString("scope");
				// The callback order differs from the read order: openId comes before
				// refreshToken.
				onTokenReceived(expiresIn, accessToken, openId, refreshToken, scope);
			}
		} catch (JSONException ex) {
			// Parse errors go straight to onOtherError, bypassing the HTTP-status routing in
			// onFailure.
			CrashHandler.printException(ex);
			onOtherError();
		}
	}

	/**
	 * 当返回的结果code = 4的时候调用，可以根据需要重写
	 */
	@Override
	public void onCodeFour(){
		
	}
	
	@Override
	public void onUnauthorized() {
	}

	/**
	 * 当从微信获取到了五个信息
	 * @param expiresIn
	 * @param accessToken
	 * @param openId
	 * @param refreshToken
	 * @param scope
	 */
	public abstract void onTokenReceived(int expiresIn, String accessToken, String openId, String refreshToken, String scope);
}
