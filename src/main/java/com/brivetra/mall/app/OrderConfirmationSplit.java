/*
 * Builds a payment screen for an order split into several sub-orders. onCreate parses the JSON
 * array in the "orders" extra into OrderConfirmationSplitInfo objects and inflates one card per
 * sub-order into layout_order. Each card is filled with its totals, gold and coupon usage, freight
 * and deduction. addProductViews then appends one row per purchased item, each with an optional
 * gift line and followed by a divider. Each card's pay button carries its order object as tag, so
 * onClick can open OrderDetail for that order's code and close this screen.
 */
package com.brivetra.mall.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetra.mall.R;
import com.brivetra.mall.widget.OrderGiftPanel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zl.smartmall.library.po.OrderCommoditiesInfo;
import com.zl.smartmall.library.po.OrderConfirmationSplitCouponInfo;
import com.zl.smartmall.library.po.OrderConfirmationSplitInfo;
import com.zl.smartmall.library.po.ProductGiftInfo;
import com.zl.smartmall.library.util.CrashHandler;
import com.zl.smartmall.library.util.Tools;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class OrderConfirmationSplit extends BaseActivity implements View.OnClickListener{

	private LayoutInflater inflater;
	/**
	 * Raw list returned by OrderConfirmationSplitInfo.parse; each element is cast to
	 * OrderConfirmationSplitInfo when read.
	 */
	private List orders;
	private LinearLayout orderLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_confirmation_split);
		try {
			inflater = getLayoutInflater();
			// A malformed extra throws JSONException here, before any card exists, and the catch
			// below only logs it, leaving layout_order empty.
			JSONArray jsonArray = new JSONArray(getIntent().getStringExtra("orders"));
			orders = OrderConfirmationSplitInfo.parse(jsonArray, null);
			
			showTitle("订单支付", false);
			
			orderLayout = (LinearLayout) findViewById(R.id.layout_order);
			for (int i = 0; i < orders.size(); i++) {
				OrderConfirmationSplitInfo orderInfo = (OrderConfirmationSplitInfo) orders.get(i);
				View orderView = inflater.inflate(R.layout.order_confirmation_split_item, orderLayout, false);
				Button btn_pay = (Button)orderView.findViewById(R.id.btn_pay);
				TextView tvOrder = (TextView)orderView.findViewById(R.id.tv_order);
				TextView tvPriceToPay = (TextView)orderView.findViewById(R.id.amount_to_pay);
				TextView tvFreight = (TextView)orderView.findViewById(R.id.tv_freight);
				TextView tvDeductionRmb = (TextView)orderView.findViewById(R.id.tv_deduction_rmb);
				TextView tvSumPrice = (TextView)orderView.findViewById(R.id.tv_sum_price);
				TextView tvGoldNum = (TextView)orderView.findViewById(R.id.tv_gold_num);
				TextView tvCoupon = (TextView)orderView.findViewById(R.id.tv_coupon);
				TextView ivGoldUseHint = (TextView)orderView.findViewById(R.id.iv_gold_use_hint);
				LinearLayout layoutProductItem = (LinearLayout)orderView.findViewById(R.id.layout_product_item);
				// The tag carries the whole order to onClick, which reads the order code from it.
				btn_pay.setTag(orderInfo);
				btn_pay.setOnClickListener(this);
				tvOrder.setText("订单" + (i + 1) + "：" + orderInfo.getPayReceiver());
				
				DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0
				
				// Adds up getPrice of each item in the order; getBuyNum is not multiplied in, so
				// this is a sum of per-line prices as reported.
				double needNum = 0.00;
				List<OrderCommoditiesInfo> oclis = orderInfo.getOrderCommoditiesInfos();
				for (OrderCommoditiesInfo ocli : oclis) {
					needNum += ocli.getPrice();
				}
				tvPriceToPay.setText("￥" + df.format(needNum));
				tvSumPrice.setText("￥" + df.format(orderInfo.getMoney()));
				tvGoldNum.setText("可用"+orderInfo.getTotalUseGold()+"金豆(结算时抵￥"+ df.format(orderInfo.getGoldToMoney()) +")");
				if (orderInfo.getTotalUseGold() > 0) {
					ivGoldUseHint.setText("已使用");
				}else {
					ivGoldUseHint.setText("未使用");
				}
				// Counts the applied coupons and sums their money; an empty coupon list shows 0
				// coupons and ￥0.00.
				int num = 0;
				double total = 0;
				List<OrderConfirmationSplitCouponInfo> vocis = orderInfo.getOrderConfirmationSplitCouponInfos();
				for (OrderConfirmationSplitCouponInfo vouInfo : vocis) {
					num++;
					total += vouInfo.getMoney();
				}
				tvCoupon.setText("已使用"+num+"张优惠券, 抵￥"+ new DecimalFormat("0.00").format(total) +"元");
				tvFreight.setText("￥-"+ new DecimalFormat("0.00").format(orderInfo.getExpressCost()) + "元");
				// The deduction is derived rather than read: items plus freight minus the payable
				// money. For example, items 50 + 30, freight 10 and money 75 give 80 + 10 - 75 =
				// 15.00.
				tvDeductionRmb.setText("已享抵扣：￥-"+df.format(needNum + orderInfo.getExpressCost() - orderInfo.getMoney()));
				
				addProductViews(layoutProductItem,oclis);
				
				
				// The card was inflated against orderLayout without attaching, so it already has
				// LinearLayout.LayoutParams, and the 10dp bottom margin can be set right after
				// adding it.
				orderLayout.addView(orderView);
				((LinearLayout.LayoutParams) orderView.getLayoutParams())
					.bottomMargin = Tools.dpToPx(getApplicationContext(), 10);
			}
		} catch (JSONException e) {
			CrashHandler.printException(e);
		}
		
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pay:
			// Only pay buttons reach this branch; their tag was set to the order in onCreate.
			OrderConfirmationSplitInfo orderInfo = (OrderConfirmationSplitInfo) v.getTag();
			Intent intent = new Intent(getApplicationContext(), OrderDetail.class);
			intent.putExtra("sn", orderInfo.getOrderCode());
			intent.putExtra("startMyOrder", true);
			startActivity(intent);
			// finish removes this screen, so backing out of OrderDetail does not return here.
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Fills one card's item list. data holds OrderCommoditiesInfo objects, and each one yields a
	 * product row followed by a divider.
	 */
	private void addProductViews(LinearLayout layoutProductList, List data) {
		for (int i = 0; i < data.size(); i++) {
			View viewProduct = inflater.inflate(R.layout.order_confirmation_product_item, null);
			ImageView ivProductIcon = (ImageView) viewProduct.findViewById(R.id.iv_product_icon); 
			TextView tvPrice = (TextView) viewProduct.findViewById(R.id.tv_price);
			TextView tvNum = (TextView) viewProduct.findViewById(R.id.tv_num);
			TextView tvProductIntro = (TextView) viewProduct.findViewById(R.id.tv_product_intro);
			TextView tvGift = (TextView) viewProduct.findViewById(R.id.tv_gift);
			View layoutGift = viewProduct.findViewById(R.id.layout_gift);
			View ivArrow = viewProduct.findViewById(R.id.iv_arrow);
			View tvGiftTag = viewProduct.findViewById(R.id.tv_gift_tag);
			
			//赠品
			if (((OrderCommoditiesInfo)data.get(i)).getProductGiftInfos().size() > 0) {
				List<ProductGiftInfo> gifts = ((OrderCommoditiesInfo)data.get(i)).getProductGiftInfos();
				// Every gift with selected == 1 rewrites the gift text and the tags, so the last
				// selected gift is the one shown. If gifts exist but none is selected, layoutGift
				// keeps the visibility defined in its layout.
				for (ProductGiftInfo giftInfo : gifts) {
					if (giftInfo.getSelected() == 1) {
						tvGift.setText(giftInfo.getTitle());
						OrderGiftPanel.GiftPanelInfo panelInfo = new OrderGiftPanel.GiftPanelInfo();
						panelInfo.picture = giftInfo.getPicture();
						panelInfo.title = giftInfo.getTitle();
						panelInfo.productTitle = ((OrderCommoditiesInfo)data.get(i)).getProductTitle();
						panelInfo.productPicture = ((OrderCommoditiesInfo)data.get(i)).getProductPicture();
						panelInfo.price = ((OrderCommoditiesInfo)data.get(i)).getPrice();
						
						tvGiftTag.setTag(data.get(i));
						tvGiftTag.setOnClickListener(this);
						tvGift.setTag(data.get(i));
						tvGift.setOnClickListener(this);
						// The arrow's tag is a GiftPanelInfo combining the gift with its product,
						// while the gift tag and gift text carry the product object itself.
						ivArrow.setTag(panelInfo);
						ivArrow.setOnClickListener(this);
						layoutGift.setVisibility(View.VISIBLE);
					}
				}
			}else {
				layoutGift.setVisibility(View.GONE);
			}
			
			DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0
			tvPrice.setText("￥" + df.format(((OrderCommoditiesInfo)data.get(i)).getPrice()));
			tvNum.setText("x" + ((OrderCommoditiesInfo)data.get(i)).getBuyNum());
			tvProductIntro.setText(((OrderCommoditiesInfo) data.get(i)).getProductTitle());
			
			ImageLoader.getInstance().displayImage(((OrderCommoditiesInfo) data.get(i)).getProductPicture(), ivProductIcon);
			layoutProductList.addView(viewProduct);
			View divider = new View(OrderConfirmationSplit.this);
			// The divider is added before its params are read, because addView without params
			// gives it default LinearLayout.LayoutParams; before that, getLayoutParams is null.
			// They are then set to full width and 0.5dp height.
			layoutProductList.addView(divider);
			divider.setBackgroundResource(R.drawable.divider);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) divider.getLayoutParams();
			params.width = LinearLayout.LayoutParams.MATCH_PARENT;
			params.height = Tools.dpToPx(getApplicationContext(), .5f);
		}	
	}
}
