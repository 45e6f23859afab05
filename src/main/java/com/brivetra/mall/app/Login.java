package com.brivetra.mall.app;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetra.mall.R;
import com.brivetra.mall.util.PushTagHelper;
import com.brivetra.mall.util.ToastUtil;
import com.loopj.android.http.RequestParams;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.account.po.CookieInfo;
import com.zl.smartmall.library.executor.ThreadPoolManager;
import com.zl.smartmall.library.response.LoginHandler;
import com.zl.smartmall.library.response.LoginResponseHandler;
import com.zl.smartmall.library.response.PushCidRegisterHandler;
import com.zl.smartmall.library.response.PushTagRegisterHandler;
import com.zl.smartmall.library.response.WechatTokenResponseHandler;
import com.zl.smartmall.library.response.WechatUserInfoResponseHandler;
import com.zl.smartmall.library.util.ApiHttpClient;
import com.zl.smartmall.library.util.CrashHandler;
import com.zl.smartmall.library.util.Md5Utils;
import com.zl.smartmall.library.util.PreferenceHelper;
import com.zl.smartmall.library.util.Tools;
import com.zl.smartmall.library.util.UrlConfig;

/**
 * 登录：手机号+密码、QQ、微信。Every path ends in message 1 on loginHandler once the account is
 * stored; then the screen closes and the caller carries on, or Plaza is opened when nothing is
 * left below (the "exit" extra is sent after a logout).
 */
public class Login extends BaseActivity implements View.OnClickListener, IWXAPIEventHandler {
	static final String TAG = Login.class.getSimpleName();

	private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
	private static final String WX_APP_SECRET = "YOUR_WECHAT_APP_SECRET";

	private EditText phoneInput;
	private EditText passwordInput;
	Dialog loadingDialog3;
	TextView loadingText;

	LoginResultHandler loginHandler;
	com.tencent.connect.b.i tencent;
	private IWXAPI wxApi;

	private PhoneLoginCallback phoneLoginCallback;
	LoginResponseHandler userInfoCallback;
	WechatUserInfoResponseHandler sessionCallback;
	private WechatTokenResponseHandler wechatTokenCallback;
	private PushCidRegisterHandler cidCallback;
	PushTagRegisterHandler deviceCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		showTitle("登录", false);

