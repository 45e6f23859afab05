package com.brivetra.mall.service;

/**
 * Reply to the behaviour report post, the last one: whatever the server answers, the handler's
 * message 2 stops the service.
 */
class ErrorReportPostCallback extends ReportPostCallback {

	ErrorReportPostCallback(ReportService.ReportHandler handler) {
		super(handler);
	}

	@Override
	void next() {
		handler.sendEmptyMessage(2);
	}
}
