/*
 * Lets the user pick an invoice head type and a detail type and type an invoice head, using a JSON
 * description passed in the "invoice" extra. populateInvoice and addDetailOptions lay options out
 * two per row; each option view is tagged with its model object and preselected from the intent or
 * from the server's selected flag. onClick keeps one selected view per group, and submit validates
 * the choice and returns it with result code 102. The OK button, Back and the home button all go
 * through submit. With the "disable" extra the screen only shows a passed-in head and detail name.
 */
package com.brivetra.mall.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetra.mall.R;
import com.brivetra.mall.util.ToastUtil;
import com.brivetra.mall.widget.LoadingCover;
import com.brivetra.mall.widget.OfflineDialog;
import com.zl.smartmall.library.MallApi2;
import com.zl.smartmall.library.po.InvoiceTypeInfo;
import com.zl.smartmall.library.po.OrderConfirmationInvoiceInfo;
import com.zl.smartmall.library.response.InvoiceTypeHandler;
import com.zl.smartmall.library.util.CrashHandler;
import com.zl.smartmall.library.util.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SetupInvoice extends BaseActivity implements View.OnClickListener,
		LoadingCover.OnLoadingCoverRefreshListener {
	/**
	 * onLoadingCoverRefresh uses refreshListener to reload invoice data.
	 */
	private void createRefreshListener() {
		refreshListener = new InvoiceCallback(this);
	}

	private InvoiceTypeHandler refreshListener;

	/**
	 * Options are packed two per row: the first starts a row, and each later one joins the last
	 * row if it has fewer than two children, else starts a new row. Example: three menus give rows
	 * [m0, m1] and [m2, placeholder].
	 */
	private void populateInvoice(OrderConfirmationInvoiceInfo invoiceInfo) {
		titleView.setText(invoiceInfo.getTitle());
		for (int i = 0; i < invoiceInfo.getMenus().size(); i++) {
			OrderConfirmationInvoiceInfo.Menu menu = (OrderConfirmationInvoiceInfo.Menu) invoiceInfo
					.getMenus().get(i);
			LinearLayout row;
			TextView menuView;
			if (i == 0) {
				row = newRow(i, headContainer);
				menuView = addMenuOption(menu, row, 0);
			} else {
				row = (LinearLayout) headContainer.getChildAt(headContainer
						.getChildCount() - 1);
				if (row.getChildCount() < 2)
					menuView = addMenuOption(menu,
							row,
							Tools.dpToPx(
									getApplicationContext(), 13));
				else {
					row = newRow(i, headContainer);
					((LinearLayout.LayoutParams) row.getLayoutParams()).topMargin = Tools
							.dpToPx(getApplicationContext(), 10);
					menuView = addMenuOption(menu,
							row, 0);
				}
			}
			// An "invoiceHeadType" extra from the intent wins; the server's selected flag counts
			// only when that extra is absent (-1).
			if (menu.getSelected() == 1
					&& getIntent().getIntExtra("invoiceHeadType", -1) == -1) {
				selectedHeadOption = menuView;
				selectedHeadOption
						.setBackgroundResource(R.drawable.bg_word_selected);
			} else if (getIntent().getIntExtra("invoiceHeadType", -1) == menu
					.getMenuId()) {
				selectedHeadOption = menuView;
				selectedHeadOption
						.setBackgroundResource(R.drawable.bg_word_selected);
			}
		}
		// pad rows holding a single option with a transparent placeholder
		for (int i = 0; i < headContainer.getChildCount(); i++) {
			// A placeholder with the same weight as a real option fills the second slot of any
			// half-filled row.
			LinearLayout row1 = (LinearLayout) headContainer.getChildAt(i);
			if (row1.getChildCount() < 2) {
				TextView emptyMenuView = (TextView) inflater.inflate(
						R.layout.pay_delivery_option_item, row1, false);
				emptyMenuView.setBackgroundResource(R.color.transparent);
				LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) emptyMenuView
						.getLayoutParams();
				lp2.weight = 1;
				lp2.leftMargin = Tools.dpToPx(getApplicationContext(), 10);
				row1.addView(emptyMenuView);
			}
		}

	}

	/**
	 * Uses the same two-per-row packing as populateInvoice, but in typeContainer and without
	 * placeholders.
	 */
	void addDetailOptions(List<InvoiceTypeInfo> invoices) {
		for (int i = 0; i < invoices.size(); i++) {
			LinearLayout row;
			TextView menuView;
			InvoiceTypeInfo invoiceTypeInfo = invoices.get(i);
			if (i == 0) {
				row = newRow(i, typeContainer);
				menuView = addDetailOption(invoiceTypeInfo, row, 0);
			} else {
				row = (LinearLayout) typeContainer.getChildAt(typeContainer
						.getChildCount() - 1);
				if (row.getChildCount() < 2)
					menuView = addDetailOption(invoiceTypeInfo, row, Tools
							.dpToPx(getApplicationContext(), 13));
				else {
					row = newRow(i, typeContainer);
					((LinearLayout.LayoutParams) row.getLayoutParams()).topMargin = Tools
							.dpToPx(getApplicationContext(), 10);
					menuView = addDetailOption(invoiceTypeInfo, row, 0);
				}
			}
			// The server's default detail applies only when a head option is selected, its menu id
			// isn't 1, and the intent gave no "invoiceDetailType"; otherwise a detail whose type
			// matches that extra is selected.
			if (invoiceTypeInfo.getSelected() == 1
					&& selectedHeadOption != null
					&& ((OrderConfirmationInvoiceInfo.Menu) selectedHeadOption.getTag()).getMenuId() != 1
					&& getIntent().getIntExtra("invoiceDetailType", -1) == -1) {
				selectedDetailOption = menuView;
				selectedDetailOption
						.setBackgroundResource(R.drawable.bg_word_selected);
			} else if (getIntent().getIntExtra("invoiceDetailType", -1) == invoiceTypeInfo
					.getType()) {
				selectedDetailOption = menuView;
				selectedDetailOption
						.setBackgroundResource(R.drawable.bg_word_selected);
			}
		}
	}

	/**
	 * The row must be added to the container first, because addView gives it the container's
	 * default LinearLayout.LayoutParams, which the cast below needs. An i of 0 gives no top
	 * margin.
	 */
	private LinearLayout newRow(int i, LinearLayout container) {
		LinearLayout row = new LinearLayout(this);
		row.setOrientation(LinearLayout.HORIZONTAL);
		container.addView(row);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) row.getLayoutParams();
		lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
		lp.height = Tools.dpToPx(getApplicationContext(), 36);
		lp.topMargin = i != 0 ? Tools.dpToPx(getApplicationContext(), 10) : 0;
		return row;
	}

	private TextView addMenuOption(OrderConfirmationInvoiceInfo.Menu menu,
			LinearLayout row, int leftMargin) {
		// Inflating against row with attachToRoot false yields LinearLayout.LayoutParams, so the
		// cast below holds before the view is added.
		TextView menuView = (TextView) inflater.inflate(
				R.layout.pay_delivery_option_item, row, false);
		menuView.setText(menu.getTitle());
		// The tag holds the menu model, which addDetailOptions and submit read back; all head
		// options share one id so onClick handles them as one group.
		menuView.setTag(menu);
		menuView.setId(R.id.tv_invoice_type_option);
		menuView.setOnClickListener(this);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) menuView
				.getLayoutParams();
		lp.weight = 1;
		lp.leftMargin = leftMargin;
		row.addView(menuView);
		return menuView;
	}

	private TextView addDetailOption(InvoiceTypeInfo invoiceTypeInfo,
			LinearLayout row, int leftMargin) {
		TextView menuView = (TextView) inflater.inflate(
				R.layout.pay_delivery_option_item, row, false);
		menuView.setText(invoiceTypeInfo.getName());
		// Detail options carry their InvoiceTypeInfo, whose type submit returns.
		menuView.setTag(invoiceTypeInfo);
		menuView.setId(R.id.tv_invoice_detail_option);
		menuView.setOnClickListener(this);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) menuView
				.getLayoutParams();
		lp.weight = 1;
		lp.leftMargin = leftMargin;
		row.addView(menuView);
		return menuView;
	}

	EditText invoiceHeadEdit;
	private LinearLayout typeContainer;
	private LinearLayout headContainer;
	private Button okButton;
	private LayoutInflater inflater;
	private TextView selectedHeadOption, selectedDetailOption, titleView;
	OfflineDialog offlineDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup_invoice);
		// inflater must be set before any option view is built.
		inflater = getLayoutInflater();
		createRefreshListener();
		typeContainer = (LinearLayout) findViewById(R.id.layout_invoice_type);
		invoiceHeadEdit = (EditText) findViewById(R.id.et_invoice_head);

		okButton = (Button) findViewById(R.id.btn_ok);
		okButton.setOnClickListener(this);

		offlineDialog = (OfflineDialog) inflater.inflate(
				R.layout.offline_dialog, null);
		titleView = (TextView) findViewById(R.id.tv_invoice_type_hint);
		headContainer = (LinearLayout) findViewById(R.id.layout_invoice_head);
		// Display mode shows the given head and a single detail option named by "typeName", blocks
		// typing with TYPE_NULL, and returns before the invoice JSON is parsed, leaving the head
		// options empty.
		if (getIntent().getBooleanExtra("disable", false)) {
			showTitle("发票信息", false);
			invoiceHeadEdit.setText(getIntent().getStringExtra("head"));
			invoiceHeadEdit.setInputType(InputType.TYPE_NULL);
			InvoiceTypeInfo temp = new InvoiceTypeInfo();
			temp.setName(getIntent().getStringExtra("typeName"));
			List<InvoiceTypeInfo> temps = new ArrayList<InvoiceTypeInfo>();
			temps.add(temp);
			addDetailOptions(temps);
			return;
		} else
			showTitle("设置发票信息", false);
		try {
			invoiceHeadEdit.setText(getIntent().getStringExtra("invoiceHead"));
			invoiceHeadEdit.setSelection(invoiceHeadEdit.getText().toString()
					.length());
			// populateInvoice must run before addDetailOptions, because detail preselection reads
			// selectedHeadOption. The "invoice" string is parsed once for each call, and a
			// JSONException is only logged.
			populateInvoice(OrderConfirmationInvoiceInfo
					.parse(new JSONObject(getIntent().getStringExtra(
							"invoice"))));
			addDetailOptions(OrderConfirmationInvoiceInfo
					.parse(new JSONObject(getIntent().getStringExtra("invoice")))
					.getInvoiceTypeInfos());
		} catch (JSONException e) {
			CrashHandler.printException(e);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			Tools.hideKeyboard(this);
			// Home goes through submit, so leaving the screen either returns the current choice or
			// stops on a validation toast.
			submit();
			break;
		default:
			retVal = super.onOptionsItemSelected(item);
			break;
		}
		return retVal;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back is consumed and routed to submit; if validation fails, the screen stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Tools.hideKeyboard(this);
			submit();
			handled = true;
		} else
			handled = super.onKeyDown(keyCode, event);
		return handled;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Head options form a single-choice group: the tapped view gets the selected background
		// and the previous one is reset, while tapping the current choice changes nothing.
		case R.id.tv_invoice_type_option:
			if (selectedHeadOption == null) {
				v.setBackgroundResource(R.drawable.bg_word_selected);
				selectedHeadOption = (TextView) v;
			} else {
				if (selectedHeadOption != v) {
					v.setBackgroundResource(R.drawable.bg_word_selected);
					selectedHeadOption
							.setBackgroundResource(R.drawable.bg_word_unselected);
					selectedHeadOption = (TextView) v;
				}
			}
			break;
		// Detail options form a second, separate group handled the same way.
		case R.id.tv_invoice_type:
		case R.id.tv_invoice_detail_option:
			if (selectedDetailOption == null) {
				v.setBackgroundResource(R.drawable.bg_word_selected);
				selectedDetailOption = (TextView) v;
			} else {
				if (selectedDetailOption != v) {
					selectedDetailOption
							.setBackgroundResource(R.drawable.bg_word_unselected);
					v.setBackgroundResource(R.drawable.bg_word_selected);
					selectedDetailOption = (TextView) v;
				}
			}
			break;
		case R.id.btn_ok:
			submit();
			break;
		}
	}

	@Override
	public void onLoadingCoverRefresh() {
		// Reloads invoice info with the listener built in createRefreshListener.
		MallApi2.getInstance().loadInvoiceInfo(refreshListener);
	}

	private void submit() {
		// Only a selected head option whose menu id isn't 1 needs a head text and a detail; with
		// no head selected, or menu id 1, the screen returns just "notTrouble" true. Example: head
		// id 2 with empty text shows a toast and stays; with text and a detail it returns the
		// head, the detail name and both types under code 102.
		if (selectedHeadOption != null
				&& ((OrderConfirmationInvoiceInfo.Menu) selectedHeadOption
						.getTag()).getMenuId() != 1) {
			if (TextUtils.isEmpty(invoiceHeadEdit.getText().toString())) {
				ToastUtil.show(SetupInvoice.this, "请输入发票抬头");
			} else {
				if (selectedDetailOption == null) {
					ToastUtil.show(SetupInvoice.this, "请选择发票详情");
				} else {
					Intent intent = new Intent();
					intent.putExtra("invoiceHead", invoiceHeadEdit.getText()
							.toString());
					intent.putExtra("invoiceDetailName",
							selectedDetailOption.getText());
					intent.putExtra("invoiceDetailType",
							((InvoiceTypeInfo) selectedDetailOption.getTag())
									.getType());
					intent.putExtra("invoiceHeadType",
							((OrderConfirmationInvoiceInfo.Menu) selectedHeadOption.getTag()).getMenuId());
					setResult(102, intent);
					finish();
				}
			}
		} else {
			Intent intent = new Intent();
			intent.putExtra("notTrouble", true);
			setResult(102, intent);
			finish();
		}
	}
}
