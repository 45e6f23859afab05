/*
 * Shows one brand's products in a pull-to-refresh grid or list, with a header holding a search bar
 * and up to four advertisement rows. initViews reads the brand id from the hosting activity's
 * intent, wires both views to one shared products list, and starts the first load. executeTask
 * sends a page request to MallApi2 with a handler built by createLoadTask, which is given this
 * fragment. A pull or a loading-cover tap restarts at page 1, and the footer asks for the next
 * page. The menu swaps which view is visible and carries the scroll position across;
 * showAdvertisements fills the header rows from four advert lists.
 */
package com.brivetra.mall.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView.LayoutParams;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivetra.mall.R;
import com.brivetra.mall.adapter.AbstractHolderAdapter;
import com.brivetra.mall.adapter.ProductGridAdapter3;
import com.brivetra.mall.adapter.ProductListAdapter3;
import com.brivetra.mall.widget.FooterView;
import com.brivetra.mall.widget.LoadingCover;
import com.brivetra.mall.widget.NoFitProductView;
import com.brivetra.mall.widget.OfflineDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zl.smartmall.library.MallApi2;
import com.zl.smartmall.library.po.BrandAdvertInfo;
import com.zl.smartmall.library.po.BrandedProductsInfo;
import com.zl.smartmall.library.response.BrandedProductsResponseHandler;
import com.zl.smartmall.library.response.LoadType;
import com.zl.smartmall.library.util.CrashHandler;
import com.zl.smartmall.library.util.Tools;
import com.zl.smartmall.library.util.UrlConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Of the listener interfaces, the three ViewPager callbacks are left empty; the others drive
 * navigation, menu toggling and loading.
 */
