// plain stand-in: replaces the Getui push manager; accepts tags and start calls, has no client id,
// delivers nothing.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
    }

    /** Takes the tags and drops them. */
    public void setTag(Context context, Tag[] tags) {
    }

    /** No push connection, so no client id. */
    public String getClientid(Context context) {
        return null;
    }
}
