/*
 * Final registration step. It takes the SMS code, phone and password from the launching intent and
 * lets the user enter a nickname, choose a gender and pick a cropped avatar. It then posts all of
 * this, with device identifiers, as one request to the phone-registration URL. RegisterCallback
 * handles the reply: on success it saves the session on the thread pool, and on failure it shows a
 * toast. RegisterHandler, on message 1, uploads the push cid and tags, broadcasts the app-exit
 * action and opens Plaza. Both helpers hold the activity until onDestroy clears it, so a late
 * reply after destruction does nothing.
 */
package com.brivetra.mall.app;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetra.mall.R;
import com.brivetra.mall.im.PicturePicker;
import com.brivetra.mall.util.PushTagHelper;
import com.brivetra.mall.util.ToastUtil;
import com.brivetra.mall.widget.GenderSelectButton;
import com.loopj.android.http.RequestParams;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.account.po.CookieInfo;
import com.zl.smartmall.library.account.po.UserInfo;
import com.zl.smartmall.library.executor.ThreadPoolManager;
import com.zl.smartmall.library.response.LoginHandler;
import com.zl.smartmall.library.response.PushCidRegisterHandler;
import com.zl.smartmall.library.response.PushTagRegisterHandler;
import com.zl.smartmall.library.util.ApiHttpClient;
import com.zl.smartmall.library.util.Md5Utils;
import com.zl.smartmall.library.util.PreferenceHelper;
import com.zl.smartmall.library.util.Tools;
import com.zl.smartmall.library.util.UrlConfig;

import java.io.File;
import java.io.FileNotFoundException;

public class Register3 extends BaseActivity implements View.OnClickListener {
	static final String TAG = Register3.class.getSimpleName();

	EditText nicknameInput;
	ImageView faceView;

	private GenderSelectButton genderButton;
	private String smsCode;
	private String phone;
	private String password;
	String imagePath;
	/**
	 * The gender is sent as a string in the "gender" parameter and starts at 1 until the gender
	 * button's listener changes it.
	 */
	int gender = 1;
	/**
	 * The loading dialog is shown before submitting. It is dismissed on network or server failure,
	 * or by RegisterHandler after navigating. A touch outside the dialog also cancels it.
	 */
	private Dialog loadingDialog9;
	private PushCidRegisterHandler loginCallback;
	PushTagRegisterHandler userInfoCallback;

	private RegisterCallback registerCallback;
	Register3.RegisterHandler handler;

    private PicturePicker imagePicker;
    private PicturePicker.PickerConfig pickerOptions;
    PicturePicker.PickCallback pickCallback = new AvatarLoadCallback(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register3);
		showTitle("完善资料", false);

		registerCallback = new RegisterCallback(this);
		handler = new Register3.RegisterHandler(this);

		genderButton = (GenderSelectButton) findViewById(R.id.select_gender);

		loadingDialog9 = new Dialog(this, R.style.DialogTheme);
		View loadingDialog = LayoutInflater.from(getApplicationContext()).inflate(R.layout.loading_data_dialog2, null);
		loadingDialog9.setContentView(loadingDialog);
		TextView showTv9 = (TextView) loadingDialog.findViewById(R.id.show_tv);
		showTv9.setText("请求中...");
		loadingDialog9.setCanceledOnTouchOutside(true);

		// These extras come from the previous registration screen and are forwarded unchanged in
		// the request.
		smsCode = getIntent().getStringExtra("smscode");
		phone = getIntent().getStringExtra("phone");
		password = getIntent().getStringExtra("password");

		nicknameInput = (EditText) findViewById(R.id.et_nickname);

		faceView = (ImageView) findViewById(R.id.iv_face);
		faceView.setOnClickListener(this);

		nicknameInput.addTextChangedListener(nicknameWatcher);
		findViewById(R.id.btn_update).setOnClickListener(this);

        imagePicker = new PicturePicker(this);
        // Avatar picking crops and decodes the image, and pickCallback receives the result.
        pickerOptions = new PicturePicker.PickerConfig()
                .setCropEnabled(true)
                .setDecodeBitmap(true)
                .setCropConfig(new PicturePicker.CropConfig(1, 1, 480, 480))
                .setCallback(pickCallback);

		genderButton.setListener(new GenderSelectListener(this));

