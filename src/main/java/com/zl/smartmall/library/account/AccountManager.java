/*
 * Holds the app's login session as one shared instance: a cookie store and the current user,
 * loaded from the cookie and user tables and preferences, filled in after a third-party login and
 * wiped on logout. init must run once before getInstance, on a thread with a Looper, because the
 * constructor binds its Handler to that thread's looper; login callbacks come back on that thread.
 * The constructor starts background loads, but getCookieStore and getUserInfo also load on the
 * calling thread while their field is still null. After login, cacheLoginResult saves the session
 * on a pool thread and then posts message 1, which calls onUserInfoLoaded.
 */
package com.zl.smartmall.library.account;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.zl.smartmall.library.account.dao.CookieDao;
import com.zl.smartmall.library.account.dao.UserDao;
import com.zl.smartmall.library.account.po.CookieInfo;
import com.zl.smartmall.library.account.po.UserInfo;
import com.zl.smartmall.library.executor.ThreadPoolManager;
import com.zl.smartmall.library.po.AdsFlash;
import com.zl.smartmall.library.po.AdsPop;
import com.zl.smartmall.library.response.AdsHandler;
import com.zl.smartmall.library.response.IdentityEditHandler;
import com.zl.smartmall.library.response.LoginResponseHandler;
import com.zl.smartmall.library.response.LogoutHandler;
import com.zl.smartmall.library.response.PushCidRegisterHandler;
import com.zl.smartmall.library.response.PushTagRegisterHandler;
import com.zl.smartmall.library.response.WechatTokenResponseHandler;
import com.zl.smartmall.library.response.WechatUserInfoResponseHandler;
import com.zl.smartmall.library.storage.AdsFlashDao;
import com.zl.smartmall.library.storage.AdsPopDao;
import com.zl.smartmall.library.util.ApiHttpClient;
import com.zl.smartmall.library.util.CrashHandler;
import com.zl.smartmall.library.util.PreferenceHelper;
import com.zl.smartmall.library.util.Tools;
import com.zl.smartmall.library.util.UrlConfig;

import java.io.File;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONException;

public class AccountManager {
    private static final String TAG = AccountManager.class.getSimpleName();
    /**
     * Null until init; init creates it under lock, and later init calls with another context are
     * ignored.
     */
    private static AccountManager instance;
    private static Lock lock = new ReentrantLock();

    Context context;
    /**
     * Null means either not loaded yet or no stored cookie; pool threads and caller threads both
     * assign it.
     */
    CookieStore cookieStore;
    UserInfo userInfo;
    Handler handler;

    private AccountManager(Context context) {
        this.context = context;
        // Looper.myLooper() is null on a thread without a looper, and building the Handler then
        // fails, so init has to be called from a looper thread.
        handler = new MessageHandler(Looper.myLooper());
        // Both loads run on pool threads; a getter called before they finish loads the same data
        // again on the caller's thread.
        refreshCookieAsync();
        loadUserInfoAsync();
    }

    /**
     * 获取单例
     *
     * @return
     */
    public static AccountManager getInstance() {
        // Returns null if init has not been called yet.
        return instance;
    }

    /**
     * 初始化
     */
    public static void init(Context context) {
        // The outer check skips the lock once the instance exists; the inner one stops a second
        // construction when two threads pass the outer check together.
        if (instance == null) {
            lock.lock();
            try {
                if (instance == null) {
                    instance = new AccountManager(context);
                }
            } finally {
                lock.unlock();
            }
        }

    }

