/*
 * Parses a brand's product page reply into four banner lists and a product list for the subclass.
 * Banners are sorted by how many entries each server array holds, and each group is parsed with a
 * numeric kind and brandId. Other codes go to the shared hooks, and a toast is forwarded after the
 * switch.
 */
package com.zl.smartmall.library.response;

import android.content.Context;
import android.text.TextUtils;

import com.zl.smartmall.library.po.BrandAdvertInfo;
import com.zl.smartmall.library.po.BrandedProductsInfo;
import com.zl.smartmall.library.util.CrashHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BrandedProductsResponseHandler extends BaseResponseHandler {
	private static final String TAG = BrandedProductsResponseHandler.class.getSimpleName();
	/**
	 * Must be set before the reply arrives, because it is passed to every parseArray call.
	 */
	public int brandId;
	private Context context;

	public BrandedProductsResponseHandler(Context context, LoadType loadMode) {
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
			case 0:
				JSONObject obj = response.getJSONObject("result");
				JSONArray banners1 = obj.getJSONArray("banners1");
				JSONArray banners2 = obj.getJSONArray("banners2");

				// banners1 routing: one entry goes to bigList as kind 3, two go to bottomList as
				// kind 2, and three go to topList as kind 1. An empty array, or one with four or
				// more entries, is ignored.
				List<BrandAdvertInfo> topList = new ArrayList<BrandAdvertInfo>();
				List<BrandAdvertInfo> bottomList = new ArrayList<BrandAdvertInfo>();
				// banners2 has no two-entry case: one entry joins bigList as kind 3, three go to
				// giftList as kind 4, and any other length is dropped. If both arrays hold one
				// entry, bigList ends up with two.
				List<BrandAdvertInfo> bigList = new ArrayList<BrandAdvertInfo>();
				List<BrandAdvertInfo> giftList = new ArrayList<BrandAdvertInfo>();

				// banners1
				if (banners1.length() == 1) {
					bigList.addAll(BrandAdvertInfo.parseArray(banners1, 3, brandId));
				} else if (banners1.length() == 2) {
					bottomList.addAll(BrandAdvertInfo.parseArray(banners1, 2, brandId));
				} else if (banners1.length() == 3) {
					topList.addAll(BrandAdvertInfo.parseArray(banners1, 1, brandId));
				}

				// banners2
				if (banners2.length() == 1) {
					bigList.addAll(BrandAdvertInfo.parseArray(banners2, 3, brandId));
				} else if (banners2.length() == 3) {
					giftList.addAll(BrandAdvertInfo.parseArray(banners2, 4, brandId));
				}

				// products_list must be present even when empty; otherwise a JSONException sends
				// the reply to onFailure.
				List<BrandedProductsInfo> productsList = BrandedProductsInfo.parseArray(obj.getJSONArray("products_list"), brandId);

				onBrandedProductsLoaded(topList, bottomList, bigList, giftList, productsList);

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
