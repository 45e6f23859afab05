/*
 * Shows the order-confirmation screen. It loads the order summary by sending the "orderInfo"
 * intent extra and the chosen coupon ids to MallApi2.checkCoupon, then lets the user change
 * receiver, payment and delivery, invoice, remarks, coupons and the gold beans spent, and finally
 * submits. Each editing screen is opened with startActivityForResult, and its answer comes back
 * through onActivityResult, which picks a branch by result code and updates orderInfo or the
 * views. Part of the state lives in the views: payWayView's tag holds the pay type, the invoice
 * views' tags hold the chosen types, and goldCountEdit's text is the bean count that submitOrder
 * sends. Load and submit answers go to callback objects built with this activity in initCallbacks.
 */
package com.brivetra.mall.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetra.mall.R;
import com.brivetra.mall.util.ToastUtil;
import com.brivetra.mall.widget.LoadingCover;
import com.brivetra.mall.widget.LoadingPopupDialog;
import com.brivetra.mall.widget.OfflineDialog;
import com.brivetra.mall.widget.OrderDialog;
import com.brivetra.mall.widget.OrderGiftPanel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zl.smartmall.library.MallApi2;
import com.zl.smartmall.library.po.DeliveryAddress;
import com.zl.smartmall.library.po.InvoiceInfo;
import com.zl.smartmall.library.po.OrderCommoditiesCouponInfo;
import com.zl.smartmall.library.po.OrderCommoditiesInfo;
import com.zl.smartmall.library.po.OrderConfirmationInfo;
import com.zl.smartmall.library.po.OrderCouponInfo;
import com.zl.smartmall.library.po.ProductActivitiesGiftInfo;
import com.zl.smartmall.library.po.ProductGiftInfo;
import com.zl.smartmall.library.po.SubmitOrderInfo;
import com.zl.smartmall.library.response.OrderConfirmationHandler;
import com.zl.smartmall.library.response.OrderSubmitHandler;
import com.zl.smartmall.library.util.CrashHandler;
import com.zl.smartmall.library.util.Tools;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单确认
 */
