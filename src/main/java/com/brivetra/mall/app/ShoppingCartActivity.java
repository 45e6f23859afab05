/*
 * Shows the shopping cart layout on a BaseActivity screen and adds no behavior of its own.
 */
package com.brivetra.mall.app;

import android.os.Bundle;

import com.brivetra.mall.R;

public class ShoppingCartActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoppingcart);
	}

}
