/*
 * Handles the sending side of one chat conversation. Each send or resend builds or reuses an
 * IMessage, appends it to the shared messages list that the adapter and ListView display, and
 * posts it over HTTP with the current account's cookies. Responses come back through
 * SendResultHandler, which finds the message again by its random UUID and passes it to a result
 * method for its kind. That method updates the message, the session summary, the global unread
 * count and local storage. A successful send can trigger fetchHistory, whose results are saved
 * inside a database transaction and appended to the list. Result-driven UI changes go through
 * MessageHandler, keyed by the what codes 0, 101 and 102.
 */
package com.brivetra.mall.im;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.brivetra.mall.util.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.util.ApiHttpClient;
import com.zl.smartmall.library.util.CrashHandler;
import com.zl.smartmall.library.util.PreferenceHelper;
import com.zl.smartmall.library.util.Tools;
import com.zl.smartmall.library.util.UrlConfig;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.List;
import java.util.UUID;

import net.tsz.afinal.FinalDb;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主要承担消息处理接口
 *
 */
public class ChatSessionManager {
    /**
     * Log tag used by the result handlers' debug output.
     */
    private String tag = "ChatSessionService";
    /**
     * The chat screen object. It is the Context for toasts, network checks, uploads and URL
     * lookup, and it also holds the SessionBean and dialog that send results update. Only Builder
     * sets it.
     */
    ChatSession session;
    private ChatSessionAdapter adapter;
    /**
     * Raw list shared with the adapter. Every item is cast to IMessage on read, and the positions
     * passed to MessageHandler are indexes into this list.
     */
    private List messages;
    private ListView listView;

    /**
     * The Handler is created during construction, so it binds to the Looper of the thread that
     * calls build(). That thread must have a Looper, normally the main thread, or the Handler
     * constructor throws.
     */
    MessageHandler handler = new MessageHandler(this);

    /**
     * Writes session summaries. It is created from the builder's session.
     */
    private SessionDao sessionStore;

    /**
     * build() accepts any field left null. However, the send methods dereference messages, adapter
     * and listView without checks, and the result handlers use session, so all four must be set
     * before use.
     */
    public static class Builder {
        private ChatSession session;
        private List messages;
        private ChatSessionAdapter adapter;
        private ListView listView;

        public Builder withSession(ChatSession session) {
            this.session = session;
            return this;
        }

        public Builder withMessages(List messages) {
            this.messages = messages;
            return this;
        }

        public Builder withListView(ListView listView) {
            this.listView = listView;

            return this;
        }

        public Builder withAdapter(ChatSessionAdapter adapter) {
            this.adapter = adapter;
            return this;
        }

        public ChatSessionManager build() {
            ChatSessionManager service = new ChatSessionManager();
            service.session = session;
            service.messages = messages;
            service.listView = listView;
            service.adapter = adapter;


            // The store is bound to the session given at build time; assigning service.session
            // later would not rebind it.
            service.sessionStore = new SessionDao(session);

            return service;
        }
    }

    /**
     * Builds an outgoing message from the logged-in user. isComMsg true marks it as the user's own
     * message, myType is 0, the state starts as uploading, and a fresh UUID is the key
     * SendResultHandler uses to find it again. Type 1 is used for text and type 2 for images.
     */
    private IMessage createLocalMessage(int type, int pmId, int targetUid,
                                        String content) {
        IMessage localMessage = new IMessage();
        localMessage
                .setFromUid(AccountManager.getInstance().getUserInfo().getUid());
        localMessage.setGender(AccountManager.getInstance().getUserInfo().getGender());
        localMessage.setToUid(targetUid);
        localMessage.setPmid(pmId);
        localMessage.setContent(content);
        localMessage.setComMsg(true);
        localMessage.setShowType(type);
        localMessage.setMyType(0);
        // Milliseconds are divided by 1000 into whole seconds, so 12345 ms becomes 12.
        localMessage.setDateline(System.currentTimeMillis() / 1000);
        localMessage.inMsgState = IMessage.STATE_UPLOADING;
        localMessage.inUUID = UUID.randomUUID().toString();
        localMessage.setCurrentUID(AccountManager.getInstance().getUserInfo().getUid());
        // For type 2 the content is also stored as the picture path, which resendImageMessage
        // reads back to re-upload the file.
        if (type == 2) {
            localMessage.setPicture(content);
        } else if (type != 3) {
            localMessage.setContent(content);
        }
        return localMessage;
    }

