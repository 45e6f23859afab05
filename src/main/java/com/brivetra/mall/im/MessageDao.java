/*
 * Stores and queries chat messages as IMessage rows in a FinalDb table. Most queries are scoped to
 * a conversation pmid and to the logged-in user's uid as currentUID, so those methods need a
 * logged-in user. Incoming JSON comes in two formats, push and fetched, and is parsed into
 * IMessage objects. These are then saved unconditionally, saved with duplicate filtering on pmid
 * plus lastid, or saved through a continuity check against the highest stored msgid. getLastMsgId
 * backs that check and returns 0 for an empty conversation. Loading returns pages newest first and
 * marks which messages show a timestamp.
 */
package com.brivetra.mall.im;

import android.content.Context;
import android.text.TextUtils;

import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.account.po.UserInfo;
import com.zl.smartmall.library.util.CrashHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @description:消息存储和获取类
 * 
 */
public class MessageDao {

	/**
	 * 替换该会话的消息记录,丢弃该会话之前所有记录
	 * 
	 * @param context
	 * @param messages 新的消息记录
	 */
	public static void replaceMessages(Context context, List messages) {
		FinalDb db = FinalDb.create(context);
		if (messages != null && messages.size() > 0) {
			// Deletes every stored row with the first message's pmid for this user, so the list
			// must belong to one conversation. A null or empty list leaves the table untouched.
			db.deleteByWhere(IMessage.class, "pmid=" + ((IMessage) messages.get(0)).getPmid() + " and currentUID=" + AccountManager.getInstance().getUserInfo().getUid());
			db.batchSave(messages);
		}
	}

	/**
	 * 追加所有消息,不做任何的过滤和处理
	 * 
	 * @param context
	 * @param obj
	 */
	public static void saveAll(Context context, List obj) {
		FinalDb.create(context).batchSave(obj);
	}

	/**
	 * 保存最新的消息记录.若消息和之前有重复,则丢弃.
	 * 
	 * @param context
	 * @param messages
	 */
	public static void saveNewMessages(Context context, List messages) {
		if (messages == null || messages.size() == 0) {
			return;
		}
		List duplicate = new ArrayList();
		FinalDb db = FinalDb.create(context);
		for (int i = 0; i < messages.size(); i++) {
			Class clazz = IMessage.class;
			IMessage msg = (IMessage) messages.get(i);
			// A stored row with the same pmid, lastid and currentUID counts as the same message.
			int c = db.getCount(clazz, String.format("pmid=%d and lastid=%d and currentUID=%d", msg.getPmid(), msg.getLastid(), AccountManager.getInstance().getUserInfo().getUid()));
			// 若之前没有插入过, 则认为是新消息
			if (c == 0) {
				db.save(msg);
			} else {
				// 若之前有插入, 则认为是重复消息,丢弃
				duplicate.add(msg);
			}
		}		
		// Removal runs after the loop on the same objects taken from this list, so on return the
		// caller's list holds only the messages just saved.
		for (int j = 0; j < duplicate.size(); j++) {
			messages.remove(duplicate.get(j));
		}
	}

