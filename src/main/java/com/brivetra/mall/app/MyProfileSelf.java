/*
 * Shows the signed-in user's account: avatar, nickname, gender and a bean balance read from
 * AccountManager, with entries that open other screens to edit them. Nickname and gender edits
 * start child activities with request 1; a result code of 100 from them makes the screen re-read
 * the user and redraw. Avatar changes go through PicturePicker with a 1:1 crop at 480×480, and the
 * picker receives every activity result forwarded from here. Back and the home button both finish
 * with result 401. The exit dialog offers leaving the app or logging out, which also ends a QQ
 * session and opens the login screen.
 */
package com.brivetra.mall.app;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetra.mall.R;
import com.brivetra.mall.im.PicturePicker;
import com.brivetra.mall.util.BitmapUtil;
import com.brivetra.mall.util.FileUtils;
import com.brivetra.mall.widget.OfflineDialog;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.account.LoginPlatform;
import com.zl.smartmall.library.account.po.UserInfo;
import com.zl.smartmall.library.response.LogoutHandler;
import com.zl.smartmall.library.util.ApiHttpClient;
import com.zl.smartmall.library.util.CrashHandler;
import com.zl.smartmall.library.util.PreferenceHelper;
import com.zl.smartmall.library.util.Tools;
import com.zl.smartmall.library.util.UrlConfig;

import java.io.File;

public class MyProfileSelf extends BaseActivity implements View.OnClickListener{
	static final String TAG = MyProfileSelf.class.getSimpleName();

