package com.brivetra.mall.service;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * Reply to the crash report post: whatever the server answers, the handler's next step follows,
 * here the behaviour report.
 */
class ReportPostCallback extends AsyncHttpResponseHandler {
	final ReportService.ReportHandler handler;

	ReportPostCallback(ReportService.ReportHandler handler) {
		this.handler = handler;
	}

	void next() {
		handler.service.reportBehaviorLog();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] body) {
		next();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
		next();
	}
}