    /**
     * Same fields as createLocalMessage, but myType is -1 and type 3 stores the content as audio.
     * Its only use here is the placeholder that MessageHandler appends after a rejection, built
     * with type 0 and empty content, which falls to the else branch.
     */
    private IMessage createMediaMessage(int type, int pmId, int targetUid,
                                        String content) {
        IMessage localMessage = new IMessage();
        localMessage
                .setFromUid(AccountManager.getInstance().getUserInfo().getUid());
        localMessage.setGender(AccountManager.getInstance().getUserInfo().getGender());
        localMessage.setToUid(targetUid);
        localMessage.setPmid(pmId);
        localMessage.setContent(content);
        localMessage.setComMsg(true);
        localMessage.setShowType(type);
        localMessage.setMyType(-1);
        localMessage.setDateline(System.currentTimeMillis() / 1000);
        localMessage.inMsgState = IMessage.STATE_UPLOADING;
        localMessage.inUUID = UUID.randomUUID().toString();
        localMessage.setCurrentUID(AccountManager.getInstance().getUserInfo().getUid());
        if (type == 2) {
            localMessage.setPicture(content);
        } else if (type == 3) {
            localMessage.setAudio(content);
        } else {
            localMessage.setContent(content);
        }
        return localMessage;
    }

    /**
     * Sends a product inquiry (auto 0). The message is appended and shown first, and only then is
     * the network checked, so the row always appears even when the send fails at once.
     */
    public void sendProductInquiry(int pmId, int targetUid, int product_id, int shop_id, String picture, String title, double sale_price) {
        IMessage localMessage = createProductMessage(0, pmId, targetUid, picture, title, sale_price, product_id, shop_id);
        messages.add(localMessage);
        adapter.notifyDataSetChanged();
        // Scrolls so the new last row is visible.
        listView.setSelection(listView.getBottom());

        // When offline, the message stays in the list marked as failed so it can be resent.
        // Posting what 0 makes MessageHandler redraw that row.
        if (!Tools.isNetworkAvailable(session)) {
            ToastUtil.show(session, "无法检测到可用网络");
            localMessage.inMsgState = IMessage.STATE_FAILURE;
            // indexOfUuid finds the just-appended message, which is the last index.
            handler.obtainMessage(0, indexOfUuid(localMessage.inUUID), 0).sendToTarget();
            return;
        }

        RequestParams params = new RequestParams();
        params.put("pmid", pmId + "");
        params.put("fuid", targetUid + "");
        params.put("product_id", product_id + "");
        // mtype 3 sends this as a product message. auto 0 or 1 separates an inquiry from a link,
        // and the server's returned auto later picks the summary text in handleProductSendResult.
        params.put("mtype", "3");
        params.put("auto", "0");


        // The cookie store is set before each post so the request carries the current account's
        // cookies. ApiHttpClient is a shared instance, so the store set last applies.
        ApiHttpClient.getInstance().setCookieStore(AccountManager.getInstance().getCookieStore());
        // The handler is given the UUID rather than the position and resolves the position when
        // the response arrives.
        ApiHttpClient.getInstance().post(UrlConfig.getSendPrivateMsgUrl(session),
                params,
                new SendResultHandler(localMessage.inUUID));
    }


    /**
     * Same flow as sendProductInquiry, but with auto 1, which also makes a successful result
     * redraw the row.
     */
    public void sendProductLink(int pmId, int targetUid, int product_id, int shop_id, String picture, String title, double sale_price) {
        IMessage localMessage = createProductMessage(1, pmId, targetUid, picture, title, sale_price, product_id, shop_id);
        messages.add(localMessage);
        adapter.notifyDataSetChanged();
        listView.setSelection(listView.getBottom());

        if (!Tools.isNetworkAvailable(session)) {
            ToastUtil.show(session, "无法检测到可用网络");
            localMessage.inMsgState = IMessage.STATE_FAILURE;
            handler.obtainMessage(0, indexOfUuid(localMessage.inUUID), 0).sendToTarget();
            return;
        }

        RequestParams params = new RequestParams();
        params.put("pmid", pmId + "");
        params.put("fuid", targetUid + "");
        params.put("product_id", product_id + "");
        params.put("mtype", "3");
        params.put("auto", "1");


        ApiHttpClient.getInstance().setCookieStore(AccountManager.getInstance().getCookieStore());
        ApiHttpClient.getInstance().post(UrlConfig.getSendPrivateMsgUrl(session),
                params,
                new SendResultHandler(localMessage.inUUID));
    }

