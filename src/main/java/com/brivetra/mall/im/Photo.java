/*
 * Holds one picture's uid, url and size, and flattens them into a Parcel that the Parcel
 * constructor rebuilds.
 */
package com.brivetra.mall.im;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An uploaded picture as the server reports it: its URL and size, tagged with the uploader's uid.
 */
public class Photo implements Parcelable {
	private int uid;
	private String url;
	private int width;
	private int height;

	public Photo() {
	}

	/**
	 * Reads the fields in the order writeToParcel writes them; changing one order without the
	 * other shifts every later field.
	 */
	public Photo(Parcel in) {
		uid = in.readInt();
		url = in.readString();
		width = in.readInt();
		height = in.readInt();
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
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

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(uid);
		dest.writeString(url);
		dest.writeInt(width);
		dest.writeInt(height);
	}

	/**
	 * Android finds this static field by the name CREATOR when it rebuilds a Photo from a Parcel.
	 */
	public static final Creator CREATOR = new PhotoCreator();
}
