/*
 * Shows the contact-property-management screen; onCreateOptionsMenu returns true without calling
 * super, so no menu items are added.
 */
package com.brivetra.mall.app;

import android.os.Bundle;
import android.view.Menu;

import com.brivetra.mall.R;

/**
 * 联系物业
 */
public class ContactTenement extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_tenement);
		
		showTitle("联系物业", false);
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
}
