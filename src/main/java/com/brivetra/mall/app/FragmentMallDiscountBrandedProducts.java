/*
 * Shows a brand's discounted products as a pull-to-refresh grid or list that the user can switch
 * between, with an advert header above the products. onCreateView builds the views once through
 * initViews, which wires the header, adapters and footers and then starts the first load with
 * loadData. loadData keeps the page number and passes a response handler from createRequest to
 * MallApi2. showAds fills the advert slots and tags each image, so onClick can open the product or
 * brand it points to. Both adapters share one product list, and the one ad header view moves
 * between the two views when the mode changes.
 */
package com.brivetra.mall.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivetra.mall.R;
import com.brivetra.mall.adapter.DiscountProductGridAdapter;
import com.brivetra.mall.adapter.DiscountProductListAdapter;
import com.brivetra.mall.widget.FooterView;
import com.brivetra.mall.widget.LoadingCover;
import com.brivetra.mall.widget.NoFitProductView;
import com.brivetra.mall.widget.OfflineDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zl.smartmall.library.MallApi2;
import com.zl.smartmall.library.po.BrandAdvertInfo;
import com.zl.smartmall.library.po.BrandedDiscountProductsInfo;
import com.zl.smartmall.library.response.BrandedDiscountProductsResponseHandler;
import com.zl.smartmall.library.response.LoadType;
import com.zl.smartmall.library.util.CrashHandler;
import com.zl.smartmall.library.util.Tools;
import com.zl.smartmall.library.util.UrlConfig;

import java.util.ArrayList;
import java.util.List;

