package com.brivetra.mall.app;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Lifts the loading cover once the page has loaded without an error, and shows the retry text
 * when it fails.
 */
class DeliveryExplainWebClient extends WebViewClient {

	final DeliveryExplain explain;
	/**
	 * Set by an error and cleared when the page finishes, so one failure does not mark the next
	 * load as failed.
	 */
	private boolean failed;

	DeliveryExplainWebClient(DeliveryExplain explain) {
		this.explain = explain;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (!failed) {
			explain.loadingCover.onRefreshSuccess();
		}
		failed = false;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		failed = true;
		explain.loadingCover.show();
		explain.loadingCover.onRefreshFailed();
	}
}
