/*
 * Holds one chat message, both as a record stored in table tb_imessage through afinal's SQLite
 * annotations and as a Parcelable for passing between Android components. Fields marked @Property
 * are columns and id is the key; @Transient members are not stored. The Parcel constructor and
 * writeToParcel move the same twenty fields in the same order. Fields outside that set, such as
 * id, auto, currentUID, productTitle, productPrice, tieUrl, isReturn, returnStatus, productId,
 * shopId and the in-prefixed fields, come back at their defaults. Equality depends only on pmid
 * and lastid.
 */
package com.brivetra.mall.im;

import android.os.Parcel;
import android.os.Parcelable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

@Table(name = "tb_imessage")
public class IMessage implements Parcelable {
	@Transient
	public static final int STATE_NORMAL = 0;
	@Transient
	public static final int STATE_UPLOADING = 1;
	@Transient
	public static final int STATE_FAILURE = 2;

	@Transient
	public static final int TYPE_TEXT = 1;
	@Transient
	public static final int TYPE_PHOTO = 2;
	@Transient
	public static final int TYPE_AUDIO = 3;
	@Transient
	public static final int TYPE_PRODUCT = 3;
	@Transient
	public static final int TYPE_SHARE = 4;
	@Transient
	public static final int TYPE_ORDER = 5;

	/**
	 * Primary key of the table; it is not parcelled, so an unparcelled copy has id 0.
	 */
	@Id
	private int id;
	@Property
	private int isConnect;
	@Property
	private int maxMsgId;
	@Property
	private int lastid;
	@Property
	private int pmid;
	@Property
	private int toUid;
	@Property
	private int fromUid;
	@Property
	private String content;
	@Property
	private String picture;
	@Property
	private String picture_thumb;
	@Property
	private int width;
	@Property
	private int height;
	@Property
	private String audio;
	@Property
	private int auto;
	@Property
	private long dateline;
	@Property
	private int showType;
	/**
	 * Stored as a boolean column but parcelled as the int 1 or 0.
	 */
	@Property
	private boolean isComMsg; // 接收的消息or 发送消息类型
	@Property
	private int myType;

	@Property
	private int discuzId;

	@Property
	private int topicId;
	@Property
	private int currentUID; // 用户Id

	@Property
	private int msgId;
	@Property
	private int gender;
	@Property
	private String productTitle;
	@Property
	private double productPrice;
	@Property
	private String tieUrl;

	@Property
	private int isReturn;
	@Property
	private int returnStatus;
	@Property
	private int productId; // 商品
	@Property
	private int shopId; // 店铺

	/**
	 * Memory-only state: kept out of both the table and the parcel, though toString prints it.
	 */
	@Transient
	public boolean inShowTime;
	@Transient
	public int inMsgState;
	@Transient
	public String inUUID;

	public int getIsReturn() {
		return isReturn;
	}

	public void setIsReturn(int isReturn) {
		this.isReturn = isReturn;
	}

	public int getReturnStatus() {
		return returnStatus;
	}

