/*
 * Singleton facade for shopping cart requests. init must run with a Context before getInstance
 * returns anything but null. Every method first checks connectivity and calls the handler's
 * onNoNetwork when offline. Otherwise it installs the AccountManager cookie store on the shared
 * ApiHttpClient and sends a GET or POST, leaving the response to the handler. Only submitGift also
 * requires a logged-in user.
 */
package com.zl.smartmall.library;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.response.CartAddHandler;
import com.zl.smartmall.library.response.CartItemDeleteAckHandler;
import com.zl.smartmall.library.response.CartItemDeleteConfirmHandler;
import com.zl.smartmall.library.response.CartItemDeleteHandler;
import com.zl.smartmall.library.response.CartListHandler;
import com.zl.smartmall.library.response.CartListWithExchangeHandler;
import com.zl.smartmall.library.response.CartRemoveHandler;
import com.zl.smartmall.library.response.LoadType;
import com.zl.smartmall.library.util.ApiHttpClient;
import com.zl.smartmall.library.util.CrashHandler;
import com.zl.smartmall.library.util.Tools;
import com.zl.smartmall.library.util.UrlConfig;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CartApi {
	private static final String TAG = CartApi.class.getSimpleName();

	private Context context;

	private CartApi(Context context) {
		this.context = context;
	}

	private static CartApi instance;
	private static Lock lock = new ReentrantLock();

	/**
	 * Returns null until init has run.
	 */
	public static CartApi getInstance() {
		return instance;
	}

	/**
	 * The null check is repeated after taking the lock so concurrent first calls create one
	 * instance; calls after that ignore their Context.
	 */
	public static void init(Context context){
		if (instance == null) {
			lock.lock();
			try {
				if (instance == null) {
					instance = new CartApi(context);
				}
			}
			finally {
				lock.unlock();
			}
		}
	}


	public void submitGift(int actId, int shopId, int productId,
						   int num, int[] giftList,
						   CartAddHandler handler) {
		if (!Tools.isNetworkAvailable(context)) {
			handler.onNoNetwork();
		} else {
			// With no logged-in user, no request is made and onNotLoggedIn is called instead.
			if (AccountManager.getInstance().getUserInfo() != null) {
				// Every gift id gets a trailing comma, including the last, so {3, 7} becomes
				// "3,7,". An empty array sends an empty string; a null array throws here.
				StringBuilder gifts = new StringBuilder();
				for (int gift : giftList) {
					gifts.append(gift + ",");
				}
				RequestParams params = new RequestParams();
				params.put("act_id", actId);
				params.put("shop_id", shopId);
				params.put("product_id", productId);
				params.put("num", num);
				params.put("gifts", gifts.toString());

				// The shared client's cookie store is replaced right before every request, so the
				// request carries the account's current cookies.
				ApiHttpClient.getInstance().setCookieStore(AccountManager.getInstance().getCookieStore());
				ApiHttpClient.getInstance().get(UrlConfig.getCartAddUrl(context), params,
						handler);
				// Logs the URL with the parameters appended, after the request has been issued.
				CrashHandler.logDebug(TAG, "url = " + UrlConfig.getCartAddUrl(context)
						+ "?" + params);
			} else {
				handler.onNotLoggedIn();
			}
		}
	}

	/**
	 * 获取购物车数据
	 */
	public void fetchCart(CartListHandler handler) {
		if (!Tools.isNetworkAvailable(context)) {
			handler.onNoNetwork();
		} else {
			String url = UrlConfig.getCartListUrl(context);
			ApiHttpClient.getInstance().setCookieStore(AccountManager.getInstance().getCookieStore());
			RequestParams params = new RequestParams();
			ApiHttpClient.getInstance().get(url, params, handler);
			CrashHandler.logDebug(TAG, "url = " + url);
		}
	}

	/**
	 * 获取购物车数据
	 */
	public void fetchCartSummary(CartListWithExchangeHandler handler) {
		if (!Tools.isNetworkAvailable(context)) {
			handler.onNoNetwork();
		} else {
			// Sends the same parameterless GET to the cart list URL as fetchCart; only the handler
			// type that receives the response differs.
			String url = UrlConfig.getCartListUrl(context);
			ApiHttpClient.getInstance().setCookieStore(AccountManager.getInstance().getCookieStore());
			RequestParams params = new RequestParams();
			ApiHttpClient.getInstance().get(url, params, handler);
			CrashHandler.logDebug(TAG, "url = " + url);
		}
	}

	/**
	 * 移除商品
	 */
	public void reduceGoods(String itemId, CartRemoveHandler handler) {
		if (!Tools.isNetworkAvailable(context)) {
			handler.onNoNetwork();
		} else {
			RequestParams params = new RequestParams();
			// The item id is sent as "goods" to the multi-reduce URL; syncGoods and updateGoods
			// post the same parameter to the multi-add URL instead.
			params.put("goods", itemId);

			ApiHttpClient.getInstance().setCookieStore(AccountManager.getInstance().getCookieStore());
			ApiHttpClient.getInstance().post(UrlConfig.getMultiReduceUrl(context),
					params, handler);
		}
	}

	/**
	 * 同步商品数量
	 */
	public void syncGoods(String itemId, CartItemDeleteConfirmHandler handler) {
		if (!Tools.isNetworkAvailable(context)) {
			handler.onNoNetwork();
		} else {
			ApiHttpClient.getInstance().setCookieStore(AccountManager.getInstance().getCookieStore());
			RequestParams params = new RequestParams();
			params.put("goods", itemId);
			ApiHttpClient.getInstance().post(UrlConfig.getMultiAddUrl(context), params,
					handler);
		}
	}

	/**
	 * 修改商品数量  (增加商品数量)
	 */
	public void updateGoods(String itemId, CartListHandler handler) {
		if (!Tools.isNetworkAvailable(context)) {
			// The mode is set on both branches, so onNoNetwork also sees UPDATA.
			handler.setLoadMode(LoadType.UPDATA);
			handler.onNoNetwork();
		} else {
			// Same POST as syncGoods, but the handler's load mode is set to UPDATA before sending.
			handler.setLoadMode(LoadType.UPDATA);
			ApiHttpClient.getInstance().setCookieStore(AccountManager.getInstance().getCookieStore());
			RequestParams params = new RequestParams();
			params.put("goods", itemId);
			ApiHttpClient.getInstance().post(UrlConfig.getMultiAddUrl(context), params,
					handler);
		}
	}

	/**
	 * 同步商品选中状态
	 */
	public void selectProduct(int isSelected, String id, CartItemDeleteHandler handler) {
		if (!Tools.isNetworkAvailable(context)) {
			handler.onNoNetwork();
		} else {
			ApiHttpClient.getInstance().setCookieStore(AccountManager.getInstance().getCookieStore());
			RequestParams params = new RequestParams();
			// isSelected goes out as an integer form value; nothing here limits it to 0 or 1.
			params.put("selected", isSelected);
			params.put("productid", id);
			ApiHttpClient.getInstance().post(UrlConfig.getSyncSelectedUrl(context), params,
					handler);
		}
	}


	/**
	 * 选择礼品
	 */
	public void selectGroup(int selectedGroup, String selectedProduct, CartItemDeleteAckHandler handler) {
		if (!Tools.isNetworkAvailable(context)) {
			handler.onNoNetwork();
		} else {
			ApiHttpClient.getInstance().setCookieStore(AccountManager.getInstance().getCookieStore());
			RequestParams params = new RequestParams();
			// Posts the chosen activity group and product to the gifts sync URL; neither value is
			// checked here.
			params.put("activity_group_id", selectedGroup);
			params.put("selected_product_id", selectedProduct);
			ApiHttpClient.getInstance().post(UrlConfig.getSyncGiftsUrl(context),
					params, handler);
		}
	}
}
