/*
 * Reacts to the result of favoriting a product from ProductDetailFragment. The other-error,
 * unauthorized and no-network outcomes reset the collect icon to its default image and report by
 * toast or the activity's offline dialog. Forbidden only shows a toast. Success records a
 * per-product preference flag.
 */
package com.brivetra.mall.app;

import android.widget.Toast;

import com.brivetra.mall.R;
import com.brivetra.mall.util.ToastUtil;
import com.zl.smartmall.library.response.FavoriteProductHandler;
import com.zl.smartmall.library.util.PreferenceHelper;

class ProductFavoriteCallback extends FavoriteProductHandler {
	final ProductDetailFragment fragment;
	ProductFavoriteCallback(ProductDetailFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onForbidden() {

		ToastUtil.show(fragment.getActivity(), "无效操作");
	}
	@Override
	public void onOtherError() {

		fragment.collectIcon.setImageResource(R.drawable.ic_collect_product_default);
		Toast.makeText(fragment.getActivity(), "操作失败, 请重试", Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onUnauthorized() {

		fragment.collectIcon.setImageResource(R.drawable.ic_collect_product_default);
		((FragmentProductDetailActivity)fragment.getActivity()).offlineDialog.show();
	}
	@Override
	public void onNoNetwork() {
		fragment.collectIcon.setImageResource(R.drawable.ic_collect_product_default);
		Toast.makeText(fragment.getActivity(), "无法检测到可用网络", Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onFavoriteSuccess() {
		// The key ends with the product id; for example, product 12 sets key_product_collect_12 to
		// true.
		PreferenceHelper.putBoolean("key_product_collect_" + ((FragmentProductDetailActivity)fragment

				.getActivity()).productId, true);
	}
	@Override
	public void onToast(String msg) {

		ToastUtil.show(fragment.context, msg);
	}
}
