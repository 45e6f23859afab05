/*
 * Shopping cart screen that lists cart items, keeps selection totals and the checkout count
 * current, and sends each user action either to the server through CartApi when a user is logged
 * in or to local state for a guest. Server replies reach the callback objects built in
 * initCallbacks, and background tasks post results to CartHandler on the main thread. productList,
 * listItems and pendingList are shared with ShoppingCartAdapter, so they are cleared and refilled
 * in place rather than replaced. The fragment registers two broadcast receivers and an
 * ObserverRegistry entry in onCreate and removes all three in onDestroy. Views and callbacks are
 * set up in onCreateView before the first load starts.
 */
package com.brivetra.mall.app;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivetra.mall.R;
import com.brivetra.mall.adapter.ShoppingCartAdapter;
import com.brivetra.mall.util.ObserverRegistry;
import com.brivetra.mall.util.ToastUtil;
import com.brivetra.mall.wheel.adapters.AbstractWheelTextAdapter;
import com.brivetra.mall.widget.LoadingCover;
import com.brivetra.mall.widget.LoadingPopupDialog;
import com.brivetra.mall.widget.OfflineDialog;
import com.brivetra.mall.widget.OrderGiftPanel;
import com.brivetra.mall.widget.wheel.WheelView2;
import com.zl.smartmall.library.CartApi;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.executor.ThreadPoolManager;
import com.zl.smartmall.library.po.ExChangeProductInfo;
import com.zl.smartmall.library.po.ShoppingCartGift;
import com.zl.smartmall.library.po.ShoppingCartInfo;
import com.zl.smartmall.library.po.ShoppingCartListInfo;
import com.zl.smartmall.library.response.CartItemDeleteAckHandler;
import com.zl.smartmall.library.response.CartItemDeleteConfirmHandler;
import com.zl.smartmall.library.response.CartItemDeleteHandler;
import com.zl.smartmall.library.response.CartListWithExchangeHandler;
import com.zl.smartmall.library.response.CartRemoveHandler;
import com.zl.smartmall.library.util.PreferenceHelper;
import com.zl.smartmall.library.util.Tools;
import com.zl.smartmall.library.util.UrlConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartFragment extends Fragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener,
		ShoppingCartAdapter.OnCartItemActionListener, ShoppingCartAdapter.OnGiftSelectListener,
		ExchangeProductPanel.ExchangeProductCallback, LoadingCover.OnLoadingCoverRefreshListener, Observer {
	/**
	 * Set to the host activity in onCreateView; it is used to build the adapter, the callbacks and
	 * the intents.
	 */
	Context context;
	/**
	 * Each of these handlers is created in initCallbacks with a reference back to this fragment,
	 * and must exist before the first CartApi call.
	 */
	private CartListWithExchangeHandler refreshCallback;
	private CartItemDeleteHandler selectCallback;
	private CartRemoveHandler deleteCallback;
	private CartItemDeleteAckHandler updateCallback;
	CartItemDeleteConfirmHandler syncCallback;
	private LayoutInflater layoutInflater;

	// view for this frame
	private TextView titleView;
	PullToRefreshListView cartListView;
	RelativeLayout unloginLayout;
	RelativeLayout noDataLayout;
	private RelativeLayout strollLayout;
	ShoppingCartAdapter cartAdapter;
	private ImageView selectAllImage;
	private RelativeLayout orderButton;
	private TextView priceTotalView, goodsTotalView;
	LoadingCover loadingCover;
	LoadingPopupDialog loadingDialog;
	private OrderGiftPanel giftPanel;
	OfflineDialog offlineDialog;
	private CartRefreshReceiver cartRefreshReceiver;

	// data for shopping list
	private boolean allSelected;
	/**
	 * The adapter shares these three lists, so changes made here show up after
	 * notifyDataSetChanged without handing the lists over again.
	 */
	List productList; // 购物车中的商品列表
	List listItems; // 购物车列表项
	/**
	 * Also handed to the exchange panel in onExchangeClick, together with the tapped item.
	 */
	List pendingList;
	private BaseUrlReceiver baseUrlReceiver;
	/**
	 * Holds the buy number at the moment the quantity dialog opens.
	 */
	int currentNum;

	/**
	 * Created in onCreateView, which runs after onCreate.
	 */
	CartHandler handler;

	/**
	 * Moves background results onto the main thread. what 0 carries a list of ShoppingCartInfo to
	 * show, and what 1 carries a list to upload. Messages are dropped once the fragment is being
	 * removed.
	 */
	static class CartHandler extends Handler {
		private ShoppingCartFragment fragment;

		public CartHandler(ShoppingCartFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(Message msg) {
			if (fragment == null) {
				return;
			}
			if (fragment.isRemoving()) {
				return;
			}
			switch (msg.what) {
			case 0:
				// Each product is wrapped as a type-2 list item, and the old items are cleared in
				// place so the adapter keeps the same list.
				List newList = (List) msg.obj;
				fragment.listItems.clear();
				for (int i = 0; i < newList.size(); i++) {
					ShoppingCartListInfo info = new ShoppingCartListInfo();
					info.setItemType(2);
					info.setProduct((ShoppingCartInfo) newList.get(i));
					fragment.listItems.add(info);
				}
				fragment.loadingCover.onRefreshSuccess();
				if (fragment.listItems.size() > 0) {
					fragment.unloginLayout.setVisibility(View.GONE);
					fragment.noDataLayout.setVisibility(View.GONE);
				} else {
					fragment.unloginLayout.setVisibility(View.VISIBLE);
					fragment.noDataLayout.setVisibility(View.GONE);
				}
				fragment.cartAdapter.notifyDataSetChanged();
				// Runs after the adapter refresh so the totals and the badge match the rebuilt
				// list.
				fragment.updateSummary();
				break;
			case 1:
				List list = (List) msg.obj;
				// what 1 hands the list to syncProductList, which uploads it only for a logged-in
				// user.
				fragment.syncProductList(list);
				break;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		productList = new ArrayList();
		listItems = new ArrayList();
		pendingList = new ArrayList();
		cartRefreshReceiver = new CartRefreshReceiver();
		IntentFilter filter = new IntentFilter("com.gz.mylife.action.REFRESH_SHOPPING_CART");
		// Both receivers and the observer are registered here and removed in onDestroy.
		// Registering in one place without the other would leak a receiver or throw on unregister.
		getActivity().registerReceiver(cartRefreshReceiver, filter);
		baseUrlReceiver = new BaseUrlReceiver();
		IntentFilter filter2 = new IntentFilter("com.zl.smartmall.library.action.ACTION_GET_BASEURL_OK");
		getActivity().registerReceiver(baseUrlReceiver, filter2);
		// Registry key 1 pairs with the event value 1 handled in update, which triggers
		// refreshCart.
		ObserverRegistry.getInstance().register(1, this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(cartRefreshReceiver);
		getActivity().unregisterReceiver(baseUrlReceiver);
		ObserverRegistry.getInstance().unregister(1, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.layoutInflater = inflater;
		context = getActivity();
		// Inflated without a parent, so the container's layout params are not applied to the root
		// view.
		View view = inflater.inflate(R.layout.fragment_shopping_cart3, null);
		handler = new CartHandler(this);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		// 初始化自定义标题栏,设置title
		titleView = (TextView) view.findViewById(R.id.tv_myactionbar_title);
		titleView.setText("购物车");

		noDataLayout = (RelativeLayout) view.findViewById(R.id.rl_shoppingcart_no_data);
		noDataLayout.setOnClickListener(this);
		strollLayout = (RelativeLayout) view.findViewById(R.id.rl_stroll2);
		strollLayout.setOnClickListener(this);
		unloginLayout = (RelativeLayout) view.findViewById(R.id.layout_shoppingcart_unlogin);
		unloginLayout.setOnClickListener(this);
		view.findViewById(R.id.btn_shoppingcart_login).setOnClickListener(this);
		view.findViewById(R.id.rl_shoppingcart_unlogin_stroll).setOnClickListener(this);
		// 底部全选+结算
		selectAllImage = (ImageView) view.findViewById(R.id.iv_all_select);
		selectAllImage.setOnClickListener(this);
		priceTotalView = (TextView) view.findViewById(R.id.tv_price_total);
		goodsTotalView = (TextView) view.findViewById(R.id.tv_goods_total);

		orderButton = (RelativeLayout) view.findViewById(R.id.btn_order);
		orderButton.setOnClickListener(this);

		cartListView = (PullToRefreshListView) view.findViewById(R.id.lv_shop_cart);
		// The adapter takes this fragment both as a constructor argument and as its action
		// listener, so item taps call back into onSelectClick, onDeleteClick and the other
		// handlers below.
		cartAdapter = new ShoppingCartAdapter(productList, listItems, pendingList, context, this);
		cartListView.setAdapter(cartAdapter);
		cartListView.setOnRefreshListener(this);
		cartAdapter.setActionListener(this);

		giftPanel = (OrderGiftPanel) view.findViewById(R.id.layout_gift_panel);
		loadingCover = (LoadingCover) view.findViewById(R.id.layout_loading_cover);
		loadingCover.setOnLoadingCoverRefreshListener(this);
		loadingDialog = (LoadingPopupDialog) layoutInflater.inflate(R.layout.loading_popup, null);
		offlineDialog = (OfflineDialog) layoutInflater.inflate(R.layout.offline_dialog, null);
		// Callbacks must be built before loadCart, because loadCart passes refreshCallback to
		// CartApi right away.
		initCallbacks();
		loadCart();
	}

	private void initCallbacks() {
		refreshCallback = new CartRefreshCallback(this, context);
		deleteCallback = new DeleteCallback(this);
		selectCallback = new ProductListCallback(this);
		updateCallback = new ShopListCallback(this);
		syncCallback = new ProductListRetryCallback(this);
	}

	@Override
	public void onExchangeClick(ShoppingCartListInfo exchange) {
		((Plaza) getActivity()).exchangeProductPanel.bindProducts(pendingList, exchange);
	}

	@Override
	public void onProductsSelected(int activityId, List list) {
		loadingDialog.show();
		JSONArray cartArr = new JSONArray();
		for (int i = 0; i < list.size(); i++) {
			cartArr.put(list.get(i));
		}
		CartApi.getInstance().selectGroup(activityId, cartArr.toString(), updateCallback);
	}

	/**
	 * 
	 * @name 打开选择赠品界面
	 */
	@Override
	public void onGiftChosen(OrderGiftPanel.GiftPanelInfo info) {
		giftPanel.initView(info);
		giftPanel.show();
	}

	/**
	 * 
	 * @name 商品选择点击<br>
	 *       1、若为商品，在线、选择 型商品可分别逐个选中 <br>
	 *       2、在活动或店铺时，可全部选中
	 */
	@Override
	public void onSelectClick(ShoppingCartListInfo cartItem) {
		// For a logged-in user, an offline or sold-out product returns before the loading dialog
		// is shown, so nothing changes. Otherwise the new selected value is the opposite of the
		// current one, and the server is asked to apply it to a one-id array.
		if (cartItem.getItemType() == 2) { // 类型为商品
			ShoppingCartInfo product = cartItem.getProduct();
			if (AccountManager.getInstance().getUserInfo() != null) {
				if (product.getIsonline() == 0) {
					return;
				} else if (product.getIssoldout() == 1) {
					return;
				}
				int selected;
				loadingDialog.show();
				JSONArray cartArr = new JSONArray();
				if (product.getIsSelected() == 1) {
					selected = 0;
				} else {
					selected = 1;
				}
				cartArr.put(product.getProductId());
				CartApi.getInstance().selectProduct(selected, cartArr.toString(), selectCallback);
			} else {
				if (product.getIsSelected() == 1) {
					product.setIsSelected(0);
				} else {
					product.setIsSelected(1);
				}
				cartAdapter.notifyDataSetChanged();
				updateSummary();
			}
		} else if (cartItem.getItemType() == 1) {// 类型为活动
			loadingDialog.show();
			// For an activity row, the id string for that receiver is built from listItems, and
			// the new value is the opposite of the row's isSelected.
			String strId = ShoppingCartListInfo.getCheckIdStr(listItems, cartItem.getReceiver_id());
			CartApi.getInstance().selectProduct(!cartItem.isSelected() ? 1 : 0,
					strId, selectCallback);
		}

	}

	/**
	 * 
	 * @name 删除点击
	 */
	@Override
	public void onDeleteClick(ShoppingCartListInfo cartItem) {
		ShoppingCartInfo product = cartItem.getProduct();
		if (AccountManager.getInstance().getUserInfo() != null) {
			// Sends a one-entry, base64-encoded JSON array of this product through reduceGoods, and
			// deleteCallback handles the reply.
			JSONArray cartArr = new JSONArray();
			JSONObject json = new JSONObject();
			try {
				json.put("act_id", product.getActId());
				json.put("shop_id", product.getShopId());
				json.put("product_id", product.getProductId());
				json.put("num", product.getBuyNum());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			cartArr.put(json);
			if (cartArr.length() > 0) {
				String param = Tools.base64Encode(cartArr.toString());
				loadingDialog.show();
				CartApi.getInstance().reduceGoods(param, deleteCallback);
			}
		} else {
			listItems.remove(cartItem);
			cartAdapter.notifyDataSetChanged();
			if (listItems.size() == 0) {
				unloginLayout.setVisibility(View.VISIBLE);
				noDataLayout.setVisibility(View.GONE);
			}
			updateSummary();
			ThreadPoolManager.getInstance().execute(new CollectProductTask(this, cartItem));
		}
	}

	/**
	 * 
	 * @name item点击<br>
	 *       1、普通商品进入商品详情<br>
	 *       2、换购商品进入商品详情
	 */
	@Override
	public void onItemClick(ShoppingCartListInfo cartItem) {
		if (cartItem.getItemType() == 2) { // 为普通商品或活动满足条件可赠送的商品
			ShoppingCartInfo product = cartItem.getProduct();
			Intent intent = new Intent(context, FragmentProductDetailActivity.class);
			intent.putExtra("productId", product.getProductId());
			intent.putExtra("shopId", product.getShopId());
			intent.putExtra("mBrandId", 0);
			context.startActivity(intent);
		} else if (cartItem.getItemType() == 6) { // 加价换购的商品
			ExChangeProductInfo product = cartItem.getExchangeProductInfo();
			Intent intent = new Intent(context, FragmentProductDetailActivity.class);
			intent.putExtra("productId", product.getProduct_id());
			intent.putExtra("shopId", "");
			intent.putExtra("mBrandId", 0);
			context.startActivity(intent);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		refreshCart();
	}

	/**
	 * Unlike loadCart, this never starts LoadCartTask, so pull-to-refresh, the loading-cover
	 * retry, the base-URL broadcast and registry events only reload.
	 */
	final void refreshCart() {
		if (AccountManager.getInstance().getUserInfo() != null) {
			CartApi.getInstance().fetchCartSummary(refreshCallback);
		} else {
			loadGuestCart();
		}
	}

	/**
	 * The first load for a logged-in user, and the refresh broadcast (Login sends it too), also
	 * start a background local-cart task that sends a guest's items up. Other refreshes only ask
	 * the server.
	 */
	private void loadCart() {
		if (AccountManager.getInstance().getUserInfo() != null) {
			CartApi.getInstance().fetchCartSummary(refreshCallback);
			loadLocalCart();
		} else {
			loadGuestCart();
		}
	}

	/**
	 * Runs LoadCartTask on the thread pool, and its result comes back through CartHandler.
	 */
	private void loadLocalCart() {
		ThreadPoolManager.getInstance().execute(new LoadCartTask(this));
	}

	/**
	 * Guest carts are read by RefreshCartTask off the main thread.
	 */
	private void loadGuestCart() {
		ThreadPoolManager.getInstance().execute(new RefreshCartTask(this));
	}

	/**
	 * For a logged-in user, select-all means every type-1 activity row is selected. For a guest,
	 * it means every type-2 product is selected. An empty list counts as not all selected in both
	 * cases.
	 */
	final void updateSummary() {
		if (AccountManager.getInstance().getUserInfo() != null) {
			allSelected = true;
			for (int i = 0; i < listItems.size(); i++) {
				ShoppingCartListInfo cartInfo = (ShoppingCartListInfo) listItems.get(i);
				if (cartInfo.getItemType() == 1
						&& !cartInfo.isSelected()) {
					allSelected = false;
					break;
				}
			}
			if (listItems.size() == 0) {
				allSelected = false;
			}
			if (allSelected) {
				selectAllImage.setImageResource(R.drawable.ic_shopping_selected);
			} else {
				selectAllImage.setImageResource(R.drawable.ic_shopping_unselected);
			}
			// The logged-in total adds each type-4 row's activity total to salePrice times buyNum
			// of selected type-2 products outside an activity. For example, an activity total of
			// 30 plus a standalone product at 12.5 with quantity 2 gives 55.
			double sum = 0;
			for (int j = 0; j < listItems.size(); j++) {
				ShoppingCartListInfo cartInfo = (ShoppingCartListInfo) listItems.get(j);
				// 计算活动的总价格
				if (cartInfo.getItemType() == 4) {
					sum += cartInfo.getActivity_total_price();
				}
				if (cartInfo.getItemType() == 2) {
					ShoppingCartInfo product = cartInfo.getProduct();
					if (!cartInfo.isActivity()
							&& product.getIsSelected() == 1) {
						sum += product.getSalePrice() * product.getBuyNum();
					}
				}
			}
			priceTotalView.setText(Tools.formatDecimal(sum));
			// The checkout count sums the buy numbers of selected products only. With quantities 2
			// and 3 selected, the button reads 去结算(5).
			int count0 = 0;
			for (int i = 0; i < listItems.size(); i++) {
				ShoppingCartListInfo cartInfo = (ShoppingCartListInfo) listItems.get(i);
				if (cartInfo.getItemType() == 2
						&& cartInfo.getProduct().getIsSelected() == 1) {
					count0 += cartInfo.getProduct().getBuyNum();
				}
			}
			goodsTotalView.setText("去结算(" + count0 + ")");
		} else {
			// A guest's total counts only selected type-2 rows, since there are no activity rows
			// to add.
			allSelected = true;
			for (int i = 0; i < listItems.size(); i++) {
				ShoppingCartListInfo cartInfo = (ShoppingCartListInfo) listItems.get(i);
				if (cartInfo.getItemType() == 2
						&& cartInfo.getProduct().getIsSelected() == 0) {
					allSelected = false;
					break;
				}
			}
			if (listItems.size() == 0) {
				allSelected = false;
			}
			if (allSelected) {
				selectAllImage.setImageResource(R.drawable.ic_shopping_selected);
			} else {
				selectAllImage.setImageResource(R.drawable.ic_shopping_unselected);
			}
			double sum = 0;
			for (int j = 0; j < listItems.size(); j++) {
				ShoppingCartListInfo cartInfo = (ShoppingCartListInfo) listItems.get(j);
				if (cartInfo.getItemType() == 2
						&& cartInfo.getProduct().getIsSelected() == 1) {
					sum += cartInfo.getProduct().getBuyNum() * cartInfo.getProduct().getSalePrice();
				}
			}
			priceTotalView.setText(Tools.formatDecimal(sum));
			int count0 = 0;
			for (int i = 0; i < listItems.size(); i++) {
				ShoppingCartListInfo cartInfo = (ShoppingCartListInfo) listItems.get(i);
				if (cartInfo.getItemType() == 2
						&& cartInfo.getProduct().getIsSelected() == 1) {
					count0 += cartInfo.getProduct().getBuyNum();
				}
			}
			goodsTotalView.setText("去结算(" + count0 + ")");
		}
		// The badge counts the buy number of every product, selected or not, unlike the checkout
		// count above.
		int count = 0;
		for (int i = 0; i < listItems.size(); i++) {
			ShoppingCartListInfo cartInfo = (ShoppingCartListInfo) listItems.get(i);
			if (cartInfo.getItemType() == 2) {
				count += cartInfo.getProduct().getBuyNum();
			}
		}
		updateCartBadge(count);
	}

	/**
	 * Each pending product becomes one JSON object with act_id, shop_id, product_id and num. The
	 * array is base64-encoded and sent through syncGoods. An empty list or a guest user sends
	 * nothing.
	 */
	public void syncProductList(List pendingList) {
		if (AccountManager.getInstance().getUserInfo() != null) {
			JSONArray cartArr = new JSONArray();
			for (int i = 0; i < pendingList.size(); i++) {
				JSONObject json = new JSONObject();
				ShoppingCartInfo info = (ShoppingCartInfo) pendingList.get(i);
				try {
					json.put("act_id", info.getActId());
					json.put("shop_id", info.getShopId());
					json.put("product_id", info.getProductId());
					json.put("num", info.getBuyNum());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				cartArr.put(json);
			}
			if (cartArr.length() > 0) {
				String param = Tools.base64Encode(cartArr.toString());
				CartApi.getInstance().syncGoods(param, syncCallback);
			}
		}
	}

	@Override
	public void onLoadingCoverRefresh() {
		this.refreshCart();
	}

	@Override
	public void onBuyNumClick(ShoppingCartListInfo cartItem) {
		// Only run mode 0 allows quantity changes. Other modes just show the mode's toast.
		if (UrlConfig.getRunMode(getActivity()) == 0) {
			if (AccountManager.getInstance().getUserInfo() == null) { // 用户未登录
				// A guest product is forced to online, not sold out and unlimited, with a stock of
				// 100, so the wheel offers 1 to 100.
				cartItem.getProduct().setIsonline(1);
				cartItem.getProduct().setIssoldout(0);
				cartItem.getProduct().setIslimit(0);
				cartItem.getProduct().setReserveNum(100);
				showChangeNumDialog(cartItem.getProduct());
			} else {
				// Offline or sold-out products ignore the tap without any message.
				if (cartItem.getProduct().getIsonline() == 0) {
					return;
				} else if (cartItem.getProduct().getIssoldout() == 1) {
					return;
				} else {
					showChangeNumDialog(cartItem.getProduct());
				}
			}
		} else {
			Toast.makeText(getActivity(), UrlConfig.getModeToast(getActivity()), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 弹窗，选择商品数量
	 */
	private void showChangeNumDialog(final ShoppingCartInfo product) {
		currentNum = product.getBuyNum();
		final Dialog mDialog = new Dialog(getActivity(), R.style.DialogTheme);

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		final View mDialogView = inflater.inflate(R.layout.shoppingcart_changenum_dialog, null);
		final WheelView2 wheel = (WheelView2) mDialogView.findViewById(R.id.wheel1);

		mDialogView.findViewById(R.id.btn_concel).setOnClickListener(
				new DismissDialogListener2(this, mDialog));

		mDialogView.findViewById(R.id.btn_ok).setOnClickListener(
				new BuyNumChangeListener(this, product, mDialog));

		wheel.addChangeListener(new BuyNumWheelListener(this, product));

		int actualNum;
		// With a purchase limit the wheel length is the smaller of the limit and the stock. A
		// limit of 5 and a stock of 20 gives 5 choices.
		if (product.getIslimit() == 1) {
			actualNum = Math.min(product.getLimitation(), product.getReserveNum());
		} else {
			actualNum = product.getReserveNum();
		}
		NumberWheelAdapter adapter = new NumberWheelAdapter(getActivity(), actualNum);
		wheel.setViewAdapter(adapter);
		mDialog.setContentView(mDialogView);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();

		wheel.setVisibleItems(5);

		// The start index sits in the middle of the repeated range, so the wheel can scroll both
		// ways and still show the current number. With 10 choices and buyNum 3, the index is 5002,
		// and 5002 % 10 + 1 shows 3.
		wheel.setCurrentItem(actualNum * 500 + product.getBuyNum() - 1);

	}

	/**
	 * 购买数量滚轮的适配器，数字循环显示
	 */
	private class NumberWheelAdapter extends AbstractWheelTextAdapter {
		private int numberCount;

		protected NumberWheelAdapter(Context context, int numberCount) {
			super(context, R.layout.shoppingcart_num_layout, 0);
			this.numberCount = numberCount;
			setItemTextResource(R.id.country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			return numberCount * 1000;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return new StringBuilder(String.valueOf((index % numberCount + 1))).toString();
		}
	}

	/**
	 * Uses loadCart rather than refreshCart, so this broadcast also starts the local-cart task for
	 * a logged-in user.
	 */
	private class CartRefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadCart();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_all_select:
			// 购物车全选按钮
			if (AccountManager.getInstance().getUserInfo() != null) {
				if (listItems.size() == 0) {
					return;
				}
				String param;
				int selected;
				loadingDialog.show();
				if (allSelected) {
					selected = 0;
					param = ShoppingCartListInfo.getCheckIdStr(listItems, -1);
				} else { // 全选
					selected = 1;
					param = ShoppingCartListInfo.getCheckIdStr(listItems, -1);
				}
				CartApi.getInstance().selectProduct(selected, param, selectCallback);
			} else {
				// 未登录用户选择
				if (allSelected) { // 取消
					for (int i = 0; i < listItems.size(); i++) {
						ShoppingCartListInfo cartInfo = (ShoppingCartListInfo) listItems.get(i);
						cartInfo.getProduct().setIsSelected(0);
					}
				} else { // 全选
					for (int i = 0; i < listItems.size(); i++) {
						ShoppingCartListInfo cartInfo = (ShoppingCartListInfo) listItems.get(i);
						cartInfo.getProduct().setIsSelected(1);
					}
				}
				cartAdapter.notifyDataSetChanged();
				allSelected = !allSelected;
				updateSummary();
			}
			break;
		case R.id.btn_order:
			// 结算按钮
			if (AccountManager.getInstance().getUserInfo() != null) {
				checkout();
			} else {
				ToastUtil.show(context, "请您先登录", Toast.LENGTH_SHORT);
				return;
			}
			break;
		case R.id.rl_stroll2:
		case R.id.rl_shoppingcart_unlogin_stroll:
			// 逛一逛
			((Plaza) getActivity()).viewPager.setCurrentItem(0);
			break;
		case R.id.btn_shoppingcart_login:
			Intent intent = new Intent(getActivity(), Login.class);
			startActivity(intent);
			break;
		}

	}

	/**
	 * The order array is built from productList, not listItems. The first expired time-sale item
	 * among the selected ones stops checkout.
	 */
	private void checkout() {
		if (AccountManager.getInstance().getUserInfo() != null) {
			JSONArray cartArr = new JSONArray();
			for (int i = 0; i < productList.size(); i++) {
				ShoppingCartInfo info = (ShoppingCartInfo) productList.get(i);
				if (info.getIsSelected() == 1) {
					// getEndTime is in seconds, so the current time in milliseconds is divided by
					// 1000. An expired time-sale item shows a dialog, and checkout stops there
					// without opening the order screen.
					if (info.getProductType().equals("timesale")
							&& (info.getEndTime() - System.currentTimeMillis() / 1000) <= 0) {
						final Dialog mDialog = new Dialog((Plaza) getActivity(),
								R.style.DialogTheme);
						LayoutInflater inflater = LayoutInflater.from(getActivity());
						final View mDialogView = inflater.inflate(
								R.layout.shoppingcart_dialog_layout, null);
						mDialogView.findViewById(R.id.rl_ok).setOnClickListener(
								new DismissClickListener(this, mDialog));
						mDialog.setContentView(mDialogView);
						mDialog.setCancelable(false);
						mDialog.setCanceledOnTouchOutside(false);
						mDialog.show();
						return;
					} else {
						JSONObject json = new JSONObject();
						try {
							// Gift product ids are joined with commas and the trailing comma is
							// removed, so gifts 7 and 9 become "7,9", and no gifts give an empty
							// string.
							StringBuilder builder = new StringBuilder();
							List list = info.getGifts();
							for (Iterator iterator = list.iterator(); iterator.hasNext(); builder.append((new StringBuilder(String.valueOf(((ShoppingCartGift) iterator.next()).getProduct_id()))).append(",").toString()))
								;
							if (builder.length() > 0) {
								builder.deleteCharAt(builder.length() - 1);
							}
							json.put("gifts", builder.toString());
							json.put("act_id", info.getActId());
							json.put("shop_id", info.getShopId());
							json.put("product_id", info.getProductId());
							json.put("num", info.getBuyNum());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						cartArr.put(json);
					}
				}
			}
			// Each exchange row is added as one unit with shop_id 0 and no gifts.
			for (int i = 0; i < listItems.size(); i++) {
				ShoppingCartListInfo cartInfo = (ShoppingCartListInfo) listItems.get(i);
				if (cartInfo.getItemType() == 6) {
					ExChangeProductInfo exchangeInfo = cartInfo.getExchangeProductInfo();
					JSONObject json = new JSONObject();
					try {
						StringBuilder builder = new StringBuilder();
						json.put("gifts", builder.toString());
						json.put("act_id", exchangeInfo.getActivityid());
						json.put("shop_id", 0);
						json.put("product_id", exchangeInfo.getProduct_id());
						json.put("num", 1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					cartArr.put(json);
				}
			}

			// The order JSON goes to OrderConfirmation with request code 1. An empty array shows a
			// toast instead.
			if (cartArr.length() > 0) {
				Intent intent = new Intent(getActivity(), OrderConfirmation.class);
				intent.putExtra("orderInfo", cartArr.toString());
				startActivityForResult(intent, 1);
			} else {
				Toast.makeText(getActivity(), "请先选择要购买的商品", Toast.LENGTH_SHORT).show();
				return;
			}

		} else {
			// A guest gets a login prompt instead of an order.
			final UnloginDialog unloginDialog = new UnloginDialog(getActivity());
			// 登录
			unloginDialog.setListener(new LoginPromptHandler(this, unloginDialog));
			unloginDialog.setContent("登录后可购买您喜欢的商品^_^");
			unloginDialog.show();
			return;
		}

	}

	@Override
	public void update(Observable observable, Object data) {
		// Only registry events with what 1 are handled, and each one reloads the cart.
		ObserverRegistry.EventMessage msg = (ObserverRegistry.EventMessage) data;
		switch (msg.what) {
		case 1:
			this.refreshCart();
			break;
		}

	}

	/**
	 * When the base URL becomes available, the loading cover is reset first and then the cart is
	 * reloaded.
	 */
	private class BaseUrlReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			loadingCover.refresh();
			refreshCart();
		}

	}

	/**
	 * Skips both updates when the fragment is detached. Otherwise it sets the host Plaza's cart
	 * count and saves the same count under shopping_cart_num.
	 */
	private void updateCartBadge(int count) {
		if (getActivity() != null) {
			((Plaza) getActivity()).updateCartCount(count);
			PreferenceHelper.putInt("shopping_cart_num", count);
		}
	}

}
