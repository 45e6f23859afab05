package com.brivetra.mall.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetra.mall.R;
import com.brivetra.mall.util.ToastUtil;
import com.brivetra.mall.widget.LoadingCover;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zl.smartmall.library.MallApi2;
import com.zl.smartmall.library.SnQueryApi;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.po.DeliveryAddress;
import com.zl.smartmall.library.po.ExpressInfo;
import com.zl.smartmall.library.po.InvoiceInfo;
import com.zl.smartmall.library.po.OrderCommoditiesInfo;
import com.zl.smartmall.library.po.OrderDetailInfo;
import com.zl.smartmall.library.po.ProductActivitiesGiftInfo;
import com.zl.smartmall.library.po.ProductGiftInfo;
import com.zl.smartmall.library.response.AddToCartResponseHandler;
import com.zl.smartmall.library.response.AlipayResponseHandler;
import com.zl.smartmall.library.response.CancelOrderResponseHandler;
import com.zl.smartmall.library.response.OrderDetailHandler;
import com.zl.smartmall.library.response.WechatPayResponseHandler;
import com.zl.smartmall.library.util.ApiHttpClient;
import com.zl.smartmall.library.util.CrashHandler;
import com.zl.smartmall.library.util.Tools;
import com.zl.smartmall.library.util.UrlConfig;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情. The order number comes in the "sn" extra. An unpaid order can be cancelled or paid
 * through Alipay or WeChat Pay; a finished one can be bought again or taken to after-sales. Any
 * change to the order sets result 2 so the order list reloads. With the "startMyOrder" extra the
 * order list is opened when this screen closes.
 */