    /**
     * Retries the product message at a position using its stored pmid, toUid and productId. It
     * always sends auto 1, whatever auto the message itself holds.
     */
    public void resendProductLink(int position) {
        IMessage message = (IMessage) messages.get(position);
        message.inMsgState = IMessage.STATE_UPLOADING;
        // Redraws only this row so it shows the uploading state before the request starts.
        adapter.refreshItemAt(position);

        if (!Tools.isNetworkAvailable(session)) {
            ToastUtil.show(session, "无法检测到可用网络");
            message.inMsgState = IMessage.STATE_FAILURE;
            handler.obtainMessage(0, indexOfUuid(message.inUUID), 0).sendToTarget();
            return;
        }

        RequestParams params = new RequestParams();
        params.put("pmid", message.getPmid() + "");
        params.put("fuid", message.getToUid() + "");
        params.put("product_id", message.getProductId() + "");
        params.put("mtype", "3");
        params.put("auto", "1");


        ApiHttpClient.getInstance().setCookieStore(AccountManager.getInstance().getCookieStore());
        ApiHttpClient.getInstance().post(UrlConfig.getSendPrivateMsgUrl(session),
                params,
                new SendResultHandler(message.inUUID));
    }

    /**
     * A product message has showType 1 and myType 3. SendResultHandler checks myType 3 first; by
     * showType alone it would take the text path. The picture here is the product image passed in,
     * not a local file.
     */
    private IMessage createProductMessage(int auto, int pmId, int targetUid,
                                          String picture, String title, double sale_price, int product_id, int shop_id) {
        IMessage localMessage = new IMessage();
        localMessage.setFromUid(AccountManager.getInstance().getUserInfo().getUid());
        localMessage.setGender(AccountManager.getInstance().getUserInfo().getGender());
        localMessage.setToUid(targetUid);
        localMessage.setPmid(pmId);
        localMessage.setComMsg(true);
        localMessage.setShowType(1);
        localMessage.setMyType(3);
        localMessage.setDateline(System.currentTimeMillis() / 1000);
        localMessage.inMsgState = IMessage.STATE_UPLOADING;
        localMessage.inUUID = UUID.randomUUID().toString();
        localMessage.setCurrentUID(AccountManager.getInstance().getUserInfo().getUid());
        localMessage.setAuto(auto);
        localMessage.setProductId(product_id);
        localMessage.setShopId(shop_id);
        localMessage.setProductTitle(title);
        localMessage.setProductPrice(sale_price);
        localMessage.setPicture(picture);
        return localMessage;
    }

    /**
     * Builds a return message with myType 5. Its state starts as normal because it is never
     * uploaded, and it still gets a fresh UUID.
     */
    private IMessage createReturnMessage(int auto, int returnStatus, int isReturn, int pmId, int targetUid,
                                         String content, double productPrice) {
        IMessage localMessage = new IMessage();
        localMessage.setFromUid(AccountManager.getInstance().getUserInfo().getUid());
        localMessage.setGender(AccountManager.getInstance().getUserInfo().getGender());
        localMessage.setToUid(targetUid);
        localMessage.setPmid(pmId);
        localMessage.setComMsg(true);
        localMessage.setShowType(1);
        localMessage.setMyType(5);
        localMessage.setDateline(System.currentTimeMillis() / 1000);
        localMessage.inMsgState = IMessage.STATE_NORMAL;
        localMessage.inUUID = UUID.randomUUID().toString();
        localMessage.setCurrentUID(AccountManager.getInstance().getUserInfo().getUid());
        localMessage.setAuto(auto);
        localMessage.setProductPrice(productPrice);
        localMessage.setContent(content);
        localMessage.setIsReturn(isReturn);
        localMessage.setReturnStatus(returnStatus);
        return localMessage;
    }

    /**
     * Adds a return message to the list and display only. No request is made and nothing is
     * persisted here.
     */
    public void addReturnMessage(int auto, int returnStatus, int isReturn, int pmId, int targetUid, String content, double productPrice) {
        IMessage localMessage = createReturnMessage(auto, returnStatus, isReturn, pmId, targetUid, content, productPrice);
        messages.add(localMessage);
        adapter.notifyDataSetChanged();
        listView.setSelection(listView.getBottom());
    }

    /**
     * Sends plain text (type 1). The request carries only pmid, fuid and content, with no mtype or
     * auto.
     */
    public void sendTextMessage(int pmId, int targetUid, String content) {
        IMessage localMessage = createLocalMessage(1, pmId, targetUid, content);
        messages.add(localMessage);
        adapter.notifyDataSetChanged();
        listView.setSelection(listView.getBottom());

        if (!Tools.isNetworkAvailable(session)) {
            ToastUtil.show(session, "无法检测到可用网络");
            localMessage.inMsgState = IMessage.STATE_FAILURE;
            handler.obtainMessage(0, indexOfUuid(localMessage.inUUID), 0).sendToTarget();
            return;
        }

        RequestParams params = new RequestParams();
        params.put("pmid", pmId + "");
        params.put("fuid", targetUid + "");
        params.put("content", content);

        ApiHttpClient.getInstance().setCookieStore(AccountManager.getInstance().getCookieStore());
        ApiHttpClient.getInstance().post(UrlConfig.getSendPrivateMsgUrl(session),
                params,
                new SendResultHandler(localMessage.inUUID));
    }

