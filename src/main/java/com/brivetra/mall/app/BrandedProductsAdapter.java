/*
 * Fills each branded product row with the product image (loaded with the owning fragment's
 * productImageOptions), the intro, the price and the opening time. bindItemView casts every data
 * item to BrandedProductsInfo, so the data set must hold only that type.
 */
package com.brivetra.mall.app;

import android.content.Context;

import com.brivetra.mall.R;
import com.brivetra.mall.adapter.AbstractHolderAdapter;
import com.brivetra.mall.adapter.AdapterHelper;
import com.zl.smartmall.library.po.BrandedProductsInfo;

import java.text.DecimalFormat;
import java.util.List;

class BrandedProductsAdapter extends AbstractHolderAdapter{
	final FragmentMallBrandedProducts products;

	BrandedProductsAdapter(FragmentMallBrandedProducts products, Context context, int itemResId, List dataSet) {
		super(context, itemResId, dataSet);
		this.products = products;
	}

	@Override
    protected void bindItemView(AdapterHelper helper, Object item) {
        bindItem(helper, (BrandedProductsInfo) item);
    }

    protected void bindItem(AdapterHelper helper, BrandedProductsInfo info) {
        // The price always has two decimals: 12.5 is shown as "￥12.50".
        helper.setImageUrl(R.id.iv_product, info.getProductIcon(), products.productImageOptions)
                .setText(R.id.tv_product_intro, info.getProductIntro())
                .setText(R.id.tv_current_cost, "￥" + new DecimalFormat("0.00").format(info.getCurrentCost()))
                .setText(R.id.shop_time, "营业时间：" + info.getOpenTime());
    }

}
