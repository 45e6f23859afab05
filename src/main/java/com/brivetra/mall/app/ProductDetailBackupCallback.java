/*
 * Holds two product-detail handlers: the outer one serves FragmentProductDetailActivityBackup and
 * the nested one serves ProductDetail_backup. Both report failures through their owner's loading
 * cover, add text for the offline, no-network and code-four cases, and show the owner's offline
 * dialog when unauthorized. On success, the outer one stores the info, rebuilds the pager and
 * publishes the info through ObserverRegistry. The nested one stores the info, shows its pictures
 * and binds the view.
 */
package com.brivetra.mall.app;

import com.brivetra.mall.util.ObserverRegistry;
import com.brivetra.mall.util.ToastUtil;
import com.zl.smartmall.library.po.ProductDetailInfo;
import com.zl.smartmall.library.response.ProductDetailHandler;

class ProductDetailBackupCallback extends ProductDetailHandler {
	final FragmentProductDetailActivityBackup activity;
	ProductDetailBackupCallback(FragmentProductDetailActivityBackup activity) {
		this.activity = activity;
	}
	@Override
	public void onForbidden() {
		activity.loadingCover.onRefreshFailed();
		ToastUtil.show(activity.getApplicationContext(), "无效操作");
	}
	@Override
	public void onOtherError() {
		activity.loadingCover.onRefreshFailed();
	}
	@Override
	public void onUnauthorized() {
		activity.offlineDialog2.show();
		activity.loadingCover.onRefreshFailed("你已处于离线状态");
	}
	@Override
	public void onNoNetwork() {
		activity.loadingCover.onRefreshFailed("无法检测到可用网络");
	}
	@Override
	public void onCodeFour() {
		activity.loadingCover.onRefreshFailed("暂无内容");
	}
	@Override
	public void onProductDetailLoaded(ProductDetailInfo info) {
		activity.productInfo = info;
		// The pager is cleared before the two pages are added, so repeated successful loads do not
		// stack extra pages.
		activity.pagerAdapter.clearFragments();
		activity.pagerAdapter.addFragment(new ProductDetailFragment());
		activity.pagerAdapter.addFragment(new ProductDetailPagerFragment());
		activity.pagerAdapter.notifyDataSetChanged();

		// The loaded info is published under event id 4 after the pager holds its new pages.
		ObserverRegistry.getInstance().notifyEventWithData(4

				, info);
		// The cover is marked successful only after the pager and the observers have been updated.
		activity.loadingCover.onRefreshSuccess();
	}
	@Override
	public void onToast(String msg) {
		ToastUtil.show(activity.getApplicationContext(), msg);
	}

	static class OfProductDetailBackup extends ProductDetailHandler {

		final ProductDetail_backup detail;

		OfProductDetailBackup(ProductDetail_backup detail) {
			this.detail = detail;
		}

		@Override
		public void onForbidden() {
			detail.loadingCover.onRefreshFailed();
			ToastUtil.show(detail.getApplicationContext(), "无效操作");
		}

		@Override
		public void onOtherError() {
			detail.loadingCover.onRefreshFailed();
		}

		@Override
		public void onUnauthorized() {
			detail.offlineDialog14.show();
			detail.loadingCover.onRefreshFailed("你已处于离线状态");
		}

		@Override
		public void onNoNetwork() {
			detail.loadingCover.onRefreshFailed("无法检测到可用网络");
		}

		@Override
		public void onCodeFour() {
			detail.loadingCover.onRefreshFailed("暂无内容");
		}

		@Override
		public void onProductDetailLoaded(ProductDetailInfo detail2) {
			// The loaded info is stored on the owner before showAdverts and bindDetail run, and
			// the cover is cleared last.
			detail.detail = detail2;
			detail.showAdverts(detail2.getProductPictures());
			detail.bindDetail();
			detail.loadingCover.onRefreshSuccess();
		}

		@Override
		public void onToast(String text) {
			ToastUtil.show(detail.getApplicationContext(), text);
		}
	}
}
