/*
 * Runs the second step of either phone sign-up or password reset, chosen by the type extra: 0
 * means sign-up and any other value means reset. Clicking the get-code view checks the phone and
 * posts a code request; clicking the register button checks every input and posts either the full
 * registration or the password change. A single loading dialog shows progress, and the response
 * callbacks close it. SmsCallback switches on the request kind set just before each post, so that
 * kind must be set before the request is sent. Registration success passes the login data to a
 * background task, and message 1 on the activity's handler then uploads push data and moves to the
 * main screen.
 */
package com.brivetra.mall.app;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetra.mall.R;
import com.brivetra.mall.service.SynchroCouponService;
import com.brivetra.mall.util.PushTagHelper;
import com.brivetra.mall.util.ToastUtil;
import com.loopj.android.http.RequestParams;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.account.po.CookieInfo;
import com.zl.smartmall.library.account.po.UserInfo;
import com.zl.smartmall.library.executor.ThreadPoolManager;
import com.zl.smartmall.library.response.LoginHandler;
import com.zl.smartmall.library.response.PhoneCodeResponseHandler;
import com.zl.smartmall.library.response.PushCidRegisterHandler;
import com.zl.smartmall.library.response.PushTagRegisterHandler;
import com.zl.smartmall.library.util.ApiHttpClient;
import com.zl.smartmall.library.util.CrashHandler;
import com.zl.smartmall.library.util.Md5Utils;
import com.zl.smartmall.library.util.PreferenceHelper;
import com.zl.smartmall.library.util.Tools;
import com.zl.smartmall.library.util.UrlConfig;


public class RegisterSecond extends BaseActivity implements View.OnClickListener {

    protected static final String TAG = RegisterSecond.class.getSimpleName();
    TextView getCodeView;
    private EditText phoneInput;
    private EditText codeInput;
    private EditText passwordInput;
    private EditText passwordConfirmInput;
    private Button registerButton;
    /**
     * Read from the launching intent in onCreate. Both default to 0, so a missing type extra means
     * sign-up.
     */
    private int type, gender;
    private String nickname;
    private Dialog loadingDialog15;
    private TextView loadingText;
    /**
     * Seconds left before a new code can be requested. It is set to 59 when a code is sent and is
     * read by countdownRunnable.
     */
    int countdown;
    Runnable countdownRunnable = new SecondCountdownRunnable(this);

