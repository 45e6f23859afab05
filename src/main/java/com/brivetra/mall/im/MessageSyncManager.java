package com.brivetra.mall.im;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.util.ApiHttpClient;
import com.zl.smartmall.library.util.CrashHandler;
import com.zl.smartmall.library.util.PreferenceHelper;
import com.zl.smartmall.library.util.Tools;
import com.zl.smartmall.library.util.UrlConfig;

import java.util.List;

import net.tsz.afinal.FinalDb;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @description:消息更新管理类
 * 
 */
public class MessageSyncManager {

	private int currentUid;

	private Context context;

	public MessageSyncManager(Context context) {
		this.context = context;
		currentUid = AccountManager.getInstance().getUserInfo().getUid();
	}

	private List sessions;

	/**
	 * The stored unread count is reset to the sum over local sessions before the server is asked.
	 * Later increments build on this total.
	 */
	public void fetchSessions() {
		// 获取本地的会话数组,用于和服务端会话对比
		sessions = new SessionDao(context).listSessions(context, 0);
		int sum = 0;
		for (int i = 0; i < sessions.size(); i++) {
			SessionBean b = (SessionBean) sessions.get(i);
			sum += b.getUnreadCount();
		}
		
		//私信未读数量初始化
		PreferenceHelper.putInt("unread_im_count",sum);

		AsyncHttpClient client = ApiHttpClient.getInstance();
		RequestParams params = new RequestParams();
		// A very large limit asks for all sessions in one response.
		params.put("limit", "99999");
		client.setCookieStore(AccountManager.getInstance().getCookieStore());
		client.get(UrlConfig.getContactUrl(context), params, new SessionListHandler());
	}

	/**
	 * 获取会话所有未读消息
	 * 
	 * @param context
	 * @param session
	 * @param unreadNum
	 */
	private void fetchMissedMessages(final Context context, final SessionBean session, int unreadNum) {
		// Does nothing while offline, and no retry is scheduled here. limit is the computed count
		// of missing messages.
		if (!Tools.isNetworkAvailable(context)) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("pmid", session.getPmid() + "");
		params.put("flag", "1");
		params.put("lastid", session.getMsgid() + "");
		params.put("limit", unreadNum + "");
		ApiHttpClient.getInstance().setCookieStore(AccountManager.getInstance().getCookieStore());
		ApiHttpClient.getInstance().get(UrlConfig.getPrivateMsgUrl(context), params, new MissedMessagesHandler(context, session));
	}

	private class MissedMessagesHandler extends JsonHttpResponseHandler {
		private Context context;
		private SessionBean session;

		public MissedMessagesHandler(Context context, SessionBean session) {
			this.context = context;
			this.session = session;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			try {
				// Only ret 0 is handled. Any other value is ignored without logging.
				if (response.getInt("ret") == 0) {
					List msgs = MessageDao.parseMessages(response.getJSONObject("result").getJSONArray("data"));
					storeMessages(context, session, msgs);
				}
			} catch (JSONException e) {
				// Parse errors are logged through the same path as network failures.
				onFailure(statusCode, headers, e, response);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
			CrashHandler.printException(throwable);
		};

	}

	/**
	 * 对比每个会话的本地会话和服务端最新会话,查看消息成员状态
	 * 
	 * pmid_data":[{"pmid":"1","plastid":"5","pmtype":"1","funreadnum":"2","uid":"1","unreadnum":"0","fuid":"4","msgid":"5","content":"!!!","dateline":"1390207626"} ]}}
	 */
	class SessionListHandler extends JsonHttpResponseHandler {

