/*
 * Lets the user pick one payment method and one delivery option from server-provided menus and
 * hands the choice back to the calling screen. onCreate parses the "delivery" and "pay" JSON
 * extras into PayDeliveryInfo and lays each menu out as rows of two option views. Options matching
 * a preselected title, or carrying the server's selected flag, start highlighted. onClick moves
 * the highlight within each group, tracked in selectedPayOption and selectedDeliveryOption.
 * returnSelection turns those into a result with code 103 when the user leaves by back or home. A
 * "disable" extra set to true freezes both the highlight and the result.
 */
package com.brivetra.mall.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetra.mall.R;
import com.brivetra.mall.widget.LoadingCover;
import com.brivetra.mall.widget.OfflineDialog;
import com.zl.smartmall.library.MallApi2;
import com.zl.smartmall.library.po.PayDeliveryInfo;
import com.zl.smartmall.library.response.PayDeliveryHandler;
import com.zl.smartmall.library.util.CrashHandler;
import com.zl.smartmall.library.util.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class PayDelivery extends BaseActivity implements View.OnClickListener, LoadingCover.OnLoadingCoverRefreshListener{
	
	LoadingCover loadingCover;
	OfflineDialog offlineDialog18;
	
	private LayoutInflater inflater;
	private LinearLayout payOptionsLayout;
	private LinearLayout deliveryOptionsLayout;
	private TextView workingDayOption;
	private TextView weekendOption;
	private TextView allDayOption;
	private Button okButton;
	/**
	 * Handler passed to MallApi2 when the loading cover asks for a refresh; it is created in
	 * onCreate before the cover's listener is registered.
	 */
	private PayDeliveryHandler refreshCallback;
	/**
	 * Highlighted view of each group, null until an option is picked. Pay options hold their
	 * payType as tag, which returnSelection reads.
	 */
	private TextView selectedPayOption;
	private TextView selectedDeliveryOption;
	private TextView payHint;
	private TextView deliveryHint;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_delivery);
		inflater = getLayoutInflater();
		createRefreshCallback();
		
		showTitle("支付及配送", true);
		
		workingDayOption = (TextView) findViewById(R.id.tv_only_working_day);
		workingDayOption.setOnClickListener(this);
		weekendOption = (TextView) findViewById(R.id.tv_only_weekend);
		weekendOption.setOnClickListener(this);
		allDayOption = (TextView) findViewById(R.id.tv_all_day);
		allDayOption.setOnClickListener(this);
		okButton = (Button) findViewById(R.id.btn_ok);
		okButton.setOnClickListener(this);
		payHint = (TextView) findViewById(R.id.tv_pay_hint);
		payOptionsLayout = (LinearLayout) findViewById(R.id.layout_pay_options);
		loadingCover = (LoadingCover) findViewById(R.id.layout_loading_cover);
		loadingCover.setOnLoadingCoverRefreshListener(this);
		offlineDialog18 = (OfflineDialog)inflater.inflate(R.layout.offline_dialog, null);
		deliveryHint = (TextView) findViewById(R.id.tv_delivery_hint);
		deliveryOptionsLayout = (LinearLayout) findViewById(R.id.layout_delivery_options);
		
		try {
			// Delivery is parsed first, so a bad "delivery" extra also skips the pay menu; the
			// JSONException is only logged.
			PayDeliveryInfo delivery = PayDeliveryInfo.parse(new JSONObject(getIntent().getStringExtra("delivery")));
			showDeliveryOptions(delivery);
			PayDeliveryInfo pay = PayDeliveryInfo.parse(new JSONObject(getIntent().getStringExtra("pay")));
			showPayOptions(pay);
		} catch (JSONException e) {
			CrashHandler.printException(e);
		}
		// Reached whether or not parsing succeeded.
		loadingCover.onRefreshSuccess();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			returnSelection();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The result is set before the superclass handles the key, so it is already in place
			// when the back press closes the screen.
			returnSelection();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		// With "disable" true every click is ignored, and the initial highlight stays as shown.
		if (!getIntent().getBooleanExtra("disable", false)) {
			switch (v.getId()) {
			// All pay options share this id, set in createPayOption, so the id tells which group
			// was clicked and v tells which option.
			case R.id.tv_pay_option:
				// A first pick only highlights v. A later pick of another option unhighlights the
				// old one first, and clicking the current one changes nothing, so a group never
				// returns to empty once chosen.
				if (selectedPayOption == null) {
					selectedPayOption = (TextView) v;
					v.setBackgroundResource(R.drawable.bg_word_selected);
					setSelectedColor((TextView) v);
					break;
				}
				if (selectedPayOption != v) {
					selectedPayOption.setBackgroundResource(R.drawable.bg_word_unselected);
					setUnselectedColor(selectedPayOption);
					v.setBackgroundResource(R.drawable.bg_word_selected);
					setSelectedColor((TextView) v);
					selectedPayOption = (TextView) v;
				}
				break;
			case R.id.tv_delivery_option:
				if (selectedDeliveryOption == null) {
					selectedDeliveryOption = (TextView) v;
					v.setBackgroundResource(R.drawable.bg_word_selected);
					setSelectedColor((TextView) v);
					break;
				}
				if (selectedDeliveryOption != v) {
					selectedDeliveryOption.setBackgroundResource(R.drawable.bg_word_unselected);
					setUnselectedColor(selectedDeliveryOption);
					v.setBackgroundResource(R.drawable.bg_word_selected);
					setSelectedColor((TextView) v);
					selectedDeliveryOption = (TextView) v;
				}
				break;
			default:
				break;
			}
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
	
	/**
	 * Reloads the menus through MallApi2 with refreshCallback when the loading cover requests it.
	 */
	@Override
	public void onLoadingCoverRefresh() {
		MallApi2.getInstance().loadPayAndDelivery(refreshCallback);
	}
	
	private void setSelectedColor(TextView view) {
		view.setTextColor(getResources().getColor(R.color.RGB_ff8018));
	}
	
	private void setUnselectedColor(TextView view) {
		view.setTextColor(getResources().getColor(R.color.RGB_999999));
	}

	/**
	 * Only groups with a highlighted option add extras, and payType unboxes the Integer tag set in
	 * createPayOption. With "disable" true no result is set at all.
	 */
	private void returnSelection() {
		if (!getIntent().getBooleanExtra("disable", false)) {
			Intent intent = new Intent();
			if (selectedDeliveryOption != null) {
				intent.putExtra("delivery", selectedDeliveryOption.getText());
			}
			if (selectedPayOption != null) {
				intent.putExtra("payName", selectedPayOption.getText());
				intent.putExtra("payType", (int) selectedPayOption.getTag());
			}
			setResult(103, intent);
		}
	}
	
	private void createRefreshCallback() {
		refreshCallback = new PayDeliveryCallback(this);
	}
	
	/**
	 * Lays out pay options two per row: the first row has no top margin, each later row gets 10dp,
	 * and the second option in a row gets a 13dp left margin. For example, with three options, row
	 * one holds options 0 and 1, and row two holds option 2 plus a placeholder.
	 */
	void showPayOptions(PayDeliveryInfo pay) {
		LinearLayout lastLine;
		TextView option;
		payHint.setText(pay.getTitle());
		for (int i = 0; i < pay.getMenus().size(); i++) {
			PayDeliveryInfo.Menu p = (PayDeliveryInfo.Menu) pay.getMenus().get(i);
			//第一个item
			if (i == 0) {
				lastLine = addOptionRow(i, payOptionsLayout);
				option = createPayOption(p, lastLine, 0);
			} else {
				lastLine = (LinearLayout) payOptionsLayout.getChildAt(payOptionsLayout.getChildCount() - 1);
				//未满
				if (lastLine.getChildCount() < 2) {
					option = createPayOption(p, lastLine, Tools.dpToPx(getApplicationContext(), 13));
				} else {
					// 已满
					lastLine = addOptionRow(i, payOptionsLayout);
					((LinearLayout.LayoutParams) lastLine.getLayoutParams()).topMargin = Tools.dpToPx(getApplicationContext(), 10);
					option = createPayOption(p, lastLine, 0);
				}
			}
			// A non-empty "paySelected" extra overrides the server's selected flag; matching is by
			// exact title, and a null extra matches nothing.
			if (p.getSelected() == 1 && TextUtils.isEmpty(getIntent().getStringExtra("paySelected"))) {
				selectedPayOption = option;
				selectedPayOption.setBackgroundResource(R.drawable.bg_word_selected);
				setSelectedColor(selectedPayOption);
			} else if (p.getTitle().equals(getIntent().getStringExtra("paySelected"))) {
				selectedPayOption = option;
				selectedPayOption.setBackgroundResource(R.drawable.bg_word_selected);
				setSelectedColor(selectedPayOption);
			}
		}
		// 给不足一排的行添加占位view以保持大小一致
		for (int i = 0; i < payOptionsLayout.getChildCount(); i++) {
			LinearLayout row = (LinearLayout) payOptionsLayout.getChildAt(i);
			if (row.getChildCount() < 2) {
				option = (TextView) inflater.inflate(R.layout.pay_delivery_option_item, row, false);
				option.setBackgroundResource(R.color.transparent);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) option.getLayoutParams();
				params.weight = 1;
				params.leftMargin = Tools.dpToPx(getApplicationContext(), 10);
				row.addView(option);
			}
		}
	}
	
	/**
	 * Uses the same two-per-row layout as showPayOptions but adds no filler views, so a lone
	 * option in the last row takes the full width. "deliverySelected" plays the role that
	 * "paySelected" plays for pay options.
	 */
	void showDeliveryOptions(PayDeliveryInfo delivery) {
		LinearLayout lastLine;
		TextView option;
		deliveryHint.setText(delivery.getTitle());
		for (int i = 0; i < delivery.getMenus().size(); i++) {
			PayDeliveryInfo.Menu d = (PayDeliveryInfo.Menu) delivery.getMenus().get(i);
			//第一个item
			if (i == 0) {
				lastLine = addOptionRow(i, deliveryOptionsLayout);
				option = createDeliveryOption(d, lastLine, 0);
			} else {
				lastLine = (LinearLayout) deliveryOptionsLayout.getChildAt(deliveryOptionsLayout.getChildCount() - 1);
				//未满
				if (lastLine.getChildCount() < 2) {
					option = createDeliveryOption(d, lastLine, Tools.dpToPx(getApplicationContext(), 13));
				} else {
					// 已满
					lastLine = addOptionRow(i, deliveryOptionsLayout);
					((LinearLayout.LayoutParams) lastLine.getLayoutParams()).topMargin = Tools.dpToPx(getApplicationContext(), 10);
					option = createDeliveryOption(d, lastLine, 0);
				}
			}
			if (d.getSelected() == 1 && TextUtils.isEmpty(getIntent().getStringExtra("deliverySelected"))) {
				selectedDeliveryOption = option;
				selectedDeliveryOption.setBackgroundResource(R.drawable.bg_word_selected);
				setSelectedColor(selectedDeliveryOption);
			} else if (d.getTitle().equals(getIntent().getStringExtra("deliverySelected"))) {
				selectedDeliveryOption = option;
				selectedDeliveryOption.setBackgroundResource(R.drawable.bg_word_selected);
				setSelectedColor(selectedDeliveryOption);
			}
		}
	}
	
	/**
	 * line is the item index rather than a row count, so only the row created for item 0 gets a
	 * zero top margin. The row is added before its params are read, so that default
	 * LinearLayout.LayoutParams exist to cast and edit.
	 */
	private LinearLayout addOptionRow(int line, LinearLayout optionsLayout) {
		LinearLayout lastLine = new LinearLayout(this);
		lastLine.setOrientation(LinearLayout.HORIZONTAL);
		optionsLayout.addView(lastLine);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lastLine.getLayoutParams();
		params.width = LinearLayout.LayoutParams.MATCH_PARENT;
		params.height = Tools.dpToPx(getApplicationContext(), 36);
		if (line == 0) {
			params.topMargin = 0;
		} else {
			params.topMargin = Tools.dpToPx(getApplicationContext(), 10);
		}
		return lastLine;
	}
	
	/**
	 * Inflated against line without attaching, so LinearLayout params exist to edit; weight 1
	 * splits the row evenly among its options.
	 */
	private TextView createDeliveryOption(PayDeliveryInfo.Menu delivery, LinearLayout line, int leftMargin) {
		TextView option = (TextView) inflater.inflate(R.layout.pay_delivery_option_item, line, false);
		option.setText(delivery.getTitle());
		option.setId(R.id.tv_delivery_option);
		option.setOnClickListener(this);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) option.getLayoutParams();
		params.weight = 1;
		params.leftMargin = leftMargin;
		line.addView(option);
		return option;
	}
	
	private TextView createPayOption(PayDeliveryInfo.Menu pay, LinearLayout line, int leftMargin) {
		TextView option = (TextView) inflater.inflate(R.layout.pay_delivery_option_item, line, false);
		option.setText(pay.getTitle());
		// The tag stores payType for returnSelection, and the shared id routes clicks to the pay
		// branch of onClick.
		option.setTag(pay.getPayType());
		option.setId(R.id.tv_pay_option);
		option.setOnClickListener(this);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) option.getLayoutParams();
		params.weight = 1;
		params.leftMargin = leftMargin;
		line.addView(option);
		return option;
	}
}
