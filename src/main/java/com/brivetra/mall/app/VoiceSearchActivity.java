/*
 * Runs one voice search at a time through the shared recognizer: startListening begins recording
 * and schedules stopRunnable after the time limit. The recognizer's callbacks then update the
 * status, result text and volume bar. The listening flag decides whether the single button stops
 * the current take or starts a new one. Every path that ends a take removes the pending timeout,
 * and a final non-empty result schedules VoiceSearchResultRunnable half a second later.
 */
package com.brivetra.mall.app;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivetra.mall.R;
import com.qq.wx.voice.recognizer.VoiceRecognizer;
import com.qq.wx.voice.recognizer.VoiceRecognizerListener;
import com.qq.wx.voice.recognizer.VoiceRecognizerResult;
import com.qq.wx.voice.recognizer.VoiceRecordState;

/**
 * 语音搜索. Listens through the shared recognizer and answers result 301 with the recognized text
 * in the extra word. Recording stops when the user taps 说完了 or after MAX_RECORD_TIME.
 */
public class VoiceSearchActivity extends BaseActivity implements VoiceRecognizerListener, View.OnClickListener {
	private static final String APP_ID = "YOUR_VOICE_APP_ID";
	/**
	 * Recording limit in milliseconds: 10000 is ten seconds.
	 */
	private static final long MAX_RECORD_TIME = 10000;

	/**
	 * Cleared at each start and set only from a final, non-empty result.
	 */
	String recognizedText;

	private final Handler handler = new Handler();
	/**
	 * One shared instance, so removeCallbacks can cancel exactly the scheduled timeout.
	 */
	private final Runnable stopRunnable = new VoiceStopRunnable(this);
	private TextView statusText;
	private TextView resultText;
	private ProgressBar volumeBar;
	private Button actionButton;
	private boolean listening;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_search);
		showTitle("语音搜索", false);

		statusText = (TextView) findViewById(R.id.tv_voice_status);
		resultText = (TextView) findViewById(R.id.tv_voice_result);
		volumeBar = (ProgressBar) findViewById(R.id.pb_voice_volume);
		actionButton = (Button) findViewById(R.id.btn_voice_action);
		actionButton.setOnClickListener(this);

		// The listener is set before init and start, so every callback reaches this activity.
		VoiceRecognizer.shareInstance().setListener(this);
		VoiceRecognizer.shareInstance().init(getApplicationContext(), APP_ID);
		startListening();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the pending timeout and any pending result runnable before the recognizer is
		// cancelled and destroyed.
		handler.removeCallbacksAndMessages(null);
		VoiceRecognizer.shareInstance().cancel();
		VoiceRecognizer.shareInstance().destroy();
	}

	private void startListening() {
		listening = true;
		// Reset so a retry does not carry over the earlier answer.
		recognizedText = null;
		resultText.setText("");
		volumeBar.setProgress(0);
		statusText.setText("请说出您要搜索的商品");
		actionButton.setText("说完了");
		VoiceRecognizer.shareInstance().start();
		// The timeout is scheduled again on every start; each end path removes it first.
		handler.postDelayed(stopRunnable, MAX_RECORD_TIME);
	}

	private void showFailure(String message) {
		listening = false;
		handler.removeCallbacks(stopRunnable);
		statusText.setText(message);
		actionButton.setText("重新说");
	}

	@Override
	public void onClick(View v) {
		if (listening) {
			// The pending timeout is removed before stopping now, so the stop runs only once.
			handler.removeCallbacks(stopRunnable);
			stopRunnable.run();
			statusText.setText("正在识别...");
		} else {
			startListening();
		}
	}

	/**
	 * Partial results are shown as they come; the final one closes the screen half a second
	 * later, so the user sees what was understood.
	 */
	@Override
	public void onGetResult(VoiceRecognizerResult result) {
		// Partial text is shown even when the final result turns out empty.
		resultText.setText(result.text);
		if (!result.isEnd) {
			return;
		}
		// An empty final result counts as a failure; listening becomes false, so the next tap
		// starts a new take.
		if (TextUtils.isEmpty(result.text)) {
			showFailure("没有听清，请再说一次");
			return;
		}
		listening = false;
		handler.removeCallbacks(stopRunnable);
		recognizedText = result.text;
		// Delay of 500 ms before the result runnable runs.
		handler.postDelayed(new VoiceSearchResultRunnable(this), 500);
	}

	@Override
	public void onGetError(int errorCode) {
		// The error code is not used; every error gives the same message.
		showFailure("语音识别失败，请重试");
	}

	@Override
	public void onGetVoiceRecordState(VoiceRecordState state) {
		// Only the Complete state changes the status text; other states are ignored.
		if (state == VoiceRecordState.Complete) {
			statusText.setText("正在识别...");
		}
	}

	@Override
	public void onVolumeChanged(int volume) {
		volumeBar.setProgress(volume);
	}
}
