package com.zl.smartmall.library.util;

import com.loopj.android.http.AsyncHttpClient;
import com.zl.smartmall.library.account.AccountManager;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

public class ApiHttpClient extends AsyncHttpClient {
    private static ApiHttpClient instance;
    private static Lock lock = new ReentrantLock();

    private ApiHttpClient() {
        super(80);
        setURLEncodingEnabled(false);
    }

    /**
     * Creation is double-checked under the lock. The cookie header is refreshed from the account's
     * cookie store on every call, not only on the first.
     */
    public static ApiHttpClient getInstance() {
        if (instance == null) {
            lock.lock();
            try {
                if (instance == null) {
                    instance = new ApiHttpClient();
                }
            } finally {
                lock.unlock();
            }
        }
        instance.setCookieStore(AccountManager.getInstance().getCookieStore());
        return instance;
    }

    @Override
    public void setCookieStore(CookieStore cookieStore) {
        // Only the value of the last cookie in the store is sent, always under the name
        // access_token. A null store (logged out) drops the header and the login cookie that the
        // HTTP client kept from the reply by itself; an empty one leaves them.
        if (cookieStore != null) {
            List<Cookie> cookies = cookieStore.getCookies();
            if (cookies.size() > 0) {
                String cookie = "access_token=" + cookies.get(cookies.size() - 1).getValue();
                addHeader("Cookie", cookie);
            }
        } else {
            removeHeader("Cookie");
            ((DefaultHttpClient) getHttpClient()).getCookieStore().clear();
        }

    }
}
