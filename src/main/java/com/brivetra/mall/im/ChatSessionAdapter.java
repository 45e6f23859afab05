/*
 * Binds a chat conversation's message list to a ListView and picks one of four row kinds per
 * message: a standalone product card, an order card with a coloured status badge, or a chat
 * bubble. Bubbles go on the right for the current user's messages and on the left for the peer's,
 * and hold text, shared content, an in-bubble product or an image, plus send-progress or resend
 * markers and avatars. refreshItemAt rebinds one visible bubble in place without going through
 * getView. Long clicks open MessageOperPopup, whose copy, resend and report actions go to the
 * clipboard, the activity's sessionStore or a report request.
 */
package com.brivetra.mall.im;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetra.mall.R;
import com.brivetra.mall.util.BitmapUtil;
import com.brivetra.mall.util.EmojiSpanner;
import com.brivetra.mall.util.FileUtils;
import com.brivetra.mall.widget.BetterPopupWindow;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.account.po.UserInfo;
import com.zl.smartmall.library.util.ApiHttpClient;
import com.zl.smartmall.library.util.CrashHandler;
import com.zl.smartmall.library.util.Tools;
import com.zl.smartmall.library.util.UrlConfig;

import java.util.List;

/**
 * Acts as the long-click listener itself, so every bubble view bound here shares one handler,
 * which reads the IMessage back from the clicked view's tag.
 */
public class ChatSessionAdapter extends BaseAdapter implements View.OnLongClickListener {
    /**
     * 点击图片打开大图预览
     */
    View.OnClickListener imageClickListener = new ImagePreviewClickListener(this);
    /**
     * Package-private so the click listeners in this package can reach the activity, its
     * sessionStore and startActivity.
     */
    ChatSession chatSession;
    /**
     * The application context, used for resources, emoji spans, time formatting in getView and the
     * self-face path. The activity itself is chatSession.
     */
    Context context;
    /**
     * A raw list holding the caller's reference, not a copy, and every element is cast to
     * IMessage. Adapter positions index straight into it.
     */
    private List messages;
    private ListView listView;
    /**
     * Source of the peer's face URL, uid and gender for left-hand bubbles; read once in the
     * constructor.
     */
    private SessionBean sessionBean;
    /**
     * The current account, read once in the constructor, which supplies the user's own face URL,
     * uid and gender.
     */
    private UserInfo userInfo;
    private LayoutInflater inflater;
    private DisplayImageOptions productImageOptions;
    private DisplayImageOptions defaultImageOptions;
    private DisplayImageOptions maleAvatarOptions;
    private DisplayImageOptions femaleAvatarOptions;
    /**
     * Edge length in pixels of an image bubble, from R.dimen.chatroom_photo_size. clampImageSize
     * keeps each side between half of this and all of it.
     */
    private int photoSize;
    private ImageSize imageSize;


    /**
     * Captures the session bean and user info once, builds the four image option sets, and fixes
     * imageSize as a square of photoSize, which is used as the sampling width when decoding images
     * that are still sending.
     */
    public ChatSessionAdapter(ChatSession chatRoomActivity, ListView listView, List messages) {
        this.chatSession = chatRoomActivity;
        this.context = chatRoomActivity.getApplicationContext();
        this.messages = messages;
        this.listView = listView;
        this.sessionBean = chatRoomActivity.getSessionBean();
        this.userInfo = AccountManager.getInstance().getUserInfo();
        this.inflater = LayoutInflater.from(chatRoomActivity.getApplicationContext());

        this.productImageOptions = createProductImageOptions();
        this.defaultImageOptions = createDefaultImageOptions();
        this.maleAvatarOptions = createMaleAvatarOptions();
        this.femaleAvatarOptions = createFemaleAvatarOptions();

        photoSize = chatSession.getResources().getDimensionPixelSize(R.dimen.chatroom_photo_size);
        imageSize = new ImageSize(photoSize, photoSize);
    }

