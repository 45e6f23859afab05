/*
 * Handles push broadcasts. A payload broadcast is parsed, filtered to the logged-in user, and
 * turned either into a private chat message or into a system notification that opens a product,
 * brand, web page or discount screen. Chat messages for one conversation, keyed by pmid, go
 * through the static pendingMessages queues: while a pair waits on a request for missed history or
 * product data, later pairs for that pmid are only enqueued, and flushPendingMessages or
 * removePendingMessage dispatches them in order afterwards. A message that gets through is stored
 * once, counted as unread and announced through MessageChannel. A client-id broadcast uploads or
 * saves the id and then resyncs the push tags.
 */
package com.brivetra.mall.app;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;

import com.brivetra.mall.R;
import com.brivetra.mall.im.IMessage;
import com.brivetra.mall.im.MessageChannel;
import com.brivetra.mall.im.MessageDao;
import com.brivetra.mall.im.MessageSessionPair;
import com.brivetra.mall.im.Session;
import com.brivetra.mall.im.SessionBean;
import com.brivetra.mall.im.SessionDao;
import com.brivetra.mall.util.PushTagHelper;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.util.ApiHttpClient;
import com.zl.smartmall.library.util.CrashHandler;
import com.zl.smartmall.library.util.PreferenceHelper;
import com.zl.smartmall.library.util.Tools;
import com.zl.smartmall.library.util.UrlConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息接收类
 */

public class PushReceiver extends BroadcastReceiver {
    static final String TAG = PushReceiver.class.getSimpleName();

    /**
     * Static so the per-conversation queues outlive this receiver instance, since each onReceive
     * builds fresh state. A non-empty list for a pmid means one of its pairs is still waiting on a
     * request, so newer pairs for that pmid must wait behind it.
     */
    private static Map pendingMessages = new HashMap();
    /**
     * Rebuilt at the start of each onReceive. notifyNewMessage uses the instance set here,
     * including when it is called from HTTP responses that arrive later.
     */
    private SessionDao sessionStore;

