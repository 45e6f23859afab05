package com.brivetra.mall.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brivetra.mall.R;
import com.brivetra.mall.util.ToastUtil;
import com.zl.smartmall.library.os.NetworkApi;
import com.zl.smartmall.library.response.SimpleOkHandler;

/**
 * 意见反馈. The text, at most 250 characters, is posted with the device details; the screen closes
 * once the server accepts it.
 */
public class IdeaFeelBackActivity extends BaseActivity implements View.OnClickListener {

	EditText contentInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_idea_feelback);
		showTitle("意见反馈", false);

		contentInput = (EditText) findViewById(R.id.et_feelback_content);
		contentInput.addTextChangedListener(new MaxLengthTextWatcher(this));
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String content = contentInput.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUtil.show(getApplicationContext(), "请输入您的意见或建议");
			return;
		}
		loadingDialog.setMessage("正在提交...").show();
		NetworkApi.submitFeedback(getApplicationContext(), content, new FeedbackHandler());
	}

	private class FeedbackHandler extends SimpleOkHandler {

		@Override
		public void onOk() {
			loadingDialog.dismiss();
			ToastUtil.show(getApplicationContext(), "提交成功，感谢您的反馈");
			finish();
		}

		@Override
		public void onUnauthorized() {
			onOtherError();
		}

		@Override
		public void onForbidden() {
			onOtherError();
		}

		@Override
		public void onOtherError() {
			loadingDialog.dismiss();
			ToastUtil.show(getApplicationContext(), "提交失败，请重试");
		}

		/** submitFeedback calls this only when there is no network. */
		@Override
		public void onNoNetwork() {
			loadingDialog.dismiss();
			ToastUtil.show(getApplicationContext(), "无法检测到可用网络");
		}

		@Override
		public void onToast(String toast) {
			ToastUtil.show(getApplicationContext(), toast);
		}
	}
}
