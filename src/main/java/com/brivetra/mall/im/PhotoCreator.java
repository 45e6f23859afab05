/*
 * Parcelable creator for Photo: the untyped interface methods delegate to typed helpers that build
 * a Photo from a Parcel or allocate a Photo array.
 */
package com.brivetra.mall.im;

import android.os.Parcel;
import android.os.Parcelable;

class PhotoCreator implements Parcelable.Creator{
		@Override
		public Object createFromParcel(Parcel source) {
			return createPhoto(source);
		}

		@Override
		public Object[] newArray(int size) {
			return createArray(size);
		}
		
		public Photo[] createArray(int size) {
            return new Photo[size];
        }
		
		public Photo createPhoto(Parcel source){
			return new Photo(source);
		}
	}
