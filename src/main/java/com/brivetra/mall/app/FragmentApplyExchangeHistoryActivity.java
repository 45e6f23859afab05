package com.brivetra.mall.app;

import android.os.Bundle;
import android.view.Menu;

import com.brivetra.mall.R;

public class FragmentApplyExchangeHistoryActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_apply_exchange_history);
		showTitle("售后申请", false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.fragment_apply_exchange_history, menu);
		// Returning true is required for the inflated menu to be shown.
		return true;
	}
}
