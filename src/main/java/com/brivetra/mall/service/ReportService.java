/*
 * Background reporting service in which each start queues a BehaviorReportTask on the shared
 * thread pool. reportErrorLog stops the service when offline; otherwise it uploads a non-empty
 * crash log with device details appended and deletes it, or else falls through to
 * reportBehaviorLog. That method sends device info on the first run, or the behaviour log after
 * that, and then empties the log file. Both pass their payload to ReportHandler, which posts it to
 * the matching endpoint (what 0 for crash, 1 for behaviour) or stops the service on what 2.
 */
package com.brivetra.mall.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.zl.smartmall.library.executor.ThreadPoolManager;
import com.zl.smartmall.library.util.ApiHttpClient;
import com.zl.smartmall.library.util.CrashHandler;
import com.zl.smartmall.library.util.PreferenceHelper;
import com.zl.smartmall.library.util.Tools;
import com.zl.smartmall.library.util.UrlConfig;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 
 * FileName: ReportService.java
 * 
 * Description: 
 * 上报服务执行流程
 * （后台服务）
 * 1 异常上报，先上报异常log，并删除异常log文件
 * 2 用户行为上报，首次运行上报设备信息，否则上报用户行为日志
 * 3 清空用户行为日志
 * 4 无可上报数据时停止上报服务
 */
public class ReportService extends Service {
	