        // RegisterHandler passes these to the push cid and tag uploads after registration
        // succeeds.
        loginCallback = new CidRetryCallback(this);
        userInfoCallback = new TagRetryCallback(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Picker results come back through this method, so they must be forwarded for picking or
        // cropping to finish.
        if (imagePicker!=null) {
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the back references makes any pending network reply or handler message skip its
        // UI work.
        registerCallback.clearActivity();
        handler.clearActivity();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_face:
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// The soft keyboard is hidden before the picker takes over the screen.
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), 0);
			}
			imagePicker.setConfig(pickerOptions);
			break;
		case R.id.btn_update:
			// Trimming rejects a nickname made only of spaces, though the nickname is later sent
			// untrimmed.
			if (TextUtils.isEmpty(nicknameInput.getText().toString().trim())) {
				Toast.makeText(Register3.this, "昵称不能为空或全部为空格", 0).show();
			} else {
				// The dialog is shown first because submitRegister dismisses it itself when there
				// is no network.
				loadingDialog9.show();
				submitRegister();
			}
			break;

		default:
			break;
		}
	}

	private void submitRegister() {
		if (!Tools.isNetworkAvailable(getApplicationContext())) {
			loadingDialog9.dismiss();
			Toast.makeText(Register3.this, "无法检测到可用网络", Toast.LENGTH_SHORT).show();
			return;
		}

		String url = UrlConfig.getPhoneRegUrl(getApplicationContext());
		RequestParams params = new RequestParams();

		String imei = Tools.getDeviceId(getApplicationContext());
		String androidMac = Tools.getMacAddress(getApplicationContext());
		// When no MAC address is available, the device id stands in for it, so the alias becomes
		// the MD5 hex of the device id concatenated with itself.
		if (TextUtils.isEmpty(androidMac)) {
			androidMac = imei;
		}

		String alias = Md5Utils.md5Hex(imei + androidMac);
		// The device time is in whole seconds, so 12345678 ms becomes 12345.
		long curTime = System.currentTimeMillis() / 1000L;
		String versionName = Tools.getVersionName(getApplicationContext());

		params.put("mac", androidMac);
		params.put("imei", imei);
		params.put("devicetime", curTime + "");
		params.put("alias", alias);
		params.put("appver", versionName);
		params.put("discuz_id", "");
		params.put("bundleID", "");
		params.put("jutt", 1);
		params.put("marketid", Tools.getInstallChannel(getApplicationContext()));

		params.put("phone", phone);
		params.put("smscode", smsCode);
		params.put("password", password);
		params.put("nickname", nicknameInput.getText().toString());
		params.put("gender", gender + "");
		
		
		try {
			// The avatar is attached only if one was picked. If the file cannot be opened, the
			// error is printed and the request is still sent without an image.
			if(imagePath != null) {
				params.put("image", new File(imagePath));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		ApiHttpClient.getInstance().post(url, params, registerCallback);
	}


	/**
	 * Each callback checks the activity for null, because clearActivity may run before the reply
	 * arrives.
	 */
	private static class RegisterCallback extends LoginHandler {

        protected Register3 activity;

        public RegisterCallback(Register3 activity) {
            this.activity = activity;
        }

        public void clearActivity() {
            activity = null;
        }

        @Override
        public void onLoginSuccess(final CookieInfo cookieInfo, final UserInfo userInfo) {
            // On success the dialog stays open until RegisterHandler dismisses it after
            // navigating.
            if (activity!=null) {
                activity.saveUserSession(cookieInfo, userInfo);
            }
		}

		@Override
		public void onLoginRejected() {
            if (activity!=null) {
                activity.loadingDialog9.dismiss();
                Toast.makeText(activity.getApplicationContext(), "验证码输入有误", 0).show();
            }
		}

		@Override
		public void onOtherError() {
            if (activity!=null) {
                activity.loadingDialog9.dismiss();
                Toast.makeText(activity.getApplicationContext(), "注册失败", 0).show();
            }
		}

		/**
		 * No-network replies do nothing here, so the loading dialog stays open.
		 */
		@Override
		public void onNoNetwork() {
		}

        @Override
        public void onToast(String message) {
            if (activity!=null) {
                ToastUtil.show(activity.getApplicationContext(), message);
            }
        }
    }
	
	private void saveUserSession(final CookieInfo cookieInfo, final UserInfo userInfo) {
		// Saving the cookie and user info runs on a pool thread instead of the main thread.
		ThreadPoolManager.getInstance().execute(
                new SaveAccountInfoRunnable(this, cookieInfo, userInfo));
	}

	private TextWatcher nicknameWatcher = new NicknameLengthWatcher(this);

	static class RegisterHandler extends Handler {
		private Register3 activity;

		public RegisterHandler(Register3 activity) {
			this.activity = activity;
		}

        public void clearActivity() {
            activity = null;
        }

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Work happens only while the activity is alive and AccountManager already holds
				// user info; otherwise the message is ignored and the dialog stays open.
				if (activity != null && AccountManager.getInstance().getUserInfo()!=null) {
					// The push cid is read from preferences and is empty when none was stored.
					String cid = PreferenceHelper.getString("key_cid", "");
					AccountManager.getInstance().uploadPushCid(cid, activity.loginCallback);
                    String tags = PushTagHelper
                            .buildPushTags(activity.getApplicationContext());
                    AccountManager.getInstance().uploadPushTags(tags, activity.userInfoCallback);

                    // The exit broadcast is sent before Plaza is started.
                    Intent intent = new Intent("com.gz.mylife.action.EXIT_WHOLE_APP");
                    activity.sendBroadcast(intent);

                    activity.startActivity(new Intent(activity.getApplicationContext(), Plaza.class));
                    activity.loadingDialog9.dismiss();
				}
				break;
			default:
				break;
			}
		}
	}


}
