/*
 * Hosts a WebView that loads the URL and title passed in the launching Intent, lets page scripts
 * drive the activity through a JavascriptBridge, and offers WeChat sharing through a SharePanel.
 * onCreate builds the helper callbacks, the share manager and the bridge before initWebView,
 * because initWebView registers the bridge with the WebView. Back input (the action-bar home item
 * and the back key) walks back through the WebView history first and finishes the activity only
 * when there is no history left. Actions raised by page scripts are handed to JsActionRunnable on
 * the UI thread.
 */
package com.brivetra.mall.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brivetra.mall.R;
import com.brivetra.mall.util.BrowserCallbacks;
import com.brivetra.mall.util.FileUtils;
import com.brivetra.mall.util.JavascriptBridge;
import com.brivetra.mall.widget.LoadingCover;
import com.brivetra.mall.widget.SharePanel;
import com.zl.smartmall.library.response.CartAddHandler;
import com.zl.smartmall.library.response.CouponClaimHandler;
import com.zl.smartmall.library.util.CrashHandler;
import com.zl.smartmall.library.util.Tools;

/**
 * 浏览界面
 */
public class Browser extends BaseActivity implements JavascriptBridge.OnActionEventListener,LoadingCover.OnLoadingCoverRefreshListener,SharePanel.OnSharePanelItemClickListener{
	protected static final String TAG = Browser.class.getSimpleName();

	WebView webView;

	// JS交互类
	private JavascriptBridge jsBridge;
	CouponClaimHandler pageHelper;
	CartAddHandler titleHelper;
	BrowserCallbacks shareManager;
	private BrowserCallbacks.Listener shareListener;
	
	int loadState = 0;

	LoadingCover loadingCover;
	SharePanel sharePanel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browser);

		initHelpers();
		
		// 分享管理器
		shareManager = new BrowserCallbacks(this);
		// 脚本交互接口
		jsBridge = new JavascriptBridge();
		// 由JS交互接口来驱动
		jsBridge.setOnActionEventListener(this);
		// 分享回调
		shareListener = new BrowserListener(this);

		// Must run after jsBridge is created, since initWebView passes jsBridge to
		// addJavascriptInterface.
		initWebView();
		
		actionBar.setTitle(getIntent().getStringExtra("title"));
		this.showTitle(getIntent().getStringExtra("title"),false);
		
		loadingCover = (LoadingCover) findViewById(R.id.layout_loading_cover);
		loadingCover.setOnLoadingCoverRefreshListener(this);
		
		sharePanel = (SharePanel) findViewById(R.id.share_panel);
		sharePanel.setOnSharePanelItemClickListener(this);

		// The same "url" extra is loaded again by onLoadingCoverRefresh, so a refresh from the
		// loading cover restarts this page rather than the current history entry.
		webView.loadUrl(getIntent().getStringExtra("url"));
		
		// 打印调试日志
		CrashHandler.logDebug(TAG,
				"url = " + getIntent().getStringExtra("url"));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
				case android.R.id.home:
					// Steps back through page history while there is any; only when the WebView
					// cannot go back does the activity finish.
					if(webView.canGoBack()){
						webView.goBack();
					}else{
						returnToPlaza();
						finish();
					}
					return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	
	private void returnToPlaza(){
		// Starts Plaza only when Tools.getTaskActivityCount reports one or fewer activities in the
		// task, so callers that finish right after this still leave a screen behind.
		if(Tools.getTaskActivityCount(getApplicationContext()) <= 1){
			Intent plazaIntent = new Intent(this.getApplicationContext(),Plaza.class);
			this.startActivity(plazaIntent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroys the WebView after super.onDestroy so its resources are released along with the
		// activity.
		webView.destroy();
	}

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		// Key code 4 is KeyEvent.KEYCODE_BACK; an open share panel is closed first, then WebView
		// history is used, and only then does the activity finish. Returning true consumes the key
		// in all three cases.
		if (paramInt == 4) {
			if(sharePanel.isShowing()){
				sharePanel.dismiss();
			}else if (webView.canGoBack()) {
				webView.goBack();
			} else {
				returnToPlaza();
				finish();
			}
			return true;
		}
		return super.onKeyDown(paramInt, paramKeyEvent);
	}

	@Override
	public void onLoadingCoverRefresh() {
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
	
	/**
	 * 初始化逻辑回调类
	 */
	private void initHelpers() {
		pageHelper = new BrowserTaskCallback(this);
		titleHelper = new AddToCartCallback(this);
	}
	
	/**
	 * 初始化WebView
	 */
	private void initWebView() {
		webView = (WebView) findViewById(R.id.webview);
		
		webView.requestFocusFromTouch();
		
		// Page scripts reach jsBridge as the global object JavaInterface.
		webView.addJavascriptInterface(jsBridge, "JavaInterface");
		
		// 设置WebViewSetting
		WebSettings webSettting = webView.getSettings();
		webSettting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettting.setJavaScriptEnabled(true);
		webSettting.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettting.setLoadsImagesAutomatically(true);
		// The web database and the app cache are both placed in the directory returned by
		// FileUtils.getWebCacheDir.
		webSettting.setDatabasePath(FileUtils.getWebCacheDir(this));
		webSettting.setAppCachePath(FileUtils.getWebCacheDir(this));
		webSettting.setAppCacheEnabled(true);
		webSettting.setDatabaseEnabled(true);
		webSettting.setLoadWithOverviewMode(true);
		// Passwords are not stored, but form data is.
		webSettting.setSavePassword(false);
		webSettting.setSaveFormData(true);
		webSettting.setDomStorageEnabled(true);
		
		webView.setWebViewClient(new BrowserWebViewClient(this));
		webView.setWebChromeClient(new AlertChromeClient(this));
	}

	/**
	 * 页面事件回调，JS脚本接口触发
	 */
	@Override
	public void onAction(int eventId, String data) {
		// Wraps the event id and data in JsActionRunnable and posts it with runOnUiThread, so its
		// view work runs on the main thread whatever thread the bridge calls from.
		runOnUiThread(new JsActionRunnable(this,data,eventId));
	}

	@Override
	public void onSharePanelItemClick(int id) {
		// Only the two WeChat layout ids start a share; any other id is ignored.
		switch (id) {
		case R.id.layout_wechat:
			CrashHandler.logDebug(TAG, "微信好友");
			shareManager.share(BrowserCallbacks.ShareChannel.WECHAT_SESSION,shareListener);
			break;
		case R.id.layout_wechat_timeline:
			CrashHandler.logDebug(TAG, "微信朋友圈");
			shareManager.share(BrowserCallbacks.ShareChannel.WECHAT_TIMELINE, shareListener);
			break;
		default:
			break;
		}
	}
	
}
