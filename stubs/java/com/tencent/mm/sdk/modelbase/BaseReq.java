// plain stand-in: replaces the WeChat SDK's request base class; holds a transaction id only.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
