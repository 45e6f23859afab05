/*
 * Maps coupon-claim outcomes on ProductDetailFragment to feedback: toasts, the host activity's
 * offline dialog, and a coupon sync service on a special message. Every outcome except onToast
 * dismisses the fragment's loading dialog.
 */
package com.brivetra.mall.app;

import android.content.Intent;

import com.brivetra.mall.service.SynchroCouponService;
import com.brivetra.mall.util.ToastUtil;
import com.zl.smartmall.library.response.CouponClaimHandler;

class CouponClaimCallback extends CouponClaimHandler {
	final ProductDetailFragment fragment;
	CouponClaimCallback(ProductDetailFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onForbidden() {
		fragment.loadingDialog.dismiss();
		ToastUtil.show(fragment.getActivity(), "无效操作");
	}
	@Override
	public void onOtherError() {
		fragment.loadingDialog.dismiss();
	}
	/**
	 * The offline dialog belongs to the host activity, so this cast requires the fragment to be
	 * attached to a FragmentProductDetailActivity.
	 */
	@Override
	public void onUnauthorized() {

		((FragmentProductDetailActivity)fragment.getActivity()).offlineDialog.show();
		fragment.loadingDialog.dismiss();
	}
	@Override
	public void onNoNetwork() {
		ToastUtil.show(fragment.context, "无法检测到可用网络");
		fragment.loadingDialog.dismiss();
	}
	@Override
	public void onCodeFour() {
		fragment.loadingDialog.dismiss();
	}
	@Override
	public void onSpecialMessage(String msg) {
		fragment.loadingDialog.dismiss();
		// A special message also starts SynchroCouponService before the toast is shown.
		fragment.context.startService(new Intent(fragment.context, SynchroCouponService.class));
		ToastUtil.show(fragment.context, msg);
	}
	@Override
	public void onErrorMessage(String msg) {
		fragment.loadingDialog.dismiss();
		ToastUtil.show(fragment.context, msg);
	}
	@Override
	public void onToast(String msg) {

		ToastUtil.show(fragment.context, msg);
	}
}