public class FragmentMallBrandedProducts extends Fragment implements
		ViewPager.OnPageChangeListener, View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener,
		FooterView.OnFooterViewRefreshListener,
		LoadingCover.OnLoadingCoverRefreshListener {

	final static String TAG = FragmentMallBrandedProducts.class.getSimpleName();

	/** 视图1：列表视图 */
	private final static int VIEW_MODE_LIST = 0;

	/** 视图2：网格视图 */
	private final static int VIEW_MODE_GRID = 1;

	/**
	 * Exactly one of these is visible at a time. The visible item is the one matching the current
	 * mode, so grid mode starts with the list item hidden.
	 */
	private MenuItem listMenuItem, gridMenuItem;
	PullToRefreshListView listView;
	PullToRefreshGridView gridView;
	private FrameLayout searchLayout;
	AbstractHolderAdapter productAdapter;
	ProductGridAdapter3 gridAdapter;
	ProductListAdapter3 listAdapter;
	/**
	 * Starts in grid mode, which is why initViews hides the list view and onCreateOptionsMenu
	 * hides the list menu item.
	 */
	private int viewMode = VIEW_MODE_GRID;

	private View rootView;
	private int screenWidth;
	/**
	 * The 1-based page last requested. executeTask sets it, and it is not reset anywhere else.
	 */
	private int pageIndex;

	/**
	 * Stays 0 when the intent has no "brandId" extra. In that case initViews shows the no-fit view
	 * and never loads.
	 */
	private int brandId;

	private LinearLayout listAdRow1Layout;
	private LinearLayout listAdRow2Layout;
	private LinearLayout listAdRow4Layout;
	private ImageView listAdImage3;
	private ImageView listAdRow1Image1;
	private ImageView listAdRow1Image2;
	private ImageView listAdRow1Image3;
	private ImageView listAdRow2Image1;
	private ImageView listAdRow2Image2;
	private ImageView listAdRow4Image1;
	private ImageView listAdRow4Image2;
	private ImageView listAdRow4Image3;

	private LinearLayout gridAdRow1Layout;
	private LinearLayout gridAdRow2Layout;
	private LinearLayout gridAdRow4Layout;
	private ImageView gridAdImage3;
	private DisplayImageOptions adImageOptions;
	private Context context;

	DisplayImageOptions productImageOptions;
	/**
	 * This same list object is handed to both adapters. onItemClick indexes it directly, so its
	 * order must match the rows shown.
	 */
	List products;
	OfflineDialog offlineDialog;

	FooterView listFooterView;
	FooterView gridFooterView;
	/**
	 * Screen width minus 20dp. It is used only as the grid footer's width.
	 */
	private int contentWidth;

	private View listHeaderView;
	private View gridHeaderView;
	/**
	 * Each adsRowN keeps the adverts last passed to showAdvertisements for that row; onCreateView
	 * creates all four once.
	 */
	private List adsRow1;

	private List adsRow2;

	private List adsRow3;

	private List adsRow4;
	private LayoutInflater inflater;

	LoadingCover loadingCover;
	private NoFitProductView noFitProductView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashHandler.logDebug(TAG, TAG + " onCreate");
		// The display width in pixels is read once here. Header widths and ad heights are all
		// derived from it, so a later rotation does not update them.
		screenWidth = ((WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		contentWidth = screenWidth
				- Tools.dpToPx(getActivity(), 20.0F);
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.brand_menu, menu);
		listMenuItem = menu.findItem(R.id.action_brand_list);
		MenuItemCompat.setShowAsAction(listMenuItem,
				MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		super.onCreateOptionsMenu(menu, inflater);
		gridMenuItem = menu.findItem(R.id.action_brand_grid);
		MenuItemCompat.setShowAsAction(gridMenuItem,
				MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		// The list item is hidden to match the default grid mode; toggleViewMode keeps the pair in
		// step afterwards.
		listMenuItem.setVisible(false);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_brand_list:
		// Either menu item toggles the mode, since only the item for the current mode is visible.
		case R.id.action_brand_grid:
			toggleViewMode();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void toggleViewMode() {
		if (viewMode == VIEW_MODE_LIST) {
			viewMode = VIEW_MODE_GRID;
			// In grid mode the grid item is the one shown, so tapping it switches back to the
			// list.
			gridMenuItem.setVisible(true);
			listMenuItem.setVisible(false);
			listView.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			// searchLayout sits inside listHeaderView, which both views show. Its background is
			// recoloured per mode: grey behind the grid, white over the list.
			searchLayout.setBackgroundResource(R.color.RGB_F2F2F2);
			// The first visible position of the outgoing view becomes the selection of the
			// incoming one, so the user lands at about the same row. Header and footer counts are
			// not adjusted, so the match is approximate.
			int sel = listView.getRefreshableView()
					.getFirstVisiblePosition();
			gridView.getRefreshableView().setSelection(sel);

		} else {
			viewMode = VIEW_MODE_LIST;
			gridMenuItem.setVisible(false);
			listMenuItem.setVisible(true);
			listView.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
			searchLayout.setBackgroundResource(R.color.white);
			int sel = gridView.getRefreshableView()
					.getFirstVisiblePosition();
			listView.getRefreshableView().setSelection(sel);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		CrashHandler.logDebug(TAG, TAG + " onCreateView");

		this.inflater = inflater;

		// The root view is built only once and reused on later calls. This keeps the loaded
		// products and ads across view recreation. onDestroyView detaches it from its old parent
		// so that returning it here does not fail.
		if (rootView == null) {
			CrashHandler.logDebug(TAG,
					"convertView is null, init the whole elements");
			rootView = inflater.inflate(
					R.layout.fragment_mall_branded_products, container, false);

			// These lists must exist before any showAdvertisements call, which clears them.
			adsRow1 = new ArrayList();
			adsRow2 = new ArrayList();
			adsRow3 = new ArrayList();
			adsRow4 = new ArrayList();
			adImageOptions = createAdImageOptions();
			// initViews also triggers the first page load, so a load starts only when the view is
			// first built.
			initViews(inflater);

		}

		return rootView;
	}

	private DisplayImageOptions createAdImageOptions() {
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
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The search bar lives in listHeaderView; createListHeaderView registers this click.
		case R.id.layout_search: {
			Intent intent = new Intent(getActivity(),
					ShoppingSearchActivity.class);
			startActivity(intent);
			break;
		}
		// Only the ad images in listHeaderView get this listener. showAdvertisements sets each
		// one's tag to its BrandAdvertInfo, so v.getTag() returns the advert shown on that image.
		case R.id.iv_ad_1_1:
		case R.id.iv_ad_1_2:
		case R.id.iv_ad_1_3:

		case R.id.iv_ad_2_1:
		case R.id.iv_ad_2_2:

		case R.id.iv_ad_3_1:

		case R.id.iv_ad_4_1:
		case R.id.iv_ad_4_2:
		case R.id.iv_ad_4_3: {
			BrandAdvertInfo info = (BrandAdvertInfo) v.getTag();
			Intent intent = new Intent();
			// Type 4 opens a product and type 2 opens a brand. Any other type does nothing.
			// product_id, shop_id and brand_id must be Integer values in the map and brand_name
			// must be a String, or the casts throw.
			switch (info.getAdvertType()) {
			case 4: {// Product Details
				intent.setClass(getActivity(),
						FragmentProductDetailActivity.class);
				intent.putExtra("productId",
						(Integer) info.getValueMap().get("product_id"));
				intent.putExtra("shopId",
						(Integer) info.getValueMap().get("shop_id"));
				startActivity(intent);
				return;
			}
			case 2: {// Brand Details
				intent.setClass(getActivity(),
						FragmentMallBrandedProductsActivity.class);
				intent.putExtra("brandId",
						(Integer) info.getValueMap().get("brand_id"));
				intent.putExtra("name",
						(String) info.getValueMap().get("brand_name"));
				startActivity(intent);
				return;
			}
			default:
				return;
			}
		}
		}

	}

	@Override
	public void onLoadingCoverRefresh() {
		// Retrying from the loading cover behaves like a pull: it restarts from page 1.
		executeTask(createLoadTask(LoadType.PULL));
	}

	@Override
	public void onFooterViewRefresh() {
		// A footer request asks for the next page; executeTask increments pageIndex before
		// sending.
		executeTask(createLoadTask(LoadType.SCROLL));
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		Intent intent = null;

		// ListView
		if (listView.getVisibility() == View.VISIBLE) {
			// Footer
			if (view == listFooterView) {

			}
			// Header
			else if (view == listHeaderView) {

			}
			// Item
			else {
				// Here id, not position, is cast to an index into products. The list adapter's
				// item id must therefore equal the product's index in the shared list.
				intent = new Intent(context, FragmentProductDetailActivity.class);
				intent.putExtra("productId",
						((BrandedProductsInfo) products.get((int) id))
								.getProductId());
				intent.putExtra("shopId",
						((BrandedProductsInfo) products.get((int) id))
								.getShopId());

				intent.putExtra("mBrandId", brandId);
				startActivity(intent);
			}
		}
		// GridView
		else if (gridView.getVisibility() == View.VISIBLE) {
			// extra header view
			if (position > 1 && position < products.size() + 2) {
				intent = new Intent(context, FragmentProductDetailActivity.class);
				intent.putExtra("productId",
						((BrandedProductsInfo) products.get(position - 2))
								.getProductId());
				intent.putExtra("shopId",
						((BrandedProductsInfo) products.get(position - 2))
								.getShopId());
				intent.putExtra("mBrandId", brandId);

				startActivity(intent);
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase view) {
		CrashHandler.logDebug(TAG, "下拉加载品牌商品列表");
		// Only the list view uses this method for pull-to-refresh; the grid has its own refresh
		// listener.
		executeTask(createLoadTask(LoadType.PULL));
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

	}

	private AbstractHolderAdapter createProductAdapter() {
		// Returns an adapter over a fresh empty list, separate from the shared products list.
		return new BrandedProductsAdapter(this, context,
				R.layout.fragment_mall_branded_products_product_item,
				new ArrayList());
	}

	private DisplayImageOptions createProductImageOptions() {
		// EXACTLY scaling and resetViewBeforeLoading suit recycled product cells.
		// resetViewBeforeLoading keeps an old image from showing while the new one loads.
		return new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageOnLoading(R.drawable.ic_load_image_square_default)
				.showImageOnFail(R.drawable.ic_load_image_square_fail)
				.showImageForEmptyUri(R.drawable.ic_load_image_square_fail)
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	BrandedProductsResponseHandler createLoadTask(LoadType loadType) {
		// Each call creates a new handler carrying this fragment, the application context and the
		// load type. executeTask reads that load type to pick the page.
		return new BrandedProductsCallback(this, context, loadType);
	}

	private void initViews(LayoutInflater inflater) {
		// The current brandId (0 unless set earlier) is the default when the extra is missing.
		brandId = getActivity().getIntent().getIntExtra("brandId", brandId);

		// The application context is kept for intents and the product adapter, so these references
		// do not outlive the activity.
		context = getActivity().getApplicationContext();

		products = new ArrayList();

		productAdapter = createProductAdapter();

		gridAdapter = new ProductGridAdapter3(products, getActivity());
		listAdapter = new ProductListAdapter3(products, getActivity());
		productImageOptions = createProductImageOptions();

		// Both header builders must run before adjustAdHeights and before searchLayout is used
		// below, because they assign the layout and image fields those steps cast and resize.
		listHeaderView = createListHeaderView();
		gridHeaderView = createGridHeaderView();

		adjustAdHeights();
		// The list footer gets no layout params, unlike the grid footer, which is sized to
		// contentWidth.
		listFooterView = (FooterView) inflater.inflate(
				R.layout.footer_view, null);
		listFooterView.setOnFooterViewRefreshListener(this);

		gridFooterView = createGridFooterView();
		gridFooterView.setOnFooterViewRefreshListener(this);

		loadingCover = (LoadingCover) rootView.findViewById(R.id.layout_loading_cover);
		loadingCover.setOnLoadingCoverRefreshListener(this);
		
		noFitProductView=(NoFitProductView) rootView.findViewById(R.id.nofitproductview);

		

		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.list);
		// Footer and header are added before setAdapter. Each footer doubles as its view's scroll
		// listener, so it can ask for the next page via onFooterViewRefresh.
		listView.getRefreshableView()
				.addFooterView(listFooterView);
		listView.getRefreshableView().addHeaderView(listHeaderView);

		listView.setAdapter(listAdapter);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(listFooterView);

		gridView = (PullToRefreshGridView) rootView.findViewById(R.id.gv_product);
		gridView.setAdapter(gridAdapter);
		gridAdapter.setFooterView(gridFooterView);
		// The grid adapter is given listHeaderView as its header and gridHeaderView as its top
		// banner. These are the two header entries that onItemClick skips.
		gridAdapter.setHeaderView(listHeaderView);
		gridAdapter.setTopBannerView(gridHeaderView);
		gridView.setOnRefreshListener(new BrandedProductsRefreshListener(this));
		gridView.setOnScrollListener(gridFooterView);

		listView.setVisibility(View.GONE);
		searchLayout.setBackgroundResource(R.color.RGB_F2F2F2);
		gridView.setOnItemClickListener(this);

		offlineDialog = (OfflineDialog) inflater.inflate(
				R.layout.offline_dialog, null);

		// Without a brand id there is nothing to request, so the empty-result view is shown
		// instead of loading.
		if (brandId == 0) {

			noFitProductView.show();
		} else {
			executeTask(createLoadTask(LoadType.PULL));
		}

	}

	void executeTask(BrandedProductsResponseHandler handler) {

		// PULL restarts at page 1 and SCROLL moves one page on; any other load type resends the
		// current page. For example, PULL gives 1, and two SCROLLs after it give 3.
		if (handler.getLoadMode() == LoadType.PULL) {
			pageIndex = 1;
		} else if (handler.getLoadMode() == LoadType.SCROLL) {
			pageIndex++;
		}
		MallApi2.getInstance().loadBrandProducts(false, brandId, pageIndex, handler);

	}

	/**
	 * Each row is shown only when its list has exactly the expected count: row 1 needs 3, row 2
	 * needs 2, row 3 needs 1 and row 4 needs 3. Any other count, including empty, hides that row
	 * in both headers. Images, tags and click listeners are applied only to the list header's
	 * views, while visibility is set on both headers.
	 */
	final void showAdvertisements(final List row1, final List row2,
			final List row3, final List row4) {
		// The adverts are copied into the fields. The callers' lists are only read, and the click
		// tags come from these copies.
		adsRow1.clear();
		adsRow2.clear();
		adsRow3.clear();
		adsRow4.clear();
		adsRow1.addAll(row1);
		adsRow2.addAll(row2);
		adsRow3.addAll(row3);
		adsRow4.addAll(row4);

		if (row1.size() == 3) {
			listAdRow1Layout.setVisibility(View.VISIBLE);
			gridAdRow1Layout.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					((BrandAdvertInfo) adsRow1.get(0)).getPicture(),
					listAdRow1Image1, adImageOptions);
			ImageLoader.getInstance().displayImage(
					((BrandAdvertInfo) adsRow1.get(1)).getPicture(),
					listAdRow1Image2, adImageOptions);
			ImageLoader.getInstance().displayImage(
					((BrandAdvertInfo) adsRow1.get(2)).getPicture(),
					listAdRow1Image3, adImageOptions);
			// The tag carries the advert to onClick, which casts it back to BrandAdvertInfo to
			// decide where to navigate.
			listAdRow1Image1.setTag(adsRow1.get(0));
			listAdRow1Image2.setTag(adsRow1.get(1));
			listAdRow1Image3.setTag(adsRow1.get(2));
			listAdRow1Image1.setOnClickListener(this);
			listAdRow1Image2.setOnClickListener(this);
			listAdRow1Image3.setOnClickListener(this);
		} else {
			listAdRow1Layout.setVisibility(View.GONE);
			gridAdRow1Layout.setVisibility(View.GONE);
		}

		if (row2.size() == 2) {
			listAdRow2Layout.setVisibility(View.VISIBLE);
			gridAdRow2Layout.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					((BrandAdvertInfo) adsRow2.get(0)).getPicture(),
					listAdRow2Image1, adImageOptions);
			ImageLoader.getInstance().displayImage(
					((BrandAdvertInfo) adsRow2.get(1)).getPicture(),
					listAdRow2Image2, adImageOptions);
			listAdRow2Image1.setTag(adsRow2.get(0));
			listAdRow2Image2.setTag(adsRow2.get(1));
			listAdRow2Image1.setOnClickListener(this);
			listAdRow2Image2.setOnClickListener(this);
		} else {
			listAdRow2Layout.setVisibility(View.GONE);
			gridAdRow2Layout.setVisibility(View.GONE);
		}

		if (row4.size() == 3) {
			listAdRow4Layout.setVisibility(View.VISIBLE);
			gridAdRow4Layout.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					((BrandAdvertInfo) adsRow4.get(0)).getPicture(),
					listAdRow4Image1, adImageOptions);
			ImageLoader.getInstance().displayImage(
					((BrandAdvertInfo) adsRow4.get(1)).getPicture(),
					listAdRow4Image2, adImageOptions);
			ImageLoader.getInstance().displayImage(
					((BrandAdvertInfo) adsRow4.get(2)).getPicture(),
					listAdRow4Image3, adImageOptions);
			listAdRow4Image1.setTag(adsRow4.get(0));
			listAdRow4Image2.setTag(adsRow4.get(1));
			listAdRow4Image3.setTag(adsRow4.get(2));
			listAdRow4Image1.setOnClickListener(this);
			listAdRow4Image2.setOnClickListener(this);
			listAdRow4Image3.setOnClickListener(this);
		} else {
			listAdRow4Layout.setVisibility(View.GONE);
			gridAdRow4Layout.setVisibility(View.GONE);
		}

		if (row3.size() == 1) {
			listAdImage3.setVisibility(View.VISIBLE);
			gridAdImage3.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					((BrandAdvertInfo) adsRow3.get(0)).getPicture(),
					listAdImage3, adImageOptions);
			listAdImage3.setTag(adsRow3.get(0));
			listAdImage3.setOnClickListener(this);
		} else {
			listAdImage3.setVisibility(View.GONE);
			gridAdImage3.setVisibility(View.GONE);
		}
	}

	private FooterView createGridFooterView() {
		// Built lazily. Its width is screenWidth minus 20dp (1080 - 60 = 1020 at 3x density). The
		// height wraps the content.
		if (gridFooterView == null) {
			gridFooterView = (FooterView) inflater.inflate(
					R.layout.footer_view, null);
			LayoutParams params = new LayoutParams(contentWidth,
					LayoutParams.WRAP_CONTENT);
			gridFooterView.setLayoutParams(params);
		}
		return gridFooterView;
	}

	private View createListHeaderView() {
		// The inflation is done once, but the lookups below run on every call, so the fields
		// always point into this header.
		if (listHeaderView == null) {
			listHeaderView = inflater.inflate(R.layout.mallbrand_header,
					null);
			LayoutParams params = new LayoutParams(screenWidth,
					LayoutParams.WRAP_CONTENT);
			listHeaderView.setLayoutParams(params);
		}
		((TextView) listHeaderView.findViewById(R.id.tv_search_content))
				.setText(UrlConfig.getSearchText(getActivity()));
		listAdRow1Layout = (LinearLayout) listHeaderView
				.findViewById(R.id.ll_ad_1);
		listAdRow2Layout = (LinearLayout) listHeaderView
				.findViewById(R.id.ll_ad_2);
		listAdRow4Layout = (LinearLayout) listHeaderView
				.findViewById(R.id.ll_ad_4);
		listAdImage3 = (ImageView) listHeaderView.findViewById(R.id.iv_ad_3_1);
		listAdRow1Image1 = (ImageView) listHeaderView
				.findViewById(R.id.iv_ad_1_1);
		listAdRow1Image2 = (ImageView) listHeaderView
				.findViewById(R.id.iv_ad_1_2);
		listAdRow1Image3 = (ImageView) listHeaderView
				.findViewById(R.id.iv_ad_1_3);
		listAdRow2Image1 = (ImageView) listHeaderView
				.findViewById(R.id.iv_ad_2_1);
		listAdRow2Image2 = (ImageView) listHeaderView
				.findViewById(R.id.iv_ad_2_2);
		listAdRow4Image1 = (ImageView) listHeaderView
				.findViewById(R.id.iv_ad_4_1);
		listAdRow4Image2 = (ImageView) listHeaderView
				.findViewById(R.id.iv_ad_4_2);
		listAdRow4Image3 = (ImageView) listHeaderView
				.findViewById(R.id.iv_ad_4_3);
		searchLayout = (FrameLayout) listHeaderView
				.findViewById(R.id.layout_search);
		listHeaderView.findViewById(R.id.layout_search)
				.setOnClickListener(this);
		return listHeaderView;
	}

	private View createGridHeaderView() {
		// Uses the same layout as the list header but binds only the row containers and the single
		// row-3 image. Only their visibility and heights are managed.
		if (gridHeaderView == null) {
			gridHeaderView = inflater.inflate(R.layout.mallbrand_header,
					null);
			LayoutParams params = new LayoutParams(screenWidth,
					LayoutParams.WRAP_CONTENT);
			gridHeaderView.setLayoutParams(params);
		}

		gridAdRow1Layout = (LinearLayout) gridHeaderView
				.findViewById(R.id.ll_ad_1);
		gridAdRow2Layout = (LinearLayout) gridHeaderView
				.findViewById(R.id.ll_ad_2);
		gridAdRow4Layout = (LinearLayout) gridHeaderView
				.findViewById(R.id.ll_ad_4);
		gridAdImage3 = (ImageView) gridHeaderView.findViewById(R.id.iv_ad_3_1);
		return gridHeaderView;
	}

	/**
	 * Ad heights scale with screen width: row 1 is half, row 2 and the row-3 image are a third,
	 * and row 4 is five twelfths. At 1080 px this gives 540, 360, 360 and 450. Row 4 divides
	 * before multiplying, so 1000 px gives 1000 / 12 = 83, times 5 = 415. Each view's layout
	 * params must be LinearLayout.LayoutParams, or the casts throw.
	 */
	private void adjustAdHeights() {
		((LinearLayout.LayoutParams) listAdRow1Layout.getLayoutParams())
				.height = screenWidth / 2;
		((LinearLayout.LayoutParams) listAdRow2Layout.getLayoutParams())
				.height = screenWidth / 3;
		((LinearLayout.LayoutParams) listAdImage3.getLayoutParams()).height = screenWidth / 3;
		((LinearLayout.LayoutParams) listAdRow4Layout.getLayoutParams())
				.height = screenWidth / 12 * 5;

		((LinearLayout.LayoutParams) gridAdRow1Layout.getLayoutParams()).height = screenWidth / 2;
		((LinearLayout.LayoutParams) gridAdRow2Layout.getLayoutParams()).height = screenWidth / 3;
		((LinearLayout.LayoutParams) gridAdImage3.getLayoutParams()).height = screenWidth / 3;
		((LinearLayout.LayoutParams) gridAdRow4Layout.getLayoutParams()).height = screenWidth / 12 * 5;

	}

}
