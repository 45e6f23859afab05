/*
 * Persistent chat message record that the FinalDb annotations map to the tb_message_info table. It
 * adds sender, receiver, picture and size fields to BaseMessageInfo. The static parse methods
 * build records from server JSON: the array version walks each element and delegates to the
 * private object version. Every record gets the same caller-supplied sendFrom value, and null
 * results for empty objects are dropped.
 */
package com.zl.smartmall.library.im.po;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "tb_message_info")
public class MessageInfo extends BaseMessageInfo {

	/**
	 * Filled from the msgid key, separate from the inherited chatId, which comes from pmid.
	 */
	@Property
	private int msgID;
	/**
	 * 信息传输的双方
	 */
	@Property
	private int senderUid;
	@Property
	private int receiverUid;

	@Property
	private int msgType;

	/**
	 * Set only from the argument passed to parse, never from the JSON.
	 */
	@Property
	private int sendFrom;
	@Property
	private long relativeID;

	@Property
	private String senderFace;
	@Property
	private String senderNickname;

	@Property
	private String receiverFace;
	@Property
	private String receiverNickname;

	@Property
	private int lastId;

	/**
	 * Width and height are read as ints from the width and height keys, next to the picture and
	 * thumbnail URLs.
	 */
	@Property
	private int width;
	@Property
	private int height;
	@Property
	private String msgPicture;
	@Property
	private String msgPictureThumb;

	public int getMsgID() {
		return msgID;
	}

	public void setMsgID(int msgID) {
		this.msgID = msgID;
	}

	public int getSenderUid() {
		return senderUid;
	}

	public void setSenderUid(int senderUid) {
		this.senderUid = senderUid;
	}

	public int getReceiverUid() {
		return receiverUid;
	}

	public void setReceiverUid(int receiverUid) {
		this.receiverUid = receiverUid;
	}

	@Override
	public int getMsgType() {
		return msgType;
	}

	@Override
	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public int getSendFrom() {
		return sendFrom;
	}

	public void setSendFrom(int sendFrom) {
		this.sendFrom = sendFrom;
	}

	public long getRelativeID() {
		return relativeID;
	}

	public void setRelativeID(long relativeID) {
		this.relativeID = relativeID;
	}

	public String getSenderFace() {
		return senderFace;
	}

	public void setSenderFace(String senderFace) {
		this.senderFace = senderFace;
	}

	public String getSenderNickname() {
		return senderNickname;
	}

	public void setSenderNickname(String senderNickname) {
		this.senderNickname = senderNickname;
	}

	public String getReceiverFace() {
		return receiverFace;
	}

	public void setReceiverFace(String receiverFace) {
		this.receiverFace = receiverFace;
	}

	public String getReceiverNickname() {
		return receiverNickname;
	}

	public void setReceiverNickname(String receiverNickname) {
		this.receiverNickname = receiverNickname;
	}

	public int getLastId() {
		return lastId;
	}

	public void setLastId(int lastId) {
		this.lastId = lastId;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getMsgPicture() {
		return msgPicture;
	}

	public void setMsgPicture(String msgPicture) {
		this.msgPicture = msgPicture;
	}

	public String getMsgPictureThumb() {
		return msgPictureThumb;
	}

	public void setMsgPictureThumb(String msgPictureThumb) {
		this.msgPictureThumb = msgPictureThumb;
	}

	/**
	 * 根据Json对象解析成Im的MessageInfo对象
	 * 
	 * @param obj
	 *            json对象
	 * @param sendFrom
	 *            消息来源标记
	 * @return Im.MessageInfo对象
	 * @throws org.json.JSONException
	 */
	private static MessageInfo parse(JSONObject obj, int sendFrom)
			throws JSONException {
		// Stays null for a null or empty object, and the list parse skips that result.
		MessageInfo info = null;
		if (obj != null && obj.length() > 0) {
			info = new MessageInfo();
			// Every key is read with a strict getter, so a missing key or an unconvertible value
			// throws JSONException and aborts the whole array parse. chatId, message and time are
			// fields inherited from BaseMessageInfo.
			info.chatId = obj.getInt("pmid");
			info.height = obj.getInt("height");
			info.lastId = obj.getInt("lastid");
			info.message = obj.getString("content");
			info.msgID = obj.getInt("msgid");
			// Picture keys are required even when the message has no picture; a missing one throws
			// like any other key.
			info.msgPicture = obj.getString("picture");
			info.msgPictureThumb = obj.getString("picture_thumb");
			info.msgType = obj.getInt("type");
			info.receiverUid = obj.getInt("fuid");
			info.senderUid = obj.getInt("uid");
			info.time = obj.getLong("dateline");
			info.width = obj.getInt("width");
			info.sendFrom = sendFrom;
		}

		return info;
	}

	/**
	 * 根据JsonArray对象解析为MessageInfo对象集合
	 * 
	 * @param arr
	 *            json数组
	 * @return MessageInfo集合
	 * @throws org.json.JSONException
	 */
	public static List parse(JSONArray arr, int sendFrom)
			throws JSONException {
		List infos = new ArrayList();
		// A null array yields an empty list because the null check is part of the loop condition.
		// For example, an array of three objects where one is {} returns a list of two.
		for (int i = 0; arr != null && (i < arr.length()); i++) {
			MessageInfo info = parse(arr.getJSONObject(i), sendFrom);
			if (info != null)
				infos.add(info);
		}
		return infos;
	}

}
