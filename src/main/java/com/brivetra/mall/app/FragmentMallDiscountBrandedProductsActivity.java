package com.brivetra.mall.app;

import android.os.Bundle;

import com.brivetra.mall.R;

/**
 * 特卖商品列表界面。Extras: "brandId" (int) is read by FragmentMallDiscountBrandedProducts; the
 * title comes from "title", or from "name" when "title" is absent.
 */
public class FragmentMallDiscountBrandedProductsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_mall_branded_products);
		String title = getIntent().getStringExtra("title");
		if (title == null) {
			title = getIntent().getStringExtra("name");
		}
		showTitle(title, false);

		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, new FragmentMallDiscountBrandedProducts()).commit();
		}
	}
}