	/**
	 * 判断指定消息记录是否存在
	 * 
	 * @param context
	 * @param msg
	 * @return
	 */
	public static boolean isMessageExists(Context context, IMessage msg) {
		// A null message is reported as existing.
		if (msg == null)
			return true;
		FinalDb db = FinalDb.create(context);
		int c = db.getCount(IMessage.class, String.format("pmid=%d and lastid=%d and currentUID=%d", msg.getPmid(), msg.getLastid(), AccountManager.getInstance().getUserInfo().getUid()));
		// 若之前没有插入过, 则认为是新消息
		if (c == 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 更新消息
	 * 
	 * @param context
	 * @param message
	 */
	public static void updateMessage(Context context, IMessage message) {
		if (message != null) {
			FinalDb db = FinalDb.create(context);
			// Matches on msgId rather than lastid. isConnect is cleared before the write, so the
			// updated row loses any gap mark set by saveIfContinuous.
			String where = String.format("pmid=%d and msgId=%d and currentUID=%d", message.getPmid(), message.getMsgId(), AccountManager.getInstance().getUserInfo().getUid());
			message.setIsConnect(0);
			db.update(message, where);
		}
	}

	/**
	 * 强制替换消息,无论该消息会话 是否已存在
	 * 
	 * @param context
	 * @param message
	 */
	public static void replaceMessage(Context context, IMessage message) {
		if (message != null) {
			String where = String.format("pmid=%d and lastid=%d and currentUID=%d", message.getPmid(), message.getLastid(), AccountManager.getInstance().getUserInfo().getUid());
			FinalDb db = FinalDb.create(context);
			// Delete then save on pmid, lastid and currentUID, so exactly one row for that key
			// remains, whether or not one existed before.
			db.deleteByWhere(IMessage.class, where);
			db.save(message);

		}
	}

	/**
	 * 若消息和之前消息连续, 则存储; 消息和之前消息不连续,不去拉取中间缺失的消息,
	 * 而是将该消息的isConnect字段标记为1后存储
	 * 
	 * @param context
	 * @param message
	 * @return 0 表示消息已存储, -1 表示该消息不比本地最新消息新, 1 表示消息为空
	 */
	public static int saveIfContinuous(Context context, IMessage message) {
		if (message != null) {
			// 获取该会话最新一条消息的msgId,查看和新接收到的消息是否连续
			int lastMsgid = getLastMsgId(context, message.getPmid());
			// Example with the latest stored msgId 10: msgId 11 is contiguous and stored. msgId 14
			// is stored with isConnect 1 and maxMsgId 10, recording that 11 to 13 were never
			// fetched. msgId 10 or lower returns -1 and nothing is written.
			if (lastMsgid == 0) {
				// 说明本地数据库没有,则直接保存
				replaceMessage(context, message);
			} else if (message.getMsgId() - lastMsgid == 1) {
				// 因为是从小到大排序,所以消息连续
				replaceMessage(context, message);
			} else if (message.getMsgId() - lastMsgid > 1) {
				// 不连续,标记该消息之前有未获取的消息
				message.setIsConnect(1);
				message.setMaxMsgId(lastMsgid);
				replaceMessage(context, message);
			} else {
				return -1;
			}
			return 0;
		}
		return 1;
	}

	/**
	 * 不做任何处理,仅仅检测某消息和本地最新状态的连续性
	 * 
	 * @param context
	 * @param message
	 * @return 返回-1表示最新一条消息已存在本地, >0 表示接收到的是新消息
	 */
	public static int checkContinuity(Context context, IMessage message) {
		if (message != null) {
			// Same branches as saveIfContinuous with no database write. An empty conversation or
			// the next msgId gives 1. A gap gives 2 and sets isConnect and maxMsgId on the passed
			// object. An equal or older msgId gives -1.
			int lastMsgid = getLastMsgId(context, message.getPmid());
			if (lastMsgid == 0) {
				return 1;
			} else if (message.getMsgId() - lastMsgid == 1) {
				return 1;
			} else if (message.getMsgId() - lastMsgid > 1) {
				// 不连续,标记该消息之前有未获取的消息
				message.setIsConnect(1);
				message.setMaxMsgId(lastMsgid);
				return 2;
			} else {
				return -1;
			}
		} else {
			return -1;
		}

	}

	/**
	 * 获取指定pmid最后一条消息的msgId
	 * 
	 * @param context
	 * @param pmid
	 * @return
	 */
	public static int getLastMsgId(Context context, int pmid) {
		FinalDb db = FinalDb.create(context);
		// Finds the highest msgid through a descending sort with limit 1. Returns 0 when the user
		// has no rows in the conversation, which the continuity methods treat as empty.
		List msgs = db.findAllByWhere(IMessage.class, "pmid=" + pmid + " and currentUID=" + AccountManager.getInstance().getUserInfo().getUid() + " order by msgid desc limit 1");
		if (msgs != null && msgs.size() > 0) {
			return ((IMessage) msgs.get(0)).getMsgId();
		} else {
			return 0;
		}
	}

	/**
	 * 解析JPUSH下发的新消息
	 * 
	 * @param obj
	 * @return
	 */
	public static IMessage parseJpushMessage(JSONObject obj) {
		// Push payloads use short keys, and each key read with getInt, getLong or getString is
		// required. A missing key throws JSONException, which is only logged, so the returned
		// message is filled up to the failing key.
		CrashHandler.logDebug("Message", "jpush:" + obj.toString());
		IMessage msg = null;
		try {
			msg = new IMessage();
			msg.setLastid(obj.getInt("l"));
			msg.setPmid(obj.getInt("m"));
			// Both the receiver and currentUID are set to the logged-in user, so the message is
			// stored under that account.
			msg.setToUid(AccountManager.getInstance().getUserInfo().getUid());
			msg.setFromUid(obj.getInt("u"));
			msg.setDateline(obj.getLong("d"));
			msg.setContent(obj.getString("c"));
			msg.setPicture(obj.getString("p"));
			msg.setWidth(obj.getInt("pw"));
			msg.setHeight(obj.getInt("ph"));
			msg.setMyType(obj.getInt("mtype"));
			// An empty picture string gives showType 1 and any other gives 2; parseMessage instead
			// reads showType from the "type" field.
			if (TextUtils.isEmpty(msg.getPicture())) {
				msg.setShowType(1);
			} else {
				msg.setShowType(2);
			}
			// mtype 1 and 2 both carry discuz_id and topic_id; mtype 2 also carries url.
			if (obj.getInt("mtype") == 1) {
				msg.setDiscuzId(obj.getInt("discuz_id"));
				msg.setTopicId(obj.getInt("topic_id"));
			}
			if (obj.getInt("mtype") == 2) {
				msg.setDiscuzId(obj.getInt("discuz_id"));
				msg.setTopicId(obj.getInt("topic_id"));
				msg.setTieUrl(obj.getString("url"));
			}
			// 商品会话类型
			msg.setProductId(obj.getInt("product_id"));
			msg.setMsgId(obj.getInt("i"));
			msg.setGender(obj.getInt("g"));
			msg.setAuto(obj.getInt("auto"));
			msg.setCurrentUID(AccountManager.getInstance().getUserInfo().getUid());

		} catch (JSONException e) {
			e.printStackTrace();

		}

		return msg;

	}

	/**
	 * 解析GET方式获取的消息
	 * 
	 * @param obj
	 * @return
	 */
	public static IMessage parseMessage(JSONObject obj) {
		IMessage msg = null;
		try {
			msg = new IMessage();
			msg.setLastid(obj.getInt("lastid"));
			msg.setPmid(obj.getInt("pmid"));
			msg.setFromUid(obj.getInt("uid"));
			msg.setToUid(obj.getInt("fuid"));
			msg.setContent(obj.getString("content"));
			msg.setDateline(obj.getLong("dateline"));
			msg.setPicture(obj.getString("picture"));
			msg.setPicture_thumb(obj.getString("picture_thumb"));
			// optInt turns a missing or null width or height into 0 instead of stopping the parse,
			// as in the sample with null values.
			msg.setWidth(obj.optInt("width"));
			msg.setHeight(obj.optInt("height"));
			msg.setShowType(obj.getInt("type"));
			msg.setMyType(obj.getInt("mtype"));
			msg.setMsgId(obj.getInt("msgid"));
			// With no logged-in user, currentUID is left unset.
			UserInfo user = AccountManager.getInstance().getUserInfo();
			if (user != null) {
				msg.setCurrentUID(user.getUid());
			}
			if (obj.getInt("mtype") == 1) {
				// For mtype 1 and 2 the forum ids come from the nested "extends" object, not from
				// the top level as in push messages.
				JSONObject extendsJson = obj.getJSONObject("extends");
				msg.setDiscuzId(extendsJson.getInt("discuz_id"));
				msg.setTopicId(extendsJson.getInt("topic_id"));
			}
			if (obj.getInt("mtype") == 2) {
				JSONObject extendsJson = obj.getJSONObject("extends");
				msg.setDiscuzId(extendsJson.getInt("discuz_id"));
				msg.setTopicId(extendsJson.getInt("topic_id"));
				msg.setTieUrl(extendsJson.getString("url"));
			}
			// 商品会话类型
			if (obj.getInt("mtype") == 3) {
				JSONObject extendsJson = obj.getJSONObject("extends");
				String product_title = extendsJson.getString("title");
				double sale_price = extendsJson.getDouble("sale_price");
				String product_picture = extendsJson.getString("title_pic");
				int product_id = extendsJson.getInt("product_id");
				int shop_id = extendsJson.getInt("shop_id");
				// 获取商品类别type
				int auto = extendsJson.getInt("auto");
				// For product messages, the product picture replaces the picture read from the top
				// level.
				msg.setPicture(product_picture);
				msg.setProductPrice(sale_price);
				msg.setProductTitle(product_title);
				msg.setShopId(shop_id);
				msg.setProductId(product_id);
				msg.setAuto(auto);
			}

		} catch (JSONException e) {
			e.printStackTrace();

		}

		return msg;

	}

	/**
	 * 解析"data": { "0": { "msgid": "4", "fuid": 4, "uid": 1, "content":
	 * "test", "dateline": 1390205467, "pmid": 1, "lastid": 5, "type": 1,
	 * "picture": "", "picture_thumb": "", "width": null, "height": null,
	 * "mtype": "0", "extends": null } }
	 * 
	 * @param jsonArray
	 * @return
	 */
	public static List parseMessages(JSONArray jsonArray) {
		List messages = null;
		UserInfo account = AccountManager.getInstance().getUserInfo();
		int len = jsonArray.length();

		messages = new ArrayList(len);
		for (int i = 0; i < len; i++) {
			try {
				JSONObject obj = jsonArray.getJSONObject(i);
				IMessage msg = MessageDao.parseMessage(obj);

				// comMsg is true only when the sender is the logged-in user; with no user logged
				// in, every message gets false.
				if (account != null) {
					if (msg.getFromUid() == account.getUid()) {
						msg.setComMsg(true);
					} else {
						msg.setComMsg(false);
					}
				} else {
					// 当用户退出登录时,用户信息为NULL,消息item的样式没有位置
					msg.setComMsg(false);
				}

				messages.add(msg);
			} catch (JSONException e) {
				e.printStackTrace();

			}

		}

		return messages;
	}

	/**
	 * 根据会话id获取指定条数消息,以时间从最新到最旧排序
	 * 
	 * @param context
	 * @param pmid
	 * @param startId
	 * @param pageSize
	 * @return
	 */
	public static List loadMessages(Context context, int pmid, int startId,
			int pageSize) {
		FinalDb db = FinalDb.create(context);
		List msgs = null;
				
		// startId -1 loads the newest page. Otherwise only rows with a msgid below startId are
		// read. Results are ordered by msgid, newest first, with at most pageSize rows.
		if (startId == -1) {
			msgs = db.findAllByWhere(IMessage.class, "pmid=" + pmid + " and currentUID=" + AccountManager.getInstance().getUserInfo().getUid() + " order by msgid desc limit " + pageSize);
		} else {
			msgs = db.findAllByWhere(IMessage.class, "pmid=" + pmid + " and currentUID=" + AccountManager.getInstance().getUserInfo().getUid() + " and msgid<" + startId + " order by msgid desc limit " + pageSize);
		}
		if (msgs != null) {
			for (int i = 0; i < msgs.size(); i++) {
				CrashHandler.logDebug("Message", "message :" + ((IMessage) msgs.get(i)).toString());
			}
		} else {
			CrashHandler.logDebug("Message", "message is null");
		}
		if (msgs != null) {
			// Rows arrive newest first, but markShowTimes works oldest to newest. Reversing,
			// marking and reversing back keeps the newest-first order with marks computed in time
			// order.
			Collections.reverse(msgs);
			markShowTimes(msgs);
			Collections.reverse(msgs);
		}
		return msgs;
	}

	/**
	 * 按10 分钟间隔标记需要显示时间的消息
	 * 
	 * @param list
	 */
	public static void markShowTimes(List list) {
		if (list != null && list.size() != 0) {
			int size = list.size();
			// lastTime 0 means no time has been shown yet, so the first message always shows its
			// time.
			long lastTime = 0;
			for (int i = 0; i < size; i++) {
				IMessage msg = (IMessage) list.get(i);
				if (lastTime == 0) {
					msg.inShowTime = true;
					lastTime = msg.getDateline();
				} else {
					// The gap is measured from the last shown message, not the previous one. With
					// datelines 1000, 1500 and 1700: 1000 shows, 1500 does not (500 after 1000),
					// and 1700 shows (700 > 600).
					if (msg.getDateline() - lastTime > 300 * 2) {
						msg.inShowTime = true;
						lastTime = msg.getDateline();
					} else {
						msg.inShowTime = false;
					}
				}
			}
		}
	}

	/**
	 * 对于插入的新消息,标记是否显示时间
	 * 
	 * @param list
	 * @param index
	 */
	public static void markShowTime(List list, int index) {
		if (list == null || list.size() == 0)
			return;
		// A message that is already marked keeps its mark.
		if (((IMessage) list.get(index)).inShowTime) {
			return;
		}
		// A single-item list always shows its time.
		if (list.size() == 1) {
			((IMessage) list.get(index)).inShowTime = true;
			return;
		}
		IMessage msg = (IMessage) list.get(index);
		IMessage other = null;
		// Searches backward from index for the nearest marked message. The message at index is
		// already known to be unmarked, so any match is earlier.
		for (int i = index; i >= 0; i--) {
			if (((IMessage) list.get(i)).inShowTime) {
				other = (IMessage) list.get(i);
				break;
			}
		}
		// The time is shown when no earlier marked message exists or when the gap is at least 600.
		// Example: marked 1000, then 1600, shows the time.
		if (other != null && msg.getDateline() - other.getDateline() < 2 * 300) {// 10分钟隔开才显示时间
			return;
		} else {
			msg.inShowTime = true;
		}
	}

	/**
	 * 根据msgId对消息集合排序
	 * 
	 * @param list
	 */
	public static void sortByMsgId(List list) {
		// Sorts the list in place by ascending msgId.
		Collections.sort(list, new MsgIdComparator());
	}

}