	/**
	 * Created in initViews. Message 1 finishes sign-up after login data exists.
	 */
	ActivityHandler handler;
	PushTagRegisterHandler deviceLoginCallback;
	private SmsCallback smsCallback;
	private RegisterCallback registerCallback;
	/**
	 * Used when uploading the push client id. deviceLoginCallback is used for the push tags.
	 */
	private PushCidRegisterHandler loginCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getIntent().getIntExtra("type", 0);
		gender = getIntent().getIntExtra("gender", 0);
		nickname = getIntent().getStringExtra("nickname");
		setContentView(R.layout.activity_registe_second);
		initViews();
	}

    private void initViews() {
        getCodeView = (TextView) findViewById(R.id.tv_get_code);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        codeInput = (EditText) findViewById(R.id.et_code);
        passwordInput = (EditText) findViewById(R.id.et_password);
        passwordConfirmInput = (EditText) findViewById(R.id.et_password2);
        registerButton = (Button) findViewById(R.id.btn_register);
        if (type == 0) {
        	showTitle("完成注册", false);
        	phoneInput.setHint("请输入您的手机号，点击右侧");
        	codeInput.setHint("请输入收到的验证码");
        	passwordInput.setHint("新密码(位数不少于6位)");
        	passwordConfirmInput.setHint("重新输入密码");
        } else {	// 重置密码
        	showTitle("忘记密码", false);
        	phoneInput.setHint("请输入您注册的手机号");
        	codeInput.setHint("请输入收到的验证码");
        	passwordInput.setHint("新密码(位数不少于6位)");
        	passwordConfirmInput.setHint("重新输入密码");
        }
        loadingDialog15 = new Dialog(this, R.style.DialogTheme);
        loadingDialog15 = new Dialog(this, R.style.DialogTheme);
		View loadingView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.loading_data_dialog2, null);
		loadingDialog15.setContentView(loadingView);
		loadingText = (TextView) loadingView.findViewById(R.id.show_tv);
		loadingDialog15.setCanceledOnTouchOutside(true);
        getCodeView.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        // Each helper keeps a reference to this activity. The handler and smsCallback drop that
        // reference in onDestroy.
        handler = new ActivityHandler(this);
		smsCallback = new SmsCallback(this);
		registerCallback = new RegisterCallback(this);
		loginCallback = new SecondCidRetryCallback(this);
		deviceLoginCallback = new SecondTagRetryCallback(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both branches check only that the phone field is not empty before they request a code.
		// The type picks the sign-up or reset endpoint.
		case R.id.tv_get_code:
			switch (type) {
			case 0:
				if (TextUtils.isEmpty(phoneInput.getText().toString())) {
					Toast.makeText(RegisterSecond.this, "请输入用于注册的手机号码", Toast.LENGTH_SHORT).show();
				} else {
					loadingDialog15.show();
					loadingText.setText("验证码发送中");
					requestRegisterCode(phoneInput.getText().toString());
				}
				break;
			default:
				if (TextUtils.isEmpty(phoneInput.getText().toString())) {
					Toast.makeText(RegisterSecond.this, "请输入注册的手机号码", Toast.LENGTH_SHORT).show();
				} else {
					loadingDialog15.show();
					loadingText.setText("验证码发送中");
					requestResetCode(phoneInput.getText().toString());
				}
				break;
			}
			break;
		case R.id.btn_register:
			switch (type) {
			case 0:
				if (TextUtils.isEmpty(phoneInput.getText().toString())) {
					Toast.makeText(RegisterSecond.this, "请输入用于注册的手机号码", Toast.LENGTH_SHORT).show();
				} else if (phoneInput.getText().toString().length() != 11) {
					Toast.makeText(RegisterSecond.this, "您的手机号码输入有误", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(codeInput.getText())) {
					Toast.makeText(RegisterSecond.this, "请输入验证码", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(passwordInput.getText().toString())) {
					Toast.makeText(RegisterSecond.this, "请输入密码", Toast.LENGTH_SHORT).show();
				} else if (passwordInput.getText().toString().length() < 6) {
					Toast.makeText(RegisterSecond.this, "密码位数不少于6位", Toast.LENGTH_SHORT).show();
				} else if (!passwordInput.getText().toString().equals(passwordConfirmInput.getText().toString())) {
					Toast.makeText(RegisterSecond.this, "两次密码不一致", Toast.LENGTH_SHORT).show();
				} else {
					loadingDialog15.show();
					loadingText.setText("请求中...");
					submitRegistration();
				}
				break;
			default:
				if (TextUtils.isEmpty(phoneInput.getText().toString())) {
					Toast.makeText(RegisterSecond.this, "请输入注册的手机号码", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(codeInput.getText())) {
					Toast.makeText(RegisterSecond.this, "请输入验证码", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(passwordInput.getText().toString())) {
					Toast.makeText(RegisterSecond.this, "请输入密码", Toast.LENGTH_SHORT).show();
				} else if (passwordInput.getText().toString().length() < 6) {
					Toast.makeText(RegisterSecond.this, "新密码位数不少于6位", Toast.LENGTH_SHORT).show();
				} else if (!passwordInput.getText().toString().equals(passwordConfirmInput.getText().toString())) {
					Toast.makeText(RegisterSecond.this, "两次密码不一致", Toast.LENGTH_SHORT).show();
				} else {
					loadingDialog15.show();
					loadingText.setText("请求中...");
					requestRegister();
				}
				break;
			}
			break;
		}
	}

	/**
	 * Submits the password reset: phone, SMS code and hashed new password go to the
	 * change-password URL as kind 3. Without a network it closes the dialog that onClick opened.
	 */
	private void requestRegister() {
		if (Tools.isNetworkAvailable(getApplicationContext())) {
			String url = UrlConfig.getChangePasswordUrl(getApplicationContext());
			RequestParams params = new RequestParams();
			params.put("phone", phoneInput.getText().toString());
			params.put("smscode", codeInput.getText().toString());
			// The password is sent as the MD5 hex of the typed text, in this method and in the
			// registration method alike.
			params.put("password", Md5Utils.md5Hex(passwordInput.getText().toString()));
			smsCallback.setType(3);
			ApiHttpClient.getInstance().post(url, params, smsCallback);
		} else {
			loadingDialog15.dismiss();
			Toast.makeText(RegisterSecond.this, "无法检测到可用网络", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 注册请求
	 */
	private void submitRegistration() {
		if (Tools.isNetworkAvailable(getApplicationContext())) {
			String url = UrlConfig.getPhoneRegUrl(getApplicationContext());
			RequestParams params = new RequestParams();
			String imei = Tools.getDeviceId(getApplicationContext());
			String mac = Tools.getMacAddress(getApplicationContext());
			// An empty MAC falls back to the IMEI, so the alias becomes the MD5 of the IMEI
			// written twice in a row.
			mac = TextUtils.isEmpty(mac) ? imei : mac;
			String alias = Md5Utils.md5Hex(imei + mac); // 取IMEI和MAC的联合值作为加密值
			// The device time is sent in whole seconds. For example, 12345678 ms becomes 12345.
			long devicetime = System.currentTimeMillis() / 1000;
			String appver = Tools.getVersionName(getApplicationContext());
			params.put("mac", mac);
			params.put("imei", imei);
			params.put("devicetime", devicetime + "");
			params.put("alias", alias);
			params.put("appver", appver);
			params.put("discuz_id", "");
			params.put("bundleID", "");
			params.put("jutt", 1);
			params.put("market_id", Tools.getInstallChannel(getApplicationContext()));
			params.put("os_ver", Tools.getOsVersion());
			params.put("phone", phoneInput.getText().toString());
			params.put("smscode", codeInput.getText().toString());
			params.put("password", Md5Utils.md5Hex(passwordInput.getText().toString()));
			// The nickname and gender come from the previous step's intent extras.
			params.put("nickname", nickname);
			params.put("gender", gender + "");
			// registerCallback handles the answer. On success it hands the cookie and user info to
			// onLoginSuccess.
			ApiHttpClient.getInstance().post(url, params, registerCallback);
		} else {
			loadingDialog15.dismiss();
			Toast.makeText(RegisterSecond.this, "无法检测到可用网络", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After release, responses that arrive late find a null activity and do nothing.
		handler.release();
		smsCallback.release();
	}

	private void requestRegisterCode(String phone) {
		if (Tools.isNetworkAvailable(getApplicationContext())) {
			String url = UrlConfig.getCheckPhoneUrl(getApplicationContext());
			RequestParams params = new RequestParams();
		    params.put("phone", phone);
		    // Kind 1 tells SmsCallback to treat the answer as a sign-up code request.
		    // requestResetCode sets kind 2 instead.
		    smsCallback.setType(1);
		    ApiHttpClient.getInstance().post(url, params, smsCallback);
		} else {
			loadingDialog15.dismiss();
		    Toast.makeText(RegisterSecond.this, "无法检测到可用网络", Toast.LENGTH_SHORT).show();
		}
	}

	private void requestResetCode(String phone) {
		if (Tools.isNetworkAvailable(getApplicationContext())) {
			String url = UrlConfig.getPasswordCodeUrl(getApplicationContext());
			RequestParams params = new RequestParams();
		    params.put("phone", phone);
		    smsCallback.setType(2);
		    ApiHttpClient.getInstance().post(url, params, smsCallback);
		} else {
			loadingDialog15.dismiss();
		    Toast.makeText(RegisterSecond.this, "无法检测到可用网络", Toast.LENGTH_SHORT).show();
		}
	}

    private void onLoginSuccess(CookieInfo cookieInfo, UserInfo userInfo) {
		// Runs SaveLoginInfoTask2 with the cookie and user info on the shared thread pool, not on
		// the calling thread.
		ThreadPoolManager.getInstance().execute(new SaveLoginInfoTask2(this, cookieInfo, userInfo));
    }

    /**
     * Handles answers to all three phone requests. Each method branches on the kind: 1 is a
     * sign-up code, 2 is a reset code and 3 is a password change.
     */
    private static class SmsCallback extends PhoneCodeResponseHandler {

    	private RegisterSecond activity;

    	public SmsCallback(RegisterSecond activity) {
    		this.activity = activity;
    	}

    	public void release() {
    		activity = null;
    	}

		@Override
		public void onPhoneCodeResult(String label, String value) {
			if (activity != null) {
				CrashHandler.logDebug("sms", value);
				switch (type) {
				case 1:
				case 2:
					activity.codeInput.setText("");
					activity.loadingDialog15.dismiss();
					activity.getCodeView.setClickable(false);
					activity.getCodeView.setText("重新发送(60)");
					// The label already shows 60, so the counter starts one lower. The first
					// countdown tick is posted one second later.
					activity.countdown = 59;
					activity.handler.postDelayed(activity.countdownRunnable, 1000);
					break;
				case 3:
					// After a successful password change it broadcasts the exit action, opens
					// Login and confirms with a toast.
					Intent intent = new Intent("com.gz.mylife.action.EXIT_WHOLE_APP"); // 发出退出的广播
			    	activity.sendBroadcast(intent);
			    	// 重新跳转回登录
			    	activity.startActivity(new Intent(activity.getApplicationContext(), Login.class));
					activity.loadingDialog15.dismiss();
					Toast.makeText(activity.getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}

		@Override
		public void onRetOne() {
			if (activity != null) {
				// For code requests this result means the number was refused; for kind 3 it means
				// the change failed.
				switch (type) {
				case 1:
				case 2:
					activity.loadingDialog15.dismiss();
					Toast.makeText(activity.getApplicationContext(), "您输入的电话号码有误", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					activity.loadingDialog15.dismiss();
					Toast.makeText(activity.getApplicationContext(), "提交失败，请重新填写", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}

		@Override
		public void onRetThree() {
			if (activity != null) {
				// Only the two code kinds have a case here: already registered for sign-up, not
				// registered for reset.
				switch (type) {
				case 1:
					activity.loadingDialog15.dismiss();
					Toast.makeText(activity.getApplicationContext(), "该手机号已注册", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					activity.loadingDialog15.dismiss();
					Toast.makeText(activity.getApplicationContext(), "该手机号未注册", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
		@Override
		public void onOtherError() {
			if (activity != null) {
				switch (type) {
				case 1:
				case 2:
				case 3:
					activity.loadingDialog15.dismiss();
					Toast.makeText(activity.getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}

		/**
		 * Left empty because each request method checks the network itself before posting.
		 */
		@Override
		public void onNoNetwork() {
		}

		@Override
		public void onForbidden() {
			if (activity != null) {
				switch (type) {
				case 1:
				case 2:
				case 3:
					activity.loadingDialog15.dismiss();
					break;
				}
    			// This toast is shown whatever the kind, once the dialog has been closed for kinds
    			// 1 to 3.
    			ToastUtil.show(activity, "无效操作");
			}
		}

		@Override
		public void onToast(String errorMessage) {
			if (activity != null) {
			ToastUtil.show(activity, errorMessage);
			}
		}

    }

	/**
	 * Holds the activity until release() so that queued messages do nothing after onDestroy.
	 */
	static class ActivityHandler extends Handler {

		private RegisterSecond activity;

		public ActivityHandler(RegisterSecond activity) {
			this.activity = activity;
		}

		public void release() {
			activity = null;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:	// 注册绑定
				// Runs only while the activity is alive and AccountManager already has user info.
				if (activity != null && AccountManager.getInstance().getUserInfo() != null) {
					// 绑定ClientId
					AccountManager.getInstance().uploadPushCid(PreferenceHelper.getString("key_cid", ""), activity.loginCallback);
					// 绑定tags
					AccountManager.getInstance().uploadPushTags(PushTagHelper.buildPushTags(activity.getApplicationContext()), activity.deviceLoginCallback);
					// Broadcasts the exit action, opens Plaza, closes the dialog and then starts
					// the coupon sync service.
					Intent intent = new Intent("com.gz.mylife.action.EXIT_WHOLE_APP"); // 发出退出的广播
			    	activity.sendBroadcast(intent);
					activity.startActivity(new Intent(activity.getApplicationContext(), Plaza.class));
					activity.loadingDialog15.dismiss();
					activity.startService(new Intent(activity.getApplicationContext(), SynchroCouponService.class));
				}
				break;
			}
		}
	}

	/**
	 * Reports the result of the registration post. A rejected login here means the SMS code was
	 * wrong.
	 */
	private static class RegisterCallback extends LoginHandler {

    	protected RegisterSecond activity;

    	public RegisterCallback(RegisterSecond activity) {
    		this.activity = activity;
    	}

		@Override
		public void onForbidden() {
			super.onForbidden();
			activity.loadingDialog15.dismiss();
			Toast.makeText(activity.getApplicationContext(), "无效操作", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onLoginSuccess(CookieInfo cookieInfo, UserInfo userInfo) {
			if (activity != null) {
				activity.onLoginSuccess(cookieInfo, userInfo);
			}
		}

		@Override
		public void onLoginRejected() {
			if (activity != null) {
			activity.loadingDialog15.dismiss();
			Toast.makeText(activity.getApplicationContext(), "验证码输入有误", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onOtherError() {
			if (activity != null) {
			activity.loadingDialog15.dismiss();
			Toast.makeText(activity.getApplicationContext(), "注册失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onNoNetwork() {
		}

		@Override
		public void onToast(String errorMessage) {
			if (activity != null) {
			ToastUtil.show(activity, errorMessage);
			}
		}

    }

}
