/*
 * Handles the reply to a coupon exchange made from FragmentCoupon3. Each outcome closes the
 * fragment's popup dialog; success hands the returned coupons to ExchangeSuccessTask on a pool
 * thread, failures show a toast, and an unauthorized reply opens the offline dialog.
 */
package com.brivetra.mall.app;

import com.brivetra.mall.util.ToastUtil;
import com.zl.smartmall.library.executor.ThreadPoolManager;
import com.zl.smartmall.library.response.CouponListHandler;

import java.util.List;

class CouponExchangeCallback extends CouponListHandler {
    final FragmentCoupon3 fragment;

    CouponExchangeCallback(FragmentCoupon3 fragment) {
        super();
        this.fragment = fragment;
    }

    public void onOtherError() {
        // These guarded outcomes touch nothing once the fragment is null or being removed, since
        // the dialogs belong to it.
        if ((fragment != null) && (!fragment.isRemoving())) {
            fragment.popupDialog.dismiss();
            ToastUtil.showToast(fragment.context, "兑换失败，请检查您的兑换码是否有误");
        }
    }

    public void onListLoaded(List items) {
        if ((fragment != null) && (!fragment.isRemoving())) {
            // Exchanged coupons are stored on a pool thread.
            fragment.popupDialog.dismiss();
            // The database write runs off the calling thread, and the task notifies MessageChannel
            // after saving.
            ThreadPoolManager.getInstance().execute(new ExchangeSuccessTask(this, items));
        }
    }

    public void onNoNetwork() {
        if ((fragment != null) && (!fragment.isRemoving())) {
            fragment.popupDialog.dismiss();
            ToastUtil.showToast(fragment.context, "无法检测到可用网络");
        }
    }

    public void onUnauthorized() {
        if ((fragment != null) && (!fragment.isRemoving())) {
            fragment.popupDialog.dismiss();
            // An unauthorized reply shows the fragment's offline dialog instead of a toast.
            fragment.offlineDialog.show();
        }
    }

    public void onErrorMessage(String message) {
        if ((fragment != null) && (!fragment.isRemoving())) {
            fragment.popupDialog.dismiss();
            ToastUtil.showToast(fragment.context, message);
        }
    }

    @Override
    public void onForbidden() {
        ToastUtil.showToast(fragment.getActivity(), "无效操作");
        fragment.popupDialog.dismiss();
    }

    @Override
    public void onToast(String message) {
        ToastUtil.showToast(fragment.getActivity(), message);
    }
}
