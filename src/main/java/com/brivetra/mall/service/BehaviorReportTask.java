package com.brivetra.mall.service;

import com.zl.smartmall.library.util.CrashHandler;

import java.io.IOException;

/**
 * Runs the report chain of a ReportService on a pool thread, from its crash log on.
 */
class BehaviorReportTask implements Runnable {
	final ReportService service;

	BehaviorReportTask(ReportService service) {
		this.service = service;
	}

	@Override
	public void run() {
		try {
			service.reportErrorLog();
		} catch (IOException e) {
			CrashHandler.printException(e);
		}
	}
}
