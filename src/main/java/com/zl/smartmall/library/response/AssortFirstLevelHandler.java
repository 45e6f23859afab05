/*
 * Handles the first-level category response. It runs the base class's onSuccess first, then on ret
 * 0 parses result.columdetail into a list for onListLoaded. Any other ret or a JSON error goes to
 * onOtherError, and a non-empty toast is forwarded.
 */
package com.zl.smartmall.library.response;

import android.text.TextUtils;

import com.zl.smartmall.library.po.AssortFirstLevelInfo;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AssortFirstLevelHandler extends BaseResponseHandler {

	@Override
	public void onForbidden() {
	}

	@Override
	public void onUnauthorized() {
	}

	@Override
	public void onCodeFour() {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		// Unlike AdsHandler, the base handling here runs before the body is parsed.
		super.onSuccess(statusCode, headers, response);
		try {
			switch (response.getInt("ret")) {
			case 0:// 操作成功
				onListLoaded(AssortFirstLevelInfo.parseArray(response.getJSONObject("result").getJSONArray("columdetail")));
				break;
			default:// 操作失败
				onOtherError();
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

	public abstract void onListLoaded(List<AssortFirstLevelInfo> levelInfos);

}
