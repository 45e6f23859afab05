/*
 * Carries out one action requested by web page JavaScript in Browser, parsing its JSON argument
 * and switching on actionType. An action either opens another activity with values from the JSON,
 * broadcasts and closes the browser, starts a cart or coupon request behind the loading dialog, or
 * fills the share panel. A missing key or bad JSON throws JSONException, which is logged, so the
 * action is dropped without a message to the user.
 */
package com.brivetra.mall.app;

import android.content.Intent;

import com.brivetra.mall.util.BrowserCallbacks;
import com.brivetra.mall.util.JavascriptBridge;
import com.brivetra.mall.util.ToastUtil;
import com.zl.smartmall.library.CartApi;
import com.zl.smartmall.library.MallApi2;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.util.CrashHandler;
import com.zl.smartmall.library.util.Tools;

import org.json.JSONException;
import org.json.JSONObject;

class JsActionRunnable implements Runnable {
    private final int actionType;
    private final String json;
    final Browser browser;

    JsActionRunnable(Browser browser, String json, int actionType) {
        this.browser = browser;
        this.json = json;
        this.actionType = actionType;
    }

    @Override
    public void run() {
        try {
            JSONObject jsonObject = new JSONObject(json);
            switch (actionType) {
            // Opens a new Browser with the JSON name as its title and url as its page.
            case JavascriptBridge.ACTION_WEB: {
                Intent intent = new Intent(browser.getApplicationContext(), Browser.class);
                intent.putExtra("title", jsonObject.getString("name"));
                intent.putExtra("url", jsonObject.getString("url"));
                browser.startActivity(intent);
                break;
            }
            case JavascriptBridge.ACTION_PRODUCT_DETAIL:
                // A product_id of -1 means no product, so nothing opens; otherwise product, shop
                // and activities ids go to the product detail screen, e.g.
                // {"product_id":5,"shop_id":2,"activities_id":9} passes 5, 2 and 9.
                if (jsonObject.getInt("product_id") != -1) {
                    Intent intent = new Intent(browser.getApplicationContext(), FragmentProductDetailActivity.class);
                    intent.putExtra("productId", jsonObject.getInt("product_id"));
                    intent.putExtra("shopId", jsonObject.getInt("shop_id"));
                    intent.putExtra("mBrandId", jsonObject.getInt("activities_id"));
                    browser.startActivity(intent);
                }
                break;
            case JavascriptBridge.ACTION_PRODUCT_LIST:
                // An activities_id of -1 likewise skips opening the branded product list.
                if (jsonObject.getInt("activities_id") != -1) {
                    Intent intent = new Intent(browser.getApplicationContext(), FragmentMallBrandedProductsActivity.class);
                    intent.putExtra("name", jsonObject.getString("name"));
                    intent.putExtra("brandId", jsonObject.getInt("activities_id"));
                    browser.startActivity(intent);
                }
                break;
            case JavascriptBridge.ACTION_CLASSIFY:
                // Sends the swipe-classify broadcast, then closes this browser; no JSON field is
                // read for this action.
                browser.sendBroadcast(new Intent("com.brivetra.mall.action.ACTION_SWIPE_CLASSIFY"));
                browser.finish();
                break;
            case JavascriptBridge.ACTION_ADD_TO_SHOPPING_CART:
                // Only logged-in users start the request; others get a toast and no loading dialog
                // appears.
                if (AccountManager.getInstance().isLoggedIn()) {
                    browser.loadingDialog.setMessage("正在加入购物车");
                    browser.loadingDialog.show();
                    // The loading dialog is shown before the request, and titleHelper receives
                    // the result.
                    CartApi.getInstance().submitGift(0, jsonObject.getInt("shop_id"), jsonObject.getInt("product_id"), jsonObject.getInt("num"), new int[0],
                            browser.titleHelper);
                } else
                    ToastUtil.show(browser.getApplicationContext(), "请先登陆后操作");
                break;
            case JavascriptBridge.ACTION_DRAW_COUPON:
                // Same login gate as the cart action; the coupon id comes from the JSON id field.
                if (AccountManager.getInstance().isLoggedIn()) {
                    browser.loadingDialog.setMessage("优惠券领取中");
                    browser.loadingDialog.show();
                    // The coupon is claimed through claimCoupon with its id, and pageHelper
                    // receives the result.
                    MallApi2.getInstance().claimCoupon(jsonObject.getInt("id"), browser.pageHelper);
                } else
                    ToastUtil.show(browser.getApplicationContext(), "请先登陆后操作");
                break;
            case JavascriptBridge.ACTION_SHARE:
                BrowserCallbacks.ShareInfo shareInfo = new BrowserCallbacks.ShareInfo();
                // content and title arrive base64-encoded and are decoded, while pic and url are
                // used as given; the share panel opens only after shareManager holds the new info.
                shareInfo.content = Tools.base64Decode(jsonObject.getString("content"));
                shareInfo.title = Tools.base64Decode(jsonObject.getString("title"));
                shareInfo.pic = jsonObject.getString("pic");
                shareInfo.url = jsonObject.getString("url");

                browser.shareManager.setShareInfo(shareInfo);
                browser.sharePanel.show();
                break;
            }

        } catch (JSONException e) {
            // Nothing is shown to the user here; the action simply does not happen.
            CrashHandler.printException(e);
        }
    }

}