public class FragmentMallDiscountBrandedProducts extends Fragment implements
		ViewPager.OnPageChangeListener, View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener,FooterView.OnFooterViewRefreshListener,LoadingCover.OnLoadingCoverRefreshListener{
	
	
	static final String TAG = FragmentMallDiscountBrandedProducts.class
			.getSimpleName();
	
	
	/**
	 * Posted one second after onStart and removed in onStop, so it never runs while the fragment
	 * is stopped; it holds a reference to this fragment.
	 */
	Runnable loadRunnable = new DiscountBrandedRefreshRunnable(this);
	/**
	 * Created in onCreate, so it posts to the looper of the thread that runs the fragment
	 * lifecycle.
	 */
	Handler handler;
	OfflineDialog offlineDialog;
	DiscountProductListAdapter listAdapter;
	DiscountProductGridAdapter gridAdapter;
	PullToRefreshListView listView;
	PullToRefreshGridView gridView;
	private View rootView;
	

	/**
	 * One list is given to both adapters, so the visible view shows the same products after
	 * notifyDataSetChanged.
	 */
	List products;
	private Context appContext;
	private MenuItem listMenuItem;
	private MenuItem gridMenuItem;
	private LayoutInflater inflater;
	private int screenWidth;
	/**
	 * Screen width minus 20dp in pixels; if Tools.dpToPx returned 60 on a 1080 px screen, this
	 * would be 1020. It sizes the grid footer.
	 */
	private int contentWidth;

	private View adHeaderView;
	/**
	 * Inflated from the same layout as adHeaderView, but only its ad containers are looked up, for
	 * visibility and height. Its images get no pictures, tags or click listeners.
	 */
	private View secondHeaderView;
	private ImageView adOneImage1;
	private ImageView adOneImage2;
	private ImageView adOneImage3;
	private LinearLayout adOneLayout;
	private LinearLayout adTwoLayout;
	private LinearLayout adFourLayout;
	private ImageView secondAdThreeImage;

	private ImageView adTwoImage1;
	private ImageView adTwoImage2;
	private ImageView adThreeImage;
	private ImageView adFourImage1;
	private ImageView adFourImage2;
	private ImageView adFourImage3;

	private LinearLayout secondAdOneLayout;
	private LinearLayout secondAdTwoLayout;
	private LinearLayout secondAdFourLayout;

	/**
	 * showAds adds to these lists with addAll rather than replacing their contents.
	 */
	private List adOneInfos;
	private List adTwoInfos;
	private List adThreeInfos;
	private List adFourInfos;
	
	FooterView listFooterView;
	FooterView gridFooterView;
	LoadingCover loadingCover;
	private NoFitProductView noFitView;

	/**
	 * Reset to 1 by a PULL load and incremented by a SCROLL load in loadData.
	 */
	private int pageNumber;
	/**
	 * Replaced in initViews by the intent's "brandId" extra when one is present; a value of 0
	 * shows the no-fit view instead of loading.
	 */
	private int brandId = 135;
	private DisplayImageOptions emptyImageOptions;
	private DisplayImageOptions imageOptions;

	/**
	 * 1 is grid and 0 is list. It starts as grid to match initViews hiding the list view.
	 */
	private int viewMode = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		CrashHandler.logDebug(TAG, TAG + " onCreate");
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Width in pixels of the default display; the ad heights and header widths are derived
		// from it.
		screenWidth = display.getWidth();
		contentWidth = screenWidth - Tools.dpToPx(getActivity(), 20.0F);
		// Without this, the fragment gets no onCreateOptionsMenu call and the list/grid switch
		// never appears.
		setHasOptionsMenu(true);
		handler = new Handler();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.brand_menu, menu);

		listMenuItem = menu.findItem(R.id.action_brand_list);
		MenuItemCompat.setShowAsAction(listMenuItem,
				MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		super.onCreateOptionsMenu(menu, inflater);
		// Only one of the two items is visible at a time, and tapping whichever is visible
		// switches the mode.
		gridMenuItem = menu.findItem(R.id.action_brand_grid);
		MenuItemCompat.setShowAsAction(gridMenuItem,
				MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		// 默认是grid，所以第一次执行时，list menu不显示
		listMenuItem.setVisible(false);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Both ids lead to the same toggle, because whichever item is visible stands for a switch
		// to the other mode.
		switch (item.getItemId()) {
		case R.id.action_brand_list:
		case R.id.action_brand_grid:
			toggleViewMode();
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Flips viewMode, swaps which pull-to-refresh view and menu item are visible, and moves the
	 * first visible position across, so that a list showing position 5 at its top opens the grid
	 * at position 5.
	 */
	private void toggleViewMode() {
		int posititon;
		// The ad header is shared by both views, so it leaves the current one before the other shows it.
		if (adHeaderView.getParent() != null) {
			((ViewGroup) adHeaderView.getParent()).removeViewInLayout(adHeaderView);
		}
		// list -> grid
		if (viewMode == 0) {
			viewMode = 1;
			gridMenuItem.setVisible(true);
			listMenuItem.setVisible(false);
			listView.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			// The position is read before the other view scrolls to it; the newly shown adapter is
			// then told to redraw from the shared product list.
			posititon = listView.getRefreshableView()
					.getFirstVisiblePosition();
			gridView.getRefreshableView()
					.setSelection(posititon);
			gridAdapter.notifyDataSetChanged();
		} else {
			viewMode = 0;
			gridMenuItem.setVisible(false);
			listMenuItem.setVisible(true);
			listView.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
			posititon = gridView.getRefreshableView()
					.getFirstVisiblePosition();
			listView.getRefreshableView().setSelection(posititon);
			listAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		CrashHandler.logDebug(TAG, TAG + " onCreateView");
		// Kept because createAdHeader, createSecondHeader and createGridFooter inflate through
		// this field, not through a parameter.
		this.inflater = inflater;

		// rootView outlives onCreateView calls, so later calls return the same tree and skip
		// initViews; the first data load happens only once per fragment instance.
		if (null == rootView) {
			CrashHandler.logDebug(TAG, "convertView is null, init the whole elements");

			rootView = inflater.inflate(R.layout.fragment_mall_branded_products,
					container, false);

			adOneInfos = new ArrayList();
			adTwoInfos = new ArrayList();
			adThreeInfos = new ArrayList();
			adFourInfos = new ArrayList();
			// Ad pictures use these options, with one placeholder drawable for loading, failure
			// and an empty URI, cached in memory and on disk.
			emptyImageOptions = buildPlaceholderOptions();

			initViews(inflater);

		}

		return rootView;
	}

	private DisplayImageOptions buildPlaceholderOptions() {
		return new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.drawable_recent_white)
				.showImageOnFail(R.drawable.drawable_recent_white)
				.showImageOnLoading(R.drawable.drawable_recent_white)
				.cacheInMemory(true).cacheOnDisc(true).build();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		CrashHandler.logDebug(TAG, TAG + " onDestory");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		CrashHandler.logDebug(TAG, TAG + " onDestroyView");
		((ViewGroup) rootView.getParent()).removeView(rootView);

	}

	@Override
	public void onPause() {
		super.onPause();
		CrashHandler.logDebug(TAG, TAG + " onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
		CrashHandler.logDebug(TAG, TAG + " onResume");
	}

	@Override
	public void onStart() {
		super.onStart();
		handler.postDelayed(loadRunnable, 1000);
	}

	@Override
	public void onStop() {
		super.onStop();
		handler.removeCallbacks(loadRunnable);
	}

	/**
	 * The ViewPager listener methods are empty; the interface requires them.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.layout_search:
			intent = new Intent(getActivity(), ShoppingSearchActivity.class);
			startActivity(intent);
			break;
		// Each ad image's tag is the BrandAdvertInfo that showAds set when its group was shown.
		case R.id.iv_ad_1_1:
		case R.id.iv_ad_1_2:
		case R.id.iv_ad_1_3:
		case R.id.iv_ad_2_1:
		case R.id.iv_ad_2_2:
		case R.id.iv_ad_3_1:
		case R.id.iv_ad_4_1:
		case R.id.iv_ad_4_2:
		case R.id.iv_ad_4_3:
			// Type 4 opens a product using product_id and shop_id from the value map. Type 2 opens
			// a brand page using brand_id and brand_name. Every other type does nothing.
			BrandAdvertInfo info = (BrandAdvertInfo) v.getTag();
			intent = new Intent();
			switch (info.getAdvertType()) {
			case 4:
				intent.setClass(getActivity(), FragmentProductDetailActivity.class);
				// The map values are cast to Integer and unboxed into int extras.
				intent.putExtra("productId", (Integer)info.getValueMap().get("product_id"));
				intent.putExtra("shopId",(Integer)info.getValueMap().get("shop_id"));
				startActivity(intent);
				break;
			case 2:
				intent.setClass(getActivity(), FragmentMallBrandedProductsActivity.class);
				intent.putExtra("brandId", (Integer)info.getValueMap().get("brand_id"));
				intent.putExtra("name", (String)info.getValueMap().get("brand_name"));
				startActivity(intent);
				break;
			default:
				break;
			}
			break;
		}
	}

	@Override
	public void onLoadingCoverRefresh() {
		// Retrying from the loading cover starts again at page 1.
		loadData(createRequest(LoadType.PULL));
	}

	@Override
	public void onFooterViewRefresh() {
		// The footer asks for the next page, so pageNumber advances by one.
		loadData(createRequest(LoadType.SCROLL));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list branch indexes products by the row id the adapter reports, because a list
		// position also counts the ad header row.
		if (listView.getVisibility() == View.VISIBLE) {
			// Taps on the footer or the ad header row are ignored.
			if (view == listFooterView || view == adHeaderView)
				return;
			
			BrandedDiscountProductsInfo info = (BrandedDiscountProductsInfo) products.get((int) id);
			//跳转到商品详情界面
			Intent intent = new Intent(appContext, FragmentProductDetailActivity.class);
			intent.putExtra("productId", ((BrandedDiscountProductsInfo)products.get((int) id)).getProductId());
			intent.putExtra("shopId", ((BrandedDiscountProductsInfo)products.get((int) id)).getShopId());
			intent.putExtra("mBrandId", brandId);
			startActivity(intent);
		} else if (gridView.getVisibility() == View.VISIBLE) {
			// the grid has two header cells before the first product
			if (position > 1 && position < products.size() + 2) {
				BrandedDiscountProductsInfo info = (BrandedDiscountProductsInfo) products.get(position - 2);
				Intent intent = new Intent(appContext, FragmentProductDetailActivity.class);
				intent.putExtra("productId", ((BrandedDiscountProductsInfo)products.get(position - 2)).getProductId());
				intent.putExtra("shopId", ((BrandedDiscountProductsInfo)products.get(position - 2)).getShopId());
				intent.putExtra("mBrandId", brandId);
				startActivity(intent);
			}
		}

	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		CrashHandler.logDebug(TAG,"下拉加载品牌商品列表");
		// A pull on the list view restarts from page 1; the grid has its own pull listener.
		loadData(createRequest(LoadType.PULL));
	}

	/**
	 * Clears each view before loading and scales images exactly to the target, with square
	 * placeholders for loading and failure.
	 */
	private DisplayImageOptions buildImageOptions() {
		return new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888).cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageOnLoading(R.drawable.ic_load_image_square_default)
				.showImageOnFail(R.drawable.ic_load_image_square_fail)
				.showImageForEmptyUri(R.drawable.ic_load_image_square_fail)
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
	}

	/**
	 * A fresh handler for each request, bound to this fragment, the application context and the
	 * load type; loadData reads that type back to choose the page.
	 */
	BrandedDiscountProductsResponseHandler createRequest(LoadType loadType) {
		return new BrandedProductsLoadCallback(this, appContext,
				loadType);
	}

	/**
	 * The order matters: brandId and appContext must be set before the closing load builds its
	 * request, and both headers must exist before setAdHeights reads their layout params.
	 */
	private void initViews(LayoutInflater inflater) {
		brandId = getActivity().getIntent().getIntExtra("brandId", brandId);
		appContext = getActivity().getApplicationContext();
		getActivity().getIntent().getStringExtra("title");
		products = new ArrayList();
		gridAdapter = new DiscountProductGridAdapter(products,getActivity());
		listAdapter = new DiscountProductListAdapter(products,getActivity());
		
		imageOptions = buildImageOptions();
		adHeaderView = createAdHeader();
		secondHeaderView = createSecondHeader();
		setAdHeights();
		listFooterView = (FooterView) inflater.inflate(
				R.layout.footer_view, null);
		listFooterView
				.setOnFooterViewRefreshListener(this);

		gridFooterView = createGridFooter();

		gridFooterView
				.setOnFooterViewRefreshListener(this);


		loadingCover = (LoadingCover) rootView
				.findViewById(R.id.layout_loading_cover);
		loadingCover.setOnLoadingCoverRefreshListener(this);
		noFitView = (NoFitProductView) rootView.findViewById(R.id.nofitproductview);
		
		listView = (PullToRefreshListView) rootView.findViewById(R.id.list);
		// Header and footer are added before setAdapter, which older ListView versions require.
		listView.getRefreshableView().addFooterView(listFooterView);
		listView.getRefreshableView().addHeaderView(adHeaderView);
		listView.setAdapter(listAdapter);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		// The footer receives the list's scroll events.
		listView.setOnScrollListener(listFooterView);

		gridView = (PullToRefreshGridView) rootView
				.findViewById(R.id.gv_product);
		
		
		gridView.setAdapter(gridAdapter);
		// GridView has no header or footer API, so the adapter takes the ad header, the second
		// header and the footer as views.
		gridAdapter.setFooterView(gridFooterView);
		gridAdapter.setHeaderView(adHeaderView);
		gridAdapter.setTopBannerView(secondHeaderView);

		// The grid's pull listener is a separate object that holds this fragment.
		gridView.setOnRefreshListener(new BrandedProductsRefreshListener2(this));

		gridView.setOnScrollListener(gridFooterView);
		// The list starts hidden because the default mode is grid.
		listView.setVisibility(View.GONE);
		gridView.setOnItemClickListener(this);

		offlineDialog = (OfflineDialog) inflater.inflate(
				R.layout.offline_dialog, null);
		
		
		// With no brand, only the no-fit view is shown and nothing is requested.
		if(brandId == 0){
			noFitView.show();
		}else{
			loadData(createRequest(LoadType.PULL));
		}
	}
	
	/**
	 * After pages 1 and 2 have loaded, a SCROLL request asks for page 3 and a PULL asks for page 1
	 * again; any other load type leaves the page unchanged.
	 */
	void loadData(BrandedDiscountProductsResponseHandler request) {
		if (request.getLoadMode() == LoadType.PULL) {
			pageNumber = 1;
		} else if (request.getLoadMode() == LoadType.SCROLL) {
			pageNumber++;
		}

		MallApi2.getInstance().loadProducts(false, brandId, pageNumber, request);
	}

	/**
	 * Each ad group is shown only at its exact count: three for group one, two for group two,
	 * three for group four and one for group three. Any other count, including zero, hides that
	 * group in both headers.
	 */
	final void showAds(List adOneInfos, List adTwoInfos, List adThreeInfos,
			List adFourInfos) {
		this.adOneInfos.addAll(adOneInfos);
		this.adTwoInfos.addAll(adTwoInfos);
		this.adThreeInfos.addAll(adThreeInfos);
		this.adFourInfos.addAll(adFourInfos);

		if (adOneInfos.size() == 3) {
			adOneLayout.setVisibility(View.VISIBLE);
			secondAdOneLayout.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(((BrandAdvertInfo)this.adOneInfos.get(0)).getPicture(), adOneImage1, emptyImageOptions);
			ImageLoader.getInstance().displayImage(((BrandAdvertInfo)this.adOneInfos.get(1)).getPicture(), adOneImage2, emptyImageOptions);
			ImageLoader.getInstance().displayImage(((BrandAdvertInfo)this.adOneInfos.get(2)).getPicture(), adOneImage3, emptyImageOptions);

			// The tag carries the advert type and value map that onClick reads to choose where to
			// go.
			adOneImage1.setTag(this.adOneInfos.get(0));
			adOneImage2.setTag(this.adOneInfos.get(1));
			adOneImage3.setTag(this.adOneInfos.get(2));
			
			adOneImage1.setOnClickListener(this);
			adOneImage2.setOnClickListener(this);
			adOneImage3.setOnClickListener(this);
		} else {
			adOneLayout.setVisibility(View.GONE);
			secondAdOneLayout.setVisibility(View.GONE);
		}

		if (adTwoInfos.size() == 2) {
			adTwoLayout.setVisibility(View.VISIBLE);
			secondAdTwoLayout.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(((BrandAdvertInfo)this.adTwoInfos.get(0)).getPicture(), adTwoImage1, emptyImageOptions);
			ImageLoader.getInstance().displayImage(((BrandAdvertInfo)this.adTwoInfos.get(1)).getPicture(), adTwoImage2, emptyImageOptions);
			adTwoImage1.setTag(this.adTwoInfos.get(0));
			adTwoImage2.setTag(this.adTwoInfos.get(1));
			
			adTwoImage1.setOnClickListener(this);
			adTwoImage2.setOnClickListener(this);
		} else {
			adTwoLayout.setVisibility(View.GONE);
			secondAdTwoLayout.setVisibility(View.GONE);
		}

		if (adFourInfos.size() == 3) {
			adFourLayout.setVisibility(View.VISIBLE);
			secondAdFourLayout.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(((BrandAdvertInfo)this.adFourInfos.get(0)).getPicture(), adFourImage1, emptyImageOptions);
			ImageLoader.getInstance().displayImage(((BrandAdvertInfo)this.adFourInfos.get(1)).getPicture(), adFourImage2, emptyImageOptions);
			ImageLoader.getInstance().displayImage(((BrandAdvertInfo)this.adFourInfos.get(2)).getPicture(), adFourImage3, emptyImageOptions);

			adFourImage1.setTag(this.adFourInfos.get(0));
			adFourImage2.setTag(this.adFourInfos.get(1));
			adFourImage3.setTag(this.adFourInfos.get(2));
			
			adFourImage1.setOnClickListener(this);
			adFourImage2.setOnClickListener(this);
			adFourImage3.setOnClickListener(this);
		} else {
			adFourLayout.setVisibility(View.GONE);
			secondAdFourLayout.setVisibility(View.GONE);
		}


		if (adThreeInfos.size() == 1) {
			adThreeImage.setVisibility(View.VISIBLE);
			secondAdThreeImage.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(((BrandAdvertInfo)this.adThreeInfos.get(0)).getPicture(), adThreeImage, emptyImageOptions);
			adThreeImage.setTag(this.adThreeInfos.get(0));
			
			adThreeImage.setOnClickListener(this);
		} else {
			adThreeImage.setVisibility(View.GONE);
			secondAdThreeImage.setVisibility(View.GONE);
		}
	}

	/**
	 * Inflated only once; its width is set through AbsListView params because it sits as a cell
	 * inside the grid.
	 */
	private FooterView createGridFooter() {
		if (gridFooterView == null) {
			gridFooterView = (FooterView) inflater.inflate(
					R.layout.footer_view, null);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(contentWidth,
					AbsListView.LayoutParams.WRAP_CONTENT);
			gridFooterView.setLayoutParams(params);
		}
		return gridFooterView;
	}

	/**
	 * Inflates the header only if it does not exist yet, but still looks up its children each time
	 * and sets the search hint from UrlConfig. The search bar's clicks go to onClick.
	 */
	private View createAdHeader() {
		if (adHeaderView == null) {
			adHeaderView = inflater.inflate(
					R.layout.mallbrand_header, null);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(screenWidth,
					AbsListView.LayoutParams.WRAP_CONTENT);
			adHeaderView.setLayoutParams(params);
		}

		TextView searchText = (TextView) adHeaderView
				.findViewById(R.id.tv_search_content);
		searchText.setText(UrlConfig.getSearchText(getActivity()));
		adOneLayout = (LinearLayout) adHeaderView.findViewById(R.id.ll_ad_1);
		adTwoLayout = (LinearLayout) adHeaderView.findViewById(R.id.ll_ad_2);
		adFourLayout = (LinearLayout) adHeaderView.findViewById(R.id.ll_ad_4);
		adThreeImage = (ImageView) adHeaderView.findViewById(R.id.iv_ad_3_1);
		adOneImage1 = (ImageView) adHeaderView.findViewById(R.id.iv_ad_1_1);
		adOneImage2 = (ImageView) adHeaderView.findViewById(R.id.iv_ad_1_2);
		adOneImage3 = (ImageView) adHeaderView.findViewById(R.id.iv_ad_1_3);
		adTwoImage1 = (ImageView) adHeaderView.findViewById(R.id.iv_ad_2_1);
		adTwoImage2 = (ImageView) adHeaderView.findViewById(R.id.iv_ad_2_2);
		adFourImage1 = (ImageView) adHeaderView.findViewById(R.id.iv_ad_4_1);
		adFourImage2 = (ImageView) adHeaderView.findViewById(R.id.iv_ad_4_2);
		adFourImage3 = (ImageView) adHeaderView.findViewById(R.id.iv_ad_4_3);
		
		adHeaderView.findViewById(R.id.layout_search).setOnClickListener(this);
		return adHeaderView;
	}

	/**
	 * Looks up only the four ad containers; nothing in this header is tagged or made clickable.
	 */
	private View createSecondHeader() {
		if (secondHeaderView == null) {
			secondHeaderView = inflater.inflate(
					R.layout.mallbrand_header, null);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(screenWidth,
					AbsListView.LayoutParams.WRAP_CONTENT);
			secondHeaderView.setLayoutParams(params);
		}

		secondAdOneLayout = (LinearLayout) secondHeaderView
				.findViewById(R.id.ll_ad_1);
		secondAdTwoLayout = (LinearLayout) secondHeaderView
				.findViewById(R.id.ll_ad_2);
		secondAdFourLayout = (LinearLayout) secondHeaderView
				.findViewById(R.id.ll_ad_4);
		secondAdThreeImage = (ImageView) secondHeaderView
				.findViewById(R.id.iv_ad_3_1);

		return secondHeaderView;
	}

	/**
	 * Heights follow the screen width, with integer division done before the multiply: on a 1080
	 * px screen, group one is 540, groups two and three are 360, and group four is 1080 / 12 * 5 =
	 * 450. A 1000 px width gives 83 * 5 = 415 for group four. The same heights go to both headers.
	 */
	private void setAdHeights() {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) adOneLayout
				.getLayoutParams();
		params.height = screenWidth / 2;
		params = (LinearLayout.LayoutParams) adTwoLayout.getLayoutParams();
		params.height = screenWidth / 3;
		params = (LinearLayout.LayoutParams) adThreeImage.getLayoutParams();
		params.height = screenWidth / 3;
		params = (LinearLayout.LayoutParams) adFourLayout.getLayoutParams();
		params.height = screenWidth / 12 * 5;

		params = (LinearLayout.LayoutParams) secondAdOneLayout
				.getLayoutParams();
		params.height = screenWidth / 2;
		params = (LinearLayout.LayoutParams) secondAdTwoLayout
				.getLayoutParams();
		params.height = screenWidth / 3;
		params = (LinearLayout.LayoutParams) secondAdThreeImage
				.getLayoutParams();
		params.height = screenWidth / 3;
		params = (LinearLayout.LayoutParams) secondAdFourLayout
				.getLayoutParams();
		params.height = screenWidth / 12 * 5;
	}
}
