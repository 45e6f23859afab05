/*
 * Lets the user pick a gender and posts the choice to the edit-profile API. The "gender" extra,
 * which defaults to 1, sets both originalGender and selectedGender and picks the starting button
 * item and label. The menu item with id 100 finishes straight away when the selection is
 * unchanged; otherwise it calls submitGender, which shows the loading dialog and posts the
 * request, with the result going to GenderUpdateHandler.
 */
package com.brivetra.mall.app;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetra.mall.R;
import com.brivetra.mall.widget.GenderSelectButton;
import com.loopj.android.http.RequestParams;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.account.po.UserInfo;
import com.zl.smartmall.library.util.ApiHttpClient;
import com.zl.smartmall.library.util.Tools;
import com.zl.smartmall.library.util.UrlConfig;

/**
 * 修改性别界面
 * 
 * @ClassName: ChangeGender
 * 
 */
public class ChangeGender extends BaseActivity{
	
	private GenderSelectButton genderButton;
	int originalGender;
	int selectedGender;
	UserInfo userInfo;
	Dialog loadingDialog11;
	TextView genderText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_changegender);

		showTitle("性别", false);

		// 得到传递过来的信息,并显示最初的信息
		originalGender = getIntent().getIntExtra("gender", 1);
		selectedGender = originalGender;
		userInfo = AccountManager.getInstance().getUserInfo();

		loadingDialog11 = new Dialog(this,
				R.style.DialogTheme);
		View v = getLayoutInflater().inflate(R.layout.loading_data_dialog2,
				null);
		loadingDialog11.setContentView(v);
		loadingDialog11.setCanceledOnTouchOutside(true);
		
		genderButton = (GenderSelectButton) findViewById(R.id.select_gender);
		genderText = (TextView) findViewById(R.id.tv_gender);
		// A value of 1 maps to button item 0 and "男"; any other value, for example 0 or 2, maps to
		// item 1 and "女".
		if (originalGender == 1) {
			genderButton.setmCurrentItem(0);
			genderText.setText("男");
		} else {
			genderButton.setmCurrentItem(1);
			genderText.setText("女");
		}
		genderButton.setListener(new GenderSelectListener2(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem save = menu.add(0, 100, 0, "提交");
		MenuItemCompat.setShowAsAction(save, MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 100:
			// An unchanged selection closes the screen without a network request.
			if(originalGender==selectedGender){
				finish();
				break;
			}
			submitGender();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	private void submitGender() {
		// With no network only a toast is shown, and the loading dialog is never opened.
		if (!Tools.isNetworkAvailable(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), "无法检测到可用网络", Toast.LENGTH_SHORT).show();
		} else {
			loadingDialog11.show();
			RequestParams params = new RequestParams();
			// Only 1 is sent as "1"; every other value, for example 2, is sent as "0".
			params.put("gender", selectedGender==1?"1":"0");
			// The account's cookie store is attached before the post so the request goes out with
			// the signed-in session.
			ApiHttpClient.getInstance().setCookieStore(
					AccountManager.getInstance().getCookieStore());
			String url = UrlConfig.getEditProfileUrl(getApplicationContext());
			ApiHttpClient.getInstance().post(url, params,
					new GenderUpdateHandler(this));
		}
	}
}