public class OrderDetail extends BaseActivity implements View.OnClickListener,
		LoadingCover.OnLoadingCoverRefreshListener {
	static final String TAG = OrderDetail.class.getSimpleName();

	String orderSn;
	OrderDetailInfo orderDetail;

	/**
	 * Receives the Alipay result as message 1 from AlipayPayRunnable.
	 */
	Handler handler;
	IWXAPI wxApi;

	OrderDetailHandler orderDetailCallback;
	private CancelOrderResponseHandler cancelCallback;
	private AddToCartResponseHandler buyAgainCallback;
	private AlipayResponseHandler alipayCallback;
	private WechatPayResponseHandler wechatPayCallback;

	private LayoutInflater inflater;
	LoadingCover loadingCover;
	private TextView statusView;
	private TextView orderCodeView;
	private TextView dateView;
	private TextView receiverNameView;
	private TextView receiverPhoneView;
	private TextView receiverAddressView;
	private LinearLayout productContainer;
	private View expressLayout;
	private TextView expressCompanyView;
	private TextView expressSnView;
	private View invoiceLayout;
	private TextView invoiceHeadView;
	private TextView invoiceDetailView;
	private TextView remarksView;
	private TextView freightView;
	private TextView deductionView;
	private TextView amountView;
	private View cancelButton;
	private View alipayButton;
	private View wechatPayButton;
	private View buyAgainButton;
	private Button applyExchangeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		showTitle("订单详情", false);
		inflater = getLayoutInflater();
		orderSn = getIntent().getStringExtra("sn");

		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		handler = new PayResultHandler();
		orderDetailCallback = new OrderLoadCallback();
		cancelCallback = new OrderDetailCancelCallback(this);
		buyAgainCallback = new OrderDetailConfirmCallback(this);
		alipayCallback = new OrderDetailAlipayCallback(this);
		wechatPayCallback = new OrderDetailWechatPayCallback(this);

		loadingCover = (LoadingCover) findViewById(R.id.layout_loading_cover);
		loadingCover.setOnLoadingCoverRefreshListener(this);
		statusView = (TextView) findViewById(R.id.tv_status);
		orderCodeView = (TextView) findViewById(R.id.tv_order_code);
		dateView = (TextView) findViewById(R.id.tv_date);
		receiverNameView = (TextView) findViewById(R.id.tv_receiver_name);
		receiverPhoneView = (TextView) findViewById(R.id.tv_receiver_phone);
		receiverAddressView = (TextView) findViewById(R.id.tv_receiver_address);
		productContainer = (LinearLayout) findViewById(R.id.layout_product_item);
		expressLayout = findViewById(R.id.layout_express);
		expressCompanyView = (TextView) findViewById(R.id.tv_express_company);
		expressSnView = (TextView) findViewById(R.id.tv_express_sn);
		invoiceLayout = findViewById(R.id.layout_invoice);
		invoiceHeadView = (TextView) findViewById(R.id.tv_invoice_head);
		invoiceDetailView = (TextView) findViewById(R.id.tv_invoice_detail);
		remarksView = (TextView) findViewById(R.id.tv_remarks);
		freightView = (TextView) findViewById(R.id.tv_freight);
		deductionView = (TextView) findViewById(R.id.tv_deduction_rmb);
		amountView = (TextView) findViewById(R.id.amount_to_pay);
		cancelButton = findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(this);
		alipayButton = findViewById(R.id.btn_alipay);
		alipayButton.setOnClickListener(this);
		wechatPayButton = findViewById(R.id.btn_wechat_pay);
		wechatPayButton.setOnClickListener(this);
		buyAgainButton = findViewById(R.id.btn_buy_again);
		buyAgainButton.setOnClickListener(this);
		applyExchangeButton = (Button) findViewById(R.id.btn_apply_exchange);
		applyExchangeButton.setOnClickListener(this);

		onLoadingCoverRefresh();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onLoadingCoverRefresh() {
		MallApi2.getInstance().loadOrderDetail(orderSn, orderDetailCallback);
	}

	@Override
	public void finish() {
		// Opened right after placing an order: leaving goes on to the full order list.
		if (getIntent().getBooleanExtra("startMyOrder", false)) {
			Intent intent = new Intent(getApplicationContext(), MyOrders.class);
			intent.putExtra("name", "全部订单");
			startActivity(intent);
		}
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 106: an after-sales request was made, so the order changed.
		if (resultCode == 106) {
			setResult(2);
			MallApi2.getInstance().loadOrderDetail(orderSn, orderDetailCallback);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			new AlertDialog.Builder(this).setMessage("确定要取消该订单吗？")
					.setPositiveButton("确定", new OrderDetailConfirmListener(this))
					.setNegativeButton("取消", new OrderDetailNoOpListener(this)).show();
			break;
		case R.id.btn_alipay:
			SnQueryApi.getInstance().fetchAlipaySign(orderSn, alipayCallback);
			break;
		case R.id.btn_wechat_pay:
			SnQueryApi.getInstance().fetchWechatPayInfo(orderSn, wechatPayCallback);
			break;
		case R.id.btn_buy_again:
			buyAgain();
			break;
		case R.id.btn_apply_exchange: {
			// Without a request yet the user makes one; otherwise the request history is shown.
			Intent intent = new Intent(getApplicationContext(), orderDetail.getIsReturn() == 0 ? ApplyExchange.class
					: FragmentApplyExchangeHistoryActivity.class);
			try {
				intent.putExtra("order", encodeOrder());
				startActivityForResult(intent, 106);
			} catch (JSONException e) {
				CrashHandler.printException(e);
			}
			break;
		}
		}
	}

	/**
	 * 取消订单, after the user confirmed it in the dialog.
	 */
	void cancelOrder() {
		loadingDialog.setMessage("正在取消订单");
		loadingDialog.show();
		MallApi2.getInstance().cancelOrder(orderSn, cancelCallback);
	}

	/**
	 * Puts every product of this order into the cart again, in the cart's multi-add form: a
	 * base64-encoded JSON array of act_id, shop_id, product_id and num.
	 */
	private void buyAgain() {
		JSONArray cartArr = new JSONArray();
		try {
			for (OrderCommoditiesInfo info : (List<OrderCommoditiesInfo>) orderDetail.getProductInfos()) {
				JSONObject json = new JSONObject();
				json.put("act_id", info.getActivitiesId());
				json.put("shop_id", info.getShopId());
				json.put("product_id", info.getProductId());
				json.put("num", info.getBuyNum());
				cartArr.put(json);
			}
		} catch (JSONException e) {
			CrashHandler.printException(e);
			return;
		}
		if (!Tools.isNetworkAvailable(getApplicationContext())) {
			buyAgainCallback.onNoNetwork();
			return;
		}
		loadingDialog.setMessage("正在加入购物车");
		loadingDialog.show();
		RequestParams params = new RequestParams();
		params.put("goods", Tools.base64Encode(cartArr.toString()));
		ApiHttpClient.getInstance().setCookieStore(AccountManager.getInstance().getCookieStore());
		ApiHttpClient.getInstance().post(UrlConfig.getMultiAddUrl(getApplicationContext()), params,
				buyAgainCallback);
	}

	/**
	 * The "order" extra read by ApplyExchange and FragmentApplyExchangeHistory.
	 */
	private String encodeOrder() throws JSONException {
		JSONObject order = new JSONObject();
		order.put("receiver", orderDetail.getDeliveryAddress() != null ? orderDetail.getDeliveryAddress()
				.getReceiver() : "");
		order.put("orderCode", orderDetail.getOrderCode());
		order.put("date", orderDetail.getCreateTime());
		order.put("orderStatus", orderDetail.getOrderStatus());
		order.put("product", OrderCommoditiesInfo.encode(orderDetail.getProductInfos()));
		return order.toString();
	}

	/**
	 * Alipay answers "resultStatus={9000};memo={...};result={...}"; 9000 means paid and 6001 that
	 * the user cancelled.
	 */
	private void onAlipayResult(String result) {
		String status = "";
		int start = result.indexOf("resultStatus={");
		if (start >= 0) {
			start += "resultStatus={".length();
			status = result.substring(start, result.indexOf("}", start));
		}
		if ("9000".equals(status)) {
			ToastUtil.show(getApplicationContext(), "支付成功");
			setResult(2);
			MallApi2.getInstance().loadOrderDetail(orderSn, orderDetailCallback);
		} else if ("6001".equals(status)) {
			ToastUtil.show(getApplicationContext(), "支付已取消");
		} else {
			ToastUtil.show(getApplicationContext(), "支付失败");
		}
	}

	private void showOrder() {
		DecimalFormat format = new DecimalFormat("0.00");
		showStatus();
		orderCodeView.setText("订单号：" + orderDetail.getOrderCode());
		// createTime is in seconds.
		dateView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(orderDetail.getCreateTime() * 1000L)));

		DeliveryAddress address = orderDetail.getDeliveryAddress();
		if (address != null) {
			receiverNameView.setText("收货人：" + address.getReceiver());
			receiverPhoneView.setText(address.getPhone());
			receiverAddressView.setText(address.getFullAddress());
		}

		// Rows are rebuilt on every load, since the order reloads after each change.
		productContainer.removeAllViews();
		for (OrderCommoditiesInfo info : (List<OrderCommoditiesInfo>) orderDetail.getProductInfos()) {
			String giftTitle = null;
			for (ProductGiftInfo gift : (List<ProductGiftInfo>) info.getProductGiftInfos()) {
				if (gift.getSelected() == 1) {
					giftTitle = gift.getTitle();
				}
			}
			addProductRow(info.getProductPicture(), info.getProductTitle(), info.getPrice(), info.getBuyNum(), giftTitle);
		}
		for (ProductActivitiesGiftInfo gift : (List<ProductActivitiesGiftInfo>) orderDetail.getProductActivitiesGiftInfos()) {
			addProductRow(gift.getProductPicture(), gift.getProductTitle(), gift.getPrice(), gift.getBuyNum(), null);
		}

		ExpressInfo express = orderDetail.getExpressInfo();
		if (express != null && !TextUtils.isEmpty(express.getExpressSn())) {
			expressCompanyView.setText("物流公司：" + express.getExpressCompany());
			expressSnView.setText("运单号：" + express.getExpressSn());
			expressLayout.setVisibility(View.VISIBLE);
		} else {
			expressLayout.setVisibility(View.GONE);
		}

		InvoiceInfo invoice = orderDetail.getInvoiceInfo();
		if (invoice != null) {
			invoiceHeadView.setText(invoice.getInvoiceHead());
			invoiceDetailView.setText(invoice.getInvoiceTypeName());
			invoiceLayout.setVisibility(View.VISIBLE);
		} else {
			invoiceLayout.setVisibility(View.GONE);
		}

		remarksView.setText(orderDetail.getRemarks());
		freightView.setText("￥" + format.format(express != null ? express.getDeliveryCost() : 0));
		deductionView.setText("￥-" + format.format(orderDetail.getGoldToMoney()));
		amountView.setText("￥" + format.format(orderDetail.getMoney()));

		// 0 未支付: cancel or pay. 4 已签收: after-sales. 4, 5 and 6 can be bought again. An order
		// with an after-sales request always shows its history.
		int status = orderDetail.getOrderStatus();
		cancelButton.setVisibility(status == 0 ? View.VISIBLE : View.GONE);
		alipayButton.setVisibility(status == 0 ? View.VISIBLE : View.GONE);
		wechatPayButton.setVisibility(status == 0 ? View.VISIBLE : View.GONE);
		buyAgainButton.setVisibility(status == 4 || status == 5 || status == 6 ? View.VISIBLE : View.GONE);
		if (orderDetail.getIsReturn() != 0) {
			applyExchangeButton.setText("售后记录");
			applyExchangeButton.setVisibility(View.VISIBLE);
		} else {
			applyExchangeButton.setText("申请售后");
			applyExchangeButton.setVisibility(status == 4 ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Same labels and colours as the order list: the order status, or the after-sales status for
	 * an order with a request that is not signed, expired or cancelled.
	 */
	private void showStatus() {
		int status = orderDetail.getOrderStatus();
		if (orderDetail.getIsReturn() == 0 || status == 4 || status == 5 || status == 6) {
			switch (status) {
			case 0:
				setStatus("未支付", R.color.text_color_my_order_red, R.drawable.bg_my_orders_frame_red);
				break;
			case 1:
				setStatus("备货中", R.color.text_color_my_order_orange, R.drawable.bg_my_orders_frame_orange);
				break;
			case 2:
				setStatus("发货中", R.color.text_color_my_order_orange, R.drawable.bg_my_orders_frame_orange);
				break;
			case 4:
				setStatus("已签收", R.color.text_color_my_order_orange, R.drawable.bg_my_orders_frame_orange);
				break;
			case 5:
				setStatus("已失效", R.color.RGB_888888, R.drawable.bg_my_orders_frame_gray);
				break;
			case 6:
				setStatus("已取消", R.color.RGB_888888, R.drawable.bg_my_orders_frame_gray);
				break;
			}
		} else {
			switch (orderDetail.getReturnStatus()) {
			case 1:
			case 2:
				setStatus("售后中", R.color.text_color_my_order_purple, R.drawable.bg_my_orders_frame_purple);
				break;
			case 3:
				setStatus("被驳回", R.color.text_color_my_order_purple, R.drawable.bg_my_orders_frame_purple);
				break;
			case 4:
				setStatus("售后结束", R.color.RGB_888888, R.drawable.bg_my_orders_frame_gray);
				break;
			}
		}
	}

	private void setStatus(String text, int colorId, int backgroundId) {
		statusView.setText(text);
		statusView.setTextColor(getResources().getColor(colorId));
		statusView.setBackgroundResource(backgroundId);
	}

	private void addProductRow(String picture, String title, double price, int num, String giftTitle) {
		View view = inflater.inflate(R.layout.order_confirmation_product_item, productContainer, false);
		ImageLoader.getInstance().displayImage(picture, (ImageView) view.findViewById(R.id.iv_product_icon));
		((TextView) view.findViewById(R.id.tv_product_intro)).setText(title);
		((TextView) view.findViewById(R.id.tv_price)).setText("￥" + new DecimalFormat("0.00").format(price));
		((TextView) view.findViewById(R.id.tv_num)).setText("x" + num);
		if (giftTitle != null) {
			((TextView) view.findViewById(R.id.tv_gift)).setText(giftTitle);
			view.findViewById(R.id.layout_gift).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.layout_gift).setVisibility(View.GONE);
		}
		productContainer.addView(view);
	}

	class PayResultHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				onAlipayResult((String) msg.obj);
			}
		}
	}

	class OrderLoadCallback extends OrderDetailHandler {

		@Override
		public void onOrderDetailLoaded(OrderDetailInfo detail) {
			// An empty result means there is no such order.
			if (detail == null) {
				onCodeFour();
				return;
			}
			orderDetail = detail;
			showOrder();
			loadingCover.onRefreshSuccess();
		}

		@Override
		public void onCodeFour() {
			loadingCover.onRefreshFailed("订单不存在");
		}

		@Override
		public void onUnauthorized() {
			offlineDialog.show();
			loadingCover.onRefreshFailed("你已处于离线状态");
		}

		@Override
		public void onForbidden() {
			loadingCover.onRefreshFailed();
			ToastUtil.show(getApplicationContext(), "无效操作");
		}

		@Override
		public void onOtherError() {
			loadingCover.onRefreshFailed();
		}

		@Override
		public void onNoNetwork() {
			loadingCover.onRefreshFailed("无法检测到可用网络");
		}

		@Override
		public void onToast(String toast) {
			ToastUtil.show(getApplicationContext(), toast);
		}
	}
}