    /**
     * Retries the text message at a position, sending its stored content to its stored pmid and
     * toUid.
     */
    public void resendTextMessage(int position) {
        IMessage message = (IMessage) messages.get(position);
        message.inMsgState = IMessage.STATE_UPLOADING;
        adapter.refreshItemAt(position);

        if (!Tools.isNetworkAvailable(session)) {
            ToastUtil.show(session, "无法检测到可用网络");
            message.inMsgState = IMessage.STATE_FAILURE;
            handler.obtainMessage(0, indexOfUuid(message.inUUID), 0).sendToTarget();
            return;
        }

        RequestParams params = new RequestParams();
        params.put("pmid", message.getPmid() + "");
        params.put("fuid", message.getToUid() + "");
        params.put("content", message.getContent());

        ApiHttpClient.getInstance().setCookieStore(AccountManager.getInstance().getCookieStore());
        ApiHttpClient.getInstance().post(UrlConfig.getSendPrivateMsgUrl(session),
                params,
                new SendResultHandler(message.inUUID));
    }

    /**
     * Images are sent through ImageUploader to the upload URL, not through SendResultHandler.
     * ReplyPhotoUploadCallback receives pmId, targetUid and the local message. Unlike the text and
     * product sends, this method does no network check before starting.
     */
    public void sendImageMessage(int pmId, int targetUid, String imagePath) {
        IMessage localMessage = createLocalMessage(2, pmId, targetUid,
                imagePath);
        messages.add(localMessage);
        adapter.notifyDataSetChanged();
        listView.setSelection(listView.getBottom());

        ImageUploader uploader = new ImageUploader(session);
        uploader.setUploadUrl(UrlConfig.getPrivateMsgUploadUrl(session));
        uploader.upload(new File(imagePath), new ReplyPhotoUploadCallback(this, pmId, targetUid,
                localMessage));
    }

    /**
     * Re-uploads the file at the message's picture value. PhotoUploadCallback receives only the
     * manager and the message.
     */
    public void resendImageMessage(int position) {
        IMessage message = (IMessage) messages.get(position);
        message.inMsgState = IMessage.STATE_UPLOADING;
        adapter.refreshItemAt(position);

        ImageUploader uploader = new ImageUploader(session);
        uploader.setUploadUrl(UrlConfig.getPrivateMsgUploadUrl(session));
        uploader.upload(new File(message.getPicture()), new PhotoUploadCallback(this, message));
    }

    /**
     * Maps the server's ret code to a message state. 0 is success, 2 is failure and also opens the
     * session dialog, 6 is failure only, and 3 is a rejection. Any other value posts nothing, so
     * the message stays in the uploading state.
     */
    void handleTextSendResult(final int position, final JSONObject response) {
        IMessage message = null;
        try {
            message = (IMessage) messages.get(position);
            int ret = response.getInt("ret");
            if (ret == 0) {
                // Only the first element of the result array is read.
                JSONObject result = response.getJSONArray("result").getJSONObject(
                        0);

                long dateline = result.getLong("dateline");
                int lastid = result.getInt("lastid");
                int pmid = result.getInt("pmid");
                int msgid = result.getInt("msgid");

                // This local session is the SessionBean and hides the field of the same name, so
                // the chat screen is reached through this.session.
                SessionBean session = this.session.getSessionBean();
                session.setPmid(pmid);
                session.setDateline(dateline);
                session.setMsgid(msgid);
                session.setContent(message.getContent());

                // The conversation's unread count is taken off the global total. For example, a
                // total of 7 with 3 unread here stores 4. showStatus is then reset to 0.
                int unreadImCount = PreferenceHelper.getInt("unread_im_count", 0);
                unreadImCount -= session.getUnreadCount();
                PreferenceHelper.putInt("unread_im_count", unreadImCount);
                session.setShowStatus(0);

                // The summary is saved before listeners are notified through MessageChannel.
                sessionStore.saveSession(this.session, session);

                MessageChannel.getInstance().notifyMessageRead(session);

                message.setPmid(pmid);
                message.setLastid(lastid);
                message.setDateline(dateline);
                message.setMsgId(msgid);

                message.inMsgState = IMessage.STATE_NORMAL;
                // The server dateline set just above is replaced with the device time in seconds,
                // while the session summary keeps the server value.
                message.setDateline(System.currentTimeMillis() / 1000);

                // The message is persisted after the server ids are copied onto it.
                MessageDao.saveIfContinuous(this.session.getApplicationContext(),
                        message);

                // History is fetched only when the message's isConnect value is 1.
                fetchHistoryIfConnected(message);

                // what 0 with arg2 0 redraws the row without showing the dialog.
                handler.obtainMessage(0, position, 0).sendToTarget();

            } else if (ret == 2) {
                message.inMsgState = IMessage.STATE_FAILURE;
                // arg2 2 makes MessageHandler show the session dialog, if the session has one.
                handler.obtainMessage(0, position, 2).sendToTarget();
            } else if (ret == 6) {
                message.inMsgState = IMessage.STATE_FAILURE;
                handler.obtainMessage(0, position, 0).sendToTarget();
            } else if (ret == 3) {
                markRejected(position, message);
            }
        } catch (JSONException e) {
            CrashHandler.printException(e);
            if (message != null) {
                message.inMsgState = IMessage.STATE_FAILURE;
                handler.obtainMessage(0, position, 0).sendToTarget();
            }
        }
    }

