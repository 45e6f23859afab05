package com.brivetra.mall.im;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds IMessage through its Parcel constructor; newArray returns a typed IMessage array.
 */
class ChatMessageCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return createCm(parcel);
    }

    @Override
    public Object[] newArray(int i)
    {
        return createArray(i);
    }

    public IMessage[] createArray(int i)
    {
        return new IMessage[i];
    }

    public IMessage createCm(Parcel parcel)
    {
        return new IMessage(parcel);
    }
}
