/*
 * Runs a one-to-one chat screen with a single peer. The peer's name, uid, gender and face come
 * from the launching intent, and the user's own uid comes from stored preferences. A message typed
 * and sent is first appended to the list as a self-sent entry, then sent through ImManager to the
 * peer's uid, with results delivered to a PrivateLetterCallback.
 */
package com.brivetra.mall.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivetra.mall.R;
import com.brivetra.mall.adapter.ChatMessageAdapter;
import com.brivetra.mall.widget.OfflineDialog;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.account.po.UserInfo;
import com.zl.smartmall.library.im.ImManager;
import com.zl.smartmall.library.im.db.MessageDbHolder;
import com.zl.smartmall.library.im.db.QueueDbHolder;
import com.zl.smartmall.library.im.po.MessageInfo;
import com.zl.smartmall.library.response.SendMessageHandler;
import com.zl.smartmall.library.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class PrivateLetter extends BaseActivity implements View.OnClickListener,
PullToRefreshBase.OnRefreshListener,Observer{

	static final String logTag = PrivateLetter.class.getSimpleName();
	private PullToRefreshListView messageList;
	private LetterHandler letterHandler;
	private String peerName;
	private int myUid;
	private int peerUid;
	private String peerFace;
	private int peerGender;
	private UserInfo selfInfo;
	private ChatMessageAdapter messageAdapter;
	private EditText messageInput;
	private MessageDbHolder imSender;
	private QueueDbHolder imStore;
	OfflineDialog offlineDialog11;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_private_letter);

		// Defaults to -1 when no uid is stored; the peer uid defaults to 0 when the extra is
		// absent.
		myUid = PreferenceHelper.getInt("key_uid", -1);
		peerName = getIntent().getStringExtra("name");
		peerUid = getIntent().getIntExtra("uid", 0);
		peerGender = getIntent().getIntExtra("gender", 0);
		peerFace = getIntent().getStringExtra("face");
		selfInfo = AccountManager.getInstance().getUserInfo();
		letterHandler = new LetterHandler(this);

		messageAdapter = new ChatMessageAdapter(getApplicationContext(),
		new ArrayList<MessageInfo>());
		imSender = new MessageDbHolder(getApplicationContext());
		imStore = new QueueDbHolder(getApplicationContext());

		// The send callback is built before the send button is wired, so sendCallback is set by
		// the first click.
		initSendCallback();

		findViewById(R.id.btn_send).setOnClickListener(this);

		showTitle("与" + peerName + "对话", false);

		messageInput = (EditText) findViewById(R.id.et_message);

		messageList = (PullToRefreshListView) findViewById(R.id.listview);
		messageList.setAdapter(messageAdapter);
		messageList.setOnRefreshListener(this);
		
		
		loadMessages();
	}

	private void loadMessages() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		letterHandler.clearActivity();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			// Empty input is ignored. Otherwise the text is shown locally first, then sent to
			// peerUid, and the field is cleared last so both steps read the same text.
			if (!TextUtils.isEmpty(messageInput.getText().toString())) {
				addSelfMessage(messageInput.getText().toString());
				ImManager.getInstance().sendText(messageInput.getText().toString(), peerUid, sendCallback);
				messageInput.getText().clear();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Builds the local entry from the logged-in user's profile. setSendFrom(1) marks the entry as
	 * sent by this user.
	 */
	private void addSelfMessage(String text) {
		MessageInfo info = new MessageInfo();
		info.setSendFrom(1);
		info.setMessage(text);
		info.setSenderFace(selfInfo.getFace());
		info.setSenderNickname(selfInfo.getNickname());
		info.setSenderUid(selfInfo.getUid());
		messageAdapter.addMessage(info);
		// Selecting position count-1 scrolls the list to the message just added.
		messageList.getRefreshableView().setSelection(messageAdapter.getCount()-1);
	}

	private SendMessageHandler sendCallback;
	private void initSendCallback() {
		sendCallback = new PrivateLetterCallback(this);
	}

	/**
	 * A static handler holding a reference that onDestroy clears, so it does not keep the activity
	 * alive.
	 */
	static class LetterHandler extends Handler {
		private PrivateLetter activity;

		public LetterHandler(PrivateLetter act) {
			activity = act;
		}

		@Override
		public void handleMessage(Message msg) {
		}

		public void clearActivity() {
			activity = null;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
	}

	@Override
	public void update(Observable observable, Object data) {
		
	}
}