    /**
     * Marks the message as failed and posts RETURN_REJECTED. MessageHandler then redraws the row
     * and appends a blank placeholder message.
     */
    public void markRejected(int position, IMessage message) {
        message.inMsgState = IMessage.STATE_FAILURE;
        handler.obtainMessage(MessageHandler.RETURN_REJECTED, position, 0).sendToTarget();
    }

    public void fetchHistoryIfConnected(IMessage message) {
        if (message.getIsConnect() == 1) {
            fetchHistory(message);
        }
    }

    /**
     * Receives the HTTP result of a text, link or product post and routes it by message kind.
     */
    class SendResultHandler extends JsonHttpResponseHandler {

        private String messageUuid;

        public SendResultHandler(String inMsgUuid) {
            this.messageUuid = inMsgUuid;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            // A result for a message that is no longer in the list (-1) is dropped.
            int position = indexOfUuid(messageUuid);
            if (position == -1) {
                return;
            }

            IMessage message = (IMessage) messages.get(position);
            // The myType 3 check comes before the showType checks because product messages carry
            // showType 1, which would otherwise route them as text.
            if (message.getMyType() == 3) {
                handleProductSendResult(position, response);
            } else if (message.getShowType() == 2) {
                handleImageSendResult(position, response);
            } else if (message.getShowType() == 4) {

                CrashHandler.logDebug(tag, "share : " + response.toString());
                handleLinkSendResult(position, response);
                return;
            } else {
                handleTextSendResult(position, response);
            }
        }

        /**
         * Any transport or HTTP error marks the message as failed and redraws its row, without
         * opening the dialog.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                              JSONObject errorResponse) {
            int position = indexOfUuid(messageUuid);
            if (position == -1) {
                return;
            }

            IMessage message = (IMessage) messages.get(position);
            message.inMsgState = IMessage.STATE_FAILURE;
            handler.obtainMessage(0, position, 0).sendToTarget();
        }

    }

    /**
     * Requests the messages between the stored maximum id and the new one. For example, msgId 50
     * and maxMsgId 45 give a limit of 50 − 45 − 1 = 4, starting after lastid.
     */
    private void fetchHistory(IMessage message) {
        RequestParams params = new RequestParams();
        params.put("pmid", message.getPmid() + "");
        params.put("flag", "1");
        params.put("lastid", message.getLastid() + "");
        params.put("limit", (message.getMsgId() - message.getMaxMsgId() - 1)
                + "");

        ApiHttpClient.getInstance().setCookieStore(AccountManager.getInstance().getCookieStore());
        ApiHttpClient.getInstance().get(UrlConfig.getPrivateMsgUrl(session), params,
                new FetchHistoryHandler(message));
    }

