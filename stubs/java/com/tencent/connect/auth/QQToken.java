// plain stand-in: replaces the QQ SDK's token holder; there is never a session, so both values are null.
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;

    public QQToken(String appId) {
        this.appId = appId;
    }

    /** App id given at creation. */
    public String b() {
        return appId;
    }

    /** Access token: always null. */
    public String c() {
        return null;
    }

    /** Open id: always null. */
    public String d() {
        return null;
    }
}
