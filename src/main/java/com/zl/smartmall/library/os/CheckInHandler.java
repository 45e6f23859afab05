/*
 * Response handler for the daily check-in request. It shows toasts about the reward and records
 * the check-in time that NetworkApi.checkInDaily reads to allow at most one request per day.
 */
package com.zl.smartmall.library.os;

import android.content.Context;
import android.widget.Toast;

import com.zl.smartmall.library.response.SignInRewardResponseHandler;
import com.zl.smartmall.library.util.PreferenceHelper;

class CheckInHandler extends SignInRewardResponseHandler {

	private final Context context;

	CheckInHandler(Context context) {
		this.context = context;
	}

	@Override
	public void onSignInReward(int continuousDays, int goldBeanCount) {

		// The time is stored only when beans are awarded, so a zero-reward response leaves the
		// stored time unchanged and the next checkInDaily call may request again.
		if (goldBeanCount > 0) {

			if (continuousDays > 1) {
				Toast.makeText(context,
						"你已连续签到" + continuousDays + "天，获得" + goldBeanCount + "金豆",
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(context, "签到获" + goldBeanCount + "金豆，连签有惊喜！",
						Toast.LENGTH_LONG).show();
			}
			PreferenceHelper.putLong("check_in_time",
					System.currentTimeMillis());
		}

	}

	@Override
	public void onToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onForbidden() {
	}
}
