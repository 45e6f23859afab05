/*
 * Reads a WeChat user profile reply and passes the profile fields, plus an access token the caller
 * stored earlier, to onUserInfo. A reply that has an errcode field, or that is missing any of the
 * eight fields read, ends in onOtherError.
 */
package com.zl.smartmall.library.response;

import com.zl.smartmall.library.util.CrashHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class WechatUserInfoResponseHandler extends BaseResponseHandler {
	private static final String TAG = WechatUserInfoResponseHandler.class.getSimpleName();
	/**
	 * Set through setAccessToken before the reply arrives. It is passed unchanged into onUserInfo
	 * and is null if never set.
	 */
	private String accessToken;

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			// Logs the whole reply body, including every profile field.
			CrashHandler.logDebug(TAG, response.toString());
			if (response.has("errcode")) {
				onOtherError();
			} else {
				// sex must be a JSON number or a numeric string; any other text makes getInt
				// throw.
				int sex = response.getInt("sex");
				String openId = response.getString("openid");
				String nickname = response.getString("nickname");
				String province = response.getString("province");
				String city = response.getString("city");
				String country = response.getString("country");
				String headImgUrl = response.getString("headimgurl");
				String unionId = response.getString("unionid");
				onUserInfo(sex, nickname, province, city, country, headImgUrl, openId, unionId, accessToken);
			}
		} catch (JSONException ex) {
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
	 * 获取到微信用户的信息
	 * @param sex
	 * @param nickname
	 * @param province
	 * @param city
	 * @param country
	 * @param headImgUrl
	 * @param openId
	 * @param unionId
	 * @param accessToken 
	 */
	public abstract void onUserInfo(int sex, String nickname, String province, String city, String country, String headImgUrl,
			String openId, String unionId, String accessToken);

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
