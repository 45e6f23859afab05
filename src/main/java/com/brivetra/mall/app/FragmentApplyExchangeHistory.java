/*
 * Shows the after-sale history of one order: the order JSON passed to the host activity in the
 * "order" extra fills a header with receiver, order code, date, a colored status badge and one row
 * per product. Below the header a pull-to-refresh list, backed by ApplyExchangeHistoryAdapter, is
 * filled by MallApi2.getOrderProduct for the order code and the first product's id. A new request
 * is made on first view creation, on pull, on a footer scroll or a loading-cover retry, and after
 * ApplyExchange returns result 106. Each request gets a new ApplyExchangeHistoryCallback that
 * carries the LoadType.
 */
package com.brivetra.mall.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivetra.mall.R;
import com.brivetra.mall.adapter.AbstractHolderAdapter;
import com.brivetra.mall.widget.FooterView;
import com.brivetra.mall.widget.LoadingCover;
import com.brivetra.mall.widget.OfflineDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zl.smartmall.library.MallApi2;
import com.zl.smartmall.library.po.OrderCommoditiesInfo;
import com.zl.smartmall.library.response.ApplyExchangeHistoryResponseHandler;
import com.zl.smartmall.library.response.LoadType;
import com.zl.smartmall.library.util.CrashHandler;
import com.zl.smartmall.library.util.Tools;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentApplyExchangeHistory extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>,
		FooterView.OnFooterViewRefreshListener, LoadingCover.OnLoadingCoverRefreshListener {
	private static final String TAG = FragmentApplyExchangeHistory.class.getSimpleName();
	Context context;
	LoadingCover loadingCover;
	PullToRefreshListView listView;
	FooterView footerView;
	OfflineDialog offlineDialog;
	AbstractHolderAdapter adapter;
	/**
	 * Parsed once in initViews from the activity's "order" extra; the same raw string is forwarded
	 * unchanged to ApplyExchange in onClick.
	 */
	private JSONObject orderJson;
	private String orderCode;
	private View contentView;
	private View headerView;
	private TextView receiverText;
	private TextView statusText;
	private TextView dateText;
	private TextView orderCodeText;
	private LinearLayout productContainer;
	/**
	 * Raw list holding only OrderCommoditiesInfo entries, hence the casts where items are read;
	 * element 0 supplies the product id for every history request.
	 */
	private List orderProducts;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashHandler.logDebug(TAG, TAG + " onCreate");
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		CrashHandler.logDebug(TAG, TAG + " onCreateView");
		// The inflated view is cached across view recreation, so initViews, and with it the first
		// request, runs only once per fragment instance.
		if (contentView == null) {
			CrashHandler.logDebug(TAG, "convertView is null, init the whole elements");
			contentView = inflater.inflate(R.layout.fragment_apply_exchange_history, container, false);
			initViews(inflater);
		}
		return contentView;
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
		((ViewGroup) contentView.getParent()).removeView(contentView);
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		// 106 is both the request code sent to ApplyExchange and the result code it answers with;
		// the code is passed on to the host activity and setRefreshing starts the pull-to-refresh
		// reload of the history.
		case 106:
			getActivity().setResult(106);
			listView.setRefreshing();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_continue_service:
			Intent intent = new Intent(context, ApplyExchange.class);
			// Every product row's button sends the whole order, not the single product whose row
			// was tapped.
			intent.putExtra("order", getActivity().getIntent().getStringExtra("order"));
			startActivityForResult(intent, 106);
			break;
		}
	}

	@Override
	public void onLoadingCoverRefresh() {
		// Relies on orderProducts holding at least one parsed product, since get(0) throws on an
		// empty list; the loading-cover retry and the pull refresh both reload with PULL, while
		// only the footer uses SCROLL.
		MallApi2.getInstance().getOrderProduct(orderCode, ((OrderCommoditiesInfo) orderProducts.get(0)).getProductId(),
				createRequestCallback(LoadType.PULL));
	}

	@Override
	public void onFooterViewRefresh() {
		MallApi2.getInstance().getOrderProduct(orderCode, ((OrderCommoditiesInfo) orderProducts.get(0)).getProductId(),
				createRequestCallback(LoadType.SCROLL));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		MallApi2.getInstance().getOrderProduct(orderCode, ((OrderCommoditiesInfo) orderProducts.get(0)).getProductId(),
				createRequestCallback(LoadType.PULL));
	}

	private AbstractHolderAdapter createAdapter() {
		return new ApplyExchangeHistoryAdapter(this, context, R.layout.fragment_apply_exchange_history_item,
				new ArrayList<>());
	}

	/**
	 * 初始化图片显示装载器
	 */
	final DisplayImageOptions createImageOptions() {
		// Placeholders cover loading, failure and an empty URI; the view is cleared before each
		// load and images are cached in memory and on disk, decoded as ARGB_8888 and scaled
		// EXACTLY.
		DisplayImageOptions options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888).cacheInMemory(true).cacheOnDisk(true)
				.showImageOnLoading(R.drawable.ic_load_image_square_default)
				.showImageOnFail(R.drawable.ic_load_image_square_fail)
				.showImageForEmptyUri(R.drawable.ic_load_image_square_fail).imageScaleType(ImageScaleType.EXACTLY)
				.build();
		return options;
	}

	private ApplyExchangeHistoryResponseHandler createRequestCallback(LoadType loadType) {
		return new ApplyExchangeHistoryCallback(this, loadType);
	}

	private void initViews(LayoutInflater inflater) {
		// The application context is kept so the adapter and callbacks do not hold the activity
		// itself.
		context = getActivity().getApplicationContext();
		adapter = createAdapter();
		orderProducts = new ArrayList<OrderCommoditiesInfo>();
		footerView = (FooterView) inflater.inflate(R.layout.footer_view, null);
		footerView.setOnFooterViewRefreshListener(this);

		headerView = inflater.inflate(R.layout.fragment_apply_exchange_history_head, null);
		productContainer = (LinearLayout) headerView.findViewById(R.id.layout_product_item);
		dateText = (TextView) headerView.findViewById(R.id.tv_date);
		receiverText = (TextView) headerView.findViewById(R.id.tv_receiver_name);
		orderCodeText = (TextView) headerView.findViewById(R.id.tv_order_code);
		statusText = (TextView) headerView.findViewById(R.id.tv_status);

		loadingCover = (LoadingCover) contentView.findViewById(R.id.layout_loading_cover);
		loadingCover.setOnLoadingCoverRefreshListener(this);
		loadingCover.onRefreshSuccess();
		listView = (PullToRefreshListView) contentView.findViewById(R.id.list);
		// The footer and header are added before setAdapter, which older ListView versions
		// require; the footer also gets scroll events so it can ask for the next page.
		listView.getRefreshableView().addFooterView(footerView);
		listView.getRefreshableView().addHeaderView(headerView);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(footerView);

		offlineDialog = (OfflineDialog) inflater.inflate(R.layout.offline_dialog, null);

		// -1 matches no case below, so on a parse failure, or a status such as 3, the badge keeps
		// whatever the layout sets.
		int orderStatus = -1;
		try {
			// Keys are read in order, so a missing key stops parsing at that point: for example,
			// with no "date", the receiver and order code are already set, but the status stays -1
			// and no products are added.
			orderJson = new JSONObject(getActivity().getIntent().getStringExtra("order"));
			orderCode = orderJson.getString("orderCode");
			receiverText.setText("收货人：" + orderJson.getString("receiver"));
			orderCodeText.setText("订单号：" + orderJson.getString("orderCode"));
			dateText.setText(Tools.formatTime(context, orderJson.getLong("date"), false));
			orderStatus = orderJson.getInt("orderStatus");
			orderProducts.addAll(OrderCommoditiesInfo.parse(orderJson.getJSONArray("product")));
		} catch (JSONException e) {
			CrashHandler.printException(e);
		}
		// 0 is red, 1, 2 and 4 are orange with their own labels, 5 and 6 are gray.
		switch (orderStatus) {
		case 0:
			statusText.setText("未支付");
			statusText.setTextColor(getResources().getColor(R.color.text_color_my_order_red));
			statusText.setBackgroundResource(R.drawable.bg_my_orders_frame_red);
			break;
		case 1:
			statusText.setText("备货中");
			statusText.setTextColor(getResources().getColor(R.color.text_color_my_order_orange));
			statusText.setBackgroundResource(R.drawable.bg_my_orders_frame_orange);
			break;
		case 2:
			statusText.setText("发货中");
			statusText.setTextColor(getResources().getColor(R.color.text_color_my_order_orange));
			statusText.setBackgroundResource(R.drawable.bg_my_orders_frame_orange);
			break;
		case 4:
			statusText.setText("已签收");
			statusText.setTextColor(getResources().getColor(R.color.text_color_my_order_orange));
			statusText.setBackgroundResource(R.drawable.bg_my_orders_frame_orange);
			break;
		case 5:
			statusText.setText("已失效");
			statusText.setTextColor(getResources().getColor(R.color.RGB_888888));
			statusText.setBackgroundResource(R.drawable.bg_my_orders_frame_gray);
			break;
		case 6:
			statusText.setText("已取消");
			statusText.setTextColor(getResources().getColor(R.color.RGB_888888));
			statusText.setBackgroundResource(R.drawable.bg_my_orders_frame_gray);
			break;
		}
		// Products must be parsed before this and before the first request, since both read
		// orderProducts.
		addProductItems(inflater);
		onLoadingCoverRefresh();
	}

	private void addProductItems(LayoutInflater inflater) {
		// Rows go into the header's container rather than the adapter, so they scroll with the
		// list but are never refreshed by a request.
		for (int i = 0; orderProducts != null && i < orderProducts.size(); i++) {
			View productView = inflater.inflate(R.layout.apply_exchange_history_product_item, null);
			ImageView productImage = (ImageView) productView.findViewById(R.id.iv_product);
			TextView priceText = (TextView) productView.findViewById(R.id.tv_price);
			TextView productNumText = (TextView) productView.findViewById(R.id.tv_product_num);
			TextView productNameText = (TextView) productView.findViewById(R.id.tv_product_name);
			View continueService = productView.findViewById(R.id.tv_continue_service);
			continueService.setOnClickListener(this);
			// DecimalFormat "0.00" always gives two decimals and a leading zero: 12.5 becomes
			// "￥12.50" and 0.5 becomes "￥0.50"; the buy count becomes, for example, "x2".
			priceText.setText("￥" + new DecimalFormat("0.00").format(((OrderCommoditiesInfo) orderProducts.get(i)).getPrice()));
			productNumText.setText("x" + ((OrderCommoditiesInfo) orderProducts.get(i)).getBuyNum());
			productNameText.setText(((OrderCommoditiesInfo) orderProducts.get(i)).getProductTitle());
			ImageLoader.getInstance().displayImage(((OrderCommoditiesInfo) orderProducts.get(i)).getProductPicture(), productImage);
			productContainer.addView(productView);
		}
	}
}
