/*
 * Handles the sign-in reward reply. On ret 0 it reads the day count and gold, and calls
 * onSignInReward only when gold is above zero. The error hooks are empty here, so failures and
 * non-zero ret values produce no callback beyond a possible toast.
 */
package com.zl.smartmall.library.response;

import android.text.TextUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SignInRewardResponseHandler extends BaseResponseHandler {

	@Override
	public void onCodeFour() {
	}

	@Override
	public void onNoNetwork() {
	}

	@Override
	public void onUnauthorized() {
	}

	@Override
	public void onOtherError() {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			int ret = response.getInt("ret");
			if (ret == 0) {
				JSONObject result = response.getJSONObject("result");
				int days = result.getInt("days");
				int gold = result.getInt("gold");
				
				if (gold > 0) {
					onSignInReward(days, gold);
				}
			}

			if (response.has("toast")) {
				String toast = response.getString("toast");
				if (!TextUtils.isEmpty(toast)) {
					onToast(response.optString("toast"));
				}
			}
		} catch (JSONException e) {
			// A parse error is only printed; no failure hook runs.
			e.printStackTrace();
		}
	}

	/**
	 * 当签到后获取了签到奖励后
	 * @param days 已经签到了的天数
	 * @param gold 领取到的金币数量
	 */
	public abstract void onSignInReward(int days, int gold);
}