public class OrderConfirmation extends BaseActivity
        implements TextWatcher, View.OnClickListener, LoadingCover.OnLoadingCoverRefreshListener, OrderDialog.MenuItemClickListener {

    /**
     * Log tag passed to every CrashHandler.logDebug call in this class.
     */
    private static final String TAG = OrderConfirmation.class.getSimpleName();

    /**
     * 优惠券
     */
    private List couponIds;

    /**
     * Receives the checkCoupon answer for the first load, for refreshes from the loading cover and
     * for reloads after a coupon change.
     */
    private OrderConfirmationHandler loadCallback;
    /**
     * Receives the answer to the submitOrder request.
     */
    private OrderSubmitHandler submitCallback;

    /**
     * Binds every view and registers this activity as the click, text-change, cover-refresh and
     * dialog-menu listener, then starts the first load. initCallbacks must run before
     * onLoadingCoverRefresh, because the load passes loadCallback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_confirmation);

        // Starts empty, so the first load sends an empty coupon-id string.
        couponIds = new ArrayList();
        // Must be set before the dialog inflations below and before renderProductItems inflates
        // rows.
        inflater = getLayoutInflater();
        initCallbacks();
        showTitle("订单确认", false);

        loadingCover = (LoadingCover) findViewById(R.id.layout_loading_cover);
        loadingCover.setOnLoadingCoverRefreshListener(this);

        productContainer = (LinearLayout) findViewById(R.id.layout_product_item);

        amountToPayView = (TextView) findViewById(R.id.amount_to_pay);
        sumPriceView = (TextView) findViewById(R.id.tv_sum_price);
        freightView = (TextView) findViewById(R.id.tv_freight);
        submitButton = (Button) findViewById(R.id.btn_submit);
        // Starts non-clickable. The submit branch of onClick dereferences orderInfo, which only
        // holds data after a load.
        submitButton.setClickable(false);
        submitButton.setOnClickListener(this);

        // 发票
        invoiceDetailView = (TextView) findViewById(R.id.tv_invoice_detail);
        invoiceHeadView = (TextView) findViewById(R.id.tv_invoice_head);

        // 发货方式
        deliveryWayView = (TextView) findViewById(R.id.tv_delivery_way);

        // 收货信息
        receiverAddressView = (TextView) findViewById(R.id.tv_receiver_address);
        receiverNameView = (TextView) findViewById(R.id.tv_receiver_name);
        receiverPhoneView = (TextView) findViewById(R.id.tv_receiver_phone);
        setupReceiverHintView = (TextView) findViewById(R.id.tv_setup_receiver_info_hint);
        receiverArrow = findViewById(R.id.iv_receiver_arrow);

        // 抵扣
        goldCountEdit = (EditText) findViewById(R.id.tv_use_gold_count);
        // Every change to the bean count, including the setText calls made by this class, runs
        // onTextChanged and afterTextChanged.
        goldCountEdit.addTextChangedListener(this);
        // initialGold is read here before anything in this class assigns it, so the hint shows the
        // int default, 0.
        goldCountEdit.setHint(String.valueOf(initialGold));
        totalGoldView = (TextView) findViewById(R.id.tv_total_gold);
        maxUseGoldView = (TextView) findViewById(R.id.tv_max_use_gold);
        useGoldView = (TextView) findViewById(R.id.tv_use_gold);
        deductionRmbView = (TextView) findViewById(R.id.tv_deduction_rmb);
        goldNumView = (TextView) findViewById(R.id.tv_gold_num);

        // These three dialogs are inflated from their own layouts with no parent, not looked up in
        // the content view.
        offlineDialog = (OfflineDialog) inflater.inflate(R.layout.offline_dialog, null);
        loadingPopup = (LoadingPopupDialog) inflater.inflate(R.layout.loading_popup, null);
        orderDialog = (OrderDialog) inflater.inflate(R.layout.order_dialog, null);
        orderDialog.setMenuItemClickListener(this);

        remarksView = (TextView) findViewById(R.id.tv_remarks);

        goldUseHintView = findViewById(R.id.iv_gold_use_hint);
        // The tag starts as Boolean false.
        goldUseHintView.setTag(false);
        goldUseHintView.setOnClickListener(this);

        payWayView = (TextView) findViewById(R.id.tv_pay_way);

        findViewById(R.id.btn_decrease).setOnClickListener(this);
        findViewById(R.id.btn_increase).setOnClickListener(this);
        findViewById(R.id.layout_consignee_info).setOnClickListener(this);
        invoiceLayout = findViewById(R.id.layout_invoice);
        invoiceLayout.setOnClickListener(this);

        findViewById(R.id.layout_delivery_way).setOnClickListener(this);
        findViewById(R.id.layout_remarks).setOnClickListener(this);
        invoiceDivider = findViewById(R.id.divider_invoice);

        giftPanel = (OrderGiftPanel) findViewById(R.id.layout_gift_panel);

        couponView = (TextView) findViewById(R.id.tv_coupon);
        couponDotView = (ImageView) findViewById(R.id.iv_coupon_dot);
        couponLayout = findViewById(R.id.layout_coupon);
        couponLayout.setOnClickListener(this);
        findViewById(R.id.layout_my_coupon).setOnClickListener(this);

        // First load of the order summary, done the same way as a refresh.
        onLoadingCoverRefresh();
    }

    /**
     * 优惠金额
     */
    private TextView deductionRmbView;
    /**
     * 显示结算信息
     */
    TextView amountToPayView;

    /**
     * 合计(原价)
     */
    TextView sumPriceView;

    /**
     * 运费TextView
     */
    TextView freightView;

    /**
     * 提交订单按钮
     */
    Button submitButton;

    /**
     * 离线对话框
     */
    OfflineDialog offlineDialog;

    /**
     * 等待对话框
     */
    LoadingPopupDialog loadingPopup;

    /**
     * 点击对话框
     */
    OrderDialog orderDialog;

    /**
     * 备注
     */
    private TextView remarksView;

    /**
     * 发货方式选择
     */
    TextView deliveryWayView;

    /**
     * 是否使用金豆勾
     */
    View goldUseHintView;

    TextView payWayView;

    /**
     * 选择发票
     */
    View invoiceLayout;

    /**
     * 分隔线
     */
    View invoiceDivider;

    /**
     * 礼品(活动)显示区域
     */
    private OrderGiftPanel giftPanel;

    /*---------------------- 为了全局可见的对象 ----------------------*/

    OrderConfirmationInfo orderInfo;

    /**
     * 加载遮罩
     */
    LoadingCover loadingCover;

    /**
     * 商品列表
     */
    private LinearLayout productContainer;

    private LayoutInflater inflater;
    /* 收货信息 */
    private TextView receiverNameView;
    private TextView receiverPhoneView;
    private TextView receiverAddressView;
    private TextView setupReceiverHintView;
    private View receiverArrow;

    /* 发票信息 */
    private InvoiceInfo invoiceInfo;
    private TextView invoiceHeadView;
    private TextView invoiceDetailView;

    /* 金豆信息 */
    TextView goldNumView;
    TextView totalGoldView;
    TextView maxUseGoldView;
    private TextView useGoldView;
    private EditText goldCountEdit;
    private int initialGold;

    /**
     * 优惠
     */
    TextView couponView;

    /**
     * 优惠提示
     */
    ImageView couponDotView;

    /**
     * 优惠券选择行
     */
    View couponLayout;

    /**
     * Returns true without adding items, so this class puts nothing in the options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Up/home first closes the gift panel if it is open and consumes the event. Otherwise
     * BaseActivity handles the item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        switch (item.getItemId()) {
            case android.R.id.home:
                if (giftPanel.isShowing()) {
                    giftPanel.hide();
                    result = true;
                }
                break;
        }

        if (!result)
            result = super.onOptionsItemSelected(item);

        return result;
    }

    /**
     * Branches on resultCode, not requestCode, so each child screen names its answer by the result
     * code it sets. Codes not listed here change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 按各页面返回的结果码处理
        switch (resultCode) {
            // Result 100 only shows the returned province in a toast.
            case 100:
                Toast.makeText(this, data.getStringExtra("province"), Toast.LENGTH_SHORT).show();
                break;

            // Result 3 copies the edited remark back. submitOrder later sends this text as the
            // remark.
            case 3:
                remarksView.setText(data.getStringExtra("remarks"));
                break;

            // Results 105 and 104 both carry a delivery-address JSON, under the keys "consignee"
            // and "receiver". A parse error is logged and the previous address and views stay as
            // they were.
            case 105:
                try {
                    orderInfo.setDeliveryAddress(DeliveryAddress.parse(new JSONObject(data.getStringExtra("consignee"))));
                    refreshReceiver();
                } catch (JSONException e) {
                    CrashHandler.printException(e);
                }
                break;

            case 104:
                try {
                    CrashHandler.logDebug(TAG, new JSONObject(data.getStringExtra("receiver")).toString());
                    orderInfo.setDeliveryAddress(DeliveryAddress.parse(new JSONObject(data.getStringExtra("receiver"))));
                    refreshReceiver();
                } catch (JSONException e) {
                    CrashHandler.printException(e);
                }
                break;

            // A true "notTrouble" means no invoice. Clearing invoiceInfo makes submitOrder send
            // invoice 0. Clearing the tags means the next SetupInvoice launch gets no type extras.
            case 102:
                if (data.getBooleanExtra("notTrouble", false)) {
                    invoiceDetailView.setText("");
                    invoiceInfo = null;

                    invoiceHeadView.setText("");
                    invoiceHeadView.setTag(null);
                    invoiceDetailView.setText("");
                    invoiceDetailView.setTag(null);
                } else {
                    // Types are stored as tags, -1 when the extra is absent, so they can be handed
                    // back to SetupInvoice. invoiceInfo is what submitOrder reads.
                    invoiceHeadView.setText(data.getStringExtra("invoiceHead"));
                    invoiceHeadView.setTag(data.getIntExtra("invoiceHeadType", -1));
                    invoiceDetailView.setText(data.getStringExtra("invoiceDetailName"));
                    invoiceDetailView.setTag(data.getIntExtra("invoiceDetailType", -1));

                    invoiceInfo = new InvoiceInfo();
                    invoiceInfo.setInvoiceHead(data.getStringExtra("invoiceHead"));
                    invoiceInfo.setInvoiceTypeName(data.getStringExtra("invoiceDetailName"));
                }
                break;

            // The delivery text is replaced only when a non-empty name comes back. The pay-type
            // tag is always overwritten and defaults to 0. The pay name is hidden only when none
            // is returned and none was shown before.
            case 103:

                if (!TextUtils.isEmpty(data.getStringExtra("delivery"))) {
                    deliveryWayView.setText(data.getStringExtra("delivery"));
                }

                payWayView.setTag(data.getIntExtra("payType", 0));
                if (!TextUtils.isEmpty(data.getStringExtra("payName"))) {
                    payWayView.setText(data.getStringExtra("payName"));
                    payWayView.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(payWayView.getText())) {
                    payWayView.setVisibility(View.GONE);
                }
                break;

            // The coupon screen returns JSON shaped {"couponid":[{"couponid":...},...]}. The list
            // is cleared first, so a parse error leaves it empty or partly filled, and no reload
            // happens.
            case 108:
                try {
                    couponIds.clear();
                    JSONObject jsonObject = new JSONObject(data.getStringExtra("info"));
                    JSONArray couponidsArray = jsonObject.getJSONArray("couponid");
                    for (int i = 0; i < couponidsArray.length(); i++) {
                        JSONObject couponObject = couponidsArray.getJSONObject(i);
                        couponIds.add(couponObject.getString("couponid"));
                    }

                    // Shows a waiting popup, then reloads the summary with the new coupon ids so
                    // the server prices the order with them.
                    loadingPopup.setMessage("订单加载中");
                    loadingPopup.show();
                    onLoadingCoverRefresh();
                } catch (JSONException e) {
                    CrashHandler.printException(e);
                }
                break;
        }
    }

    /**
     * Clicks are dispatched by view id. Gift rows built in renderProductItems carry their data in
     * view tags.
     */
    @Override
    public void onClick(View v) {
        Intent intent;

        switch (v.getId()) {
            case R.id.btn_submit:
                // Submitting needs a receiver address first, then non-empty delivery and pay
                // texts. Each failed check shows a toast and stops.
                if (orderInfo.getDeliveryAddress() == null) {
                    ToastUtil.showToast(this, getResources().getString(R.string.setup_receiver_info));
                    return;
                } else if (TextUtils.isEmpty(deliveryWayView.getText()) || TextUtils.isEmpty(payWayView.getText())) {
                    ToastUtil.showToast(this, "请选择支付配送方式");
                    return;
                }
                submitOrder();
                break;

            // The "my coupon" row and the coupon row both open the same coupon selection.
            case R.id.layout_my_coupon:
                openCoupons();
                break;

            // The gold hint click only recomputes the deduction text.
            case R.id.iv_gold_use_hint: {
                updateDeduction(v);
                break;
            }

            case R.id.layout_coupon:
                openCoupons();
                break;

            // With an address already set, this opens the address manager. With none, it opens
            // SetupAddress with isSelect=1. Both use request 104, but the answer is dispatched by
            // result code.
            case R.id.layout_consignee_info: {
                if (orderInfo.getDeliveryAddress() != null) {
                    startActivityForResult(new Intent(getApplicationContext(), DeliveryAddressManager.class), 104);
                } else {
                    intent = new Intent(getApplicationContext(), SetupAddress.class);
                    intent.putExtra("isSelect", 1);
                    startActivityForResult(intent, 104);
                }
                break;
            }

            // PayDelivery receives the encoded pay and delivery options plus the current
            // selections. If encoding throws, the error is logged and the screen is not opened.
            case R.id.layout_delivery_way:
                try {
                    intent = new Intent(getApplicationContext(), PayDelivery.class);
                    intent.putExtra("pay", orderInfo.getPayInfo().encode());
                    intent.putExtra("delivery", orderInfo.getDeliveryInfo().encode());
                    intent.putExtra("paySelected", payWayView.getText());
                    intent.putExtra("deliverySelected", deliveryWayView.getText());
                    startActivityForResult(intent, 103);
                } catch (JSONException e) {
                    CrashHandler.printException(e);
                }
                break;

            // Invoice type extras are passed only when the tags are set, so after "no invoice"
            // SetupInvoice receives just the options and an empty head.
            case R.id.layout_invoice:
                try {
                    intent = new Intent(getApplicationContext(), SetupInvoice.class);
                    intent.putExtra("invoice", orderInfo.getOrderConfirmationInvoiceInfo().encode());
                    intent.putExtra("invoiceHead", invoiceHeadView.getText());
                    if (invoiceHeadView.getTag() != null)
                        intent.putExtra("invoiceHeadType", (Integer) invoiceHeadView.getTag());
                    if (invoiceDetailView.getTag() != null)
                        intent.putExtra("invoiceDetailType", (Integer) invoiceDetailView.getTag());
                    startActivityForResult(intent, 102);
                } catch (JSONException e) {
                    CrashHandler.printException(e);
                }
                break;

            // The current remark is passed so the remark screen can show it for editing.
            case R.id.layout_remarks:
                intent = new Intent(getApplicationContext(), Remarks.class);
                intent.putExtra("remarks", remarksView.getText());
                startActivityForResult(intent, 3);
                break;

            case R.id.btn_decrease:
                decreaseGold();
                break;

            case R.id.btn_increase:
                increaseGold();
                break;

            // Both gift views carry the OrderCommoditiesInfo set as their tag in
            // renderProductItems. shopId and mBrandId are always sent as 0.
            case R.id.tv_gift_tag:
            case R.id.tv_gift:
                intent = new Intent(getApplicationContext(), FragmentProductDetailActivity.class);
                intent.putExtra("productId",
                        ((OrderCommoditiesInfo) v.getTag()).getProductId());
                intent.putExtra("shopId", 0);
                intent.putExtra("mBrandId", 0);

                startActivity(intent);
                break;

            // The arrow's tag is the GiftPanelInfo built in renderProductItems. The panel is
            // filled from it, then shown.
            case R.id.iv_arrow:
                giftPanel.initView((OrderGiftPanel.GiftPanelInfo) v.getTag());
                giftPanel.show();
                break;
        }
    }

    /**
     * Every load sends the same original "orderInfo" extra, plus whatever coupon ids are selected
     * at the time.
     */
    @Override
    public void onLoadingCoverRefresh() {
        MallApi2.getInstance().checkCoupon(getIntent().getStringExtra("orderInfo"), joinCouponIds(), loadCallback);
    }

    /**
     * Any dialog menu item closes this screen. The index is not read.
     */
    @Override
    public void onMenuItemClick(int index) {
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        CrashHandler.logDebug(TAG, "beforeTextChanged " + s);
    }

    /**
     * Clamps the typed bean count to the smaller of the user's total and the order's maximum, then
     * shows deduction = beans × ratio and payable = total price − deduction. For example, total
     * 300, max 200, typed 250 and ratio 0.01 give 200 beans, a deduction of 2.00 and a payable of
     * total price − 2.00. Empty text counts as 0.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Before a load has filled orderInfo, edits are only logged.
        if (orderInfo != null) {
            int gold = 0;

            String countStr = goldCountEdit.getText().toString();
            if (TextUtils.isEmpty(countStr)) {
                gold = 0;
            } else {
                gold = Integer.valueOf(countStr);
            }

            // Exceeding either limit triggers the clamp.
            if (gold > orderInfo.getTotalGold() || gold > orderInfo.getMaxUseGold()) {
                // Picks the smaller limit. With total 50 and max 200, the count becomes 50.
                if (orderInfo.getTotalGold() > orderInfo.getMaxUseGold()) {
                    gold = orderInfo.getMaxUseGold();
                } else {
                    gold = orderInfo.getTotalGold();
                }

                // Writing the clamped value fires this watcher again. The new value is within both
                // limits, so that pass takes the else branch with the same amounts.
                goldCountEdit.setText(String.valueOf(gold));

                double dec = gold * orderInfo.getGoldToMoneyRatio();
                DecimalFormat format = new DecimalFormat("0.00");

                deductionRmbView.setText("已享抵扣：￥-" + format.format(dec));
                amountToPayView.setText("￥" + format.format(orderInfo.getTotalPrice() - dec));
            } else {
                double dec = gold * orderInfo.getGoldToMoneyRatio();

                DecimalFormat format = new DecimalFormat("0.00");

                deductionRmbView.setText("已享抵扣：￥-" + format.format(dec));
                amountToPayView.setText("￥" + format.format(orderInfo.getTotalPrice() - dec));
            }

            // Moves the cursor to the end, since setText above may have replaced the text under
            // it.
            goldCountEdit.setSelection(goldCountEdit.getText().toString().length());
        }
        CrashHandler.logDebug(TAG, "onTextChanged");
    }

    /**
     * A lone "0" is cleared so the field shows its hint. The clearing fires onTextChanged again
     * with empty text, which counts as 0.
     */
    @Override
    public void afterTextChanged(Editable s) {
        CrashHandler.logDebug(TAG, "afterTextChanged");
        if ("0".equals(s.toString())) {
            goldCountEdit.setText("");
        }
    }

    /**
     * Appends a comma after every id. For example, ids A and B give "A,B,", and an empty list
     * gives an empty string. The same string goes to both checkCoupon and submitOrder.
     */
    private String joinCouponIds() {
        StringBuilder builder = new StringBuilder();
        for (Object couponId : couponIds) {
            builder.append(couponId + ",");
        }

        return builder.toString();
    }

    /**
     * Does nothing at 0 or with empty text. For example, 5 beans at ratio 0.01 becomes 4, "使用金豆4,
     * 抵￥0.04", and a payable of total price − 0.04. setText also fires onTextChanged, which
     * redraws the deduction and payable with the same values.
     */
    private void decreaseGold() {
        String countStr = goldCountEdit.getText().toString();
        int currentGold = TextUtils.isEmpty(countStr) ? 0 : Integer.valueOf(countStr);
        if (currentGold <= 0)
            return;

        currentGold--;
        double dec = currentGold * orderInfo.getGoldToMoneyRatio();
        DecimalFormat format = new DecimalFormat("0.00");

        goldCountEdit.setText(String.valueOf(currentGold));
        useGoldView.setText("使用金豆" + currentGold + ", 抵￥" + format.format(dec));
        amountToPayView.setText("￥" + format.format(orderInfo.getTotalPrice() - dec));
    }

    /**
     * Stops once the count reaches either the total or the maximum. For example, with total 10 and
     * max 8, a count of 8 stays 8.
     */
    private void increaseGold() {
        String countStr = goldCountEdit.getText().toString();
        int currentGold = TextUtils.isEmpty(countStr) ? 0 : Integer.valueOf(countStr);
        if (currentGold >= orderInfo.getTotalGold() || currentGold >= orderInfo.getMaxUseGold())
            return;

        currentGold++;
        double dec = currentGold * orderInfo.getGoldToMoneyRatio();
        DecimalFormat format = new DecimalFormat("0.00");

        goldCountEdit.setText(String.valueOf(currentGold));
        useGoldView.setText("使用 金豆" + currentGold + ", 抵￥" + format.format(dec));
        amountToPayView.setText("￥" + format.format(orderInfo.getTotalPrice() - dec));
    }

    /**
     * Both callbacks are built with this activity, and this must happen before any MallApi2
     * request is sent.
     */
    private void initCallbacks() {
        loadCallback = new OrderConfirmationCallback(this);
        submitCallback = new OrderSubmitCallback(this);
    }

    /**
     * 初始化商品列表
     */
    void renderProductItems(List products) {
        // Clearing first means a reload replaces the product rows instead of adding to them. Each
        // product gets a row plus a 0.5dp divider.
        productContainer.removeAllViews();

        for (int i = 0; i < products.size(); i++) {
            View view = inflater.inflate(R.layout.order_confirmation_product_item, null);

            ImageView productIcon = (ImageView) view.findViewById(R.id.iv_product_icon);
            TextView priceView = (TextView) view.findViewById(R.id.tv_price);
            TextView numView = (TextView) view.findViewById(R.id.tv_num);
            TextView productIntro = (TextView) view.findViewById(R.id.tv_product_intro);
            TextView giftTagView = (TextView) view.findViewById(R.id.tv_gift);
            View giftLayout = view.findViewById(R.id.layout_gift);
            View arrowView = view.findViewById(R.id.iv_arrow);
            View giftTagLayout = view.findViewById(R.id.tv_gift_tag);

            // Only gifts with selected == 1 fill the gift row. If several are selected, the last
            // one sets the title, tags and panel info. With gifts but none selected, the gift area
            // keeps the layout's default visibility.
            if (((OrderCommoditiesInfo) products.get(i)).getProductGiftInfos().size() > 0) {
                for (ProductGiftInfo productGiftInfo : (List<ProductGiftInfo>) ((OrderCommoditiesInfo) products.get(i)).getProductGiftInfos()) {
                    if (productGiftInfo.getSelected() == 1) {
                        giftTagView.setText(productGiftInfo.getTitle());
                        OrderGiftPanel.GiftPanelInfo info = new OrderGiftPanel.GiftPanelInfo();
                        info.giftPicture = productGiftInfo.getPicture();
                        info.giftTitle = productGiftInfo.getTitle();
                        info.productTitle = ((OrderCommoditiesInfo) products.get(i)).getProductTitle();
                        info.productPicture = ((OrderCommoditiesInfo) products.get(i)).getProductPicture();
                        info.price = ((OrderCommoditiesInfo) products.get(i)).getPrice();

                        // These tags are read back in onClick: the product for opening its detail
                        // page, and the GiftPanelInfo for the panel.
                        giftTagLayout.setTag(products.get(i));
                        giftTagLayout.setOnClickListener(this);

                        giftTagView.setTag(products.get(i));
                        giftTagView.setOnClickListener(this);

                        arrowView.setTag(info);
                        arrowView.setOnClickListener(this);

                        giftLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                giftLayout.setVisibility(View.GONE);
            }

            DecimalFormat priceDecimalFormat = new DecimalFormat("0.00");
            priceView.setText("￥" + priceDecimalFormat.format(((OrderCommoditiesInfo) products.get(i)).getPrice()));
            numView.setText("x" + ((OrderCommoditiesInfo) products.get(i)).getBuyNum());
            productIntro.setText(((OrderCommoditiesInfo) products.get(i)).getProductTitle());
            ImageLoader.getInstance().displayImage(((OrderCommoditiesInfo) products.get(i)).getProductPicture(), productIcon);

            productContainer.addView(view);

            // The divider is added before its layout params are read. Adding it to the
            // LinearLayout gives it LinearLayout.LayoutParams, which the cast below needs.
            View divider = new View(this);
            productContainer.addView(divider);
            divider.setBackgroundResource(R.drawable.divider);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) divider.getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = Tools.dpToPx(getApplicationContext(), 0.5f);
        }
    }

    /**
     * 渲染活动加载商品
     */
    void renderActivityItems(List gifts) {
        // Appends without clearing, so activity-gift rows follow whatever renderProductItems last
        // placed. Each row reuses the product row layout with its gift area hidden.
        for (int i = 0; i < gifts.size(); i++) {
            View view = inflater.inflate(R.layout.order_confirmation_product_item, null);

            ImageView productIcon = (ImageView) view.findViewById(R.id.iv_product_icon);
            TextView priceView = (TextView) view.findViewById(R.id.tv_price);
            TextView numView = (TextView) view.findViewById(R.id.tv_num);
            TextView productIntro = (TextView) view.findViewById(R.id.tv_product_intro);
            View giftLayout = view.findViewById(R.id.layout_gift);

            giftLayout.setVisibility(View.GONE);

            DecimalFormat priceDecimalFormat = new DecimalFormat("0.00");
            priceView.setText("￥" + priceDecimalFormat.format(((ProductActivitiesGiftInfo)gifts.get(i)).getPrice()));
            numView.setText("x" + ((ProductActivitiesGiftInfo) gifts.get(i)).getBuyNum());
            productIntro.setText(((ProductActivitiesGiftInfo) gifts.get(i)).getProductTitle());
            ImageLoader.getInstance().displayImage(((ProductActivitiesGiftInfo) gifts.get(i)).getProductPicture(), productIcon);

            productContainer.addView(view);

            View divider = new View(this);
            productContainer.addView(divider);
            divider.setBackgroundResource(R.drawable.divider);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) divider.getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = Tools.dpToPx(getApplicationContext(), 0.5f);
        }
    }

    /**
     * 显示收货人信息
     */
    final void refreshReceiver() {
        // Shows either the receiver's name, full address, phone and arrow, or only the setup hint
        // when there is no address.
        if (orderInfo.getDeliveryAddress() != null) {
            receiverNameView.setText("收货人：" + orderInfo.getDeliveryAddress().getReceiver());
            receiverAddressView.setText(orderInfo.getDeliveryAddress().getFullAddress());
            receiverPhoneView.setText(orderInfo.getDeliveryAddress().getPhone());

            setupReceiverHintView.setVisibility(View.GONE);
            receiverNameView.setVisibility(View.VISIBLE);
            receiverAddressView.setVisibility(View.VISIBLE);
            receiverPhoneView.setVisibility(View.VISIBLE);
            receiverArrow.setVisibility(View.VISIBLE);
        } else {
            receiverNameView.setVisibility(View.GONE);
            receiverAddressView.setVisibility(View.GONE);
            receiverPhoneView.setVisibility(View.GONE);
            receiverArrow.setVisibility(View.GONE);
            setupReceiverHintView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 打开优惠券列表
     */
    private void openCoupons() {
        // Builds {"actionid":[one activity id per
        // product],"couponid":[{"actionid":0,"couponid":code},...],"act_level_id":[every level id
        // of every product coupon]}. It opens CouponActivity for result, and the answer returns as
        // result code 108. Repeated activity or level ids are added once per occurrence.
        try {
            Intent intent = new Intent(getApplicationContext(), CouponActivity.class);
            JSONObject jsonObject = new JSONObject();
            JSONArray activityIdsArray = new JSONArray();
            JSONArray couponsArray = new JSONArray();
            JSONArray actLevelArray = new JSONArray();

            for (OrderCommoditiesInfo info : orderInfo.getProductInfos()) {
                activityIdsArray.put(info.getActivitiesId());

                for (OrderCommoditiesCouponInfo couponInfo : (List<OrderCommoditiesCouponInfo>) info.getOrderCommoditiesCouponInfos()) {
                    for (Integer levelId : (List<Integer>) couponInfo.getActivitiesLevelIds()) {
                        actLevelArray.put(levelId);
                    }
                }
            }

            for (OrderCouponInfo couponInfo : orderInfo.getOrderCouponInfos()) {
                JSONObject object = new JSONObject();
                object.put("actionid", 0);
                object.put("couponid", couponInfo.getCode());
                couponsArray.put(object);
            }

            jsonObject.put("actionid", activityIdsArray);

            jsonObject.put("couponid", couponsArray);

            jsonObject.put("act_level_id", actLevelArray);

            intent.putExtra("info", jsonObject.toString());

            startActivityForResult(intent, 108);
        } catch (JSONException e) {
            CrashHandler.printException(e);
        }
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        // Shows the waiting popup, encodes products and activity gifts as Base64 JSON, copies the
        // address, pay, delivery, remark, postage and invoice fields, then sends the request with
        // the coupon ids.
        loadingPopup.setMessage("订单生成中");
        loadingPopup.show();

        JSONArray productsArray = new JSONArray();

        for (OrderCommoditiesInfo info : orderInfo.getProductInfos()) {
            productsArray.put(info.encodeJson());
        }

        // Base64.DEFAULT output may contain line breaks, and they are sent as part of the products
        // string.
        byte[] encodedProducts = Base64.encode(productsArray.toString().getBytes(), Base64.DEFAULT);

        // The beans sent are the count in goldCountEdit, which onTextChanged and increaseGold keep
        // within the two limits; empty text counts as 0.
        String goldText = goldCountEdit.getText().toString();
        int goldToUse = TextUtils.isEmpty(goldText) ? 0 : Integer.valueOf(goldText);

        // Amount sent = total price + postage − beans × ratio. For example, 100 + 10 − 200 × 0.01
        // = 108.
        double sum = orderInfo.getTotalPrice() + orderInfo.getPostage() - goldToUse * orderInfo.getGoldToMoneyRatio();
        SubmitOrderInfo submitOrderInfo = new SubmitOrderInfo();
        submitOrderInfo.setMoney(sum);
        submitOrderInfo.setGoldCount(goldToUse);
        // The pay type is the tag set by result 103, or "0" when no tag was ever set.
        submitOrderInfo.setPayType(payWayView.getTag() == null ? String.valueOf(0) :String.valueOf(payWayView.getTag()));
        submitOrderInfo.setNation(orderInfo.getDeliveryAddress().getNation());
        submitOrderInfo.setProvince(orderInfo.getDeliveryAddress().getProvince());
        submitOrderInfo.setCity(orderInfo.getDeliveryAddress().getCity());
        submitOrderInfo.setDistrict(orderInfo.getDeliveryAddress().getDistrict());
        submitOrderInfo.setAddress(orderInfo.getDeliveryAddress().getAddress());
        submitOrderInfo.setPostcode(orderInfo.getDeliveryAddress().getPostcode());
        submitOrderInfo.setPhone(orderInfo.getDeliveryAddress().getPhone());
        submitOrderInfo.setReceiver(orderInfo.getDeliveryAddress().getReceiver());
        // If encoding the activity gifts throws, the error is logged, the field is left unset and
        // submission continues.
        try {
            submitOrderInfo.setActivityGifts(new String(
                    Base64.encode(ProductActivitiesGiftInfo.encode(orderInfo.getProductActivitiesGiftInfos()).getBytes(), Base64.DEFAULT)));
        } catch (JSONException e) {
            CrashHandler.printException(e);
        }
        submitOrderInfo.setProducts(new String(encodedProducts));
        submitOrderInfo.setDelivery((String) deliveryWayView.getText());
        submitOrderInfo.setRemark((String) remarksView.getText());
        submitOrderInfo.setPostage(orderInfo.getPostage());
        // The invoice flag is 1 only when a result 102 has stored invoiceInfo. The head and type
        // name come from that object, not from the views.
        if (invoiceInfo != null) {
            submitOrderInfo.setInvoice(1);
            submitOrderInfo.setInvoiceHead(invoiceInfo.getInvoiceHead());
            submitOrderInfo.setInvoiceTypeName(invoiceInfo.getInvoiceTypeName());
            CrashHandler.logDebug(TAG, "开发票 " + invoiceHeadView.getTag());
        } else {
            submitOrderInfo.setInvoice(0);
            CrashHandler.logDebug(TAG, "不开发票 " + invoiceHeadView.getTag());
        }

        // Sends the same comma-joined coupon ids that were used for the last load.
        MallApi2.getInstance().submitOrder(submitOrderInfo, joinCouponIds(), submitCallback);

        CrashHandler.logDebug(TAG, "支付方式" + submitOrderInfo.getPayType());
        CrashHandler.logDebug(TAG, "合计" + sum + ", 金豆" + goldToUse);
    }

    /**
     * 根据总价更新优惠
     */
    private void updateDeduction(View pay) {
        // Drops the first character, the currency sign, from the payable and sum texts and parses
        // the rest. Deduction = sum − (payable + postage). For example, "￥120.00", "￥105.00" and
        // postage 10 give 5.00.
        DecimalFormat format = new DecimalFormat("0.00");
        double p = Double.valueOf((String) amountToPayView.getText().subSequence(1, amountToPayView.getText().length()));
        double s = Double.valueOf((String) sumPriceView.getText().subSequence(1, sumPriceView.getText().length()));
        double g = s - (p + orderInfo.getPostage());

        deductionRmbView.setText("已享抵扣：￥" + format.format(g));
    }
}
