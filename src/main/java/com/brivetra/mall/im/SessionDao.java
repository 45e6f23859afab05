/*
 * Reads and writes conversation summaries (SessionBean) in the local FinalDb database and parses
 * them from server JSON. Every query adds the logged-in user's uid as currentUID, so each account
 * sees only its own rows. Rows with pmid -10 or -11 are special entries: replaceSessions keeps
 * them, and listSessions returns them ahead of normal rows. A row is hidden by setting showStatus
 * to a non-zero value rather than by deleting it.
 */
package com.brivetra.mall.im;

import android.content.Context;
import android.text.TextUtils;

import com.zl.smartmall.library.account.AccountManager;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionDao {
	public SessionDao(Context context) {
		db = FinalDb.create(context);
	}

	private FinalDb db;

	public static SessionBean parseSession(JSONObject json) {
		SessionBean bean = null;
		// The bean is created before any key is read, so a JSON error returns a partly filled bean
		// rather than null.
		try {
			bean = new SessionBean();
			bean.setMsgid(json.getInt("i")); // message id
			bean.setPmid(json.getInt("m")); // private message id
			bean.setDateline(json.getLong("d")); // send timestamp
			bean.setFuid(json.getInt("u")); // message sender uid
			bean.setFace(json.getString("f"));// sender face
			bean.setGender(json.getInt("g")); // sender gender
			bean.setNickname(json.getString("n")); // sender nick name
			String content = json.getString("c");
			if (TextUtils.isEmpty(content)) {
				// An empty text becomes a "sent a picture" line built from the sender's nickname.
				content = bean.getNickname() + "发了一张图片";
			}
			int mtype = json.getInt("mtype");
			int auto = json.getInt("auto");
			// For mtype 3, auto 0 gives the product-inquiry text and any other auto value gives
			// the product-link text. Either replaces the message text.
			if (mtype == 3) {
				if (auto == 0) {
					content = bean.getNickname() + "发了一个商品咨询";
				} else {
					content = bean.getNickname() + "发了一个商品链接";
				}
			}
			bean.setContent(content);// last msg text
			
			bean.setCurrentUID(AccountManager.getInstance().getUserInfo().getUid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	public static SessionBean parseSessionWithUid(JSONObject json,
			int currentUid) {
		SessionBean bean = null;
		try {
			bean = new SessionBean();
			bean.setMsgid(json.getInt("msgid"));
			bean.setPmid(json.getInt("pmid"));
			bean.setFunreadnum(json.getInt("funreadnum"));
			bean.setUnreadnum(json.getInt("unreadnum"));
			bean.setDateline(json.getLong("dateline"));
			bean.setCurrentUID(AccountManager.getInstance().getUserInfo().getUid());
			String content = json.getString("content");
			// When the current user sent the last message, the peer's fields come from the f_
			// keys. The fallback texts then use the sender's own "nickname". In the other branch
			// the roles swap.
			if (currentUid == json.getInt("uid")) {
				bean.setFuid(json.getInt("fuid"));
				bean.setNickname(json.getString("f_nickname"));
				bean.setFace(json.getString("f_face"));
				bean.setGender(json.getInt("f_gender"));
				if (TextUtils.isEmpty(content)) {
					content = json.getString("nickname") + "发了一张图片";
				}
				// A record that carries an mtype key at all gets a product text whatever its
				// value. auto 0 gives the inquiry wording, and any other value gives the link
				// wording.
				if (json.has("mtype")) {
					int auto = json.getInt("auto");
					if (auto == 0) {// 询问
						content = json.getString("nickname") + "发了一个商品咨询";
					} else {// 给对方看
						content = json.getString("nickname") + "发了一个商品链接";
					}
				}
				bean.setContent(content);
			} else {
				bean.setFuid(json.getInt("uid"));
				bean.setNickname(json.getString("nickname"));
				bean.setFace(json.getString("face"));
				bean.setGender(json.getInt("gender"));
				if (TextUtils.isEmpty(content)) {
					content = json.getString("f_nickname") + "发了一张图片";
				}
				
				if (json.has("mtype")) {
					int auto = json.getInt("auto");
					if (auto == 0) {// 询问
						content = json.getString("f_nickname") + "发了一个商品咨询";
					} else {// 给对方看
						content = json.getString("f_nickname") + "发了一个商品链接";
					}
				}
				
				bean.setContent(content);
			}

			bean.setContent(content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	public void updateSession(Context context, SessionBean session) {
		db.update(session);
	}

	public void updateSessionForPmid(Context context, SessionBean session) {
		// Updates by pmid within the current account rather than by any key of the bean itself.
		db.update(session, "pmid=" + session.getPmid()+" and currentUID="+AccountManager.getInstance().getUserInfo().getUid());
	}

	public static List parseSessions(JSONArray array) {
		int currentUid = AccountManager.getInstance().getUserInfo().getUid();
		// parseSessionWithUid catches its own JSON errors, so each element adds a bean. Only an
		// element that is not a JSON object is skipped.
		int len = array.length();
		List sessions = new ArrayList(len);
		for (int i = 0; i < len; i++) {
			try {
				JSONObject json = array.getJSONObject(i);

				SessionBean bean = parseSessionWithUid(json, currentUid);
				sessions.add(bean);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return sessions;
	}

	/**
	 * 以fuid为条件查找对话
	 */
	public SessionBean findSessionByFuid(Context context, int fuid) {
		SessionBean session = null;

		// Only positive pmids match, so the special -10 and -11 rows are never returned here.
		// Returns null when there is no match.
		session = db.getUnique(SessionBean.class, "fuid=" + fuid
				+ " and pmid > 0 and currentUID="+AccountManager.getInstance().getUserInfo().getUid());

		return session;
	}

	public List listSessions(Context context, int currentCount) {
		List sessions = null;
		sessions=new ArrayList();
		// Special rows come first, then normal rows, each paged 20 at offset currentCount. With
		// currentCount 20 that is rows 21–40 of each, so up to 40 in total. Both kinds of special
		// row are limited to visible rows of this account.
		List sessions1=db.findAllByWhere(SessionBean.class,
				"showStatus==0 and (pmid==-11"
				+" or pmid==-10) and currentUID="+AccountManager.getInstance().getUserInfo().getUid(),
				"dateline desc limit " + currentCount + ",20");
		if(sessions1!=null) sessions.addAll(sessions1);
		List sessions2=db.findAllByWhere(SessionBean.class,
				"showStatus==0 and pmid!=-11 and pmid!=-10 and currentUID="+AccountManager.getInstance().getUserInfo().getUid(),
				"dateline desc limit " + currentCount + ",20");
		if(sessions2!=null) sessions.addAll(sessions2);
		return sessions;
	}

	public boolean hasOlderSessions(Context context, long lastTimestamp) {
		// True when this account holds at least one session dated before lastTimestamp.
		return db.getCount(SessionBean.class, "dateline <" + lastTimestamp+" and currentUID="+AccountManager.getInstance().getUserInfo().getUid()
				+ " ORDER BY dateline desc") > 0;
	}

	public void replaceSessions(Context context, List sessions) {
		// Deletes every normal session of this account before saving the new list. The -10 and -11
		// rows survive the replacement.
		db.deleteByWhere(SessionBean.class, "pmid!=-11 and pmid!=-10 and currentUID="+AccountManager.getInstance().getUserInfo().getUid());
		db.batchSave(sessions);
	}

	

	public void saveSession(Context context, SessionBean session) {
		if (session != null) {
			// Deleting the row with the same pmid first makes this an upsert by pmid. A null
			// session is ignored.
			db.deleteByWhere(SessionBean.class, "pmid=" + session.getPmid()+" and currentUID="+AccountManager.getInstance().getUserInfo().getUid());
			db.save(session);
		}
	}

	public int getUnreadCount(Context context, SessionBean session) {
		int count = 0;
		if (session != null) {
			// Returns 0 when the session is null or has no stored row with that pmid.
			SessionBean unique = db.getUnique(
					SessionBean.class,
					"pmid=" + session.getPmid()+" and currentUID="+AccountManager.getInstance().getUserInfo().getUid());
			if (unique != null) {
				count = unique.getUnreadCount();
			}
		}
		return count;
	}

	/**
	 * 以pmid为条件查找对话
	 */
	public SessionBean findSession(Context context, SessionBean sessionBean) {
		SessionBean unique = null;
		// Looks up by the bean's pmid. Returns null for a null argument or when no row matches.
		if (sessionBean != null) {
			unique = db.getUnique(SessionBean.class,
					"pmid=" + sessionBean.getPmid()+" and currentUID="+AccountManager.getInstance().getUserInfo().getUid());
		}
		return unique;
	}
}