	public void setReturnStatus(int returnStatus) {

		this.returnStatus = returnStatus;
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public int getCurrentUID() {
		return currentUID;
	}

	public void setCurrentUID(int currentUID) {
		this.currentUID = currentUID;
	}

	public String getTieUrl() {
		return tieUrl;
	}

	public void setTieUrl(String tieUrl) {
		this.tieUrl = tieUrl;
	}

	public int getIsConnect() {
		return isConnect;
	}

	public void setIsConnect(int isConnect) {
		this.isConnect = isConnect;
	}

	public int getMaxMsgId() {
		return maxMsgId;
	}

	public void setMaxMsgId(int maxMsgId) {
		this.maxMsgId = maxMsgId;
	}

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getDiscuzId() {
		return discuzId;
	}

	public void setDiscuzId(int discuzId) {
		this.discuzId = discuzId;
	}

	public int getTopicId() {
		return topicId;
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getLastid() {
		return lastid;
	}

	public void setLastid(int lastid) {
		this.lastid = lastid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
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

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public long getDateline() {
		return dateline;
	}

	public void setDateline(long dateline) {
		this.dateline = dateline;
	}

	public boolean isComMsg() {
		return isComMsg;
	}

	public void setComMsg(boolean isComMsg) {
		this.isComMsg = isComMsg;
	}

	public int getPmid() {
		return pmid;
	}

	public void setPmid(int pmId) {
		this.pmid = pmId;
	}

	public int getToUid() {
		return toUid;
	}

	public void setToUid(int toUid) {
		this.toUid = toUid;
	}

	public int getFromUid() {
		return fromUid;
	}

	public void setFromUid(int fromUid) {
		this.fromUid = fromUid;
	}

	public String getPicture_thumb() {
		return picture_thumb;
	}

	public void setPicture_thumb(String picture_thumb) {
		this.picture_thumb = picture_thumb;
	}

	public int getMyType() {
		return myType;
	}

	public void setMyType(int myType) {
		this.myType = myType;
	}

	public String getProductTitle() {
		return productTitle;
	}

	public void setProductTitle(String topicTitle) {
		this.productTitle = topicTitle;
	}

	public double getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(double topicPrice) {
		this.productPrice = topicPrice;
	}

	public int getAuto() {
		return auto;
	}

	public void setAuto(int auto) {
		this.auto = auto;
	}

	/**
	 * Leaves every field at its Java default for the setters to fill in.
	 */
	public IMessage() {
	}

	/**
	 * Reads must mirror writeToParcel exactly, since a Parcel carries no field names; one read out
	 * of order shifts every later value into the wrong field. Any int other than 1 becomes
	 * isComMsg false.
	 */
	public IMessage(Parcel in) {
		lastid = in.readInt();
		pmid = in.readInt();
		toUid = in.readInt();
		fromUid = in.readInt();
		content = in.readString();
		picture = in.readString();
		picture_thumb = in.readString();
		width = in.readInt();
		height = in.readInt();
		audio = in.readString();
		dateline = in.readLong();
		showType = in.readInt();
		isComMsg = (in.readInt() == 1);
		myType = in.readInt();
		discuzId = in.readInt();
		topicId = in.readInt();
		msgId = in.readInt();
		gender = in.readInt();
		isConnect = in.readInt();
		maxMsgId = in.readInt();
	}

	/**
	 * Zero says the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Prints id, the parcelled fields and the in-prefixed state, but not the product, shop,
	 * return, tieUrl, auto or currentUID fields.
	 */
	@Override
	public String toString() {
		return "IMessage [id=" + id + ", lastid=" + lastid + ", pmid=" + pmid
				+ ", toUid=" + toUid + ", fromUid=" + fromUid + ", content="
				+ content + ", picture=" + picture + ", picture_thumb="
				+ picture_thumb + ", width=" + width + ", height=" + height
				+ ", audio=" + audio + ", dateline=" + dateline + ", showType="
				+ showType + ", isComMsg=" + isComMsg + ", myType=" + myType
				+ ", discuzId=" + discuzId + ", topicId=" + topicId
				+ ", msgId=" + msgId + ", gender=" + gender + ", isConnect="
				+ isConnect + ", maxMsgId=" + maxMsgId + ", inShowTime="
				+ inShowTime + ", inMsgState=" + inMsgState + ", inUUID="
				+ inUUID + "]";
	}

	/**
	 * This write order defines the parcel layout that the Parcel constructor reads back; flags are
	 * not used.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(lastid);
		dest.writeInt(pmid);
		dest.writeInt(toUid);
		dest.writeInt(fromUid);
		dest.writeString(content);
		dest.writeString(picture);
		dest.writeString(picture_thumb);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeString(audio);
		dest.writeLong(dateline);
		dest.writeInt(showType);
		dest.writeInt(isComMsg ? 1 : 0);
		dest.writeInt(myType);
		dest.writeInt(discuzId);
		dest.writeInt(topicId);
		dest.writeInt(msgId);
		dest.writeInt(gender);
		dest.writeInt(isConnect);
		dest.writeInt(maxMsgId);
	}

	/**
	 * Android looks up this public static field by the name CREATOR when rebuilding an IMessage
	 * from a Parcel.
	 */
	public static final Creator CREATOR = new MessageCreator();

	/**
	 * Two messages with pmid 7 and lastid 42 are equal even when their content, id or sender
	 * differ, so list lookups and removals treat them as the same message.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof IMessage) {
			IMessage msg = (IMessage) o;
			if (this.pmid == msg.pmid && this.lastid == msg.getLastid())
				return true;
		}
		return false;
	}
}
