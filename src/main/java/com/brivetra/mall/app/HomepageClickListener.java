/*
 * Routes taps on home page menu entries and header banners to screens. The tapped view's tag
 * decides the kind, and a header entry is copied into a menu entry so both go through
 * handleMenuInfo. There, the path picks the target and the data string, parsed as JSON, supplies
 * the parameters. web opens the browser, detail opens a product, list and timesale open branded
 * product lists, and category broadcasts a switch to the classification view.
 */
package com.brivetra.mall.app;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.zl.smartmall.library.po.HomepageHeadInfo;
import com.zl.smartmall.library.po.HomepageMenuInfo;
import com.zl.smartmall.library.util.CrashHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describle 首页点击事件
 * 
 */

public class HomepageClickListener implements View.OnClickListener {
	private static final String TAG = HomepageClickListener.class.getSimpleName();

	private Context context;
	
	private boolean newTask;
	
	public HomepageClickListener(Context context, boolean newTask) {
		this.context = context;
		this.newTask = newTask;
	}

	@Override
	public void onClick(View v) {
		try {
			// The class match is exact: a subclass of either type matches neither branch, and any
			// other tag is ignored.
			if (v.getTag().getClass() == HomepageMenuInfo.class) {// 菜单点击
				handleMenuInfo((HomepageMenuInfo) v.getTag());
			} else if (v.getTag().getClass() == HomepageHeadInfo.class) {// 头部图片广告点击
				handleHeadInfo((HomepageHeadInfo) v.getTag());
			}
		} catch (JSONException e) {
			// A missing or mistyped key in the data JSON lands here, so no screen opens and the
			// exception is only logged.
			CrashHandler.printException(e);
		}
	}

	private void handleHeadInfo(HomepageHeadInfo info) throws JSONException {
		HomepageMenuInfo menuInfo = new HomepageMenuInfo();
		// Only path and data are copied over, because those are all that handleMenuInfo reads.
		menuInfo.setPath(info.getPath());
		menuInfo.setData(info.getData());
		handleMenuInfo(menuInfo);
	}

	private void handleMenuInfo(HomepageMenuInfo info) throws JSONException {
		if(!TextUtils.isEmpty(info.getPath())) {
			// An empty or null path skips everything, including parsing data as JSON.
			JSONObject action = new JSONObject(info.getData());
			CrashHandler.logDebug(TAG, "action = " + action);
			if ("web".equals(info.getPath())) { // 网页
				
				Intent intent = new Intent(context, Browser.class);
				intent.putExtra("title", action.getString("title"));					
				intent.putExtra("url", action.getString("url"));					
				// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK;
				// newTask lets the caller ask for it.
				if (newTask) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
				
			
			} else if ("detail".equals(info.getPath())){ // 商品详情
				
				// A product_id of -1 means there is no target, so nothing opens; a missing key
				// throws instead.
				if (action.getInt("product_id") != -1) {
					Intent intent = new Intent(context, FragmentProductDetailActivity.class);
					intent.putExtra("productId", action.getInt("product_id"));
					intent.putExtra("shopId", action.getInt("shop_id"));
					intent.putExtra("brandId", action.getInt("activities_id"));
					if (newTask) {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					context.startActivity(intent);
				}
				
			
			} else if ("category".equals(info.getPath())){ // 分类
				
				// Category takes no parameters and sends a broadcast, so newTask does not apply
				// here.
				Intent intent = new Intent("com.brivetra.mall.action.ACTION_SWIPE_CLASSIFY");
				context.sendBroadcast(intent);
				
			
			} else if ("list".equals(info.getPath())){ // 品牌商品列表
				if (action.getInt("activities_id") != -1) {
					Intent intent = new Intent(context, FragmentMallBrandedProductsActivity.class);
					intent.putExtra("name", action.getString("activities_name"));
					intent.putExtra("brandId", action.getInt("activities_id"));
					if (newTask) {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					context.startActivity(intent);
				}
				
			
			} else if ("timesale".equals(info.getPath())){ // 限时特惠列表
				if (action.getInt("activities_id") != -1) {
					Intent intent = new Intent(context, FragmentMallDiscountBrandedProductsActivity.class);
					intent.putExtra("name", "限时特惠");
					intent.putExtra("brandId", action.getInt("activities_id"));
					if (newTask) {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					context.startActivity(intent);
				}
			}
		}
	}
}
