package com.zl.smartmall.library.im.po;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;

/**
 * Fields shared by the IM message rows. Subclasses fill chatId, message and time directly when
 * parsing and keep their own message type.
 */
public abstract class BaseMessageInfo {

	@Id
	private int id;

	/**
	 * 会话id（pmid）
	 */
	@Property
	protected int chatId;

	/**
	 * 消息内容
	 */
	@Property
	protected String message;

	/**
	 * 消息时间（dateline，秒）
	 */
	@Property
	protected long time;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getChatId() {
		return chatId;
	}

	public void setChatId(int chatId) {
		this.chatId = chatId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public abstract int getMsgType();

	public abstract void setMsgType(int msgType);

}