		phoneInput = (EditText) findViewById(R.id.et_phone);
		passwordInput = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.btn_register).setOnClickListener(this);
		findViewById(R.id.tv_forget_password).setOnClickListener(this);
		findViewById(R.id.btn_qq_login).setOnClickListener(this);
		findViewById(R.id.btn_wechat_login).setOnClickListener(this);

		loadingDialog3 = new Dialog(this, R.style.DialogTheme);
		View loadingView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.loading_data_dialog2, null);
		loadingDialog3.setContentView(loadingView);
		loadingText = (TextView) loadingView.findViewById(R.id.show_tv);
		loadingDialog3.setCanceledOnTouchOutside(true);

		loginHandler = new LoginResultHandler(this);
		tencent = TencentManager.getInstance().getTencent();
		wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);

		phoneLoginCallback = new PhoneLoginCallback(this);
		userInfoCallback = new LoginCallback(this);
		sessionCallback = new WechatLoginListener(this);
		wechatTokenCallback = new ThirdPartyLoginCallback(this);
		cidCallback = new CidRegisterCallback(this);
		deviceCallback = new TagRegisterCallback(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The WeChat authorisation result comes back here and is handed to onResp.
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			String phone = phoneInput.getText().toString().trim();
			String password = passwordInput.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(password)) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			} else {
				loadingText.setText("登录中...");
				loadingDialog3.show();
				loginByPhone(phone, password);
			}
			break;
		case R.id.btn_register:
			startActivity(new Intent(getApplicationContext(), RegisterFirst.class));
			break;
		case R.id.tv_forget_password:
			Intent intent = new Intent(getApplicationContext(), RegisterSecond.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		case R.id.btn_qq_login:
			loadingText.setText("登录中...");
			loadingDialog3.show();
			tencent.login(this, "all", new QqAuthListener());
			break;
		case R.id.btn_wechat_login:
			if (!wxApi.isWXAppInstalled()) {
				Toast.makeText(this, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
				break;
			}
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "login";
			if (!wxApi.sendReq(req)) {
				Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * POSTs to user/member/login with the same device fields as the phone registration; the
	 * password goes as its MD5 hex.
	 */
	private void loginByPhone(String phone, String password) {
		if (!Tools.isNetworkAvailable(getApplicationContext())) {
			loadingDialog3.dismiss();
			Toast.makeText(this, "无法检测到可用网络", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		String imei = Tools.getDeviceId(getApplicationContext());
		String mac = Tools.getMacAddress(getApplicationContext());
		mac = TextUtils.isEmpty(mac) ? imei : mac;
		params.put("mac", mac);
		params.put("imei", imei);
		params.put("devicetime", System.currentTimeMillis() / 1000 + "");
		params.put("alias", Md5Utils.md5Hex(imei + mac));
		params.put("appver", Tools.getVersionName(getApplicationContext()));
		params.put("market_id", Tools.getInstallChannel(getApplicationContext()));
		params.put("os_ver", Tools.getOsVersion());
		params.put("phone", phone);
		params.put("password", Md5Utils.md5Hex(password));
		ApiHttpClient.getInstance().post(UrlConfig.getLoginUrl(getApplicationContext()), params, phoneLoginCallback);
	}

	/**
	 * Logs which QQ app and user the session belongs to; the access token itself is not logged.
	 */
	void logTokenInfo() {
		CrashHandler.logDebug(TAG, "appId = " + tencent.a().b());
		CrashHandler.logDebug(TAG, "openId = " + tencent.a().d());
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ERR_OK) {
			loadingText.setText("登录中...");
			loadingDialog3.show();
			AccountManager.getInstance().requestWeixinAccessToken(((SendAuth.Resp) resp).code, WX_APP_ID,
					WX_APP_SECRET, wechatTokenCallback);
		}
	}

	/**
	 * QQ authorisation: on success the QQ user info is fetched and handed to QqLoginListener.
	 */
	private class QqAuthListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			if (tencent.isSessionValid()) {
				new UserInfo(getApplicationContext(), tencent.a()).getUserInfo(new QqLoginListener(Login.this));
			} else {
				loadingDialog3.dismiss();
				ToastUtil.show(getApplicationContext(), "登录失败");
			}
		}

		@Override
		public void onError(UiError error) {
			CrashHandler.logDebug(TAG, error.c);
			loadingDialog3.dismiss();
			ToastUtil.show(getApplicationContext(), "登录失败");
		}

		@Override
		public void onCancel() {
			loadingDialog3.dismiss();
		}
	}

	/**
	 * Phone login reply, parsed like the phone registration (ret 0 with the user in "result" and
	 * the session in Set-Cookie); the account is stored by SaveLoginInfoTask.
	 */
	private static class PhoneLoginCallback extends LoginHandler {
		private final Login activity;

		PhoneLoginCallback(Login activity) {
			this.activity = activity;
		}

		@Override
		public void onLoginSuccess(CookieInfo cookie, com.zl.smartmall.library.account.po.UserInfo info) {
			ThreadPoolManager.getInstance().execute(new SaveLoginInfoTask(activity, cookie, info));
		}

		@Override
		public void onLoginRejected() {
			activity.loadingDialog3.dismiss();
			Toast.makeText(activity.getApplicationContext(), "手机号或密码错误", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onOtherError() {
			activity.loadingDialog3.dismiss();
			Toast.makeText(activity.getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onNoNetwork() {
		}

		@Override
		public void onToast(String toast) {
			ToastUtil.show(activity.getApplicationContext(), toast);
		}
	}

	/**
	 * Message 1: the account is stored. Registers the push CID and tags, then leaves the screen.
	 */
	static class LoginResultHandler extends Handler {
		private final Login activity;

		LoginResultHandler(Login activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what != 1) {
				return;
			}
			activity.loadingDialog3.dismiss();
			// The user was written straight to storage, so the cached one is reloaded first.
			AccountManager.getInstance().refreshUserInfo(true);
			if (!AccountManager.getInstance().isLoggedIn()) {
				ToastUtil.show(activity.getApplicationContext(), "登录失败");
				return;
			}
			AccountManager.getInstance().uploadPushCid(PreferenceHelper.getString("key_cid", ""), activity.cidCallback);
			AccountManager.getInstance().uploadPushTags(PushTagHelper.buildPushTags(activity.getApplicationContext()),
					activity.deviceCallback);
			// A cart tab built before the login loads the user's cart and sends the guest's items up.
			activity.sendBroadcast(new Intent("com.gz.mylife.action.REFRESH_SHOPPING_CART"));
			// After a logout ("exit") or a password reset every other screen is closed, so the
			// main screen is opened again.
			if (activity.getIntent().getBooleanExtra("exit", false) || activity.isTaskRoot()) {
				activity.startActivity(new Intent(activity.getApplicationContext(), Plaza.class));
			}
			activity.finish();
		}
	}
}