    /**
     * Clears local state only; submitLogout tells the server. Because userInfo becomes null at
     * once, isLoggedIn turns false right away, while the cookie and preference clearing finish
     * later on a pool thread.
     */
    public void logout() {
        userInfo = null;
        ThreadPoolManager.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // The cookie table is cleared before the field is nulled, so a getCookieStore call
                // after the null reloads nothing and keeps returning null.
                new CookieDao(context).clear();
                cookieStore = null;
                PreferenceHelper.remove("key_community_id");
                PreferenceHelper.remove("key_community_name");
                PreferenceHelper.remove("key_has_community");
                // Removing key_uid makes loadUserInfo return null, so getUserInfo cannot bring the
                // user back after this point.
                PreferenceHelper.remove("key_uid");
                PreferenceHelper.remove("shopping_cart_num");
                PreferenceHelper.remove("key_login_platform");
                PreferenceHelper.remove("unread_im_count");
                // 清理收藏追踪
                PreferenceHelper.remove("key_product_collect_track");
                new UserDao(context).clear();
                // A getUserInfo made before key_uid was removed reloaded the user: drop it again.
                userInfo = null;
                // The cached avatar image lives in the same cache directory that getCacheDirPath
                // picks; the result of delete is ignored.
                File file = new File(getCacheDirPath(context) + "/selfface.png");
                if (file.exists()) {
                    file.delete();
                }
            }
        });

    }

    /**
     * 获取缓存目录路径
     *
     * @return
     */
    public static String getCacheDirPath(Context context) {
        // Uses the external cache path only while external storage is mounted, otherwise the app's
        // internal cache directory.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? getExternalCacheDir(
                context).getPath() : context.getCacheDir().getPath();
    }

    public static File getExternalCacheDir(Context context) {
        // path:/Android/data/包名/cache/
        String path = "/Android/data/" + context.getPackageName() + "/cache/";
        // Built by hand from the storage root, e.g. package com.example gives <external
        // root>/Android/data/com.example/cache/; the directory is not created here.
        return new File(Environment.getExternalStorageDirectory().getPath() + path);
    }

    private void refreshCookieAsync() {
        ThreadPoolManager.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                cookieStore = loadCookieStore();
            }
        });
    }

    /**
     * Both calls may hit the database on the calling thread when the fields are still null.
     */
    public boolean isLoggedIn() {
        return getCookieStore() != null && getUserInfo() != null;
    }

    /**
     * Rebuilds a store holding a single cookie named "Set-Cookie" whose value is the whole saved
     * cookie string, with empty domain and path "/"; returns null when there is no saved record or
     * its value is empty.
     */
    final CookieStore loadCookieStore() {
        CookieInfo cookieInfo = new CookieDao(context).getCookie();

        if (cookieInfo != null) {
            String cookieValue = cookieInfo.getCookieValue();
            if (!TextUtils.isEmpty(cookieValue)) {
                CookieStore cookieStore = new BasicCookieStore();
                BasicClientCookie clientCookie = new BasicClientCookie(
                        "Set-Cookie", cookieValue);
                clientCookie.setVersion(0);
                clientCookie.setDomain("");
                clientCookie.setPath("/");
                // 添加cookie到cookiestore
                cookieStore.addCookie(clientCookie);
                CrashHandler.logDebug(TAG, "已加载cookie");
                return cookieStore;
            }
        }
        return null;
    }

    public CookieStore getCookieStore() {
        // A null result is not remembered, so while logged out every call queries the cookie table
        // again.
        if (cookieStore == null) {
            cookieStore = loadCookieStore();
        }
        return cookieStore;
    }

    /**
     * 使用第三方账户登录
     *
     * @param token
     * @param openid
     */
    public void loginThirdParty(final LoginPlatform platform, String token, String openid,
                                String nickname, String head, String gender, final LoginResponseHandler callback) {
        // Offline, only onNoNetwork fires and no error callback is made.
        if (!Tools.isNetworkAvailable(context)) {
            callback.onNoNetwork();
            return;
        }
        // alias below is the md5 of the MAC address followed by the device id, in that order.
        RequestParams params = new RequestParams();
        // 登录平台
        params.put("t", platform.getValue());
        // 客户端mac地址
        params.put("mac", Tools.getMacAddress(context));
        // 客户端imei号
        params.put("imei", Tools.getDeviceId(context));
        // 第三方登录令牌
        params.put("access_token", token);
        // 设备别名：mac地址和imei号的md5值
        params.put("alias", Tools.md5(Tools.getMacAddress(context) + Tools.getDeviceId(context)));
        // 用户openid
        params.put("openid", openid);
        // 用户昵称
        params.put("nickname", nickname);
        // 用户性别
        params.put("gender", gender);
        // 用户头像地址
        params.put("head", head);
        // 渠道编号
        params.put("market_id", Tools.getInstallChannel(context));

        // 系统版本
        params.put("os_ver", Tools.getOsVersion());
        String url = UrlConfig.getAuthLoginUrl(context);
        // Errors are passed straight to the caller's callback; success is not reported here but
        // later, through the Handler, once the result is stored.
        ApiHttpClient.getInstance().post(url, params, new LoginResponseHandler() {

            @Override
            public void onOtherError() {
                callback.onOtherError();
            }

            @Override
            public void onNoNetwork() {
                callback.onNoNetwork();
            }

            @Override
            public void onForbidden() {
                callback.onForbidden();
            }

            @Override
            public void onToast(String msg) {
                callback.onToast(msg);
            }

            @Override
            public void onLoggedIn(Header[] headers, final UserInfo userInfo) {
                // A response with no user is treated as a generic error.
                if (userInfo != null) {
                    userInfo.setLoginPlatform(platform.getValue());
                    CookieInfo cookieInfo = CookieInfo.parse(headers, userInfo.getUid(), userInfo.getLoginType());
                    // 缓存cookie和userinfo
                    String cookieValue = cookieInfo.getCookieValue();
                    // The in-memory store is replaced only when the response carried a cookie;
                    // otherwise the old store stays and the result is still cached.
                    if (!TextUtils.isEmpty(cookieValue)) {
                        cookieStore = new BasicCookieStore();
                        BasicClientCookie clientCookie = new BasicClientCookie(
                                "Set-Cookie", cookieValue);
                        clientCookie.setVersion(0);
                        clientCookie.setDomain("");
                        clientCookie.setPath("/");
                        // 添加cookie到cookiestore
                        cookieStore.addCookie(clientCookie);
                    }
                    cacheLoginResult(cookieInfo, userInfo, callback);
                } else {
                    onOtherError();
                }
            }

            // The caller gets onUserInfoLoaded from MessageHandler after persistence, not from
            // this handler.
            @Override
            public void onUserInfoLoaded(UserInfo userInfo) {

            }
        });
    }

    /**
     * Only sends the server request with the app version; local session data is left for logout to
     * clear.
     */
    public void submitLogout(LogoutHandler callback) {
        if (!Tools.isNetworkAvailable(context)) {
            callback.onNoNetwork();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("version", Tools.getVersionName(context));
        String url = UrlConfig.getLoginOutUrl(context);
        ApiHttpClient.getInstance().get(url, params, callback);
    }


    private void loadUserInfoAsync() {
        ThreadPoolManager.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                userInfo = loadUserInfo();
            }
        });
    }

    final UserInfo loadUserInfo() {
        // -1 is the default meaning no user was saved; in that case, or when the user table has no
        // row for the uid, null is returned.
        int uid = PreferenceHelper.getInt("key_uid", -1);
        UserInfo userInfo = null;
        if (uid != -1) {
            userInfo = new UserDao(context).getUser(uid);
            if (userInfo != null) {
                // The flash and pop ads are read from their own tables by uid and attached to the
                // loaded user.
                userInfo.setAdsflash(new AdsFlashDao(context).findByCurrentId(uid));
                userInfo.setAdspop(new AdsPopDao(context).findByCurrentId(uid));
            }
        }
        return userInfo;
    }

    public UserInfo getUserInfo() {
        if (userInfo == null) {
            userInfo = loadUserInfo();
        }
        return userInfo;
    }

    /**
     * 更新userinfo
     */
    public UserInfo refreshUserInfo(boolean inBackground) {
        // inBackground true always rereads storage; false rereads only when nothing is cached,
        // e.g. false with a cached user returns it unchanged.
        if (userInfo == null || inBackground) {
            userInfo = loadUserInfo();
        }
        return userInfo;
    }

    /**
     * 将用户登录的结果缓存到数据库
     */
    private void cacheLoginResult(final CookieInfo cookieInfo, final UserInfo userInfo,
                                  final LoginResponseHandler callback) {
        // Order: the cookie row is replaced, then key_uid and the platform are written, then the
        // user row, and only then is the callback posted. A JSONException from saving skips the
        // message, so onUserInfoLoaded is never called.
        ThreadPoolManager.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // 缓存到数据库
                try {
                    if (cookieInfo != null) {
                        CookieDao cookieDao = new CookieDao(context);
                        cookieDao.clear();
                        cookieDao.save(cookieInfo);
                    }
                    PreferenceHelper.putInt("key_uid", userInfo.getUid());
                    PreferenceHelper.putString("key_login_platform", userInfo.getLoginPlatform());
                    UserDao userDao = new UserDao(context);
                    userDao.clear();
                    userDao.save(userInfo);

                    LoginResult loginResult = new LoginResult();
                    loginResult.callback = callback;
                    loginResult.userInfo = userInfo;
                    // what 1 selects the after-login branch of MessageHandler.
                    Message msg = Message.obtain(handler, 1,
                            loginResult);
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    CrashHandler.printException(e);
                }

            }
        });
    }

    /**
     * 向服务器注册客户端信息。
     */
    public void uploadPushCid(String cid, PushCidRegisterHandler callback) {
        // Offline reports onCodeFour; the uid comes from getUserInfo, and the cookieStore field is
        // passed as it is, without getCookieStore's lazy load.
        if (!Tools.isNetworkAvailable(context)) {
            callback.onCodeFour();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("clientid", cid);
        params.put("uid", getUserInfo().getUid());
        ApiHttpClient.getInstance().setCookieStore(cookieStore);

        ApiHttpClient.getInstance().get(UrlConfig.getUploadGetuiCidUrl(context), params, callback);

    }

    /**
     * 向服务器注册标签信息。
     */
    public void uploadPushTags(String tags, PushTagRegisterHandler callback) {
        if (!Tools.isNetworkAvailable(context)) {
            callback.onCodeFour();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("tags", tags);
        // Sends uid 0 when no user is loaded.
        params.put("uid", getUserInfo() != null ? getUserInfo().getUid() : 0);
        ApiHttpClient.getInstance().setCookieStore(cookieStore);
        ApiHttpClient.getInstance().get(UrlConfig.getUploadGetuiTagsUrl(context), params, callback);

    }

    /**
     * 获取微信的access token
     *
     * @param code
     * @param appid
     * @param secret
     * @param callback
     */
    public void requestWeixinAccessToken(String code, String appid, String secret,
                                         WechatTokenResponseHandler callback) {
        if (!Tools.isNetworkAvailable(context)) {
            callback.onNoNetwork();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("appid", appid);
        params.put("secret", secret);
        params.put("code", code);
        // Exchanges the authorization code for a WeChat access token; grant_type is fixed by that
        // protocol.
        params.put("grant_type", "authorization_code");
        ApiHttpClient.getInstance().get("https://api.weixin.qq.com/sns/oauth2/access_token", params, callback);
        CrashHandler.logDebug(TAG, "url = https://api.weixin.qq.com/sns/oauth2/access_token");
    }

    /**
     * 获取微信授权的用户信息
     *
     * @param token
     * @param openid
     * @param callback
     */
    public void requestWeixinUserInfo(String token, String openid, WechatUserInfoResponseHandler callback) {
        if (!Tools.isNetworkAvailable(context)) {
            callback.onNoNetwork();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("access_token", token);
        params.put("openid", openid);
        // Uses the token and openid from the access-token step to fetch the WeChat profile.
        ApiHttpClient.getInstance().get("https://api.weixin.qq.com/sns/userinfo", params, callback);
        CrashHandler.logDebug(TAG, "url = https://api.weixin.qq.com/sns/userinfo");
    }

    /**
     * 提交身份信息用于实名认证
     *
     * @param truename 用户真实姓名
     * @param idcardNo 用户身份证号码
     * @param callback
     */
    public void submitRealName(String truename, String idcardNo, IdentityEditHandler callback) {
        if (!Tools.isNetworkAvailable(context)) {
            callback.onNoNetwork();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("truename", truename);
        params.put("idcard_no", idcardNo);
        // Unlike the push uploads, no cookie store is set on the client before this call.
        ApiHttpClient.getInstance().post(UrlConfig.getEditIdCardUrl(context), params, callback);
        // Logs the URL with the encoded parameters appended after "?".
        CrashHandler.logDebug(TAG, "url = "+UrlConfig.getEditIdCardUrl(context) + "?" + params);
    }

    /**
     * 刷新金豆和广告信息
     */
    public void refreshJinDou() {
        // No network check here, and userInfo must already be non-null because its uid is read
        // directly.
        ApiHttpClient.getInstance().setCookieStore(cookieStore);
        RequestParams params = new RequestParams();
        params.put("fuid", userInfo.getUid());
        params.put("discuz_id", "");
        params.put("bundleID", "");
        params.put("jutt", 0);
        // 渠道编号
        params.put("market_id", Tools.getInstallChannel(context));


        String url = UrlConfig.getProfileDetailUrl(context);
        // Forbidden and toast responses are ignored; only a successful ads result does anything.
        ApiHttpClient.getInstance().get(url, params, new AdsHandler() {
            @Override
            public void onForbidden() {

            }

            @Override
            public void onToast(String msg) {

            }

            @Override
            public void onAdsLoaded(int jinDou, final AdsFlash flash, final AdsPop pop) {

                // Works on a snapshot of the current user, so a logout before the response arrives
                // leaves nothing to update.
                final UserInfo user = userInfo;
                if (user == null) {
                    return;
                }
                // The in-memory user is updated first, so callers see the new bean count and ads
                // before they are saved.
                user.setJinDou(jinDou);
                user.setAdsflash(flash);
                user.setAdspop(pop);

                ThreadPoolManager.getInstance().execute(new Runnable() {

                    @Override
                    public void run() {
                        // Checked again because logout may have run between the response and this
                        // task.
                        if (userInfo == null) {
                            return;
                        }
                        // The user table is cleared now but written only after the ads tables are
                        // replaced.
                        UserDao userDao = new UserDao(context);
                        userDao.clear();
                        // 启动图
                        AdsFlashDao flashAdsDao = new AdsFlashDao(context);
                        flashAdsDao.clear();
                        if (flash != null) {
                            flashAdsDao.save(flash);
                        }
                        // 弹窗广告
                        AdsPopDao popAdsDao = new AdsPopDao(context);
                        popAdsDao.clear();
                        if (pop != null) {
                            popAdsDao.save(pop);
                        }

                        try {
                            userDao.save(user);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }


        });
    }

    /**
     * Static, so it holds no reference to the AccountManager; results come only through the
     * LoginResult in msg.obj. Within this class only what 1 is sent; other values are ignored.
     */
    private static class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    CrashHandler.logDebug(TAG, "缓存账户信息成功");
                    LoginResult loginResult = (LoginResult) msg.obj;
                    loginResult.callback.onUserInfoLoaded(loginResult.userInfo);
                    break;
                }
                case 2: {
                    CrashHandler.logDebug(TAG, "加载账户信息成功");
                    LoginResult loginResult = (LoginResult) msg.obj;
                    loginResult.callback.onUserInfoLoaded(loginResult.userInfo);
                    break;
                }
            }
        }

    }

    /**
     * Pairs the caller's callback with the stored user so both travel in one Message.
     */
    static class LoginResult {
        LoginResponseHandler callback;
        UserInfo userInfo;
    }

}
