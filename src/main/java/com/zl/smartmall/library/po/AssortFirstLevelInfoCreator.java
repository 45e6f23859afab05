/*
 * Parcelable.Creator behind AssortFirstLevelInfo.CREATOR, rebuilding instances with the Parcel
 * constructor; secondLists stays empty until decode is called.
 */
package com.zl.smartmall.library.po;

import android.os.Parcel;
import android.os.Parcelable;

class AssortFirstLevelInfoCreator implements Parcelable.Creator {
	@Override
	public AssortFirstLevelInfo[] newArray(int size) {
		return new AssortFirstLevelInfo[size];
	}

	@Override
	public AssortFirstLevelInfo createFromParcel(Parcel source) {
		return new AssortFirstLevelInfo(source);
	}

}
