package com.brivetra.mall.util;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 分享管理器 of the browser: shares the page a script described (setShareInfo) to WeChat. The SDK
 * only tells whether WeChat is there; the text itself goes to WeChat's share screen through a plain
 * send intent, where the user picks friend or timeline.
 */
public class BrowserCallbacks {
	private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
	private static final String WECHAT_PACKAGE = "com.tencent.mm";

	public enum ShareChannel {
		WECHAT_SESSION, WECHAT_TIMELINE
	}

	/** Told how a share ended; both do nothing unless overridden. */
	public interface Listener {
		default void onShared(ShareChannel channel) {
		}

		default void onShareFailed(ShareChannel channel) {
		}
	}

	/** What a page offers to share; content and title are already decoded. */
	public static class ShareInfo {
		public String title;
		public String content;
		public String pic;
		public String url;
	}

	private final Activity activity;
	private ShareInfo shareInfo;

	public BrowserCallbacks(Activity activity) {
		this.activity = activity;
	}

	public void setShareInfo(ShareInfo shareInfo) {
		this.shareInfo = shareInfo;
	}

	public void share(ShareChannel channel, Listener listener) {
		IWXAPI api = WXAPIFactory.createWXAPI(activity, WX_APP_ID, false);
		if (!api.isWXAppInstalled()) {
			ToastUtil.show(activity, "您还没有安装微信");
			listener.onShareFailed(channel);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage(WECHAT_PACKAGE);
		intent.putExtra(Intent.EXTRA_SUBJECT, shareInfo.title);
		intent.putExtra(Intent.EXTRA_TEXT, shareInfo.title + "\n" + shareInfo.content + "\n" + shareInfo.url);
		activity.startActivity(intent);
		listener.onShared(channel);
	}
}
