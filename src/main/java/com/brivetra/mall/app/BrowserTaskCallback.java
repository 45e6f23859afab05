/*
 * Handles each outcome of a request started from Browser. All outcomes except onToast dismiss the
 * Browser's loading dialog, failures add a toast or the offline dialog, and a special message also
 * starts SynchroCouponService. The Browser must have loadingDialog and offlineDialog created
 * before any callback arrives, because every method dereferences them directly.
 */
package com.brivetra.mall.app;

import android.content.Intent;

import com.brivetra.mall.service.SynchroCouponService;
import com.brivetra.mall.util.ToastUtil;
import com.zl.smartmall.library.response.CouponClaimHandler;

class BrowserTaskCallback extends CouponClaimHandler {
    final Browser browser;

    BrowserTaskCallback(Browser b) {
        browser = b;
    }

    @Override
    public void onOtherError() {
        browser.loadingDialog.dismiss();
    }

    @Override
    public void onUnauthorized() {
        browser.offlineDialog.show();
        browser.loadingDialog.dismiss();
    }

    @Override
    public void onNoNetwork() {
        ToastUtil.show(browser.getApplicationContext(),
                "无法检测到可用网络");
        browser.loadingDialog.dismiss();
    }

    @Override
    public void onCodeFour() {
        browser.loadingDialog.dismiss();
    }

    @Override
    public void onSpecialMessage(String message) {
        browser.loadingDialog.dismiss();
        // The sync service is started on this outcome only; the other outcomes just close the
        // dialog and may toast.
        browser.startService(new Intent(
                browser.getApplicationContext(),
                SynchroCouponService.class));
        ToastUtil.show(browser.getApplicationContext(), message);
    }

    @Override
    public void onErrorMessage(String message) {
        browser.loadingDialog.dismiss();
        ToastUtil.show(browser.getApplicationContext(), message);
    }

    @Override
    public void onForbidden() {
        ToastUtil.show(browser.getApplicationContext(),
                "无效操作");
        browser.loadingDialog.dismiss();
    }

    @Override
    public void onToast(String toast) {
        ToastUtil.show(browser.getApplicationContext(), toast);
    }

}
