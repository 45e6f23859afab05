/*
 * Rebuilds SearchRecord objects and arrays from a Parcel; SearchRecord exposes an instance as its
 * CREATOR.
 */
package com.zl.smartmall.library.po;

import android.os.Parcel;
import android.os.Parcelable;

 class SearchRecordCreator implements Parcelable.Creator<SearchRecord> 
{													

	@Override
	public SearchRecord[] newArray(int size)
	{
		
		return new SearchRecord[size];
	}

	@Override
	public SearchRecord createFromParcel(Parcel in) 
	{		
		
		return new SearchRecord(in);
	}

}