		@Override
		public void onStart() {

		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject arg1) {
			try {
				if (arg1.getInt("ret") == 0) {
					List s = SessionDao.parseSessions(arg1.getJSONObject("result").getJSONArray("pmid_data"));
					// 本地没有会话,直接通过服务端的数据补齐消息
					if (sessions.size() == 0) {
						for (int i = 0; i < s.size(); i++) {
							SessionBean b = (SessionBean) s.get(i);
							int unreadnum = 0;
							if (b.getFuid() == AccountManager.getInstance().getUserInfo().getUid()) {
								unreadnum = b.getMsgid() - b.getFunreadnum();
							} else {
								unreadnum = b.getMsgid() - b.getUnreadnum();
							}
							if (unreadnum > 0) {
								fetchMissedMessages(context, b, unreadnum);
							}
						}
					} else {
						for (int i = 0; i < s.size(); i++) {
							SessionBean b = (SessionBean) s.get(i);
							// Server sessions with no local match are skipped in this branch.
							SessionBean local = new SessionDao(context).findSession(context, b);
							if (local != null) {
								fetchMissingMessages(b, local);
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// This runs even after a parse error.
			super.onSuccess(statusCode, headers, arg1);
		}

		/**
		 * Uses the larger of the local msgid and the server count, so fewer messages are fetched.
		 * For example, server msgid 20, local msgid 15 and count 10 fetch 5.
		 */
		public void fetchMissingMessages(SessionBean b, SessionBean local) {
			// 本地存在该会话, 需要判断缺失的数量, 哪一边的数量多？
			int unreadnum = 0;
			if (b.getFuid() == AccountManager.getInstance().getUserInfo().getUid()) {
				if (local.getMsgid() > b.getFunreadnum()) {
					unreadnum = b.getMsgid() - local.getMsgid();
				} else {
					unreadnum = b.getMsgid() - b.getFunreadnum();
				}
			} else {
				if (local.getMsgid() > b.getUnreadnum()) {
					unreadnum = b.getMsgid() - local.getMsgid();
				} else {
					unreadnum = b.getMsgid() - b.getUnreadnum();
				}
			}
			if (unreadnum > 0) {
				fetchMissedMessages(context, b, unreadnum);
			}
		}
	}

	/**
	 * 将一条完整的消息集合存入数据库,会比对之前的消息记录,仅存储本地不存在的消息
	 * 
	 * 
	 * @param context
	 * @param session
	 * @param msgs
	 */
	public void storeMessages(Context context, SessionBean session, List msgs) {

		// Sorted ascending, so each session save and notification follows msgId order. The last
		// saved session row carries the highest new msgId.
		MessageDao.sortByMsgId(msgs);

		// Writes on this database between begin and end are committed only if the loop finishes
		// without throwing. Any exception is swallowed after logging.
		SQLiteDatabase db = FinalDb.create(context).getSQLiteDatabase();
		try {
			db.beginTransaction();

			for (int i = 0; i < msgs.size(); ++i) {
				IMessage msg = (IMessage) msgs.get(i);

				if (!MessageDao.isMessageExists(context, msg)) {// 非重复消息
					SessionBean bean = new SessionBean();
					bean.setMsgid(msg.getMsgId());
					bean.setPmid(session.getPmid());
					bean.setDateline(msg.getDateline());
					bean.setFuid(session.getFuid());
					bean.setFace(session.getFace());
					bean.setGender(session.getGender());
					bean.setNickname(session.getNickname());
					bean.setCurrentUID(session.getCurrentUID());

					String content = msg.getContent();

					// Empty content is treated as an image message, and the preview text names the
					// sender.
					if (TextUtils.isEmpty(content)) {
						content = bean.getNickname() + "发了一张图片";
					}
					int mType = msg.getMyType();
					int auto = msg.getAuto();
					// 商品会话单独处理
					if (mType == 3) {
						if (auto == 0) {
							content = bean.getNickname() + "发了一个商品咨询";
						} else {
							content = bean.getNickname() + "发了一个商品链接";
						}
					}
					bean.setContent(content);
					if (mType != 3) {
						saveMessageAndNotify(context, msg, bean);
					}
				}

			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			db.endTransaction();
		}

	}

	/**
	 * 存储新消息并发送未读数量
	 * 
	 * @param context
	 * @param msg
	 * @param session
	 */
	private void saveMessageAndNotify(Context context, IMessage msg, SessionBean session) {
		// Each message that passes this check raises both the global unread count and the
		// session's unread count by one.
		if (!MessageDao.isMessageExists(context, msg)) {
			MessageDao dao = new MessageDao();
			dao.replaceMessage(context, msg);
			PreferenceHelper.putInt("unread_im_count", PreferenceHelper.getInt("unread_im_count", 0) + 1);
			CrashHandler.logDebug("test", msg.getContent());
			// The session's new unread count is its stored count plus one, and it is saved with
			// this message's msgid and preview.
			session.setUnreadCount(new SessionDao(context).getUnreadCount(context, session) + 1);
			new SessionDao(context).saveSession(context, session);
			// 通知会话界面,有新消息
			MessageChannel.getInstance().notifyMessageRead(session);
			// 通知消息存入
			MessageChannel.getInstance().notifyNewMessage(msg);
		}
	}
}
