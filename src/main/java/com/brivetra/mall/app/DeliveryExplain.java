/*
 * Shows the page named by the launching intent's url extra in a WebView, with the loading cover
 * offering a retry. Back and the home button step back through the page history first, and finish
 * the activity only when there is nothing to go back to.
 */
package com.brivetra.mall.app;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brivetra.mall.R;
import com.brivetra.mall.widget.LoadingCover;

public class DeliveryExplain extends BaseActivity implements LoadingCover.OnLoadingCoverRefreshListener {
	private WebView webView;
	LoadingCover loadingCover;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delivery_explain);
		showTitle("配送说明", false);
		loadingCover = (LoadingCover) findViewById(R.id.layout_loading_cover);
		loadingCover.setOnLoadingCoverRefreshListener(this);
		webView = (WebView) findViewById(R.id.webview);
		// SINGLE_COLUMN lays page content out in one column so it fits the screen width.
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 可以使用 JavaScript
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(getIntent().getStringExtra("url"));
		webView.setWebViewClient(new DeliveryExplainWebClient(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean processed = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			break;
		default:
			processed = super.onOptionsItemSelected(item);

		}

		// Returning true here marks the home press as handled, so the superclass does not also act
		// on it.
		return processed;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroying the WebView frees its resources once the screen closes.
		webView.destroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
		} else {
			processed = super.onKeyDown(keyCode, event);
		}
		return processed;
	}

	@Override
	public void onLoadingCoverRefresh() {
		// A retry reloads the same url extra rather than the WebView's current page.
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

}
