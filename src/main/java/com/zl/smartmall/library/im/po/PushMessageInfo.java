/*
 * Plain holder for a push payload whose JSON uses one-letter keys. parse maps each key onto a
 * field and then derives the message type from the picture value, since the payload has no type
 * key of its own.
 */
package com.zl.smartmall.library.im.po;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageInfo {

	private int senderUid;

	private int senderGender;

	private String senderNickname;
	private String senderFace;

	private int lastId;

	private String message;

	/**
	 * Read with getLong, so timestamps beyond int range are kept intact.
	 */
	private long time;

	private String pictureUrl;

	private int chatId;

	private int msgId;

	private int msgType;

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public int getChatId() {
		return chatId;
	}

	public void setChatId(int chatId) {
		this.chatId = chatId;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getLastId() {
		return lastId;
	}

	public void setLastId(int lastId) {
		this.lastId = lastId;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public int getSenderUid() {
		return senderUid;
	}

	public void setSenderUid(int senderUid) {
		this.senderUid = senderUid;
	}

	public int getSenderGender() {
		return senderGender;
	}

	public void setSenderGender(int senderGender) {
		this.senderGender = senderGender;
	}

	public String getSenderFace() {
		return senderFace;
	}

	public void setSenderFace(String senderFace) {
		this.senderFace = senderFace;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public String getSenderNickname() {
		return senderNickname;
	}

	public void setSenderNickname(String senderNickname) {
		this.senderNickname = senderNickname;
	}

	public static PushMessageInfo parse(JSONObject obj) throws JSONException {
		PushMessageInfo info = null;
		// Returns null for a null or empty object. Otherwise all ten keys are required, and a
		// missing one throws JSONException.
		if (obj != null && obj.length() > 0) {
			info = new PushMessageInfo();

			info.chatId = obj.getInt("m");
			info.lastId = obj.getInt("l");
			info.message = obj.getString("c");
			info.msgId = obj.getInt("i");
			info.pictureUrl = obj.getString("p");
			info.senderFace = obj.getString("f");
			info.senderGender = obj.getInt("g");
			info.senderNickname = obj.getString("n");
			info.senderUid = obj.getInt("u");
			info.time = obj.getLong("d");

			// 1 = text message, 2 = picture message
			if (TextUtils.isEmpty(info.pictureUrl)) {
				info.setMsgType(1);
			} else {
				info.setMsgType(2);
			}
		}

		return info;
	}
}