	private String tag = "ReportService";
	private ReportHandler reportHandler;
	AsyncHttpClient httpClient = ApiHttpClient.getInstance();
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Created on the thread that runs onCreate and bound to its looper, so messages sent from
		// the pool thread are handled there.
		reportHandler = new ReportHandler(this);
	}


	final void reportBehaviorLog() {
		FileWriter writer = null;
		FileReader reader = null;
		try {
			// Defaults to true, so the device report goes out once; the flag is cleared before
			// sending, so a failed upload is not repeated.
			boolean first_running = PreferenceHelper.getBoolean("first_running", true);
			String path = Tools.getStorageDir(getApplicationContext(), "/ReportCache");
			File log = new File(path + "/behavious.log");
			String jsonMsg = "";
			if(!first_running){
				// A missing log file, and further down an empty one, sends what 2, which stops the
				// service.
				if (!log.exists()) {
					CrashHandler.logDebug(tag, "不存在用户行为log文件");
					reportHandler.sendEmptyMessage(2);
					return;
				}
				reader = new FileReader(log);
				StringBuilder builder = new StringBuilder();
				char[] buf = new char[1024];
				int charactor;
				while ((charactor = reader.read(buf)) != -1) {
					builder.append(buf, 0, charactor);
				}
				jsonMsg = builder.toString();
				if (builder.toString() == null || "".equals(builder.toString())) {
					CrashHandler.logDebug(tag, "无用户行为log");
					reportHandler.sendEmptyMessage(2);
					return;
				}
			}else{  //首次运行，上报设备
				PreferenceHelper.putBoolean("first_running", false);
				jsonMsg = Tools.buildDeviceInfo(getApplicationContext(), tag, "firstRun", System.currentTimeMillis());
			}
			CrashHandler.logDebug(tag, "上报用户行为数据"+jsonMsg);
			reportHandler.obtainMessage(1, jsonMsg).sendToTarget();
			// Truncating right after queuing the payload clears the log whether or not the upload
			// later succeeds; on the first run this also creates the file.
			writer = new FileWriter(log);
			writer.write("");
			writer.flush();
		} catch (Exception e) {
			CrashHandler.printException(e);
		} finally {
			try {
				if(reader != null){
					reader.close();
				}
				if (writer != null) {
					writer.close();
				}
			} catch (IOException e) {
				CrashHandler.printException(e);
			}
		}
	}
	
	
	final void reportErrorLog() throws IOException {
		// When offline, the service stops before anything is read.
		if(!Tools.isNetworkAvailable(getApplicationContext())){
			ReportService.this.stopSelf();
			return;
		}
		CrashHandler.logDebug(tag, "IMEI = "+Tools.getDeviceId(getApplicationContext()));
		CrashHandler.logDebug(tag, "MAC = "+Tools.getMacAddress(getApplicationContext()));
		CrashHandler.logDebug(tag, "厂商 = "+Tools.getManufacturer());
		CrashHandler.logDebug(tag, "型号 = "+Tools.getModel());
		CrashHandler.logDebug(tag, "系统 = "+Tools.getOsVersion());
		CrashHandler.logDebug(tag, "设备ID = "+Tools.getAndroidId(getApplicationContext()));
		CrashHandler.logDebug(tag, "当前版本号 = "+Tools.getVersionName(getApplicationContext()));

		FileReader reader = null;
		try {
			String path = Tools.getStorageDir(getApplicationContext(), "/ReportCache");
			File crashLog = new File(path + "/err.log");
			// Behaviour data is reported only when the crash log is missing or empty, so a run
			// that finds crash data sends only that.
			if (!crashLog.exists()) {
				reportBehaviorLog();
				return;
			}
			reader = new FileReader(crashLog);
			StringBuilder builder = new StringBuilder();
			char[] buf = new char[1024];
			int charactor;
			while ((charactor = reader.read(buf)) != -1) {
				builder.append(buf, 0, charactor);
			}
			if (builder.toString() == null || "".equals(builder.toString())) {
				reportBehaviorLog();
				return;
			}
			// Device and version details are appended so that each crash report identifies the
			// device and build.
			builder.append("\nIMEI = "+Tools.getDeviceId(getApplicationContext()));
			builder.append("\nMAC = "+Tools.getMacAddress(getApplicationContext()));
			builder.append("\n厂商 = "+Tools.getManufacturer());
			builder.append("\n型号 = "+Tools.getModel());
			builder.append("\n系统 = "+Tools.getOsVersion());
			builder.append("\n设备ID = "+Tools.getAndroidId(getApplicationContext()));
			builder.append("\n当前版本名 = "+Tools.getVersionName(getApplicationContext()));
			builder.append("\n当前版本号 = "+Tools.getVersionCode(getApplicationContext()));
			CrashHandler.logDebug(tag, "上报异常数据");

			reportHandler.obtainMessage(0, builder.toString()).sendToTarget();
			// The file is deleted as soon as its contents are queued, before the upload result is
			// known.
			if (crashLog.exists()) {
				crashLog.delete();
			}
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The report work runs on the shared thread pool, away from the thread that delivers start
		// commands.
		ThreadPoolManager.getInstance().execute(new BehaviorReportTask(this));
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		CrashHandler.logDebug(tag, "上报服务销毁");
		reportHandler.detachService();
	}
	
	
	class ReportHandler extends Handler {
		ReportService service;
		public ReportHandler(ReportService pService) {
			service = pService;
		}

		public void detachService() {
			WeakReference<ReportService> weakActivity = new WeakReference<ReportService>(service);
		}
		
		@Override
		public void handleMessage(Message msg) {
			if (service == null) {
				return;
			}
			switch (msg.what) {
			// Posts the crash text as the data field to the collapse URL through the shared
			// client.
			case 0x00:
				String errorData = (String) msg.obj;
				RequestParams params = new RequestParams();
				params.put("data", errorData);
				String url = UrlConfig.getCollapseUrl(getApplicationContext());
				ApiHttpClient.getInstance().post(url, params, new ReportPostCallback(this));
				break;
			// Uses a new AsyncHttpClient instead of the shared one, so settings made on the shared
			// client do not apply to this request.
			case 0x01:
				String jsonMsg = (String) msg.obj;
				String url2 = UrlConfig.getTrafficAnalysisUrl(getApplicationContext());
				AsyncHttpClient cloient = new AsyncHttpClient();
				cloient.post(url2, new RequestParams("data", jsonMsg), new ErrorReportPostCallback(this));
				break;
			// Sent when there is nothing to report.
			case 0x02:
				ReportService.this.stopSelf();
				break;
			}
		}

	}
	
}
