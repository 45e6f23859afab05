/*
 * Collects a receiver name, phone, region and street address, either for a new address or to edit
 * one passed in as JSON under the "consignee" extra. The region comes back from
 * NewAddressActivity2 through onActivityResult. An edit is handed to MallApi and returned at once
 * with result code 105, while a new address is posted to the server. ResponseHandler parses the
 * reply, deliverResult forwards a success to MessageHandler on the main thread, and that handler
 * finishes the screen with code 104. The requestState field (-1 idle, 1 in flight) is shared by
 * the activity and both handlers to block double submits and to gate late callbacks.
 */
package com.brivetra.mall.app;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetra.mall.R;
import com.brivetra.mall.widget.OfflineDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zl.smartmall.library.MallApi;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.po.ConsigneeInfo;
import com.zl.smartmall.library.util.ApiHttpClient;
import com.zl.smartmall.library.util.CrashHandler;
import com.zl.smartmall.library.util.Tools;
import com.zl.smartmall.library.util.UrlConfig;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SetupAddress extends BaseActivity implements View.OnClickListener {
	public static final String TAG = SetupAddress.class.getSimpleName();
	/**
	 * Region parts are kept apart from the displayed text so they can be sent as separate fields;
	 * they are filled from the edited consignee or from the region picker.
	 */
	private String province, city, district;
	private EditText receiverEdit, phoneEdit, addressEdit;
	private TextView regionView, defaultHintView;
	private Button submitButton;
	private ConsigneeInfo consignee;
	/**
	 * 1 when the address is to be the default, 0 otherwise; the hint view toggles it, and it is
	 * sent as "selected" only in edit mode.
	 */
	private int defaultFlag;

	private AsyncHttpClient httpClient;
	private ResponseHandler responseHandler;
	private MessageHandler messageHandler;

	/**
	 * -1 means no request is pending; 1 means a save request is in flight.
	 */
	private int requestState = -1;
	private LinearLayout progressLayout;
	private OfflineDialog offlineDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup_address);
		// This is the caller's starting value; in edit mode initViews overwrites it with the
		// consignee's own flag.
		defaultFlag = getIntent().getIntExtra("isSelect", 0);
		if (!getIntent().getBooleanExtra("edit", false)) {
			showTitle("新建地址", false);
		} else
			showTitle("更新地址", false);
		httpClient = ApiHttpClient.getInstance();
		responseHandler = new ResponseHandler(this);
		messageHandler = new MessageHandler(this);
		initViews();
	}

	private void initViews() {
		regionView = (TextView) findViewById(R.id.tv_region);
		regionView.setOnClickListener(this);

		submitButton = (Button) findViewById(R.id.btn_buy);
		submitButton.setOnClickListener(this);

		receiverEdit = (EditText) findViewById(R.id.et_receiver);
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		addressEdit = (EditText) findViewById(R.id.et_address);

		progressLayout = (LinearLayout) findViewById(R.id.progress_ll);
		// A click listener makes the progress overlay consume taps, so the form beneath can't be
		// touched while saving; onClick has no case for this view.
		progressLayout.setOnClickListener(this);
		((TextView) findViewById(R.id.show_tv)).setText("保存中...");

		// Inflated without a parent; ResponseHandler shows it when the server replies with ret 2.
		offlineDialog = (OfflineDialog) getLayoutInflater().inflate(R.layout.offline_dialog, null);

		defaultHintView = (TextView) findViewById(R.id.tv_setup_default_hint);
		defaultHintView.setOnClickListener(this);

		if (!getIntent().getBooleanExtra("edit", false))
			submitButton.setText("保存并使用");
		else
			submitButton.setText("确认更改");
		if (getIntent().getBooleanExtra("edit", false)) {
			try {
				// A JSONException here is only logged and leaves consignee null.
				consignee = ConsigneeInfo.parse(new JSONObject(
						getIntent().getStringExtra("consignee")));
				if (consignee != null) {
					province = consignee.getProvince();
					city = consignee.getCity();
					district = consignee.getDistrict();
					addressEdit.setText(consignee.getAddress());

					phoneEdit.setText(consignee.getPhone());
					receiverEdit.setText(consignee.getReceiver());
					// Places the cursor after the prefilled name.
					receiverEdit.setSelection(consignee.getReceiver().length());
					regionView.setText(consignee.getProvince()
							+ consignee.getCity() + consignee.getDistrict());
					defaultFlag = consignee.getIsSelected();
					// The "set as default" hint is offered only when the address isn't already the
					// default.
					if (defaultFlag != 1)
						defaultHintView.setVisibility(View.VISIBLE);
					else
						defaultHintView.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				CrashHandler.printException(e);
			}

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
			finish();
			break;
		default:
			retVal = super.onOptionsItemSelected(item);
			break;
		}
		return retVal;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_region:
			// Request code 1; the picker answers with result code 100, which onActivityResult
			// handles.
			startActivityForResult(new Intent(
					getApplicationContext(), NewAddressActivity2.class), 1);
			break;
		case R.id.btn_buy:
			// Checks run in form order and stop at the first empty field, so each tap shows at
			// most one toast.
			if (TextUtils.isEmpty(receiverEdit.getText().toString())) {
				Toast.makeText(getApplicationContext(),
						"收货人姓名不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
				Toast.makeText(getApplicationContext(),
						"收货人手机号码不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			if (TextUtils.isEmpty(regionView.getText().toString())) {
				Toast.makeText(getApplicationContext(),
						"收货人所在地区不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			if (TextUtils.isEmpty(addressEdit.getText().toString())) {
				Toast.makeText(getApplicationContext(),
						"收货人详细地址不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			// Edit mode never reaches the network: the consignee is rebuilt from the form, handed
			// to MallApi.saveConsignee, and returned as JSON under "consigneeinfo" with result
			// code 105.
			if (getIntent().getBooleanExtra("edit", false)) {
				consignee.setNation("中国");
				consignee.setProvince(province);
				consignee.setCity(city);
				consignee.setDistrict(district);
				consignee.setAddress(addressEdit.getText().toString());

				consignee.setPostCode("");
				consignee.setPhone(phoneEdit.getText().toString());
				consignee.setReceiver(receiverEdit.getText().toString());
				consignee.setIsSelected(defaultFlag);
				consignee.setAddressId(consignee.getAddressId());
				// The full address joins nation, province, city, district and street with no
				// separators.
				consignee.setFullAddress(consignee.getNation()
						+ consignee.getProvince() + consignee.getCity()
						+ consignee.getDistrict() + consignee.getAddress());
				MallApi.getInstance().saveConsignee(consignee);
				Intent intent = new Intent();
				try {
					intent.putExtra("consigneeinfo", consignee.buildJson());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				setResult(105, intent);
				finish();
				return;
			}
			// Only the idle state -1 starts a request; a second tap while requestState is 1 falls
			// through, so at most one save is in flight.
			switch (requestState) {
			case -1:
				progressLayout.setVisibility(View.VISIBLE);
				String url;
				if (getIntent().getBooleanExtra("edit", false))
					url = UrlConfig
							.getEditAddressUrl(getApplicationContext());
				else
					url = UrlConfig.getAddAddressUrl(getApplicationContext());

				// Set before posting, so a tap during the call is ignored and the response
				// handlers know a save is pending.
				requestState = 1;
				httpClient.setCookieStore(AccountManager.getInstance()
						.getCookieStore());
				RequestParams params = new RequestParams();
				params.put("nation", "中国");
				params.put("province", province);
				params.put("city", city);
				params.put("district", district);
				params.put("address", addressEdit.getText().toString());
				params.put("postcode", "");
				params.put("phone", phoneEdit.getText().toString());
				params.put("receiver", receiverEdit.getText().toString());
				// New addresses are always sent with selected "1"; defaultFlag is sent only in the
				// edit branch.
				if (!getIntent().getBooleanExtra("edit", false))
					params.put("selected", "1");
				else
					params.put("selected", String.valueOf(defaultFlag));

				if (getIntent().getBooleanExtra("edit", false))
					params.put("id", String.valueOf(consignee.getAddressId()));
				httpClient.post(url, params, responseHandler);
				CrashHandler.logDebug(TAG, "url = " + url);
				CrashHandler.logDebug(TAG, "param = " + params.toString());
				break;
			}
			break;
		case R.id.tv_setup_default_hint:
			// The drawable shows the state after the toggle: with defaultFlag 1 the unselected
			// icon is chosen and the flag becomes 0, and the reverse when it is 0.
			int srcId = defaultFlag == 1 ? R.drawable.ic_shopping_unselected
					: R.drawable.ic_shopping_selected;
			Drawable selectDrawable = getResources().getDrawable(srcId);
			// setCompoundDrawables draws nothing without bounds, so the icon is first sized to
			// 21dp square.
			selectDrawable.setBounds(
					0,
					0,
					Tools.dpToPx(getApplicationContext(), 21.0F),
					Tools.dpToPx(
							getApplicationContext(), 21.0F));
			if (defaultFlag == 1) {
				defaultFlag = 0;
				defaultHintView.setCompoundDrawables(
						null, null,
						selectDrawable, null);
			} else {
				defaultFlag = 1;
				defaultHintView.setCompoundDrawables(
						null, null,
						selectDrawable, null);
			}

			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 100 from the region picker is handled; its "county" extra fills
		// district.
		switch (resultCode) {
		case 100:
			province = data.getStringExtra("province");
			city = data.getStringExtra("city");
			district = data.getStringExtra("county");
			// The label shows province and district, each trimmed, joined with no separator.
			regionView.setText(province.trim() + district.trim());
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the activity references lets late HTTP or message callbacks see null and return
		// without touching destroyed views.
		messageHandler.releaseActivity();
		responseHandler.releaseActivity();
	}

	/**
	 * Turns the server JSON into UI state. retCode and message hold the last reply for
	 * applyStatus, which hides the progress overlay and returns requestState to -1.
	 */
	private static class ResponseHandler extends JsonHttpResponseHandler {
		private SetupAddress activity;
		int retCode = -1;
		String message;

		public ResponseHandler(SetupAddress activity) {
			this.activity = activity;
		}

		public void releaseActivity() {
			activity = null;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			if (activity == null)
				return;
			try {
				retCode = response.getInt("ret");
				message = response.getString("msg");
				CrashHandler.logDebug(TAG, "response:" + response);
				// ret 0 means success. The "result" object is forwarded while requestState is
				// still 1, before applyStatus resets it, because deliverResult ignores any other
				// state.
				if (retCode == 0) {
					JSONObject result = response.getJSONObject("result");
					activity.deliverResult(result);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A reply whose JSON can't be read takes the failure path, so the user sees the
				// failure toast.
				onFailure(statusCode, headers, message, e);
			}
			applyStatus();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			super.onFailure(statusCode, headers, responseString, throwable);
			if (activity == null)
				return;
			// The failure toast appears only while a save is pending.
			switch (activity.requestState) {
			case 1:
				activity.progressLayout.setVisibility(View.GONE);
				Toast.makeText(
						activity.getApplicationContext(), "提交地址失败",
						Toast.LENGTH_SHORT).show();
				break;
			}
			applyStatus();
		}

		/**
		 * Maps the last ret code to feedback: 0 hides progress, 1 also shows the failure toast,
		 * and 2 opens the offline dialog; every path ends with requestState at -1. Example: a
		 * reply with ret 2 while requestState is 1 hides the overlay and shows the dialog.
		 */
		public void applyStatus() {
			switch (activity.requestState) {
			case 1:
				switch (retCode) {
				case 0:
					activity.progressLayout.setVisibility(View.GONE);
					activity.requestState = -1;
					break;
				case 1:
					activity.progressLayout.setVisibility(View.GONE);
					Toast.makeText(
							activity.getApplicationContext(), "提交地址失败",
							Toast.LENGTH_SHORT).show();
					activity.requestState = -1;
					break;
				case 2:
					activity.progressLayout.setVisibility(View.GONE);
					activity.offlineDialog.show();
					activity.requestState = -1;
					break;
				case -1:
				default:
					activity.requestState = -1;
					break;
				}
				break;
			case -1:
			default:
				activity.requestState = -1;
				break;
			}
		}

		@Override
		public void onFinish() {
			if (activity == null)
				return;
		}
	}

	/**
	 * Finishes the activity on the main thread with the saved address; message what 1 carries the
	 * server's result JSON.
	 */
	private static class MessageHandler extends Handler {
		private SetupAddress activity;

		public MessageHandler(SetupAddress activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			if (activity == null)
				return;
			switch (msg.what) {
			case 1:
				Tools.hideKeyboard(activity);

				JSONObject result = (JSONObject) msg.obj;

				// Uses 104 for a new address and 105 when editing, so the caller can tell the two
				// apart; the JSON goes out under "receiver".
				int resultCode = 104;
				if (activity.getIntent().getBooleanExtra("edit", false))
					resultCode = 105;
				Intent intent = new Intent();
				intent.putExtra("receiver", result.toString());
				activity.setResult(resultCode, intent);
				activity.finish();
				break;
			}
		}

		public void releaseActivity() {
			activity = null;
		}
	}

	/**
	 * Called from ResponseHandler. A null result, or any state other than 1, drops the result;
	 * otherwise it is queued to MessageHandler.
	 */
	public void deliverResult(JSONObject result) {
		if (result == null)
			return;
		switch (requestState) {
		case 1:
			Message msg = messageHandler.obtainMessage();
			msg.what = 1;
			msg.obj = result;
			messageHandler.sendMessage(msg);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back hides the keyboard and closes the screen without saving.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Tools.hideKeyboard(this);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
