/*
 * Parcelable creator that rebuilds IMessage instances through the IMessage(Parcel) constructor and
 * allocates IMessage-typed arrays.
 */
package com.brivetra.mall.im;

import android.os.Parcel;
import android.os.Parcelable;

class MessageCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return readMessage(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createMessageArray(size);
    }

    public IMessage[] createMessageArray(int size) {
        return new IMessage[size];
    }

    public IMessage readMessage(Parcel source) {
        return new IMessage(source);
    }
}
