/*
 * Parses the server's branded discount product list, computes a countdown value that is passed
 * into the product parser, and hands the result to the subclass. When the handler was created in
 * PULL mode, the products are also written to the local cache on a thread pool once the callback
 * returns. Codes 4, 401 and 403 have their own hooks, and other codes go to onOtherError.
 */
package com.zl.smartmall.library.response;

import android.content.Context;
import android.text.TextUtils;

import com.zl.smartmall.library.executor.ThreadPoolManager;
import com.zl.smartmall.library.po.BrandedDiscountProductsInfo;
import com.zl.smartmall.library.util.CrashHandler;
import com.zl.smartmall.library.util.UrlConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BrandedDiscountProductsResponseHandler extends BaseResponseHandler {
	static final String TAG = BrandedDiscountProductsResponseHandler.class.getSimpleName();
	public int brandId;
	/**
	 * Package-private so that BrandedDiscountCacheTask can open its DAO with it.
	 */
	Context context;

	public BrandedDiscountProductsResponseHandler(Context context, LoadType loadMode) {
		super(loadMode);
		this.context = context;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			int status = response.getInt("ret");
			String msg = response.getString("msg");
			CrashHandler.logDebug(TAG, "品牌商品列表服务器status = " + status);
			CrashHandler.logDebug(TAG, "品牌商品列表服务器msg = " + msg);
			switch (status) {
				case 0 :
					// Adds 8 × 60 × 60 × 1000 = 28,800,000 ms to the stored service time before
					// comparing it with the device clock.
					long serviceTime = UrlConfig.getServiceTime(context) + (8 * 60 * 60 * 1000);
					long localTime = System.currentTimeMillis();
					long remainingMilliseconds = serviceTime - localTime;
					
					// Integer division leaves whole seconds, truncated toward zero: a difference
					// of 90,999 ms gives 90, and -1,500 ms gives -1.
					remainingMilliseconds = remainingMilliseconds / 1000;
					
					JSONObject obj = response.getJSONObject("result");
					// The four banner lists are created empty and nothing in this method fills
					// them, so the callback receives them empty.
					List topList = new ArrayList();
					List bottomList = new ArrayList();
					List bigList = new ArrayList();
					List giftList = new ArrayList();
					List<BrandedDiscountProductsInfo> productsList = BrandedDiscountProductsInfo.parseArray(obj.getJSONArray("products_list"),
							brandId, remainingMilliseconds);

					onBrandedProductsLoaded(topList, bottomList, bigList, giftList, productsList);

					// Only PULL mode caches. The cache write is queued after the callback has run,
					// so it does not hold up the callback.
					if (loadMode == LoadType.PULL) {
						cacheProducts(topList, bottomList, bigList, giftList, productsList);
					}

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

	private void cacheProducts(List topList, List bottomList, List bigList, List giftList, List productsList) {
		// 在后台缓存商品列表
		ThreadPoolManager.getInstance().execute(new BrandedDiscountCacheTask(this, productsList));
	}

	/**
	 * 当品牌商品列表加载完之后
	 * 
	 * @param topList
	 *            top类型的广告
	 * @param bottomList
	 *            bottom类型的广告
	 * @param bigList
	 *            big类型的广告
	 * @param giftList
	 *            礼品类型的广告
	 * @param productsList
	 *            商品列表
	 */
	public abstract void onBrandedProductsLoaded(List topList, List bottomList, List bigList, List giftList, List productsList);
}
