/*
 * Fills the OrderConfirmation screen from the server's confirmation data and reports failures on
 * it. onOrderConfirmed stores the info on the activity, renders product and gift rows, writes a
 * client-computed amount and the server total, and builds coloured hint texts for gold and
 * coupons. It then picks the selected pay and delivery menus, toggles the invoice and coupon
 * sections, and fires the gold hint click, refreshReceiver and the loading cover's success state.
 * Error callbacks mark the loading cover failed or show the order or offline dialog, and onFinish
 * closes the loading popup.
 */
package com.brivetra.mall.app;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.brivetra.mall.R;
import com.brivetra.mall.util.ToastUtil;
import com.zl.smartmall.library.po.OrderCommoditiesInfo;
import com.zl.smartmall.library.po.OrderConfirmationInfo;
import com.zl.smartmall.library.po.OrderConfirmationInvoiceInfo;
import com.zl.smartmall.library.po.OrderCouponInfo;
import com.zl.smartmall.library.po.PayDeliveryInfo;
import com.zl.smartmall.library.po.ProductActivitiesGiftInfo;
import com.zl.smartmall.library.response.OrderConfirmationHandler;
import com.zl.smartmall.library.util.PreferenceHelper;

import java.text.DecimalFormat;
import java.util.List;

class OrderConfirmationCallback extends OrderConfirmationHandler {

    final OrderConfirmation confirmation;

    OrderConfirmationCallback(OrderConfirmation conf) {
        confirmation = conf;
    }

    @Override
    public void onForbidden() {
        confirmation.loadingCover.onRefreshFailed();
        ToastUtil.show(confirmation.getApplicationContext(),
                "无效操作");
    }

    @Override
    public void onOtherError() {
        confirmation.loadingCover.onRefreshFailed();
    }

    @Override
    public void onUnauthorized() {
        confirmation.offlineDialog.show();
    }

    @Override
    public void onNoNetwork() {
        confirmation.loadingCover.onRefreshFailed();
    }

    @Override
    public void onCodeFour() {
        confirmation.loadingCover
                .onRefreshFailed("该商品暂时无法购买");
        confirmation.orderDialog.setMessage("该商品暂时无法购买");
        confirmation.orderDialog.show();
    }

    @Override
    public void onOrderError(String message) {
        confirmation.loadingCover
                .onRefreshFailed(message);
        confirmation.orderDialog.setMessage(message);
        confirmation.orderDialog.show();
    }

