/*
 * Loads the cart together with its exchange data. On ret 0 it parses "result" into cart entries
 * and reads the "cart" array under "extra". It then hands the carts, the lists
 * ShoppingCartListInfo builds from both, and the exchange products to onCartLoadedWithExchange.
 * Other statuses reach the shared error callbacks, a non-empty "toast" follows each branch, and
 * JSON errors become onFailure.
 */
package com.zl.smartmall.library.response;

import android.content.Context;
import android.text.TextUtils;

import com.zl.smartmall.library.po.ExChangeProductInfo;
import com.zl.smartmall.library.po.ShoppingCartInfo;
import com.zl.smartmall.library.po.ShoppingCartListInfo;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.zl.smartmall.library.util.CrashHandler;

/**
 * 购物车和换购服务器服务器应答
 * 
 */
public abstract class CartListWithExchangeHandler extends BaseResponseHandler {
	private static final String TAG = CartListWithExchangeHandler.class
			.getSimpleName();
	/**
	 * Used only to parse the cart entries.
	 */
	private Context context;

	public CartListWithExchangeHandler(Context context) {
		this.context = context;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			int status = response.getInt("ret");
			String msg = response.getString("msg");
			CrashHandler.logDebug(TAG, "购物车服务器status = " + status);
			CrashHandler.logDebug(TAG, "购物车服务器msg = " + msg);
			switch (status) {
			case 0:
				JSONArray result = response.getJSONArray("result");
				List<ShoppingCartInfo> carts = ShoppingCartInfo.parse(context,
						result);
				// "extra" is read before the empty check, so a reply without "extra.cart" fails to
				// onFailure even when the cart is empty.
				JSONObject extraJSONObject = response.getJSONObject("extra");
				JSONArray exchanges = extraJSONObject.getJSONArray("cart");
				// An empty cart is reported through onCodeFour, the same callback as status 4, and
				// the exchange parsing is skipped. The toast step below still runs.
				if (carts.size() == 0) {
					onCodeFour();
					break;
				}

				List<ShoppingCartListInfo> exchangeLists = ShoppingCartListInfo
						.parseArray(exchanges, carts);
				List<ExChangeProductInfo> exChangeProductInfos = ExChangeProductInfo
						.parseAll(exchanges);

				onCartLoadedWithExchange(carts, exchangeLists,
						exChangeProductInfos);

				break;
			case 4:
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
	 * 已获取购物车服务器数据
	 */
	public abstract void onCartLoadedWithExchange(List<ShoppingCartInfo> carts,
			List<ShoppingCartListInfo> lists,
			List<ExChangeProductInfo> exChangeProductInfos);

}
