/*
 * Decodes the product tracking reply: on ret 0 it reads result.products_list, parses it with
 * ProductTrackInfo.parse and passes the list to onProductTracksLoaded. Other codes go to the
 * inherited callbacks before any non-empty toast is shown, and JSON errors go to onFailure.
 */
package com.zl.smartmall.library.response;

import android.text.TextUtils;

import com.zl.smartmall.library.po.ProductTrackInfo;
import com.zl.smartmall.library.util.CrashHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 商品追踪服务器响应响应处理
 * 
 */
public abstract class ProductTrackHandler extends BaseResponseHandler {

	private static final String logTag = ProductTrackHandler.class
			.getSimpleName();

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			int status = response.getInt("ret");
			String msg = response.getString("msg");
			CrashHandler.logDebug(logTag, "我的订单列表服务器status = " + status);
			CrashHandler.logDebug(logTag, "我的订单列表服务器msg = " + msg);
			switch (status) {
			case 0:
				JSONObject result = response.getJSONObject("result");
				// products_list sits inside the result object rather than at the top level; a
				// missing result or list throws.
				JSONArray jsonArray = result.getJSONArray("products_list");
				onProductTracksLoaded(ProductTrackInfo.parse(jsonArray));
				break;
			// Codes 4 and 102 share the onCodeFour path, so ret 102 is handled the same as ret 4.
			case 4:
			case 102:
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
			if (response.has("toast")
					&& !TextUtils.isEmpty(response.getString("toast"))) {
				onToast(response.optString("toast"));
			}
		} catch (JSONException e) {
			onFailure(statusCode, headers, e, new JSONObject());
		}
	}

	/***
	 * 商品追踪加载成功
	 * 
	 * @param orders
	 */
	public abstract void onProductTracksLoaded(List orders);
}
