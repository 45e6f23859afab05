/*
 * Shows one product list two ways, as a GridView and as a ListView that share the same list,
 * switching between them from an action-bar icon. onCreate sets up the custom action bar, fills
 * products with 30 identical ProductListInfo entries and binds both adapters with the grid
 * showing. toggleViewMode keeps displayMode, the icon and the visible view in step and moves the
 * first visible position across, so the other view opens at the same product.
 */
package com.brivetra.mall.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.brivetra.mall.R;
import com.brivetra.mall.adapter.PlaceholderAdapter;
import com.brivetra.mall.adapter.ProductListAdapter4;
import com.zl.smartmall.library.po.ProductListInfo;

import java.util.ArrayList;
import java.util.List;

public class ProductListActivity extends BaseActivity {
	private ListView listView;
	private PlaceholderAdapter listAdapter;
	private GridView gridView;
	private ProductListAdapter4 gridAdapter;
	private View actionBarView;
	private ImageView switchView;

	/**
	 * One list backs both adapters, so both views always show the same entries.
	 */
	private List products;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_productlist);

		setupActionBar();

		products = new ArrayList();
		for (int i = 0; i < 30; i++) {
			ProductListInfo pMdl = new ProductListInfo();
			pMdl.setName("东北吉林长白上老参 150g 8年参根");
			pMdl.setPrice(12.323);
			pMdl.setAssortName("宫廷玉露");
			pMdl.setPic("http://img3.3lian.com/2006/013/02/016.jpg");

			products.add(pMdl);
		}

		bindViews();
	}

	/**
	 * Grid visible and list hidden matches the initial displayMode of 0.
	 */
	private void bindViews() {
		gridView = (GridView) findViewById(R.id.gv_product);
		gridAdapter = new ProductListAdapter4(products, getApplicationContext());
		gridView.setAdapter(gridAdapter);
		gridView.setVisibility(View.VISIBLE);

		listView = (ListView) findViewById(R.id.lv_product);
		listAdapter = new PlaceholderAdapter(products, getApplicationContext());
		listView.setAdapter(listAdapter);
		listView.setVisibility(View.GONE);
	}

	/** 处理标题栏 */
	private void setupActionBar() {
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		
		// Inflated with no parent and then set as the action bar's custom view.
		actionBarView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.productlist_actionbar_layout,null);
		actionBar.setCustomView(actionBarView);
		
		//返回上一级界面
		actionBarView.findViewById(R.id.iv_actionbar_up).setOnClickListener(new CloseActivityClickListener(this));
		
		switchView = (ImageView) actionBarView.findViewById(R.id.iv_switch);
		// The icon always shows the mode the next tap will switch to: the list icon while the grid
		// is showing.
		switchView.setImageResource(R.drawable.ic_productlist_list);
		switchView.setOnClickListener(new ProductListRefreshClickListener(
				this));
	}

	/**
	 * 0 means the grid is showing and 1 means the list is showing; the default of 0 matches
	 * bindViews.
	 */
	private int displayMode;

	protected void toggleViewMode() {
		if (displayMode == 0) {
			switchView.setImageResource(R.drawable.ic_productlist_grid);
			gridView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			displayMode = 1;

			// The grid's first visible index carries over: if the grid's first visible item is 12,
			// the list opens at item 12.
			int selectedPosition = gridView.getFirstVisiblePosition();
			listView.setSelection(selectedPosition);
		} else {
			switchView.setImageResource(R.drawable.ic_productlist_list);
			gridView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			
			displayMode = 0;

			int selectedPosition = listView.getFirstVisiblePosition();
			gridView.setSelection(selectedPosition);
		}
	}
}