    @Override
    public void onReceive(Context context, Intent intent) {
        sessionStore = new SessionDao(context);

        Bundle bundle = intent.getExtras();
        CrashHandler.logDebug(TAG, "onReceive() action=" + bundle.getInt("action"));
        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传（payload）数据
                byte[] payload = bundle.getByteArray("payload");
                // Payloads are ignored unless a user is logged in, because messages are matched
                // against that user's uid.
                if (payload != null && AccountManager.getInstance().isLoggedIn()) {
                    String data = new String(payload);
                    CrashHandler.logDebug(TAG, "Payload = " + data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String pushType = jsonObject.getString("content");
                        String custom = jsonObject.getString("custom");
                        // 过滤掉不是向当前用户发送的数据
                        if (!jsonObject.isNull("receiver_uid")) {
                            // A receiver_uid that differs from the logged-in uid ends processing
                            // through break. A missing or null receiver_uid lets the payload
                            // through.
                            int receiverUid = Integer.parseInt(jsonObject.getString("receiver_uid"));
                            if (AccountManager.getInstance().getUserInfo().getUid() != receiverUid) {
                                break;
                            }
                        }
                        // A content value of "20" means custom carries a chat message. Any other
                        // content value is a notification type, and those need a non-empty custom.
                        if (pushType.equals("20")) {
                            handlePushPayload(context, pushType, custom);
                        } else {
                            if (custom == null || custom.length() == 0)
                                break;
                            routeNotification(context, pushType, custom);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 10002:
                // 获取ClientID(CID)
                String cid = bundle.getString("clientid");
                CrashHandler.logDebug(TAG, "cid = " + cid);
                // The id is uploaded or stored first, and the push tags are resynced after. Both
                // steps reach the server only when user info is present.
                uploadClientId(cid);

                // 此处要把pushtag注册同步一次
                syncClientId(context);
                break;

            default:
                break;
        }
    }

    /**
     * Looks only at the single top task. It returns true when that task's top activity belongs to
     * another package, and false when it belongs to this app or when no task is returned.
     */
    public boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            CrashHandler.logDebug(TAG, "topActivity.getPackageName():" + topActivity.getPackageName());
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 处理自定义消息负载
     */
    private void handlePushPayload(Context context, String pushType, String payload) {
        try {
            JSONObject jsonObject = new JSONObject(payload);

            SessionBean session = SessionDao.parseSession(jsonObject);
            IMessage message = MessageDao.parseJpushMessage(jsonObject);
            // Stamped with the time of receipt in whole seconds; for example, 12345678 ms becomes
            // 12345.
            message.setDateline(System.currentTimeMillis() / 1000);

            MessageSessionPair pair = new MessageSessionPair(message, session);

            List<MessageSessionPair> list = (List<MessageSessionPair>) pendingMessages.get(session.getPmid());
            // If this pmid already has queued pairs, one of them is waiting on a request, so this
            // pair waits behind it in arrival order. Otherwise it is handled now.
            if (list != null && list.size() > 0) {
                list.add(pair); // enqueue
            } else {
                // retrive original chat message
                dispatchMessage(context, session, message);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dispatchMessage(Context context, SessionBean session, IMessage message) {
        // A type 3 message is queued before its product request, so later pairs for the pmid wait
        // behind it. The type argument 2 marks this path, while saveMessageBatch passes 1.
        if (message.getMyType() == 3) {
            MessageSessionPair pair = new MessageSessionPair(message, session);

            ArrayList<MessageSessionPair> list = (ArrayList<MessageSessionPair>) pendingMessages.get(session.getPmid());
            if (list == null) {
                list = new ArrayList<MessageSessionPair>();
                list.add(pair);
                pendingMessages.put(session.getPmid(), list);
            } else {
                list.add(pair);
            }
            fetchProductAndNotify(context, pair, 2);
        } else {
            handleMessageByType(context, session, message);
        }
    }

    private void handleMessageByType(Context context, SessionBean session, IMessage message) {
        // A result of -1 drops the message and 1 notifies it at once. Any other value queues the
        // message and fetches the gap from the server first.
        int continuity = MessageDao.checkContinuity(context, message);
        if (continuity != -1) {
            if (continuity == 1) { // 消息连续  保存消息、更新会话、通知更新
                notifyNewMessage(context, message, session);
            } else { //消息不连续  发送请求补足
                // 加入队列，消息处理完毕  从啊队列去除 发通知
                MessageSessionPair pair = new MessageSessionPair(message, session);

                ArrayList<MessageSessionPair> list = (ArrayList<MessageSessionPair>) pendingMessages.get(session.getPmid());
                if (list == null) {
                    list = new ArrayList<MessageSessionPair>();
                    list.add(pair);
                    pendingMessages.put(session.getPmid(), list);
                } else {
                    list.add(pair);
                }
                fetchMessageHistory(context, pair);
            }
        }
    }

    private void fetchMessageHistory(Context context, MessageSessionPair pair) {
        // Without a network the gap is not fetched. The message is flushed as it is, which
        // notifies it and releases the queue.
        if (!Tools.isNetworkAvailable(context)) {
            // will flush directly
            flushPendingMessages(context, pair.message);
            return;
        }

        IMessage message = pair.message;
        RequestParams params = new RequestParams();
        params.put("pmid", message.getPmid() + "");
        params.put("flag", "1");
        params.put("lastid", message.getLastid() + "");
        // Asks for exactly the messages missing between the local maximum and the new one. With
        // getMaxMsgId 10 and getMsgId 14, the limit is 3, covering ids 11 to 13.
        params.put("limit", (message.getMsgId() - message.getMaxMsgId() - 1) + "");

        // The account's cookie store is set on the shared client before the request, so the
        // request is sent as the logged-in user.
        ApiHttpClient.getInstance().setCookieStore(AccountManager.getInstance().getCookieStore());
        ApiHttpClient.getInstance().get(UrlConfig.getPrivateMsgUrl(context), params, new HistoryResponseHandler(message, context));
    }

    private void fetchProductAndNotify(Context context, MessageSessionPair pair, int type) {
        // Without a network the pair is removed at once, so the rest of its queue is not held
        // back.
        if (!Tools.isNetworkAvailable(context)) {
            // remove directly
            removePendingMessage(context,pair);
            return;
        }

        String request = UrlConfig.getMainInfoUrl(context);
        request += "?product_id=" + pair.message.getProductId();
        ApiHttpClient.getInstance().get(request, new PushMessageCallback(this, pair, type, context));
    }

    /**
     * 移除正在处理的消息(连续)
     */
    final void removePendingMessage(Context context, MessageSessionPair pair) {
        ArrayList<MessageSessionPair> list = (ArrayList<MessageSessionPair>) pendingMessages.get(pair.message.getPmid());
        if (list != null && list.size() != 0) {
            // Drops the finished pair, then dispatches the queued pairs in turn until one queues
            // itself again because it also needs a request.
            list.remove(pair);
            // For example, with [A, B, C] and A done: A is removed and B is dispatched. If B is
            // type 3 it is appended, giving [C, B], and the loop stops with C waiting behind B;
            // otherwise C is dispatched next.
            while (list.size() > 0) {
                pair = list.get(0);
                list.remove(pair);
                dispatchMessage(context, pair.session, pair.message);
                // Comparing by reference finds the pair that dispatchMessage has just appended to
                // the end of the list.
                if (list.size() > 0 && list.get(list.size() - 1).message == pair.message)
                    break;
            }
        }
    }

    private void routeNotification(Context context, String pushType, String payload) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(payload);
            // The t field picks the target: 1 is a product by product_id, 2 a brand by act_id, 3 a
            // web page by url, and 4 the discount screen by title. Other values show nothing. The
            // text shown in each notification is pushType, the outer payload's content value.
            String type = jsonObject.getString("t");
            if (type.equals("1")) {
                String title = jsonObject.getString("content");
                String productName = jsonObject.getString("title");
                int productId = Integer.parseInt(jsonObject.getString("product_id"));
                showProductNotification(context, pushType, productId);
            } else if (type.equals("2")) {
                String title = jsonObject.getString("content");
                String brandName = jsonObject.getString("title");
                int brandId = Integer.parseInt(jsonObject.getString("act_id"));
                showBrandNotification(context, pushType, brandId, brandName);
            } else if (type.equals("3")) {
                String title = jsonObject.getString("content");
                String pageTitle = jsonObject.getString("title");
                String pageUrl = jsonObject.getString("url");
                showUrlNotification(context, pushType, pageTitle, pageUrl);
            } else if (type.equals("4")) {
                String title = jsonObject.getString("content");
                String brandName = jsonObject.getString("title");
                showDiscountNotification(context, pushType, brandName);
            }
        } catch (JSONException e) {
            CrashHandler.printException(e);
        }
    }

    private void showDiscountNotification(Context context, String title, String brandName) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String subject = context.getResources().getString(R.string.app_name);
        Intent intent = new Intent();

        intent.setComponent(new ComponentName(context, FragmentMallDiscountBrandedProductsActivity.class));
        intent.putExtra("title", brandName);
        // FLAG_UPDATE_CURRENT makes an existing PendingIntent for the same screen take the new
        // extras instead of keeping the old ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification(R.drawable.ic_launcher, title, System.currentTimeMillis());
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.setLatestEventInfo(context, subject, title, pendingIntent);
        // Each kind of notification posts under its own id, so a new one replaces only the last
        // one of the same kind. This one and showNotification share id 0.
        mNotificationManager.notify(0, notification);
    }

    private void showUrlNotification(Context context, String title, String brandName, String url) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String subject = context.getResources().getString(R.string.app_name);
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, Browser.class));
        intent.putExtra("title", brandName);
        intent.putExtra("url", url);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification(R.drawable.ic_launcher, title, System.currentTimeMillis());
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.setLatestEventInfo(context, subject, title, pendingIntent);
        mNotificationManager.notify(4, notification);
    }

    private void showBrandNotification(Context context, String title, int actId, String brandName) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String subject = context.getResources().getString(R.string.app_name);
        Intent intent = new Intent();

        intent.setComponent(new ComponentName(context, FragmentMallBrandedProductsActivity.class));
        intent.putExtra("name", brandName);
        intent.putExtra("brandId", actId);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification(R.drawable.ic_launcher, title, System.currentTimeMillis());
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.setLatestEventInfo(context, subject, title, pendingIntent);
        mNotificationManager.notify(3, notification);
    }

    private void showProductNotification(Context context, String title, int productId) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String subject = context.getResources().getString(R.string.app_name);
        Intent intent = new Intent();

        intent.setComponent(new ComponentName(context, FragmentProductDetailActivity.class));
        intent.putExtra("productId", productId);
        intent.putExtra("shopId", 0);
        intent.putExtra("mBrandId", 0);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification(R.drawable.ic_launcher, title, System.currentTimeMillis());
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.setLatestEventInfo(context, subject, title, pendingIntent);
        mNotificationManager.notify(2, notification);
    }

    /**
     * 显示系统通知栏
     */
    public void showNotification(Context context, String content, int notificationId, Class targetClass) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String subject = context.getResources().getString(R.string.app_name);
        Intent intent = new Intent();

        intent.setComponent(new ComponentName(context, targetClass));
        // SINGLE_TOP and REORDER_TO_FRONT reuse an existing instance of the target screen instead
        // of stacking a new one. The extras tell it to open tab 2 and that it was opened from a
        // notification.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("tab_index", 2);
        intent.putExtra("key.from.notificaiton", 1);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification(R.drawable.ic_launcher, content, System.currentTimeMillis());
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.setLatestEventInfo(context, subject, content, pendingIntent);
        mNotificationManager.notify(0, notification);

    }

    private void uploadClientId(final String cid) {
        // 如果客户端帐号登录, 则把cid提交自己服务器
        if (AccountManager.getInstance().getUserInfo() != null) {
            AccountManager.getInstance().uploadPushCid(cid, new CidRegisterCallback2(this, cid));
        } else {
            // 保存cid值到磁盘
            PreferenceHelper.putString("key_cid", cid);
        }

    }

    private void syncClientId(Context context) {
        if (AccountManager.getInstance().getUserInfo() != null) {
            AccountManager.getInstance().uploadPushTags(PushTagHelper.buildPushTags(context), new TagRegisterCallback2(this, context));
        }
    }

    /**
     * Handles the gap request made by fetchMessageHistory. Both the success and failure paths end
     * in one flushPendingMessages call for the triggering message, which releases the pmid queue.
     */
    private class HistoryResponseHandler extends JsonHttpResponseHandler {
        private IMessage message;
        private Context context;

        public HistoryResponseHandler(IMessage message, Context context) {
            this.message = message;
            this.context = context;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            try {
                int ret = response.getInt("ret");
                // A non-zero ret skips saving but still flushes, so the new message is notified
                // without the missing history.
                if (ret == 0) { // success
                    List list = MessageDao.parseMessages(response.getJSONObject("result").getJSONArray("data"));
                    saveMessageBatch(context, message, list);
                }
                flushPendingMessages(context, message);
            } catch (JSONException e) {
                // A malformed response is handled like a failed request, and that path also
                // flushes.
                onFailure(statusCode, headers, e, response);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            CrashHandler.printException(throwable);
            flushPendingMessages(context, message);
        }

    }

    /**
     * 保存消息并刷新UI (ASC sort)
     */
    public void saveMessageBatch(Context context, IMessage message, List msgList) {
        // Sorted by ascending id first, so missed messages are notified in order.
        MessageDao.sortByMsgId(msgList);
        SQLiteDatabase db = FinalDb.create(context).getSQLiteDatabase();
        try {
            db.beginTransaction();

            MessageSessionPair matchPair = null;
            // The queued pair for this pmid supplies the sender details copied into each saved
            // message's session. With no queue nothing is saved, and because the transaction is
            // never marked successful, it rolls back.
            ArrayList<MessageSessionPair> list = (ArrayList<MessageSessionPair>) pendingMessages.get(message.getPmid());
            if (list == null || list.size() == 0)
                return;
            for (MessageSessionPair pair : list) {
                if (pair.session.getPmid() == message.getPmid()) {
                    matchPair = pair;
                    break;
                }
            }

            for (int i = 0; i < msgList.size(); i++) {
                IMessage msg = (IMessage) msgList.get(i);
                // Messages already stored are skipped, so a message that arrived both by push and
                // in the history is not counted twice.
                if (!MessageDao.isMessageExists(context, msg)) {
                    SessionBean sess = new SessionBean();
                    sess.setMsgid(msg.getMsgId());
                    sess.setPmid(matchPair.session.getPmid());
                    sess.setDateline(msg.getDateline());
                    sess.setFuid(matchPair.session.getFuid());
                    sess.setFace(matchPair.session.getFace());
                    sess.setGender(matchPair.session.getGender());
                    sess.setNickname(matchPair.session.getNickname());
                    sess.setCurrentUID(matchPair.session.getCurrentUID());
                    String content = msg.getContent();
                    // Empty content is treated as a picture. For type 3, the content becomes a
                    // product-inquiry text when auto is 0 and a product-link text otherwise; this
                    // content is what the session shows.
                    if (TextUtils.isEmpty(content)) {
                        content = sess.getNickname() + "发了一张图片";
                    }
                    int type = msg.getMyType();
                    int autoreply = msg.getAuto();
                    if (type == 3) {
                        if (autoreply == 0)
                            content = sess.getNickname() + "发了一个商品咨询";
                        else
                            content = sess.getNickname() + "发了一个商品链接";
                    }
                    sess.setContent(content);
                    if (type == 3) {
                        // Type 3 items go through the product request with type 1 instead of being
                        // notified here.
                        fetchProductAndNotify(context, new MessageSessionPair(msg, sess), 1);
                    } else {
                        notifyNewMessage(context, msg, sess);
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    public void flushPendingMessages(Context context, IMessage message) {
        // Finds the queue and the first pair whose session pmid matches. With no queue or no
        // match, nothing happens.
        ArrayList<MessageSessionPair> pair = (ArrayList<MessageSessionPair>) pendingMessages.get(message.getPmid());
        if (pair == null || pair.size() == 0)
            return;

        MessageSessionPair matchPair = null;
        for (MessageSessionPair item : pair) {
            if (item.session.getPmid() == message.getPmid()) {
                matchPair = item;
                break;
            }
        }

        if (matchPair == null)
            return;

        // The message is notified with the queued pair's session, then the queued pairs are
        // dispatched in turn until one queues itself again because it needs a request.
        pair.remove(matchPair);
        notifyNewMessage(context, message, matchPair.session);
        while (pair.size() > 0) {
            matchPair = pair.get(0);
            pair.remove(matchPair);
            dispatchMessage(context, matchPair.session, matchPair.message);
            if (pair.size() > 0 && pair.get(pair.size() - 1).message == matchPair.message)
                break;
        }
    }

    void notifyNewMessage(Context context, IMessage message, SessionBean session) {
        // Skips a message that is already stored. This check must come before replaceMessage,
        // which would otherwise make every message look stored.
        if (MessageDao.isMessageExists(context, message)) {
            return;
        }
        // A system notification is shown only while another app is on top.
        if (isAppInBackground(context)) {
            showNotification(context, "您有新私信!", 0, Session.class);
        }
        MessageDao.replaceMessage(context, message);

        // The global unread counter in preferences rises by one per new message, for example from
        // 4 to 5. The session's own count is also raised from the value the session store returns.
        int im_unreadNum = PreferenceHelper.getInt("unread_im_count", 0);
        im_unreadNum += 1;
        PreferenceHelper.putInt("unread_im_count", im_unreadNum);

        CrashHandler.logDebug("test", message.getContent());
        session.setUnreadCount(sessionStore.getUnreadCount(context, session) + 1);
        sessionStore.saveSession(context, session);

        // Listeners are told only after the message and the session have been saved.
        MessageChannel.getInstance().notifyMessageRead(session);
        MessageChannel.getInstance().notifyNewMessage(message);
    }
}
