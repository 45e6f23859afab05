package com.brivetra.mall.im;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds ChatMessage through its Parcel constructor; newArray returns a typed ChatMessage array.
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

    public ChatMessage[] createArray(int i)
    {
        return new ChatMessage[i];
    }

    public ChatMessage createCm(Parcel parcel)
    {
        return new ChatMessage(parcel);
    }
}