    /**
     * The same female placeholder is set for loading, failure and an empty URI, so that drawable
     * fills the avatar slot in each of those cases. Results are cached in memory and on disk.
     */
    private DisplayImageOptions createFemaleAvatarOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.ic_register_female)
                .showImageForEmptyUri(R.drawable.ic_register_female)
                .showImageOnLoading(R.drawable.ic_register_female)
                .cacheInMemory(true).cacheOnDisk(true).build();
        return options;
    }

    /**
     * Mirrors the female options with the male placeholder. getView picks this set when the
     * relevant gender value is 1 and the female set for any other value.
     */
    private DisplayImageOptions createMaleAvatarOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.ic_register_male)
                .showImageForEmptyUri(R.drawable.ic_register_male)
                .showImageOnLoading(R.drawable.ic_register_male).cacheInMemory(true)
                .cacheOnDisk(true).build();
        return options;
    }

    /**
     * Used both for product pictures and for already-sent chat images. IN_SAMPLE_INT downsamples
     * by whole-number factors, and the displayer rounds the corners by a 2 dp radius.
     */
    private DisplayImageOptions createProductImageOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.ARGB_8888)//
                .cacheInMemory(true)//
                .cacheOnDisk(true)//
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)//
                .displayer(new RoundedBitmapDisplayer(Tools.dpToPx(context, 2.0F)))//
                .build();//
        return options;
    }

    /**
     * resetViewBeforeLoading clears the target view before each load, so a recycled ImageView does
     * not keep showing the previous row's bitmap while the new one loads.
     */
    private DisplayImageOptions createDefaultImageOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()//
                .resetViewBeforeLoading()//
                .bitmapConfig(Bitmap.Config.ARGB_8888)//
                .cacheInMemory()//
                .cacheOnDisc()//
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)//
                .build();
        return options;
    }

    public int getCount() {
        return this.messages.size();
    }

    public Object getItem(int position) {
        return this.messages.get(position);
    }

    /**
     * The position doubles as the id, so ids shift whenever messages are inserted before a row.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Must agree with the branch getView takes, so a recycled convertView always has the layout
     * and holder that branch casts to. Type 2 is myType 3 with auto 0 (product card) and type 3 is
     * myType 5 (order card), whoever sent them. Otherwise type 0 is the user's own message and
     * type 1 the peer's. Example: a peer message with myType 3 and auto 1 gets type 1 and is drawn
     * as a left bubble with an in-bubble product.
     */
    public int getItemViewType(int position) {
        IMessage message = (IMessage) this.messages.get(position);
        if (message.isComMsg()) {
            if (message.getMyType() == 3
                    && message.getAuto() == 0) {
                return 2;
            } else if (message.getMyType() == 5) {
                return 3;
            } else {
                return 0;
            }
        } else {
            if (message.getMyType() == 3
                    && message.getAuto() == 0) {
                return 2;
            } else if (message.getMyType() == 5) {
                return 3;
            } else {
                return 1;
            }
        }
    }

    /**
     * Must be greater than the largest value getItemViewType returns, which is 3.
     */
    public int getViewTypeCount() {
        return 4;
    }


    /**
     * Reuses convertView when given and otherwise inflates the layout for the message's kind. It
     * then rebinds the row's data on every call, because a recycled row still holds the previous
     * message's text, images, tags and listeners.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        IMessage message = (IMessage) this.messages.get(position);

        // Same condition as view type 2: a standalone product card with its own layout and a
        // send-link button.
        if (message.getMyType() == 3
                && message.getAuto() == 0) {
            ProductHolder holder;
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.chat_session_productinfo, null);
                holder = new ProductHolder();
                holder.productPicture = (ImageView) convertView.findViewById(R.id.iv_pic);
                holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
                holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
                holder.sendLinkLayout = (RelativeLayout) convertView.findViewById(R.id.btn_send_link);
                convertView.setTag(holder);
            } else {
                holder = (ProductHolder) convertView.getTag();
            }
            // The price is shown as bare concatenated text here, with no ￥ sign, unlike the order
            // card and the in-bubble product.
            holder.priceText.setText("" + message.getProductPrice());
            holder.titleText.setText(message.getProductTitle());

            ImageLoader.getInstance().displayImage(message.getPicture(), holder.productPicture,
                    this.productImageOptions);
            // New listener objects are created on each bind and capture this message, so a
            // recycled card acts on the message it now shows.
            holder.sendLinkLayout.setOnClickListener(new ProductSendClickListener(this, message));
            convertView.setOnClickListener(new MessageProductClickListener(this, message));
        } else if (message.getMyType() == 5) {
            OrderHolder holder;
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.chat_session_order, null);
                holder = new OrderHolder();
                holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
                holder.orderText = (TextView) convertView.findViewById(R.id.tv_order);
                holder.statusText = (TextView) convertView.findViewById(R.id.tv_status);
                convertView.setTag(holder);
            } else {
                holder = (OrderHolder) convertView.getTag();
            }
            holder.orderText.setText(message.getContent());
            holder.priceText.setText("￥" + message.getProductPrice());
            // The order's own status (from auto) is shown when there is no return, or when auto is
            // 4, 5 or 6 even with a return; otherwise returnStatus picks an after-sale badge.
            // Example: isReturn 1, auto 2 and returnStatus 3 fail the first test and show 被驳回 in
            // purple.
            if (message.getIsReturn() == 0 || message.getAuto() == 6 || message.getAuto() == 5 ||message.getAuto() == 4) {
                switch (message.getAuto()) {
                    case 0://未支付
                        holder.statusText.setText("未支付");
                        holder.statusText.setTextColor(context.getResources().getColor(R.color.text_color_my_order_red));
                        holder.statusText.setBackgroundResource(R.drawable.bg_my_orders_frame_red);
                        break;
                    case 1://备货中
                        holder.statusText.setText("备货中");
                        holder.statusText.setTextColor(context.getResources().getColor(R.color.text_color_my_order_orange));
                        holder.statusText.setBackgroundResource(R.drawable.bg_my_orders_frame_orange);
                        break;
                    case 2://发货中
                        holder.statusText.setText("发货中");
                        holder.statusText.setTextColor(context.getResources().getColor(R.color.text_color_my_order_orange));
                        holder.statusText.setBackgroundResource(R.drawable.bg_my_orders_frame_orange);
                        break;
                    case 4://已签收
                        holder.statusText.setText("已签收");
                        holder.statusText.setTextColor(context.getResources().getColor(R.color.text_color_my_order_orange));
                        holder.statusText.setBackgroundResource(R.drawable.bg_my_orders_frame_orange);
                        break;
                    case 5://订单失效
                        holder.statusText.setText("已失效");
                        holder.statusText.setTextColor(context.getResources().getColor(R.color.RGB_888888));
                        holder.statusText.setBackgroundResource(R.drawable.bg_my_orders_frame_gray);
                        break;
                    case 6://订单取消
                        holder.statusText.setText("已取消");
                        holder.statusText.setTextColor(context.getResources().getColor(R.color.RGB_888888));
                        holder.statusText.setBackgroundResource(R.drawable.bg_my_orders_frame_gray);
                        break;
                }
            } else {
                switch (message.getReturnStatus()) {
                    case 1:
                        holder.statusText.setText("售后中");
                        holder.statusText.setTextColor(context.getResources().getColor(R.color.text_color_my_order_purple));
                        holder.statusText.setBackgroundResource(R.drawable.bg_my_orders_frame_purple);
                        break;
                    case 2:
                        holder.statusText.setText("售后中");
                        holder.statusText.setTextColor(context.getResources().getColor(R.color.text_color_my_order_purple));
                        holder.statusText.setBackgroundResource(R.drawable.bg_my_orders_frame_purple);
                        break;
                    case 3://申请驳回
                        holder.statusText.setText("被驳回");
                        holder.statusText.setTextColor(context.getResources().getColor(R.color.text_color_my_order_purple));
                        holder.statusText.setBackgroundResource(R.drawable.bg_my_orders_frame_purple);
                        break;
                    case 4://售后完成
                        holder.statusText.setText("售后结束");
                        holder.statusText.setTextColor(context.getResources().getColor(R.color.RGB_888888));
                        holder.statusText.setBackgroundResource(R.drawable.bg_my_orders_frame_gray);
                        break;
                }
            }
            // Padding is set after the background because setting a background resource can
            // replace the view's padding with the drawable's own. This keeps 13 dp sides and 3 dp
            // top and bottom around the badge text.
            holder.statusText.setPadding(Tools.dpToPx(context, 13.0F), Tools.dpToPx(context, 3.0F), Tools.dpToPx(context, 13.0F), Tools.dpToPx(context, 3.0F));
        } else {
            // The chat-bubble branch, for view types 0 and 1.
            MessageHolder holder;
            if (convertView == null) {
                // The side is chosen only when inflating. View types 0 and 1 keep own and peer
                // rows apart, so a recycled view is already on the correct side.
                if (message.isComMsg()) {
                    convertView = this.inflater.inflate(R.layout.chatroom_msg_item_right, null);
                } else {
                    convertView = this.inflater.inflate(R.layout.chatroom_msg_item_left, null);
                }
                holder = new MessageHolder();

                holder.faceImage = (ImageView) convertView.findViewById(R.id.face_iv);
                holder.dateText = (TextView) convertView.findViewById(R.id.date_tv);
                holder.nicknameText = (TextView) convertView.findViewById(R.id.txt_nickname);
                holder.contentText = (TextView) convertView.findViewById(R.id.content_tv);
                holder.imageView = (ImageView) convertView.findViewById(R.id.image_iv);
                holder.imageLayout = (ViewGroup) convertView.findViewById(R.id.layout_image);
                holder.sendProgress = (ProgressBar) convertView.findViewById(R.id.ProgressBar);
                holder.resendIcon = (ImageView) convertView.findViewById(R.id.iv_msg_resend);
                // load more
                holder.loadMoreLayout = (RelativeLayout) convertView.findViewById(R.id.layout_get_more);
                holder.loadButton = (Button) convertView.findViewById(R.id.btn_load);
                holder.loadProgress = (ProgressBar) convertView.findViewById(R.id.pb_load);
                holder.notifyLayout = (RelativeLayout) convertView.findViewById(R.id.rl_notify);
                holder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.right_ll);
                // The nickname is hidden once at inflation, and nothing in this adapter makes it
                // visible again.
                holder.nicknameText.setVisibility(View.GONE);
                // product
                holder.productLayout = (RelativeLayout) convertView.findViewById(R.id.layout_product);
                holder.productImage = (ImageView) convertView.findViewById(R.id.iv_pic);
                holder.productPrice = (TextView) convertView.findViewById(R.id.tv_price);
                holder.productTitle = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(holder);
            } else {
                holder = (MessageHolder) convertView.getTag();
            }

            // Uploading shows the spinner and failure shows the resend icon. Any other state hides
            // both and attaches tap-to-preview to the image view.
            if (message.inMsgState == IMessage.STATE_UPLOADING) {
                holder.sendProgress.setVisibility(View.VISIBLE);
                holder.resendIcon.setVisibility(View.GONE);
            } else if (message.inMsgState == IMessage.STATE_FAILURE) {
                holder.sendProgress.setVisibility(View.GONE);
                holder.resendIcon.setVisibility(View.VISIBLE);
            } else {
                holder.imageView.setOnClickListener(imageClickListener);
                holder.sendProgress.setVisibility(View.GONE);
                holder.resendIcon.setVisibility(View.GONE);
            }

            // inShowTime is a precomputed per-message flag. refreshItemAt updates the list through
            // MessageDao.markShowTime before rebinding.
            if (message.inShowTime) {
                holder.dateText.setVisibility(View.VISIBLE);
            } else {
                holder.dateText.setVisibility(View.GONE);
            }
            // The load-more row inside each bubble layout is always hidden by this adapter.
            holder.loadMoreLayout.setVisibility(View.GONE);

            holder.dateText.setText(Tools.formatTime(context, message.getDateline(), false));
            // myType -1 rows show only the notify layout and hide the whole bubble, including the
            // avatar; every other myType fills the bubble below.
            if (message.getMyType() != -1) {
                holder.notifyLayout.setVisibility(View.GONE);
                holder.rightLayout.setVisibility(View.VISIBLE);
                // Shared content (myType 1 or 2) is wrapped in 《》 with emoji rendered at 22 dp.
                // The tag carries the message for onLongClick.
                if (message.getMyType() == 1
                        || message.getMyType() == 2) {
                    holder.imageLayout.setVisibility(View.GONE);
                    holder.productLayout.setVisibility(View.GONE);
                    holder.contentText.setVisibility(View.VISIBLE);
                    holder.contentText.setText("分享了《" + EmojiSpanner.toEmojiSpannable(context, message.getContent(), Tools.dpToPx(context, 22.0F)) + "》");
                    holder.contentText.setTag(message);
                    holder.contentText.setOnLongClickListener(this);
                    holder.contentText.setOnClickListener(new BlankClickListener(this));
                } else if (message.getMyType() == 3){
                    holder.imageLayout.setVisibility(View.GONE);
                    holder.contentText.setVisibility(View.GONE);
                    holder.productLayout.setVisibility(View.VISIBLE);
                    holder.productPrice.setText("￥" + message.getProductPrice());
                    holder.productTitle.setText(message.getProductTitle());
                    ImageLoader.getInstance().displayImage(message.getPicture(), holder.productImage, this.productImageOptions);
                    // the tag for onclick listener
                    holder.productLayout.setTag(message);
                    holder.productLayout.setOnLongClickListener(this);
                    holder.productLayout.setOnClickListener(new ProductTagClickListener(this));
                }else {
                    // showType 1 is text, showType 2 is an image, and any other showType shows a
                    // fixed placeholder text.
                    if (message.getShowType() == 1) {
                        holder.imageLayout.setVisibility(View.GONE);
                        holder.productLayout.setVisibility(View.GONE);
                        holder.contentText.setVisibility(View.VISIBLE);
                        holder.contentText.setText(EmojiSpanner.toEmojiSpannable(context, message.getContent(), Tools.dpToPx(context, 22.0F)));
                        holder.contentText.setTag(message);
                        holder.contentText.setOnLongClickListener(this);
                    } else if (message.getShowType() == 2) {
                        holder.imageLayout.setVisibility(View.VISIBLE);
                        holder.contentText.setVisibility(View.GONE);
                        holder.productLayout.setVisibility(View.GONE);
                        // An identity comparison: true only when this view was last bound to this
                        // very message object.
                        boolean sameImage = holder.imageView.getTag() == message;
                        holder.imageView.setTag(message);
                        holder.imageView.setOnLongClickListener(this);

                        // A message that is not yet normal (uploading or failed) has its picture
                        // decoded in getView by Tools.decodeSampledBitmap, sampled to imageSize's
                        // width. A normal message is loaded asynchronously by ImageLoader.
                        if (message.inMsgState != IMessage.STATE_NORMAL) {
                            // Decoding is skipped when the view already has this message's
                            // drawable, so repeated binds during a send do not decode the file again.
                            if (!sameImage || holder.imageView.getDrawable() == null) {
                                Bitmap picBitmap = Tools.decodeSampledBitmap(message.getPicture(), imageSize.getWidth());
                                if (picBitmap != null) {
                                    Bitmap roundBitmap = BitmapUtil.roundCorners(picBitmap, 5.0F);
                                    // The view size follows the decoded bitmap's dimensions after
                                    // clamping, and the copy with 5-pixel rounded corners is the
                                    // one displayed.
                                    ImageSize targetSize = clampImageSize(picBitmap.getWidth(), picBitmap.getHeight());
                                    ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
                                    params.width = targetSize.getWidth();
                                    params.height = targetSize.getHeight();
                                    holder.imageView.setLayoutParams(params);

                                    holder.imageView.setImageBitmap(roundBitmap);
                                }
                            }
                        } else {
                            // The view is sized from the message's stored width and height before
                            // the asynchronous load starts, clamped to the same bounds as local
                            // images.
                            ImageSize targetSize = clampImageSize(message.getWidth(), message.getHeight());
                            ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
                            params.width = targetSize.getWidth();
                            params.height = targetSize.getHeight();
                            holder.imageView.setLayoutParams(params);

                            ImageLoader.getInstance().displayImage(message.getPicture(), holder.imageView, this.productImageOptions);
                        }
                    } else {
                        holder.imageLayout.setVisibility(View.GONE);
                        holder.contentText.setVisibility(View.VISIBLE);
                        holder.contentText.setText("[不能识别的类型]");
                    }
                }

                // Own messages take face and uid from the account, and peer messages take them
                // from the session bean.
                String faceUrl;
                if (message.isComMsg()) {
                    faceUrl = userInfo.getFace();
                } else {
                    faceUrl = sessionBean.getFace();
                }

                int userId;
                if (message.isComMsg()) {
                    userId = userInfo.getUid();
                } else {
                    userId = sessionBean.getFuid();
                }

                // The peer's avatar always goes through ImageLoader, with a placeholder chosen by
                // the session's gender.
                if (!message.isComMsg()) {
                    ImageLoader.getInstance().displayImage(faceUrl, holder.faceImage,
                            (this.sessionBean.getGender() == 1 ? this.maleAvatarOptions : this.femaleAvatarOptions));
                } else {
                    // For the user's own avatar, a non-empty local self-face path is decoded
                    // synchronously and takes precedence over the account's face URL. Only when no
                    // path is returned is the URL loaded with the user's gender placeholder.
                    String faceFullPath = FileUtils.getSelfFacePath(ChatSessionAdapter.this.context);
                    if (!TextUtils.isEmpty(faceFullPath)) {
                        holder.faceImage.setImageBitmap(BitmapFactory.decodeFile(faceFullPath));
                    } else {
                        ImageLoader.getInstance().displayImage(faceUrl, holder.faceImage,
                                (this.userInfo.getGender() == 1 ? this.maleAvatarOptions : this.femaleAvatarOptions));
                    }
                }
                // The listener receives the uid of the message's sender, taken from the account or
                // the session bean above.
                holder.faceImage.setOnClickListener(new IdClickListener(this, userId));
            } else {
                holder.notifyLayout.setVisibility(View.VISIBLE);
                holder.rightLayout.setVisibility(View.GONE);
            }
        }
        return convertView;
    }


    /**
     * Updates one bubble row that is already on screen in place: send state, time text, listeners
     * and content, but not the image bitmap or its size. Rows off screen, or whose tag is not a
     * MessageHolder (the product and order cards), are skipped.
     */
    public void refreshItemAt(int position) {
        // The ListView row is one more than the adapter position. Example: position 4 becomes row
        // 5, and with the first visible row at 2 it is child 3. That child is used only if
        // getChildCount() is greater than 3.
        int currIndex = position + 1;
        int visiblePosition = ChatSessionAdapter.this.listView.getFirstVisiblePosition();

        // Rows outside the visible range have no child view and are skipped, as are product
        // inquiry cards, whose rows show no sending state.
        if (currIndex - visiblePosition >= 0 && currIndex - visiblePosition < listView.getChildCount()
                && listView.getChildAt(currIndex - visiblePosition).getTag() instanceof MessageHolder) {
            CrashHandler.logDebug("ChatSessionAdapter", "visiblePosition:" + visiblePosition);
            CrashHandler.logDebug("ChatSessionAdapter", "currIndex:" + currIndex);
            CrashHandler.logDebug("ChatSessionAdapter", "mListView.getSelectedItemId:" + ChatSessionAdapter.this.listView.getSelectedItemId());
            MessageHolder holder = (MessageHolder) listView.getChildAt(currIndex - visiblePosition).getTag();

            IMessage message = (IMessage) this.messages.get(position);
            MessageDao.markShowTime(this.messages, position);
            if (message.inMsgState == IMessage.STATE_UPLOADING) {
                holder.sendProgress.setVisibility(View.VISIBLE);
                holder.resendIcon.setVisibility(View.GONE);
            } else if (message.inMsgState == IMessage.STATE_FAILURE) {
                holder.sendProgress.setVisibility(View.GONE);
                holder.resendIcon.setVisibility(View.VISIBLE);
            } else {
                holder.imageView.setOnClickListener(imageClickListener);
                holder.sendProgress.setVisibility(View.GONE);
                holder.resendIcon.setVisibility(View.GONE);
            }

            holder.dateText.setText(Tools.formatTime(chatSession, message.getDateline(), false));
            if (message.getMyType() == 1
                    || message.getMyType() == 2) {
                holder.imageLayout.setVisibility(View.GONE);
                holder.contentText.setVisibility(View.VISIBLE);
                holder.contentText.setText("分享了《" + EmojiSpanner.toEmojiSpannable(context, message.getContent(), Tools.dpToPx(context, 22.0F)) + "》");
                holder.contentText.setTag(message);
                holder.contentText.setOnLongClickListener(this);
                holder.contentText.setOnClickListener(new DefaultClickListener(this));
            } else if (message.getMyType() == 3){
                holder.imageLayout.setVisibility(View.GONE);
                holder.contentText.setVisibility(View.GONE);
                holder.productLayout.setVisibility(View.VISIBLE);
                holder.productPrice.setText("￥" + message.getProductPrice());
                holder.productTitle.setText(message.getProductTitle());
                ImageLoader.getInstance().displayImage(message.getPicture(), holder.productImage, this.productImageOptions);
            }else {
                // For images only the tag and listeners are refreshed. The tag ends as the message
                // object, which both onLongClick and ImagePreviewClickListener cast to IMessage.
                if (message.getShowType() == 2) {
                    holder.imageView.setOnClickListener(imageClickListener);
                    holder.imageView.setTag(message.getPicture());
                    holder.imageLayout.setVisibility(View.VISIBLE);
                    holder.contentText.setVisibility(View.GONE);
                    holder.imageView.setTag(message);
                    holder.imageView.setOnLongClickListener(this);
                } else {
                    holder.imageLayout.setVisibility(View.GONE);
                    holder.contentText.setVisibility(View.VISIBLE);
                    holder.contentText.setText(EmojiSpanner.toEmojiSpannable(context, message.getContent(), Tools.dpToPx(context, 22.0F)));
                    holder.contentText.setTag(message);
                    holder.contentText.setOnLongClickListener(this);
                }
            }
        }
    }

    /**
     * Always consumes the long click. Images and products get a menu only when they are the user's
     * own failed sends.
     */
    @Override
    public boolean onLongClick(View v) {
        // Views bound by this adapter carry their IMessage as the tag.
        IMessage bean = (IMessage) v.getTag();
        if (bean != null && v.getTag() instanceof IMessage) {
            // Example: a peer's image, or the user's own image still uploading, returns with no
            // menu. The user's own image in the failed state falls through to the popup.
            if (bean.getShowType() == 2 && !(bean.isComMsg()
                    && bean.inMsgState == IMessage.STATE_FAILURE)) {
                return true;
            }
            if (bean.getMyType() == 3 && !(bean.isComMsg()
                    && bean.inMsgState == IMessage.STATE_FAILURE)) {
                return true;
            }
            MessageOperPopup moperPopup = new MessageOperPopup(v, bean);
            moperPopup.showLikeQuickAction(0, v.getHeight() / 2);
        }
        return true;
    }

    /**
     * Clamps each side on its own to between photoSize / 2 and photoSize, so the aspect ratio is
     * not kept. Example: with photoSize 200, an input of 50 × 400 gives 100 × 200, and 150 × 180
     * is returned unchanged.
     */
    public ImageSize clampImageSize(int originWidth, int originHeight) {
        if (originWidth < (this.photoSize / 2)) {
            originWidth = this.photoSize / 2;
        } else if (originWidth > this.photoSize) {
            originWidth = this.photoSize;
        }

        if (originHeight < (this.photoSize / 2)) {
            originHeight = this.photoSize / 2;
        } else if (originHeight > this.photoSize) {
            originHeight = this.photoSize;
        }
        return new ImageSize(originWidth, originHeight);
    }

    /**
     * Cached child views of a bubble row. refreshItemAt tells bubble rows apart from product and
     * order cards by checking for this tag type.
     */
    public static class MessageHolder {
        public TextView dateText;
        public ImageView faceImage;
        public TextView nicknameText;
        public TextView contentText;
        public ViewGroup imageLayout;
        public ImageView imageView;
        public ProgressBar sendProgress;
        public ImageView resendIcon;
        public RelativeLayout loadMoreLayout;
        public ProgressBar loadProgress;
        public Button loadButton;
        public RelativeLayout notifyLayout;
        public RelativeLayout rightLayout;
        public RelativeLayout productLayout;
        public ImageView productImage;
        public TextView productTitle;
        public TextView productPrice;
        public boolean enabled = true;
    }

    /**
     * 商品类型的holder
     */
    public static class ProductHolder {
        //图片
        public ImageView productPicture;
        public TextView priceText;
        public TextView titleText;
        public RelativeLayout sendLinkLayout;
    }

    /**
     * Cached views of an order card. statusText's text, colour, background and padding are
     * rewritten on each bind.
     */
    public static class OrderHolder {
        public TextView orderText;
        public TextView priceText;
        public TextView statusText;
    }

    /**
     * A per-message action popup offering copy, resend and report. Which actions show depends on
     * the message's send state and kind, and each action dismisses the popup.
     */
    class MessageOperPopup extends BetterPopupWindow implements View.OnClickListener {
        View copyButton;
        View resendButton;
        View reportButton;
        View resendDivider;
        View divider;
        final ChatSessionAdapter adapter = ChatSessionAdapter.this;
        private IMessage message;

        /**
         * applyVisibility uses the buttons that onCreate looks up, so onCreate must already have
         * run when it is called here.
         */
        public MessageOperPopup(View anchor, IMessage message) {
            super(anchor);
            this.message = message;
            applyVisibility();
        }

        protected void onCreate() {
            // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE. The inflater
            // comes from the anchor's context.
            LayoutInflater inflater = (LayoutInflater) this.anchor.getContext().getSystemService("layout_inflater");

            ViewGroup root = (ViewGroup) inflater.inflate(R.layout.popup_oper, null);
            this.copyButton = root.findViewById(R.id.txt_copy);
            this.resendButton = root.findViewById(R.id.layout_resend);
            this.reportButton = root.findViewById(R.id.layout_report);
            this.divider = root.findViewById(R.id.line);
            this.resendDivider = root.findViewById(R.id.divid_resend);

            this.copyButton.setOnClickListener(this);
            this.resendButton.setOnClickListener(this);
            this.reportButton.setOnClickListener(this);

            setContentView(root);
        }

        /**
         * Visibility is set with raw values, where 0 is View.VISIBLE and 8 is View.GONE. Normal
         * messages get copy unless they are images, never resend, and report only for the peer's
         * messages. Failed messages always get resend, get copy only when they are neither
         * products nor images, and never get report. Uploading messages keep the layout's
         * defaults.
         */
        void applyVisibility() {
            int visible = 0;

            if (this.message.inMsgState == IMessage.STATE_NORMAL) {
                // flags is 1 for an image (showType 2) and 0 otherwise. It hides both the copy
                // action and its divider for images.
                int flags = this.message.getShowType() == 2 ? 1 : 0;
                this.copyButton.setVisibility(flags != 0 ? 8 : 0);
                this.resendButton.setVisibility(8);
                this.reportButton.setVisibility(this.message.isComMsg() ? 8 : 0);
                this.divider.setVisibility(flags != 0 ? 8 : 0);
            } else if (this.message.inMsgState == IMessage.STATE_FAILURE) {
                if (this.message.getMyType() == 3) {
                    this.resendDivider.setVisibility(8);
                    this.copyButton.setVisibility(8);
                    this.resendButton.setVisibility(visible);
                } else if (this.message.getShowType() == 2) {
                    this.resendDivider.setVisibility(8);
                    this.copyButton.setVisibility(8);
                    this.resendButton.setVisibility(0);
                } else {
                    this.copyButton.setVisibility(0);
                    this.resendButton.setVisibility(0);
                }

                this.reportButton.setVisibility(8);
            }
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void onClick(View v) {
            if (v.getId() == R.id.txt_copy) {
                if (this.message != null) {
                    // From Honeycomb on, the content is stored as a ClipData entry. Older releases
                    // use the text-only android.text.ClipboardManager from the same "clipboard"
                    // service.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        ClipboardManager cmb = (ClipboardManager) ChatSessionAdapter.this.chatSession.getSystemService("clipboard");
                        cmb.setPrimaryClip(ClipData.newPlainText("label", this.message.getContent()));
                    } else {
                        android.text.ClipboardManager cmb = (android.text.ClipboardManager) ChatSessionAdapter.this.chatSession.getSystemService("clipboard");
                        cmb.setText(this.message.getContent());
                    }

                }

            } else if (v.getId() == R.id.layout_resend) {
                if (this.message != null) {
                    // The index from sessionStore is used on this adapter's list, so both must
                    // keep messages in the same order. A product card (myType 3, showType 1) and
                    // then showType 1 and 2 pick the resend call, and other types do nothing.
                    int position = ChatSessionAdapter.this.chatSession.sessionStore.indexOfUuid(this.message.inUUID);
                    IMessage tmp = (IMessage) ChatSessionAdapter.this.messages.get(position);
                    if (tmp.getMyType() == 3) {
                        ChatSessionAdapter.this.chatSession.sessionStore.resendProductLink(position);
                    } else if (tmp.getShowType() == 1) {
                        ChatSessionAdapter.this.chatSession.sessionStore.resendTextMessage(position);
                    } else if (tmp.getShowType() == 2) {
                        ChatSessionAdapter.this.chatSession.sessionStore.resendImageMessage(position);
                    }
                }
            } else if (v.getId() == R.id.layout_report) {
                RequestParams params = new RequestParams();
                // The report targets the other party: the recipient of the user's own message, or
                // the sender of a peer's message. The reason is a fixed string.
                int uid = this.message.isComMsg() ? this.message.getToUid() : this.message.getFromUid();
                String reason = "有问题";
                params.put("uid", uid);
                params.put("reason", reason);

                // The account's cookie store is put on the shared client before the GET is issued.
                // ReportCallback handles the reply.
                ApiHttpClient.getInstance().setCookieStore(AccountManager.getInstance().getCookieStore());
                String reportUrl = UrlConfig.getReportUrl(ChatSessionAdapter.this.context);
                ApiHttpClient.getInstance().get(reportUrl, params, new ReportCallback(this));
            }

            dismiss();
        }
    }
}