	//跳转到更改性别
	private RelativeLayout genderLayout;
	private TextView genderText;
	private TextView genderTextAlt;
	private ImageView genderArrow;
	private TextView signText;
	private TextView nicknameText;
	private TextView jinDouText;
	private RelativeLayout nicknameLayout;
	private RelativeLayout signLayout;
	ImageView headImage;
	private RelativeLayout exitLayout;
	private UserInfo userInfo;
	private DisplayImageOptions faceOptions;
	private PicturePicker photoPicker;
	private TextView levelText;
	private TextView experienceText;
	String photoPath;
	private PicturePicker.PickerConfig pickerConfig;
	Dialog loadingDialog;
	OfflineDialog offlineDialog;
	/**
	 * Built at field initialisation so it exists before initViews puts it into pickerConfig.
	 */
	PicturePicker.PickCallback pickerListener = new AvatarPickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myprofile_self);
		initViews();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// 401 is the same result code the back key sets, so the caller sees both exits alike.
			setResult(401);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void initViews() {
		showTitle("我的帐户", false);
		// The picker is created before the first click so onActivityResult can forward results to
		// it.
		photoPicker = new PicturePicker(this);
		// 照片选择器的配置
		pickerConfig = new PicturePicker.PickerConfig().setCropEnabled(true).setDecodeBitmap(true)
				.setCropConfig(new PicturePicker.CropConfig(1, 1, 480, 480)).setCallback(pickerListener);
		
		headImage = (ImageView) findViewById(R.id.iv_header);
		nicknameText = (TextView) findViewById(R.id.tv_nickname);
		genderText = (TextView) findViewById(R.id.tv_gender);
		genderTextAlt = (TextView) findViewById(R.id.tv_gender2);
		signText = (TextView) findViewById(R.id.tv_sign);
		genderArrow = (ImageView) findViewById(R.id.iv_gender_jiantao);
		levelText = (TextView) findViewById(R.id.tv_level);
		experienceText = (TextView) findViewById(R.id.tv_jingyan);
		jinDouText = (TextView) findViewById(R.id.tv_jindou_num);
		// Prepared once here with the loading layout; it is not shown within this file.
		loadingDialog = new Dialog(MyProfileSelf.this, R.style.DialogTheme);
		View loaddingLayout = getLayoutInflater().inflate(R.layout.loading_data_dialog, null);
		loaddingLayout.setVisibility(View.VISIBLE);
		loadingDialog.setContentView(loaddingLayout);
		
		findViewById(R.id.rl_change_face).setOnClickListener(this);
		
		exitLayout = (RelativeLayout) findViewById(R.id.rl_exit);
		exitLayout.setOnClickListener(this);
		nicknameLayout = (RelativeLayout) findViewById(R.id.rl_change_nickname);
		nicknameLayout.setOnClickListener(this);
		signLayout = (RelativeLayout) findViewById(R.id.rl_change_sign);
		signLayout.setOnClickListener(this);
		genderLayout = (RelativeLayout) findViewById(R.id.rl_gender);
		genderLayout.setOnClickListener(this);
		offlineDialog = (OfflineDialog) getLayoutInflater().inflate(R.layout.offline_dialog,null);

		// Cached copy of the account's user; onActivityResult replaces it after an edit.
		userInfo = AccountManager.getInstance().getUserInfo();
		refreshUserInfo();
	}

	/**
	 * Gender 1 selects the male placeholder for loading, failure and an empty URL; any other value
	 * selects the female one. Both use rounded corners of 5 and exact scaling.
	 */
	private DisplayImageOptions createFaceOptions() {
		return userInfo.getGender() == 1 ? new DisplayImageOptions.Builder().resetViewBeforeLoading()
				.bitmapConfig(Bitmap.Config.ARGB_8888).cacheInMemory().cacheOnDisc()
				.showStubImage(R.drawable.ic_register_male).showImageOnFail(R.drawable.ic_register_male)
				.showImageForEmptyUri(R.drawable.ic_register_male).displayer(new RoundedBitmapDisplayer(5))
				.imageScaleType(ImageScaleType.EXACTLY).build() : new DisplayImageOptions.Builder()
				.resetViewBeforeLoading().bitmapConfig(Bitmap.Config.ARGB_8888).cacheInMemory().cacheOnDisc()
				.showStubImage(R.drawable.ic_register_female).showImageOnFail(R.drawable.ic_register_female)
				.showImageForEmptyUri(R.drawable.ic_register_female).displayer(new RoundedBitmapDisplayer(5))
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	/**
	 * Rebuilds faceOptions first, because the placeholder depends on the current gender.
	 */
	private void refreshUserInfo() {
		String facePath = FileUtils.getSelfFacePath(getApplicationContext());
		faceOptions = createFaceOptions();
		// A local avatar file, when its path is non-empty, takes priority and is decoded and
		// rounded (radius 60) directly; otherwise the avatar URL is loaded with the gender
		// placeholder.
		if (!TextUtils.isEmpty(facePath)) {
			Bitmap bimap = BitmapFactory.decodeFile(facePath);
			bimap = BitmapUtil.toRoundCorner(bimap, 60.0F);
			headImage.setImageBitmap(bimap);
		} else {
			ImageLoader.getInstance().displayImage(userInfo.getFace(), headImage, faceOptions);
		}
		nicknameText.setText(userInfo.getNickname());
		if(userInfo.getGender() == 1){
			genderText.setText("男");
		}else{
			genderText.setText("女");
		}
		jinDouText.setText(userInfo.getJinDou()+"金豆");
		
		// Both gender labels get the same text; only genderText and the arrow stay visible, and
		// the row stays clickable.
		genderText.setText(userInfo.getGender() == 1 ? "男" : "女");
		genderTextAlt.setText(userInfo.getGender() == 1 ? "男" : "女");
		genderLayout.setClickable(true);
		genderText.setVisibility(View.VISIBLE);
		genderTextAlt.setVisibility(View.GONE);
		genderArrow.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rl_change_face:
			// Passes the crop settings and the avatar callback to the picker.
			photoPicker.setConfig(pickerConfig);
			break;
		case R.id.rl_change_nickname:
			Intent i = new Intent(getApplicationContext(),ChangeNickNameSignalActivity.class);
			i.putExtra("type", 0);
			i.putExtra("name", userInfo.getNickname());
			startActivityForResult(i, 1);
			break;
		case R.id.rl_gender:
			Intent intent = new Intent(getApplicationContext(),ChangeGender.class);
			// The gender is read from AccountManager at click time rather than from the cached
			// userInfo.
			intent.putExtra("gender", AccountManager.getInstance().getUserInfo().getGender());
			startActivityForResult(intent, 1);
			break;
		case R.id.rl_exit:
			showExitDialog();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 100 means a child screen changed the account, so the user is re-read before
		// redrawing.
		if(resultCode == 100){
			userInfo = AccountManager.getInstance().getUserInfo();
			refreshUserInfo();
		}
		// Every result is also forwarded, so the picker can handle the request codes of its own
		// camera, gallery or crop steps.
		if(photoPicker != null) {
			photoPicker.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Does nothing without a network connection.
	 */
	public void uploadFace(File file) {
		if (Tools.isNetworkAvailable(this)) {
			// Copies the account's cookies into the shared client so the upload carries the
			// logged-in session.
			ApiHttpClient.getInstance().setCookieStore(AccountManager.getInstance().getCookieStore());
			RequestParams params = new RequestParams();
			// If attaching the file fails, the error is printed and the post is still sent without
			// the image.
			try {
				params.put("image", file);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String url = UrlConfig.getFaceUploadUrl(getApplicationContext());
			ApiHttpClient.getInstance().post(url, params, new FaceUploadHandler(this));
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
	 * Back is consumed here so it finishes with 401 like the home button.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(401);
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	private void showExitDialog() {
		Dialog exitDialog = new Dialog(this, R.style.DialogTheme);
		View view = View.inflate(this, R.layout.dialog_exit, null);
		exitDialog.setContentView(view);
		// Touching outside does not close the dialog; each of the two option listeners receives
		// it.
		exitDialog.setCanceledOnTouchOutside(false);
		exitDialog.show();

		RelativeLayout exitApp = (RelativeLayout) view.findViewById(R.id.layout_exit_app);
		RelativeLayout logout = (RelativeLayout) view.findViewById(R.id.layout_exit_account);
		exitApp.setOnClickListener(new ExitAppClickListener(this,exitDialog));
		logout.setOnClickListener(new LogoutClickListener(this,exitDialog));
	}
	
	/**
	 * Builds a logout callback bound to this activity.
	 */
	final LogoutHandler createLogoutCallback() {
		return new ProfileLoadCallback(this);
	}

	final void logout() {
		AccountManager.getInstance().logout();
		// The Tencent logout runs only when the stored login platform is QQ and its session is
		// still valid.
		if (LoginPlatform.QQ.getValue().equals(PreferenceHelper.getString("key_login_platform", ""))
				&& TencentManager.getInstance().getTencent().isSessionValid()) {
			TencentManager.getInstance().getTencent().logout(getApplicationContext());
			CrashHandler.logDebug(TAG, "退出QQ登录");
		}

		// The broadcast tells other screens listening for this action to close before the login
		// screen opens.
		sendBroadcast(new Intent("com.gz.mylife.action.EXIT_WHOLE_APP"));
		// The "exit" extra marks that the login screen was reached by logging out.
		Intent intent = new Intent(getApplicationContext(), Login.class);
		intent.putExtra("exit", true);
		startActivity(intent);
	}
}