    /**
     * Stores and displays fetched history. The message field is the sent message that triggered
     * the fetch. Inside onSuccess, a local variable of the same name hides it, which is why
     * updateMessage is called with this.message.
     */
    private class FetchHistoryHandler extends
            JsonHttpResponseHandler {
        private IMessage message;

        public FetchHistoryHandler(IMessage requestMessage) {
            this.message = requestMessage;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            try {
                // A ret value other than 0 is ignored without logging.
                if (response.getInt("ret") == 0) {
                    List messages = MessageDao.parseMessages(response
                            .getJSONObject("result").getJSONArray("data"));
                    // Sorting comes before the last element is taken as the source for the session
                    // summary.
                    MessageDao.sortByMsgId(messages);

                    Context ctx = session.getApplicationContext();
                    // The transaction is marked successful only at the end of the block. An
                    // exception inside skips that call, and endTransaction in finally then rolls
                    // back what was written to this database.
                    FinalDb db = FinalDb.create(ctx);
                    SQLiteDatabase sqLiteDatabase = db.getSQLiteDatabase();
                    try {
                        sqLiteDatabase.beginTransaction();
                        for (int i = 0; i < messages.size(); i++) {
                            CrashHandler.logDebug("test",
                                    "lost1:" + ((IMessage) messages.get(i)).getContent());
                        }
                        MessageDao.saveNewMessages(session.getApplicationContext(),
                                messages);
                        SessionBean session = ChatSessionManager.this.session.getSessionBean();
                        // An empty result returns before setTransactionSuccessful. finally still
                        // ends the transaction, and nothing is posted to the handler.
                        if (messages.size() <= 0) {
                            return;
                        }

                        for (int i = 0; i < messages.size(); i++) {
                            CrashHandler.logDebug("test",
                                    "lost:" + ((IMessage) messages.get(i)).getContent());
                        }


                        // After sorting, the last fetched message becomes the session summary.
                        IMessage message = (IMessage) messages
                                .get(messages.size() - 1);
                        if (message.getShowType() == 2) {
                            session.setPmid(message.getPmid());
                            session.setDateline(message.getDateline());
                            session.setMsgid(message.getMsgId());
                            // When the image is the user's own (isComMsg), the summary uses the
                            // user's nickname; otherwise it uses the peer's nickname from the
                            // SessionBean.
                            if (message.isComMsg()) {
                                session.setContent(AccountManager.getInstance().getUserInfo().getNickname() + "发了一张图片");
                            } else {
                                session.setContent(ChatSessionManager.this.session.getSessionBean()
                                        .getNickname() + "发了一张图片");
                            }
                            sessionStore.saveSession(
                                    ChatSessionManager.this.session,
                                    session);

                            MessageChannel.getInstance().notifyMessageRead(
                                    session);
                        } else if (message.getShowType() == 3) {
                            // audio messages leave the session summary unchanged
                        } else if (message.getShowType() == 4) {
                            session.setPmid(message.getPmid());
                            session.setDateline(message.getDateline());
                            session.setMsgid(message.getMsgId());
                            session.setContent(message.getContent());
                            sessionStore.saveSession(
                                    ChatSessionManager.this.session,
                                    session);

                            MessageChannel.getInstance().notifyMessageRead(
                                    session);
                        } else {
                            session.setPmid(message.getPmid());
                            session.setDateline(message.getDateline());
                            session.setMsgid(message.getMsgId());
                            session.setContent(message.getContent());
                            sessionStore.saveSession(
                                    ChatSessionManager.this.session,
                                    session);

                            MessageChannel.getInstance().notifyMessageRead(
                                    session);
                        }

                        // Updates the message that triggered the fetch, not the last fetched one.
                        MessageDao.updateMessage(ChatSessionManager.this.session.getApplicationContext(),
                                this.message);

                        // what 101 carries the fetched list, which MessageHandler appends to the
                        // shared list.
                        Message msg = handler.obtainMessage();
                        msg.obj = messages;
                        msg.what = 101;
                        handler.sendMessage(msg);
                        // This runs after the post, so the handler may run later or in parallel
                        // depending on threads; the list itself is already built and is not read
                        // from the database.
                        sqLiteDatabase.setTransactionSuccessful();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        sqLiteDatabase.endTransaction();
                    }
                }

            } catch (JSONException e) {
                // A malformed response is only logged, through onFailure.
                onFailure(statusCode, headers, e, response);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                              JSONObject errorResponse) {
            CrashHandler.printException(throwable);
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * Same as handleTextSendResult, except that it also copies the server's mtype into myType. A
     * missing mtype counts as a parse failure.
     */
    void handleLinkSendResult(final int position, final JSONObject response) {
        IMessage message = null;
        try {
            message = (IMessage) messages.get(position);
            int ret = response.getInt("ret");
            if (ret == 0) {
                JSONObject result = response.getJSONArray("result").getJSONObject(
                        0);

                long dateline = result.getLong("dateline");
                int lastid = result.getInt("lastid");
                int pmid = result.getInt("pmid");
                int msgid = result.getInt("msgid");
                int mtype = result.getInt("mtype");

                SessionBean session = this.session.getSessionBean();
                session.setPmid(pmid);
                session.setDateline(dateline);
                session.setMsgid(msgid);
                session.setContent(message.getContent());

                int unreadImCount = PreferenceHelper.getInt("unread_im_count", 0);
                unreadImCount -= session.getUnreadCount();
                PreferenceHelper.putInt("unread_im_count", unreadImCount);
                session.setShowStatus(0);

                sessionStore.saveSession(this.session, session);

                MessageChannel.getInstance().notifyMessageRead(session);

                message.setPmid(pmid);
                message.setLastid(lastid);
                message.setDateline(dateline);
                message.setMsgId(msgid);
                message.setMyType(mtype);

                message.inMsgState = IMessage.STATE_NORMAL;
                message.setDateline(System.currentTimeMillis() / 1000);

                MessageDao.saveIfContinuous(this.session.getApplicationContext(),
                        message);

                fetchHistoryIfConnected(message);

                handler.obtainMessage(0, position, 0).sendToTarget();

            } else if (ret == 2) {
                message.inMsgState = IMessage.STATE_FAILURE;
                handler.obtainMessage(0, position, 2).sendToTarget();
            } else if (ret == 6) {
                message.inMsgState = IMessage.STATE_FAILURE;
                handler.obtainMessage(0, position, 0).sendToTarget();
            } else if (ret == 3) {
                markRejected(position, message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CrashHandler.printException(e);
            if (message != null) {
                message.inMsgState = IMessage.STATE_FAILURE;
                handler.obtainMessage(0, position, 0).sendToTarget();
            }
        }
    }

    /**
     * On success the server's picture value replaces the local file path, and the width and height
     * are stored. The summary text is always in the current user's name because the image is
     * outgoing.
     */
    void handleImageSendResult(final int position, final JSONObject response) {
        IMessage message = null;
        try {
            message = (IMessage) messages.get(position);
            int ret = response.getInt("ret");
            if (ret == 0) {
                JSONObject result = response.getJSONArray("result").getJSONObject(
                        0);

                long dateline = result.getLong("dateline");
                int lastid = result.getInt("lastid");
                String picture = result.getString("picture");
                int pmid = result.getInt("pmid");
                int msgid = result.getInt("msgid");
                int width = result.getInt("width");
                int height = result.getInt("height");

                SessionBean session = this.session.getSessionBean();
                CrashHandler.logDebug(tag, "session.getPmid():"
                        + session.getPmid());
                session.setPmid(pmid);
                session.setDateline(dateline);
                session.setMsgid(msgid);
                session.setContent(AccountManager.getInstance().getUserInfo().getNickname() + "发了一张图片");
                int unreadImCount = PreferenceHelper.getInt("unread_im_count", 0);
                unreadImCount -= session.getUnreadCount();
                PreferenceHelper.putInt("unread_im_count", unreadImCount);
                session.setShowStatus(0);

                sessionStore.saveSession(this.session, session);

                MessageChannel.getInstance().notifyMessageRead(session);

                message.setPmid(pmid);
                message.setLastid(lastid);
                message.setDateline(dateline);
                message.setMsgId(msgid);
                // After this, the picture no longer holds the local file path that
                // resendImageMessage re-uploads.
                message.setPicture(picture);

                message.inMsgState = IMessage.STATE_NORMAL;
                message.setDateline(System.currentTimeMillis() / 1000);
                message.setWidth(width);
                message.setHeight(height);

                MessageDao.saveIfContinuous(this.session.getApplicationContext(),
                        message);

                fetchHistoryIfConnected(message);

                handler.obtainMessage(0, position, 0).sendToTarget();

            } else if (ret == 2) {
                message.inMsgState = IMessage.STATE_FAILURE;
                handler.obtainMessage(0, position, 2).sendToTarget();
            } else if (ret == 6) {
                message.inMsgState = IMessage.STATE_FAILURE;
                handler.obtainMessage(0, position, 0).sendToTarget();
            } else if (ret == 3) {
                markRejected(position, message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CrashHandler.printException(e);
            if (message != null) {
                message.inMsgState = IMessage.STATE_FAILURE;
                handler.obtainMessage(0, position, 0).sendToTarget();
            }
        }
    }

    /**
     * Product results fill the message from the server's extends object. A missing key there, or
     * in result, throws and is handled as a failure.
     */
    void handleProductSendResult(final int position, final JSONObject response) {
        IMessage message = null;
        try {
            message = (IMessage) messages.get(position);
            int ret = response.getInt("ret");
            if (ret == 0) {
                JSONObject result = response.getJSONArray("result").getJSONObject(
                        0);
                long dateline = result.getLong("dateline");
                int lastid = result.getInt("lastid");
                result.getString("picture");
                int pmid = result.getInt("pmid");
                int msgid = result.getInt("msgid");
                int width = result.getInt("width");
                int height = result.getInt("height");

                JSONObject extends_json = result.getJSONObject("extends");
                String title = extends_json.getString("title");
                double sale_price = extends_json.getDouble("sale_price");
                extends_json.getString("title_pic");
                int product_id = extends_json.getInt("product_id");
                int shop_id = extends_json.getInt("shop_id");
                int auto = extends_json.getInt("auto");

                message.setPmid(pmid);
                message.setLastid(lastid);
                message.setDateline(dateline);
                message.setMsgId(msgid);

                message.inMsgState = IMessage.STATE_NORMAL;
                message.setDateline(System.currentTimeMillis() / 1000);
                message.setWidth(width);
                message.setHeight(height);
                message.setProductPrice(sale_price);
                message.setProductTitle(title);
                message.setShopId(shop_id);
                message.setProductId(product_id);
                message.setAuto(auto);

                SessionBean session = this.session.getSessionBean();
                CrashHandler.logDebug(tag, "session.getPmid():"
                        + session.getPmid());
                session.setPmid(pmid);
                session.setDateline(dateline);
                session.setMsgid(msgid);
                // The summary depends on the server's auto value: 0 gives the inquiry wording and
                // anything else gives the link wording.
                if (message.getMyType() == 3) {
                    if (auto == 0) {
                        session.setContent(AccountManager.getInstance().getUserInfo().getNickname() + "发了一个商品咨询");
                    } else {
                        session.setContent(AccountManager.getInstance().getUserInfo().getNickname() + "发了一个商品链接");
                    }
                }

                int unreadImCount = PreferenceHelper.getInt("unread_im_count", 0);
                unreadImCount -= session.getUnreadCount();
                PreferenceHelper.putInt("unread_im_count", unreadImCount);
                session.setShowStatus(0);

                sessionStore.saveSession(this.session, session);

                MessageChannel.getInstance().notifyMessageRead(session);

                MessageDao.saveIfContinuous(this.session.getApplicationContext(),
                        message);

                fetchHistoryIfConnected(message);

                // Only links (auto 1) redraw the row on success. A successful inquiry is saved but
                // not redrawn from here.
                if (message.getAuto() == 1) {
                    handler.obtainMessage(0, position, 0).sendToTarget();
                }

            } else if (ret == 2) {
                message.inMsgState = IMessage.STATE_FAILURE;
                handler.obtainMessage(0, position, 2).sendToTarget();
            } else if (ret == 6) {
                message.inMsgState = IMessage.STATE_FAILURE;
                handler.obtainMessage(0, position, 0).sendToTarget();
            } else if (ret == 3) {
                markRejected(position, message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CrashHandler.printException(e);
            if (message != null) {
                message.inMsgState = IMessage.STATE_FAILURE;

                // Uses the same auto rule on a parse failure.
                if (message.getAuto() == 1) {
                    handler.obtainMessage(0, position, 0).sendToTarget();
                }
            }
        }
    }

    /**
     * Scans from the end of the list and returns the first matching index. When nothing matches,
     * the loop ends with pos at -1, which is returned. For example, size 3 with no match tries 2,
     * 1, 0 and returns -1.
     */
    public int indexOfUuid(String messageUuid) {
        int pos = messages.size() - 1;
        while (pos >= 0) {
            IMessage message = (IMessage) messages.get(pos);
            if (messageUuid.equals(message.inUUID)) {
                return pos;
            }
            pos--;
        }
        return pos;
    }

    public void release() {
    }

    /**
     * A static class holding the owner through a SoftReference, so pending messages do not keep
     * the manager strongly reachable. Once the reference is cleared, messages are ignored.
     */
    static class MessageHandler extends Handler {
        public static final int RETURN_REJECTED = 102;
        private SoftReference ownerRef;

        public MessageHandler(ChatSessionManager owner) {
            this.ownerRef = new SoftReference(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            ChatSessionManager owner = (ChatSessionManager) ownerRef.get();
            if (owner == null) {
                return;
            }
            // what 101 appends fetched history and scrolls to the bottom.
            if (msg.what == 101) {
                List messages = (List) msg.obj;
                owner.messages.addAll(messages);
                owner.adapter.notifyDataSetChanged();
                owner.listView.setSelection(owner.listView.getBottom());
            } else if (msg.what == RETURN_REJECTED) {
                owner.adapter.refreshItemAt(msg.arg1);
                //add Rejected Return message
                SessionBean session = owner.session.getSessionBean();

                IMessage localMessage = owner.createMediaMessage(0, session.getPmid(), session.getFuid(), "");
                owner.messages.add(localMessage);
                owner.adapter.notifyDataSetChanged();
                owner.listView.setSelection(owner.listView.getBottom());
            }
            else {
                // Any other what, in practice 0, redraws the row at arg1.
                owner.adapter.refreshItemAt(msg.arg1);

                // arg2 2 comes only from ret 2 in the send result methods.
                if (msg.arg2 == 2) {
                    if (owner.session.dialog != null) {
                        owner.session.dialog.show();
                    }
                }
            }
        }
    }

}
