/*
 * Shows one type of the user's orders as a pull-to-refresh list whose footer loads further pages,
 * and opens an order's detail screen when a row is tapped. Every load goes through
 * MallApi2.loadOrders with the "orderType" extra and a fresh callback tagged PULL (start at 0) or
 * SCROLL (continue after the last loaded order's id). The orders list is shared by the adapter,
 * the click handler and the footer pager. OrdersHandler redraws the list when it receives a
 * message with what 1, and it ignores messages once onDestroy has released the activity. Each row
 * shows date, number, status badge, receiver, total and one inflated sub-row per product.
 */
package com.brivetra.mall.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivetra.mall.R;
import com.brivetra.mall.widget.FooterView;
import com.brivetra.mall.widget.LoadingCover;
import com.brivetra.mall.widget.OfflineDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zl.smartmall.library.MallApi2;
import com.zl.smartmall.library.po.OrdersInfo;
import com.zl.smartmall.library.po.OrdersProductInfo;
import com.zl.smartmall.library.response.LoadType;
import com.zl.smartmall.library.response.OrderListHandler;
import com.zl.smartmall.library.util.CrashHandler;
import com.zl.smartmall.library.util.Tools;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Listens for row taps, pull-to-refresh, footer paging and the loading cover's retry; each of the
 * three refresh hooks issues one loadOrders request.
 */
