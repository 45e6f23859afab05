/*
 * Turns the cart-list reply into a list of ShoppingCartInfo for onCartLoaded. On ret 0 the
 * "result" array is parsed in one of two ways, chosen by the inherited loadMode. UPDATA builds
 * bare entries field by field, and every other mode delegates to ShoppingCartInfo.parse with the
 * stored Context. Other statuses go to the shared error callbacks, a non-empty "toast" follows,
 * and any JSON error becomes onFailure.
 */
package com.zl.smartmall.library.response;

import android.content.Context;
import android.text.TextUtils;

import com.zl.smartmall.library.po.ShoppingCartInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.zl.smartmall.library.util.CrashHandler;

/**
 * 购物车服务器服务器应答
 * 
 */
public abstract class CartListHandler extends BaseResponseHandler {
	private static final String TAG = CartListHandler.class.getSimpleName();
	/**
	 * Used only by ShoppingCartInfo.parse in the non-UPDATA branch.
	 */
	private Context context;
	
	public CartListHandler(Context context) {
		this.context=context;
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
				List<ShoppingCartInfo> carts=new ArrayList<ShoppingCartInfo>();
				switch (loadMode) {
				case UPDATA:
					// An empty "result" array yields an empty list that is still delivered to
					// onCartLoaded. One element missing any of the four keys aborts the whole list
					// and goes to onFailure.
					for (int i = 0; i < result.length(); i++) {
						ShoppingCartInfo shoppingCartInfo=new ShoppingCartInfo();
						JSONObject jsonObject=result.getJSONObject(i);
						shoppingCartInfo.setProductId(jsonObject.getInt("product_id"));
						shoppingCartInfo.setShopId(jsonObject.getInt("shop_id"));
						// The element's "total_num" fills the buy count, and every entry starts
						// unselected.
						shoppingCartInfo.setBuyNum(jsonObject.getInt("total_num"));
						shoppingCartInfo.setActId(jsonObject.getInt("act_id"));
						shoppingCartInfo.setSeleted(false);
						carts.add(shoppingCartInfo);
					}
					onCartLoaded(carts);
					break;
				case FIRST:
				case SCROLL:
				case PULL:
				default:
					// FIRST, SCROLL, PULL, CACHE and any other mode all take this full parse.
					onCartLoaded(ShoppingCartInfo.parse(context,result));
					break;
				}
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
	public abstract void onCartLoaded(List<ShoppingCartInfo> carts);

}
