/*
 * Parses the server's reply listing past return and exchange requests and hands the parsed list to
 * the subclass. The constructor passes its load mode to the base class. The ret field selects the
 * callback, and a non-empty toast is forwarded after the switch.
 */
package com.zl.smartmall.library.response;

import android.text.TextUtils;

import com.zl.smartmall.library.po.ApplyExchangeHistoryInfo;
import com.zl.smartmall.library.util.CrashHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载申请退换货的历史记录结果集
 * 
 */
public abstract class ApplyExchangeHistoryResponseHandler extends BaseResponseHandler {
	private static final String TAG = ApplyExchangeHistoryResponseHandler.class.getSimpleName();

	public ApplyExchangeHistoryResponseHandler(LoadType loadMode) {
		super(loadMode);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			int status = response.getInt("ret");
			String msg = response.getString("msg");
			CrashHandler.logDebug(TAG, "申请退换货历史数据服务器status = " + status);
			CrashHandler.logDebug(TAG, "申请退换货历史数据服务器msg = " + msg);
			switch (status) {
				case 0 :
					JSONObject obj = response.getJSONObject("result");
					// The list is read from result.list. A missing result object or list throws
					// JSONException, which goes to onFailure and is routed by the HTTP status,
					// usually to onOtherError.
					onHistoryLoaded(ApplyExchangeHistoryInfo.parse(obj.getJSONArray("list")));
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
					onToast(response.optString("toast"));
				}
			}
		} catch (JSONException e) {
			onFailure(statusCode, headers, e, new JSONObject());
		}
	}

	/**
	 * 当历史数据加载完之后
	 * 
	 * @param historyList
	 *            申请退换货的历史记录
	 */
	public abstract void onHistoryLoaded(List historyList);
}
