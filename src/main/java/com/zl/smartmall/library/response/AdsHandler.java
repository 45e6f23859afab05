/*
 * Parses the ads response. When ret is 0, it reads user_info, ads_flash and ads_pop from result
 * and hands the gold value and the parsed ads to onAdsLoaded. It then forwards a non-empty toast
 * and finally runs the base class's onSuccess.
 */
package com.zl.smartmall.library.response;

import android.text.TextUtils;

import com.zl.smartmall.library.po.AdsFlash;
import com.zl.smartmall.library.po.AdsPop;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdsHandler extends BaseResponseHandler {

	@Override
	public void onCodeFour() {

	}

	@Override
	public void onNoNetwork() {

	}

	@Override
	public void onForbidden() {

	}

	@Override
	public void onOtherError() {

	}

	@Override
	public void onUnauthorized() {

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			switch (response.getInt("ret")) {
			case 0:// 成功
				JSONObject result = response.getJSONObject("result");
				JSONObject user_info = result.getJSONObject("user_info");
				JSONObject ads_flash = result.getJSONObject("ads_flash");
				JSONObject ads_pop = result.getJSONObject("ads_pop");
				// The user's gold beans come from user_info.
				onAdsLoaded(user_info.optInt("gold"), AdsFlash.parse(ads_flash), AdsPop.parse(ads_pop));
				break;
			default:// 失败
				break;
			}

			if (response.has("toast") && !TextUtils.isEmpty(response.getString("toast"))) {
				onToast(response.optString("toast"));
			}
		} catch (JSONException e) {
			// A missing key or wrong type skips onAdsLoaded and the toast. It triggers no error
			// hook, and super.onSuccess below still runs because it sits outside the try.
			e.printStackTrace();
		}

		super.onSuccess(statusCode, headers, response);
	}

	public abstract void onAdsLoaded(int type, AdsFlash adsFlash, AdsPop adsPop);

}
