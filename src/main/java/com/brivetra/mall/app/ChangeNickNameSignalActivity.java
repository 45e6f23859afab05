/*
 * Edits the user's nickname (type 0 or 1) or submits a signature (type 2) through a single menu
 * item with id 100. requestState is -1 while idle and is set to 1 or 2 when a submission starts,
 * so repeated taps cannot start a second request. submitNickname posts to the edit-profile URL,
 * and the reply goes to NicknameUpdateHandler. UpdateHandler turns result codes 0 to 3 into a
 * finish, toasts or the offline dialog. onDestroy detaches it so late messages are ignored.
 */
package com.brivetra.mall.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.brivetra.mall.R;
import com.brivetra.mall.widget.OfflineDialog;
import com.loopj.android.http.RequestParams;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.account.po.UserInfo;
import com.zl.smartmall.library.util.ApiHttpClient;
import com.zl.smartmall.library.util.Tools;
import com.zl.smartmall.library.util.UrlConfig;

public class ChangeNickNameSignalActivity extends BaseActivity {

	EditText nicknameInput;

	private String originalName;
	UserInfo userInfo;
	/**
	 * type comes from the Intent and picks the menu label and the submit path; requestState -1
	 * means no request is in flight.
	 */
	int type, requestState = -1;
	OfflineDialog offlineDialog17;
	Dialog loadingDialog12;
	MenuItem saveMenuItem;
	private UpdateHandler updateHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_changenicknamesignal);

		showTitle("昵称", false);
		userInfo = AccountManager.getInstance().getUserInfo();
		// get type
		type = getIntent().getIntExtra("type", 0);
		nicknameInput = (EditText) findViewById(R.id.et_nickname);
		if (type == 0) {
			actionBar.setTitle("昵称");
		}

		originalName = getIntent().getStringExtra("name");

		// 创建loading
		loadingDialog12 = new Dialog(this, R.style.DialogTheme);
		View v = getLayoutInflater().inflate(R.layout.loading_data_dialog2,
				null);
		loadingDialog12.setContentView(v);
		loadingDialog12.setCanceledOnTouchOutside(true);

		// The offline dialog is inflated from a layout and is shown when UpdateHandler receives
		// message 2.
		offlineDialog17 = (OfflineDialog) getLayoutInflater().inflate(
				R.layout.offline_dialog, null);

		// textWatcher is a field initialised at declaration, so it already exists when onCreate
		// runs.
		nicknameInput.addTextChangedListener(textWatcher);
		nicknameInput.setOnTouchListener(new NicknameClearTouchListener(this));

		updateHandler = new UpdateHandler(this);

		// A non-empty preset name is shown with the cursor placed at its end.
		if (!TextUtils.isEmpty(originalName)) {
			nicknameInput.setText(originalName);
			nicknameInput.setSelection(nicknameInput.getText().toString().length());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the handler's activity reference so handleMessage ignores any message that
		// arrives after the screen is gone.
		updateHandler.releaseActivity();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		switch (type) {
		case 0:
		case 1:
			saveMenuItem = menu.add(0, 100, 0, "保存");
			break;
		case 2:
			saveMenuItem = menu.add(0, 100, 0, "提交");
			break;
		default:
			break;
		}

		// The item is hidden when the input is empty at the moment the menu is built.
		MenuItemCompat.setShowAsAction(saveMenuItem,
				MenuItem.SHOW_AS_ACTION_ALWAYS);
		if (TextUtils.isEmpty(nicknameInput.getText().toString())) {
			saveMenuItem.setVisible(false);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 100:
			// The whitespace check applies only to type 0; for example, an input of three spaces
			// trims to "" and only a toast is shown.
			if (TextUtils.isEmpty(nicknameInput.getText().toString().trim())
					&& type == 0) {
				Toast.makeText(ChangeNickNameSignalActivity.this,
						"昵称不能全部为空格", Toast.LENGTH_SHORT).show();
				break;
			}
			switch (type) {
			case 0:
			case 1:
				// Submits only when idle. requestState stays 1 after the post, and it returns to
				// -1 only on the no-network path.
				if (requestState == -1) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// 隐藏软键盘
					if (imm.isActive()) {
						// Hides the soft keyboard before the loading dialog appears.
						imm.hideSoftInputFromWindow(nicknameInput.getWindowToken(), 0);
					}
					requestState = 1;
					loadingDialog12.show();
					submitNickname();
				}
				break;
			case 2:
				if (requestState == -1) {
					requestState = 2;
					loadingDialog12.show();
					submitSignature();
				}
				break;
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Filled from the input only for type 0; for type 1 the post sends whatever value this field
	 * already holds.
	 */
	String nickname;

	/**
	 * 提交昵称，无网络时返回true
	 */
	private boolean submitNickname() {
		// 判断网络连接
		if (!Tools
				.isNetworkAvailable(ChangeNickNameSignalActivity.this)) {
			// With no network the dialog is dismissed and requestState goes back to -1, so the
			// user can tap save again; the method then returns true.
			Toast.makeText(getApplicationContext(), "网络异常，点击重试",
					Toast.LENGTH_SHORT).show();
			loadingDialog12.dismiss();
			requestState = -1;
			return true;
		} else {
			if (type == 0) {
				nickname = nicknameInput.getText().toString();
			}
			RequestParams params = new RequestParams();
			params.put("nickname", nickname);
			ApiHttpClient.getInstance().setCookieStore(
					AccountManager.getInstance().getCookieStore());
			String url = UrlConfig
					.getEditProfileUrl(getApplicationContext());
			ApiHttpClient.getInstance().post(url, params,
					new NicknameUpdateHandler(this));
		}
		// Reached once the request is posted, or after the no-network branch has already returned
		// true; the server reply is handled asynchronously by NicknameUpdateHandler.
		return false;
	}

	private void submitSignature() {
	}

	// 实例化一个textWatcher等待用户事件的发生
	private TextWatcher textWatcher = new NicknameTextWatcher(this);

	/**
	 * Maps message codes to outcomes: 0 sets result 100 and finishes, 1 reports that the name is
	 * taken, 2 shows the offline dialog, and 3 reports that it can be changed only once.
	 */
	private class UpdateHandler extends Handler {

		private ChangeNickNameSignalActivity activity;

		public UpdateHandler(ChangeNickNameSignalActivity activity) {
			this.activity = activity;
		}

		public void releaseActivity() {
			activity = null;
		}

		@Override
		public void handleMessage(Message msg) {
			// The loading dialog is dismissed for every message while the activity is attached,
			// even for unknown codes.
			if (activity != null) {
				loadingDialog12.dismiss();
				switch (msg.what) {
				case 0:
					// The result code is set before finish so the calling activity receives 100 on
					// success.
					setResult(100);
					Toast.makeText(ChangeNickNameSignalActivity.this, "更新成功",
							Toast.LENGTH_SHORT).show();
					finish();
					break;
				case 1:
					Toast.makeText(ChangeNickNameSignalActivity.this,
							"该达人号已被使用，请重新输入", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					offlineDialog17.show();
					break;
				case 3:
					Toast.makeText(ChangeNickNameSignalActivity.this,
							"更新失败：达人号只能更新一次，您已经更新过一次", Toast.LENGTH_SHORT)
							.show();
					break;
				}
			}
		}
	};
}