public class MyOrders extends BaseActivity implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>, FooterView.OnFooterViewRefreshListener,
		LoadingCover.OnLoadingCoverRefreshListener {
	private static final String TAG = MyOrders.class.getSimpleName();

	LoadingCover loadingCover;
	FooterView footerView;
	PullToRefreshListView ordersListView;
	/**
	 * Raw list holding OrdersInfo elements in display order; adapter positions and item ids index
	 * straight into it.
	 */
	List orders;
	/**
	 * Held so onDestroy can detach the activity from messages still queued.
	 */
	private OrdersHandler handler;
	private LayoutInflater inflater;
	MyOrders.OrdersAdapter adapter;
	
	private DisplayImageOptions imageOptions;
	
	OfflineDialog offlineDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_orders);
		// Created before the adapter because getCount reads its size as soon as the adapter is
		// attached.
		orders = new ArrayList();
		handler = new OrdersHandler(this);
		inflater = getLayoutInflater();
		adapter = new OrdersAdapter();
		imageOptions = createImageOptions();
		
		showTitle(getIntent().getStringExtra("name"), false);
		ordersListView = (PullToRefreshListView) findViewById(R.id.list_orders);
		ordersListView.setAdapter(adapter);
		ordersListView.setOnItemClickListener(this);
		ordersListView.setOnRefreshListener(this);
		
		footerView = (FooterView) inflater.inflate(R.layout.footer_view, null);
		footerView.setOnFooterViewRefreshListener(this);
		ListView actualListView = ordersListView.getRefreshableView();
		// Added to the inner ListView, so clicks on it reach onItemClick and are filtered out
		// there by identity.
		actualListView.addFooterView(footerView);
		// The footer gets the scroll events so it can trigger onFooterViewRefresh as the list
		// nears its end.
		ordersListView.setOnScrollListener(footerView);

		loadingCover = (LoadingCover) findViewById(R.id.layout_loading_cover);
		loadingCover.setOnLoadingCoverRefreshListener(this);
		
		offlineDialog = (OfflineDialog)getLayoutInflater().inflate(R.layout.offline_dialog,null);

		// Runs the first load in the same way as a retry from the loading cover.
		onLoadingCoverRefresh();
	}
	
	/**
	 * Each request gets its own callback object carrying this activity and the load type, so a
	 * pull reply and a scroll reply stay distinguishable.
	 */
	private OrderListHandler createLoadCallback(LoadType type) {
		return new OrdersLoadCallback(this, type);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the handler's activity reference so late messages do nothing instead of touching a
		// destroyed screen.
		handler.releaseActivity();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The footer is also a list child, so taps on it are skipped.
		if (view != footerView) {
			Intent intent = new Intent(getApplicationContext(), OrderDetail.class);
			// id is used rather than position: position counts the pull-to-refresh header, while
			// id comes from getItemId and equals the index in orders.
			intent.putExtra("sn", ((OrdersInfo) orders.get((int) id)).getOrderNumber());
			CrashHandler.logDebug(TAG, "sn:" + ((OrdersInfo) orders.get((int) id)).getOrderNumber());
			CrashHandler.logDebug(TAG, "id:" + id);
			CrashHandler.logDebug(TAG, "position:" + position);
			startActivityForResult(intent, 2);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 2 (orders changed) falls through to 4, so both trigger a refresh; any other
		// result leaves the list alone.
		switch (resultCode) {
		case 2:
			// 有订单发生更改，刷新订单列表
		case 4:
			// Shows the pull header and runs the same reload as a manual pull.
			ordersListView.setRefreshing();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onFooterViewRefresh() {
		// Pages by cursor: the last loaded order's id tells the server where to continue, so at
		// least one order must already be in the list.
		MallApi2.getInstance().loadOrders(((OrdersInfo) orders.get(orders.size() - 1)).getOrderId(),getIntent().getStringExtra("orderType"),
				createLoadCallback(LoadType.SCROLL));
	}

	@Override
	public void onLoadingCoverRefresh() {
		// 0 in place of an order id requests the list from its start, marked PULL.
		MallApi2.getInstance().loadOrders(0,getIntent().getStringExtra("orderType"), createLoadCallback(LoadType.PULL));
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		MallApi2.getInstance().loadOrders(0,getIntent().getStringExtra("orderType"), createLoadCallback(LoadType.PULL));
	}
	
	/**
	 * Built once in onCreate and reused by every product image: cached in memory and on disk,
	 * subsampled, corners rounded by 5, with placeholder images while loading and on failure.
	 */
	private DisplayImageOptions createImageOptions() {
		return new DisplayImageOptions.Builder().resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.ic_load_image_square_default)
				.showImageOnFail(R.drawable.ic_load_image_square_fail).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new RoundedBitmapDisplayer(5)).build();
	}
	
	/**
	 * Static so that only the explicit, clearable reference ties it to the activity.
	 */
	private static class OrdersHandler extends Handler {
		private MyOrders activity;

		public OrdersHandler(MyOrders activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			if (activity == null) {
				return;
			}

			// Only what 1 is handled; it re-reads orders by redrawing through the adapter.
			switch (msg.what) {
			case 1:
				activity.adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}

		public void releaseActivity() {
			activity = null;
		}
	}
	
	/*************************************************
	 * 
	 * 适配器
	 * 
	 *************************************************/
	class OrdersAdapter extends BaseAdapter {
		/**
		 * Private constructor; the outer activity creates the single instance in onCreate.
		 */
		private OrdersAdapter() {
		}

		@Override
		public int getCount() {
			return orders.size();
		}

		/**
		 * Returns null, so callers read rows from orders by index instead.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Returns the adapter position, which onItemClick uses as the index into orders.
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			OrderViewHolder holder = null;
			// A new row view is inflated only when none is recycled; its holder is stored as the
			// tag so reused rows skip the lookups.
			if (v == null) {
				v = inflater.inflate(R.layout.myorders_item_v2, null);
				holder = new OrderViewHolder();
				holder.createTime = (TextView)v.findViewById(R.id.tv_create_time);
				holder.orderNumber = (TextView)v.findViewById(R.id.tv_order_number);
				holder.status = (TextView)v.findViewById(R.id.tv_status);
				holder.receiverName = (TextView)v.findViewById(R.id.tv_receiver_name);
				holder.productsLayout = (LinearLayout)v.findViewById(R.id.list_products);
				holder.payMoney = (TextView)v.findViewById(R.id.tv_pay_money);
				holder.productNum = (TextView)v.findViewById(R.id.tv_product_num);
				
				v.setTag(holder);
			} else {
				holder = (OrderViewHolder) v.getTag();
			}

			OrdersInfo orderInfo = (OrdersInfo) orders.get(position);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			// The creation time is taken as seconds and multiplied by 1000L, which makes the
			// product a long in milliseconds before the Date is built.
			holder.createTime.setText(format.format(new Date(orderInfo.getCreateTime() * 1000L)));
			holder.orderNumber.setText("订单号："+orderInfo.getOrderNumber());
			holder.receiverName.setText(orderInfo.getReceiverName());
			// "0.00" always prints two decimals, e.g. 12.5 becomes "￥12.50" and 3 becomes "￥3.00".
			holder.payMoney.setText("￥"+new DecimalFormat("0.00").format(orderInfo.getMoney()));
			holder.productNum.setText("共"+orderInfo.getOrdersProductInfos().size()+"件商品");
			// The order status is shown when there is no return or the order is signed, expired or
			// cancelled (4, 5, 6); otherwise the after-sale state is shown. For example, isReturn
			// 1 with status 1 uses the return-status switch.
			if(orderInfo.getIsReturn() == 0 || orderInfo.getStatus() == 6 || orderInfo.getStatus() == 5 || orderInfo.getStatus() == 4){
				// Codes 0, 1, 2, 4, 5 and 6 each set text, colour and frame; other codes make no
				// change to the status view.
				switch (orderInfo.getStatus()) {
				case 0:
					holder.status.setText("未支付");
					holder.status.setTextColor(getResources().getColor(R.color.text_color_my_order_red));
					holder.status.setBackgroundResource(R.drawable.bg_my_orders_frame_red);
					break;
				case 1:
					holder.status.setText("备货中");
					holder.status.setTextColor(getResources().getColor(R.color.text_color_my_order_orange));
					holder.status.setBackgroundResource(R.drawable.bg_my_orders_frame_orange);
					break;
				case 2:
					holder.status.setText("发货中");
					holder.status.setTextColor(getResources().getColor(R.color.text_color_my_order_orange));
					holder.status.setBackgroundResource(R.drawable.bg_my_orders_frame_orange);
					break;
				case 4:
					holder.status.setText("已签收");
					holder.status.setTextColor(getResources().getColor(R.color.text_color_my_order_orange));
					holder.status.setBackgroundResource(R.drawable.bg_my_orders_frame_orange);
					break;
				case 5:
					holder.status.setText("已失效");
					holder.status.setTextColor(getResources().getColor(R.color.RGB_888888));
					holder.status.setBackgroundResource(R.drawable.bg_my_orders_frame_gray);
					break;
				case 6:
					holder.status.setText("已取消");
					holder.status.setTextColor(getResources().getColor(R.color.RGB_888888));
					holder.status.setBackgroundResource(R.drawable.bg_my_orders_frame_gray);
					break;
				default:
					break;
				}
			}else{
				// Return states 1 and 2 share the same "in after-sale" label; 3 is rejected, 4 is
				// finished and shown in grey.
				switch (orderInfo.getReturnStatus()) {
				case 1:
					holder.status.setText("售后中");
					holder.status.setTextColor(getResources().getColor(R.color.text_color_my_order_purple));
					holder.status.setBackgroundResource(R.drawable.bg_my_orders_frame_purple);
					break;
				case 2:
					holder.status.setText("售后中");
					holder.status.setTextColor(getResources().getColor(R.color.text_color_my_order_purple));
					holder.status.setBackgroundResource(R.drawable.bg_my_orders_frame_purple);
					break;
				case 3:
					holder.status.setText("被驳回");
					holder.status.setTextColor(getResources().getColor(R.color.text_color_my_order_purple));
					holder.status.setBackgroundResource(R.drawable.bg_my_orders_frame_purple);
					break;
				case 4:
					holder.status.setText("售后结束");
					holder.status.setTextColor(getResources().getColor(R.color.RGB_888888));
					holder.status.setBackgroundResource(R.drawable.bg_my_orders_frame_gray);
					break;
				default:
					break;
				}
			}
			
			final List ordersProducts = orderInfo.getOrdersProductInfos();
			// A recycled row still holds the previous order's product views, so they are cleared
			// before this order's are added.
			holder.productsLayout.removeAllViews();
			for(int i=0;i<ordersProducts.size();i++){
				OrdersProductInfo orc = (OrdersProductInfo) ordersProducts.get(i);
				View productsLay = inflater.inflate(R.layout.myorders_item_products_item,null);
				TextView productTitle = (TextView)productsLay.findViewById(R.id.tv_product_title);
				TextView productPrice = (TextView)productsLay.findViewById(R.id.tv_product_price);
				TextView buyNum = (TextView)productsLay.findViewById(R.id.tv_buy_num);
				productTitle.setText(orc.getProductTitle());
				productPrice.setText(""+orc.getTagPrice());
				buyNum.setText("x"+orc.getBuyNum());
				DisplayImageOptions imageOptions = MyOrders.this.imageOptions;
				ImageLoader.getInstance().displayImage(orc.getIcon(), (ImageView)productsLay.findViewById(R.id.iv_product_pic), imageOptions);
				holder.productsLayout.addView(productsLay);
				View divider = productsLay.findViewById(R.id.divider);
				// Only the last product's divider spans the full width; earlier ones are indented
				// 15dp. For example, with 3 products rows 0 and 1 get the 15dp margin and row 2
				// gets 0.
				if(i == ordersProducts.size()-1){
					LinearLayout.LayoutParams vl = (LinearLayout.LayoutParams) divider.getLayoutParams(); 
					vl.leftMargin = 0;  
				}else{
					LinearLayout.LayoutParams vl = (LinearLayout.LayoutParams) divider.getLayoutParams(); 
					vl.leftMargin = Tools.dpToPx(getApplicationContext(),15.0F);  
				}
			}
			return v;
		}
	}

	/**
	 * Caches the row's child views so getView does not search for them on every bind.
	 */
	private class OrderViewHolder {
		TextView createTime;
		TextView orderNumber;
		TextView status;
		TextView  receiverName;
		LinearLayout productsLayout;
		TextView payMoney;
		TextView productNum;
	}
}
