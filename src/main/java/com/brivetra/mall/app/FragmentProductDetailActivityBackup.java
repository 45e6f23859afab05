/*
 * A simpler product detail screen that loads the same product data through MallApi2 and hosts a
 * ViewPager fed by a list-backed fragment adapter. onCreate reads productId and shopId from the
 * intent, hooks the loading cover's retry to onLoadingCoverRefresh and starts the first load,
 * whose result goes to ProductDetailBackupCallback. The customer-service menu item opens a chat
 * with the first service entry of the loaded product. The adapter starts empty; fragments appear
 * only after addFragment fills its list.
 */
package com.brivetra.mall.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.brivetra.mall.R;
import com.brivetra.mall.im.ChatSession;
import com.brivetra.mall.widget.LoadingCover;
import com.brivetra.mall.widget.OfflineDialog;
import com.zl.smartmall.library.MallApi2;
import com.zl.smartmall.library.po.ProductDetailInfo;
import com.zl.smartmall.library.response.ProductDetailHandler;
import com.zl.smartmall.library.util.CrashHandler;

import java.util.ArrayList;
import java.util.List;

public class FragmentProductDetailActivityBackup extends BaseActivity implements LoadingCover.OnLoadingCoverRefreshListener {

	/**
	 * Starts null; the menu handler checks it before opening a chat.
	 */
	protected ProductDetailInfo productInfo;
	private int productId;
	private int shopId;

	/**
	 * Inflated without a parent, so it is not part of the content view.
	 */
	OfflineDialog offlineDialog2;
	FragmentAdapter pagerAdapter;
	private ViewPager viewPager;
	LoadingCover loadingCover;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_product_detail_backup);
        productId = getIntent().getIntExtra("productId", 0);
        shopId = getIntent().getIntExtra("shopId", 0);
		// Created with no fragments, so the pager shows nothing until the list is filled.
		pagerAdapter = new FragmentAdapter(getSupportFragmentManager());

		showTitle("商品详情", true);

		loadingCover = (LoadingCover) findViewById(R.id.layout_loading_cover);
		loadingCover.setOnLoadingCoverRefreshListener(this);

		offlineDialog2 = (OfflineDialog) getLayoutInflater().inflate(R.layout.offline_dialog, null);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(pagerAdapter);

		onLoadingCoverRefresh();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.fragment_product_detail, menu);
		MenuItemCompat.setShowAsAction(menu.findItem(R.id.action_customer_service), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.action_customer_service:
			// Needs a loaded product with a service entry; unlike the main detail screen, no
			// product extras go to the chat.
			if (productInfo != null && productInfo.getCustomerServices().size() > 0) {
				Intent intent = new Intent();
				intent.setClass(this.getApplicationContext(), ChatSession.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("fuid", productInfo.getCustomerServices().get(0).getUid());
				intent.putExtra("nickname", productInfo.getCustomerServices().get(0).getNickname());
				intent.putExtra("gender", productInfo.getCustomerServices().get(0).getGender());
				intent.putExtra("face", productInfo.getCustomerServices().get(0).getFace());

				startActivity(intent);
			}
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	public void onLoadingCoverRefresh() {
		// Serves both the first load and the cover's retry; each call makes a fresh callback.
		MallApi2.getInstance().loadProductDetail(shopId, productId, createLoadingCallback());
	}

	private ProductDetailHandler createLoadingCallback() {
		return new ProductDetailBackupCallback(this);
	}

	/**
	 * Pages come straight from the fragments list: getCount is its size and getItem casts the
	 * element at that index.
	 */
	static class FragmentAdapter extends FragmentStatePagerAdapter {

		private static final String TAG = FragmentAdapter.class.getSimpleName();

		private List fragments = new ArrayList();

		public FragmentAdapter(FragmentManager fm) {
			// Passing null gives an empty list.
			this(fm, null);
		}

		public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			// Copies the elements, so later changes to the caller's list do not reach the adapter.
			if (fragments != null) {
				this.fragments.addAll(fragments);
			}
		}

		@Override
		public Fragment getItem(int position) {
			return (Fragment) fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The parent either restores saved fragment state or asks getItem for a new fragment;
			// the log line marks each call.
			Object obj = super.instantiateItem(container, position);
			CrashHandler.logDebug(TAG, "FragmentAdapter's instantiateItem");
			return obj;
		}

		/**
		 * The pager only picks up list changes after notifyDataSetChanged is called on this
		 * adapter.
		 */
		public void addFragment(Fragment fragment) {
			this.fragments.add(fragment);
		}

		public void clearFragments() {
			this.fragments.clear();
		}
	}
}
