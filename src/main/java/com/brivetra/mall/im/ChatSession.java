package com.brivetra.mall.im;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.brivetra.mall.R;
import com.brivetra.mall.app.BaseActivity;
import com.brivetra.mall.app.UnloginDialog;
import com.brivetra.mall.util.EmojiSpanner;
import com.brivetra.mall.widget.ChattingListView;
import com.brivetra.mall.widget.EmojiLayout;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.util.ApiHttpClient;
import com.zl.smartmall.library.util.CrashHandler;
import com.zl.smartmall.library.util.PreferenceHelper;
import com.zl.smartmall.library.util.Tools;
import com.zl.smartmall.library.util.UrlConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私信聊天界面 with one contact, given by the extras fuid, nickname, face and gender. With
 * product_id, shop_id, product_pic, product_title and product_price it opens with a product
 * inquiry; with order_content, order_price, order_status, return_status and is_return it opens
 * with an order card. Messages come from the local store, earlier ones from the server once the
 * store has no more, and new ones through MessageChannel; sending goes through
 * ChatSessionManager. Nothing is shown until a user is logged in.
 */
public class ChatSession extends BaseActivity implements Observer, View.OnClickListener,
		ChattingListView.OnRefreshListener, EmojiLayout.OnEmojiClickListener {
	private static final int PAGE_SIZE = 20;
	private static final Pattern EMOJI_TOKEN = Pattern.compile("<ef\\d{4}ef>", Pattern.CASE_INSENSITIVE);
	private static final int EMOJI_TOKEN_LENGTH = 10;

	SessionBean sessionBean;
	ChatSessionManager sessionStore;
	/** Shown by ChatSessionManager when the server refuses a send for the login. */
	UnloginDialog dialog;
	int fuid;

	int productId;
	int shopId;
	String productPic;
	String productTitle;
	double productPrice;

	String orderContent;
	double orderPrice;
	int orderStatus;
	int returnStatus;
	int isReturn;

	private UnloginDialog loginDialog;
	private SessionDao sessionDao;
	private List messages;
	private ChatSessionAdapter adapter;
	private ChattingListView listView;
	private ListPager pager;
	private EditText messageInput;
	private EmojiLayout emojiLayout;
	private PicturePicker picturePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_session);

		listView = (ChattingListView) findViewById(R.id.listview);
		listView.setOnRefreshListener(this);
		messageInput = (EditText) findViewById(R.id.et_message);
		messageInput.setOnClickListener(this);
		emojiLayout = (EmojiLayout) findViewById(R.id.layout_chat_emoji);
		emojiLayout.setOnEmojiClickListener(this);
		emojiLayout.getSmile().performClick();
		findViewById(R.id.btn_send).setOnClickListener(this);
		findViewById(R.id.btn_chat_picture).setOnClickListener(this);
		findViewById(R.id.btn_chat_emoji).setOnClickListener(this);

		picturePicker = new PicturePicker(this);
		pager = new ListPager(this);
		pager.setListView(listView);
		sessionDao = new SessionDao(this);

		loginDialog = new UnloginDialog(this);
		loginDialog.setContent("登录后才能发送私信");
		loginDialog.setListener(new ChatLoginListener(this, loginDialog));
		dialog = new UnloginDialog(this);
		dialog.setContent("登录已失效，请重新登录");
		dialog.setListener(new ChatRelogListener(this, dialog));

		MessageChannel.getInstance().addObserver(101, this);
	}

	/**
	 * Brought back to the front for another contact or product: the session is opened again in
	 * onResume.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		sessionStore = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (sessionStore != null) {
			return;
		}
		if (AccountManager.getInstance().getUserInfo() == null) {
			loginDialog.show();
			return;
		}
		loginDialog.dismiss();
		openSession();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MessageChannel.getInstance().removeObserver(101, this);
		if (sessionStore != null) {
			sessionStore.release();
		}
	}

	public SessionBean getSessionBean() {
		return sessionBean;
	}

	private void openSession() {
		Intent intent = getIntent();
		fuid = intent.getIntExtra("fuid", 0);
		productId = intent.getIntExtra("product_id", 0);
		shopId = intent.getIntExtra("shop_id", 0);
		productPic = intent.getStringExtra("product_pic");
		productTitle = intent.getStringExtra("product_title");
		productPrice = intent.getDoubleExtra("product_price", 0);
		orderContent = intent.getStringExtra("order_content");
		orderPrice = intent.getDoubleExtra("order_price", 0);
		orderStatus = intent.getIntExtra("order_status", 0);
		returnStatus = intent.getIntExtra("return_status", 0);
		isReturn = intent.getIntExtra("is_return", 0);

		// A contact without a stored session starts with pmid 0; the first send gets one.
		sessionBean = sessionDao.findSessionByFuid(this, fuid);
		if (sessionBean == null) {
			sessionBean = new SessionBean();
			sessionBean.setFuid(fuid);
			sessionBean.setNickname(intent.getStringExtra("nickname"));
			sessionBean.setFace(intent.getStringExtra("face"));
			sessionBean.setGender(intent.getIntExtra("gender", 0));
			sessionBean.setCurrentUID(AccountManager.getInstance().getUserInfo().getUid());
		}
		showTitle(sessionBean.getNickname(), false);

		messages = new ArrayList();
		if (sessionBean.getPmid() > 0) {
			messages.addAll(loadLocalPage(-1));
			MessageDao.markShowTimes(messages);
		}
		adapter = new ChatSessionAdapter(this, listView, messages);
		listView.setAdapter(adapter);
		listView.setSelection(adapter.getCount());
		sessionStore = new ChatSessionManager.Builder().withSession(this).withMessages(messages)
				.withListView(listView).withAdapter(adapter).build();
		clearUnread();
		if (messages.isEmpty()) {
			fetchEarlierMessages();
		}

		listView.post(new PendingMediaSender(this));
		listView.post(new PendingMessageSender(this));
	}

	/**
	 * One page of stored messages older than the msgid startId (-1: the newest page), oldest
	 * first.
	 */
	private List loadLocalPage(int startId) {
		List page = MessageDao.loadMessages(this, sessionBean.getPmid(), startId, PAGE_SIZE);
		MessageDao.sortByMsgId(page);
		return page;
	}

	/** Puts earlier messages above the list, keeping the row that was first in view. */
	private void prependMessages(List older) {
		messages.addAll(0, older);
		MessageDao.markShowTimes(messages);
		adapter.notifyDataSetChanged();
		listView.setSelection(older.size() + 1);
	}

	/**
	 * Takes this session's unread count off the global badge count and clears it, as opening the
	 * session from the list does.
	 */
	private void clearUnread() {
		SessionBean stored = sessionDao.findSession(this, sessionBean);
		if (stored == null || stored.getUnreadCount() == 0) {
			return;
		}
		int unread = PreferenceHelper.getInt("unread_im_count", 0) - stored.getUnreadCount();
		PreferenceHelper.putInt("unread_im_count", unread > 0 ? unread : 0);
		stored.setUnreadCount(0);
		sessionBean.setUnreadCount(0);
		sessionDao.updateSession(this, stored);
		sendBroadcast(new Intent("refresh_dyncmic_unread_action"));
		MessageChannel.getInstance().notifyMessageRead(stored);
	}

	/** Pulling the list down shows the previous stored page, or asks the server once none is left. */
	@Override
	public void onRefresh() {
		List older = new ArrayList();
		if (!messages.isEmpty()) {
			older = loadLocalPage(((IMessage) messages.get(0)).getMsgId());
		}
		if (older.isEmpty()) {
			fetchEarlierMessages();
			return;
		}
		prependMessages(older);
		listView.onRefreshComplete();
	}

	/**
	 * Asks the server for the page before the first message shown, or for the newest page when
	 * nothing is shown. ListPager ends the list's refresh when the reply is handled.
	 */
	private void fetchEarlierMessages() {
		if (sessionBean.getPmid() <= 0) {
			listView.onRefreshComplete();
			return;
		}
		RequestParams params = new RequestParams();
		pager.applyLoadMoreParams(params);
		params.put("pmid", sessionBean.getPmid() + "");
		if (!messages.isEmpty()) {
			params.put("flag", "1");
			params.put("lastid", ((IMessage) messages.get(0)).getLastid() + "");
		}
		ApiHttpClient.getInstance().setCookieStore(AccountManager.getInstance().getCookieStore());
		ApiHttpClient.getInstance().get(UrlConfig.getPrivateMsgUrl(this), params, new EarlierMessagesHandler());
	}

	private class EarlierMessagesHandler extends JsonHttpResponseHandler {

		/** Messages already stored are dropped; the rest are stored and shown. */
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			pager.parseResponse(response);
			if (pager.resultCode == 0) {
				try {
					List older = MessageDao.parseMessages(response.getJSONObject("result").getJSONArray("data"));
					MessageDao.sortByMsgId(older);
					MessageDao.saveNewMessages(getApplicationContext(), older);
					prependMessages(older);
				} catch (JSONException e) {
					CrashHandler.printException(e);
				}
			}
			pager.notifyResult();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			CrashHandler.printException(throwable);
			pager.notifyResult();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			onFailure(statusCode, headers, throwable, (JSONObject) null);
		}
	}

	/**
	 * A new message of this session (event 101) is added at the bottom. While the session has no
	 * pmid yet, a message from the contact gives it one.
	 */
	@Override
	public void update(Observable observable, Object data) {
		MessageChannel.MessageEvent event = (MessageChannel.MessageEvent) data;
		if (sessionStore == null || !(event.data instanceof IMessage)) {
			return;
		}
		IMessage message = (IMessage) event.data;
		if (sessionBean.getPmid() > 0 ? message.getPmid() != sessionBean.getPmid() : message.getFromUid() != fuid) {
			return;
		}
		if (sessionBean.getPmid() <= 0) {
			sessionBean.setPmid(message.getPmid());
		}
		messages.add(message);
		MessageDao.markShowTime(messages, messages.size() - 1);
		adapter.notifyDataSetChanged();
		listView.setSelection(adapter.getCount());
		clearUnread();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			String text = messageInput.getText().toString();
			if (!TextUtils.isEmpty(text.trim())) {
				sessionStore.sendTextMessage(sessionBean.getPmid(), fuid, text);
				messageInput.setText("");
			}
			break;
		case R.id.btn_chat_picture:
			emojiLayout.setVisibility(View.GONE);
			hideKeyboard();
			picturePicker.setConfig(new PicturePicker.PickerConfig().setCallback(new ImageUploadCallback(this))
					.setCropEnabled(false).setDecodeBitmap(false));
			break;
		case R.id.btn_chat_emoji:
			if (emojiLayout.getVisibility() == View.VISIBLE) {
				emojiLayout.setVisibility(View.GONE);
			} else {
				hideKeyboard();
				emojiLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.et_message:
			emojiLayout.setVisibility(View.GONE);
			break;
		}
	}

	private void hideKeyboard() {
		InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
	}

	/** The emoji goes in as its text token, shown as the picture. */
	@Override
	public void onEmojiClick(int emojiId) {
		String token = "<" + getResources().getResourceEntryName(emojiId) + ">";
		messageInput.getText().insert(messageInput.getSelectionStart(),
				EmojiSpanner.toEmojiSpannable(this, token, Tools.dpToPx(this, 22.0F)));
	}

	/** Deletes the emoji token or the character before the cursor. */
	@Override
	public void onEmojiDeleteClick() {
		int end = messageInput.getSelectionStart();
		if (end <= 0) {
			return;
		}
		Editable text = messageInput.getText();
		int start = end - 1;
		if (end >= EMOJI_TOKEN_LENGTH && EMOJI_TOKEN.matcher(text.subSequence(end - EMOJI_TOKEN_LENGTH, end)).matches()) {
			start = end - EMOJI_TOKEN_LENGTH;
		}
		text.delete(start, end);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		picturePicker.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (picturePicker.isMenuShown()) {
				picturePicker.hideMenu();
				return true;
			}
			if (emojiLayout.getVisibility() == View.VISIBLE) {
				emojiLayout.setVisibility(View.GONE);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
