package com.brivetra.mall.app;

import android.os.Bundle;

import com.brivetra.mall.R;

/**
 * 品牌商品列表界面。Extras: "brandId" (int) is read by FragmentMallBrandedProducts, "name" is the
 * title.
 */
public class FragmentMallBrandedProductsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_mall_branded_products);
		showTitle(getIntent().getStringExtra("name"), false);

		// On recreation the fragment manager restores the fragment itself.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, new FragmentMallBrandedProducts()).commit();
		}
	}
}