    @Override
    public void onOrderConfirmed(OrderConfirmationInfo orderInfo) {
        // This must be assigned first, because the gold and pay-way steps below read
        // confirmation.orderInfo rather than the parameter.
        confirmation.orderInfo = orderInfo;
        //init view
        confirmation.renderProductItems(orderInfo.getProductInfos());
        confirmation.renderActivityItems(
                orderInfo.getProductActivitiesGiftInfos());

        //set price
        double price = 0;
        // The amount to pay is recomputed here as price times quantity for each product plus each
        // gift's price; for example 10.00 x 2 + 5.00 x 1 with a 3.00 gift gives 28.00.
        List<OrderCommoditiesInfo> orderCommoditiesInfos = orderInfo.getProductInfos();
        for (OrderCommoditiesInfo infos : orderCommoditiesInfos) {
            price += infos.getPrice() * infos.getBuyNum();
        }
        List<ProductActivitiesGiftInfo> productActivitiesGiftInfos = orderInfo.getProductActivitiesGiftInfos();
        for (ProductActivitiesGiftInfo info : productActivitiesGiftInfos) {
            price += info.getPrice();
        }
        confirmation.amountToPayView.setText("￥" + new DecimalFormat("0.00").format(price));
        // The sum view instead uses the server's total price plus postage, so it can differ from
        // the amount above.
        confirmation.sumPriceView.setText("￥" + new DecimalFormat("0.00").format(orderInfo.getTotalPrice()
                + orderInfo.getPostage()));
        confirmation.freightView.setText("￥" + new DecimalFormat("0.00").format(
                orderInfo.getPostage()));
        //init max usable gold hint
        SpannableString text = new SpannableString("本订单可使用" + orderInfo.getMaxUseGold()
                + "金豆");
        // The prefix is six characters, so the span runs from index 6 to length - 2 and colours
        // only the number, leaving the two-character suffix plain; a maximum of 150 gives an
        // 11-character text with the span over 6..9.
        text.setSpan(
                new ForegroundColorSpan(confirmation.getResources().getColor(
                        R.color.RGB_90C25B)),
                6, text.length() - 2,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        confirmation.maxUseGoldView.setText(text);

        //init gold discount view
        SpannableString text2 = new SpannableString("您的金豆数 "
                + orderInfo.getTotalGold());
        // This prefix is five characters plus a space, so starting at 5 colours the space and the
        // number; a total of 80 colours 5..8.
        text2.setSpan(
                new ForegroundColorSpan(confirmation.getResources().getColor(
                        R.color.RGB_90C25B)), 5, text2.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        confirmation.totalGoldView.setText(text2);
        // Submit becomes clickable here, after the info is stored and the views are filled.
        confirmation.submitButton.setClickable(true);

        //init coupons
        int count = 0;
        double price2 = 0.0;
        // Counts each coupon the server attached and sums their money; an empty list gives 0
        // coupons and 0.00.
        for (OrderCouponInfo info : orderInfo.getOrderCouponInfos()) {
            count++;
            price2 += info.getMoney();
        }
        DecimalFormat format = new DecimalFormat("0.00");
        String unit = format.format(price2);
        SpannableString spannableString = new SpannableString("已使用" + count
                + "张优惠券, 抵￥" + unit + "元");
        // The span starts at the formatted amount and stops before the final character; 2 coupons
        // worth 12.50 colour only 12.50.
        spannableString.setSpan(
                new ForegroundColorSpan(confirmation.getResources()
                        .getColor(R.color.RGB_ff8018)),
                spannableString.length() - (unit.length() + 1),
                spannableString.length() - 1,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        confirmation.couponView.setText(spannableString);
        //init gold coupon view
        if (orderInfo.getMaxUseGold() > 0
                && orderInfo.getTotalGold() > 0) {
            // This branch runs only when both the order maximum and the balance are positive.
            // Usable gold is the smaller of the two: a balance of 300 and a maximum of 200 give
            // 200, which at a ratio of 0.01 formats as 2.00.
            int obtainedGoldNum = orderInfo.getTotalGold() < orderInfo
                    .getMaxUseGold() ? orderInfo.getTotalGold()
                    : orderInfo.getMaxUseGold();
            String productNumString = format.format(obtainedGoldNum
                    * confirmation.orderInfo.getGoldToMoneyRatio());
            SpannableString spanString = new SpannableString("可用"
                    + obtainedGoldNum + "金豆(结算时抵￥" + productNumString
                    + "元)");
            // Subtracting the amount length plus the two-character suffix places the span exactly
            // over the amount.
            spanString.setSpan(
                    new ForegroundColorSpan(confirmation.getResources()
                            .getColor(R.color.RGB_ff8018)),
                    spanString.length()
                            - (productNumString.length() + 2),
                    spanString.length() - 2,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            confirmation.goldNumView.setText(spanString);
        } else {
            // The last six characters are 0.00 and its two-character suffix, so length - 6 to
            // length - 2 covers 0.00.
            SpannableString spanString = new SpannableString("可用0金豆(结算时抵￥0.00元)");
            spanString.setSpan(
                    new ForegroundColorSpan(confirmation.getResources()
                            .getColor(R.color.RGB_ff8018)),
                    spanString.length() - 6, spanString.length() - 2,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            confirmation.goldNumView.setText(spanString);
        }
        //init pay way
        for (PayDeliveryInfo.Menu menu : (List<PayDeliveryInfo.Menu>) confirmation.orderInfo
                .getPayInfo().getMenus()) {
            // Each menu flagged 1 overwrites the view's text and pay-type tag. With several
            // selected the last one wins, and with none the view keeps its old values.
            if (menu.getSelected() == 1) {
                confirmation.payWayView.setTag(menu.getPayType());
                confirmation.payWayView.setText(menu.getTitle());
            }
        }
        //init delivery way
        for (PayDeliveryInfo.Menu menu : (List<PayDeliveryInfo.Menu>) orderInfo.getDeliveryInfo()
                .getMenus()) {
            // This follows the same rule as pay way, but only the title is set and no tag is
            // stored.
            if (menu.getSelected() == 1) {
                confirmation.deliveryWayView.setText(menu.getTitle());
            }
        }
        //init invoice way
        if (orderInfo.getOrderConfirmationInvoiceInfo() != null
                && (orderInfo
                .getOrderConfirmationInvoiceInfo()
                .getMenus()
                .size() != 1 || ((OrderConfirmationInvoiceInfo.Menu) orderInfo
                .getOrderConfirmationInvoiceInfo().getMenus()
                .get(0)).getMenuId() != 1)) {
            // The invoice row is hidden when there is no invoice info or there is exactly one menu
            // with id 1. An empty menu list shows it, and because size is checked first, get(0) is
            // never reached on an empty list.
            confirmation.invoiceLayout.setVisibility(View.VISIBLE);
            confirmation.invoiceDivider.setVisibility(View.VISIBLE);
        } else {
            confirmation.invoiceLayout.setVisibility(View.GONE);
            confirmation.invoiceDivider.setVisibility(View.GONE);
        }

        // Coupon section visibility comes from the stored coupon count, not from the coupons
        // counted above.
        if (PreferenceHelper.getInt("key_coupon_num", 0) > 0) {
            confirmation.couponLayout.setVisibility(View.VISIBLE);
        } else {
            confirmation.couponLayout.setVisibility(View.GONE);
        }

        // Runs the gold hint view's click listener as if tapped, after all texts are set.
        confirmation.goldUseHintView.performClick();
        confirmation.refreshReceiver();
        confirmation.loadingCover.onRefreshSuccess();
    }

    @Override
    public void onFinish() {
        confirmation.loadingPopup.dismiss();
    }

    @Override
    public void onToast(String toast) {
        ToastUtil.show(confirmation.getApplicationContext(), toast);
    }

}
