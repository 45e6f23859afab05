/*
 * Parcelable.Creator behind AdvertInfo.CREATOR; it rebuilds instances through the
 * AdvertInfo(Parcel) constructor.
 */
package com.zl.smartmall.library.po;

import android.os.Parcel;
import android.os.Parcelable;

class AdvertInfoCreator implements Parcelable.Creator {

	@Override
	public AdvertInfo[] newArray(int size) {
		return new AdvertInfo[size];
	}

	@Override
	public AdvertInfo createFromParcel(Parcel source) {
		return new AdvertInfo(source);
	}

}
