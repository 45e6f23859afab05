/*
 * Binds chat sessions to swipeable list rows. Each row scrolls horizontally, with its content
 * widened to the screen width and a delete area revealed by scrolling. getView reuses rows through
 * a view holder, loads the avatar, caps the unread badge, and attaches fresh listeners that carry
 * the adapter, the row's holder or its session. openView is shared with SessionTouchListener,
 * which closes the last touched row when another is pressed.
 */
package com.brivetra.mall.im;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetra.mall.R;
import com.brivetra.mall.util.EmojiSpanner;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zl.smartmall.library.util.CrashHandler;
import com.zl.smartmall.library.util.Tools;

import java.util.List;

public class SessionAdapter extends BaseAdapter {
	Context context;
	/**
	 * Raw list whose items getView casts to SessionBean.
	 */
	List sessions;
	ImageLoader imageLoader;// 实例
	DisplayImageOptions displayOptions;
	private int screenWidth;
	/**
	 * Last row touched, set by SessionTouchListener; its tag is that row's holder.
	 */
	View openView;
	private ListView listView;
	SessionDao helper;
	SessionFragment.SessionHandler actionListener;

	public SessionAdapter(Context context, ListView listView, List sessions, SessionFragment.SessionHandler lsn) {
		this.context = context;
		this.sessions = sessions;
		imageLoader = ImageLoader.getInstance();
		displayOptions = createDisplayOptions();
		this.listView = listView;
		helper = new SessionDao(context);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		// Screen width in pixels, applied to each row's content so that it fills the visible
		// width.
		screenWidth = wm.getDefaultDisplay().getWidth();
		this.actionListener = lsn;
	}

	private DisplayImageOptions createDisplayOptions() {
		return new DisplayImageOptions.Builder().resetViewBeforeLoading().bitmapConfig(Bitmap.Config.ARGB_8888).cacheInMemory().cacheOnDisc()
				.showStubImage(R.drawable.ic_load_image_square_default).showImageForEmptyUri(R.drawable.ic_load_image_square_fail)
				.showImageOnFail(R.drawable.ic_load_image_square_fail).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	@Override
	public int getCount() {
		return sessions.size();
	}

	@Override
	public Object getItem(int arg0) {
		return sessions.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Uses the position as the id, so ids are not stable across list changes.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SessionViewHolder holder;
		// Inflated without a parent. The holder is stored as the row's tag, which
		// SessionTouchListener also reads.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.session_item, null);
			holder = new SessionViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (SessionViewHolder) convertView.getTag();
		}
		SessionBean session = (SessionBean) sessions.get(position);

		if (!TextUtils.isEmpty(session.getFace())) {
			holder.avatar.setTag(session.getGender());
			ImageLoader.getInstance().displayImage(session.getFace(), holder.avatar, displayOptions, new SessionImageListener(SessionAdapter.this));
		} else {
			// No face URL: show the failure image at once instead of loading.
			holder.avatar.setImageResource(R.drawable.ic_load_image_square_fail);
		}

		if (session.getUnreadCount() > 0) {
			holder.unreadView.setVisibility(View.VISIBLE);
			// Caps the badge text: 12 unread shows "9+" and 3 shows "3".
			if (session.getUnreadCount() > 9) {
				holder.unreadView.setText("9+");
			} else {
				holder.unreadView.setText(session.getUnreadCount() + "");

			}
		} else {
			holder.unreadView.setVisibility(View.GONE);
		}
		holder.nameView.setText(session.getNickname());
		holder.dateView.setText(Tools.formatTime(context, session.getDateline(), false));
		holder.contentView.setText(EmojiSpanner.toEmojiSpannable(context, session.getContent(), Tools.dpToPx(context, 20.0F)));

		((LinearLayout.LayoutParams) holder.contentLayout.getLayoutParams()).width = this.screenWidth;
		convertView.setOnTouchListener(new SessionTouchListener(SessionAdapter.this));

		// A recycled row may still be swiped open from another session, so it is reset to the
		// closed position.
		if (holder.scrollView.getScrollX() != 0) {
			holder.scrollView.scrollTo(0, 0);
		}
		// Listeners are created on each bind so they hold this position's session and holder
		// rather than stale ones from a recycled row.
		holder.contentLayout.setOnTouchListener(new SwipeTouchListener(SessionAdapter.this, holder));
		holder.contentLayout.setOnClickListener(new OpenChatClickListener(SessionAdapter.this, session, holder));
		// Tags the delete area with this row's session, replacing any session left by a recycled
		// row.
		holder.deleteLayout.setTag(session);
		holder.deleteLayout.setOnClickListener(new SessionDeleteListener(SessionAdapter.this));

		CrashHandler.logDebug("SessionAdapter", "getview position:" + position);
		return convertView;
	}

	/**
	 * Caches one row's child views so rebinding skips findViewById.
	 */
	static class SessionViewHolder {
		// ListView item views
		/**
		 * name:姓名 content：聊天信息 date:时间 unreadView:信息条数(显示9+以上) avatar:头像
		 */
		public final ImageView avatar;
		public final TextView nameView, dateView, contentView, unreadView;
		public final RelativeLayout contentLayout, deleteLayout;
		public final HorizontalScrollView scrollView;

		public SessionViewHolder(View convertView) {
			avatar = (ImageView) convertView.findViewById(R.id.member_face_iv);
			nameView = (TextView) convertView.findViewById(R.id.name_tv);
			dateView = (TextView) convertView.findViewById(R.id.date_tv);
			contentView = (TextView) convertView.findViewById(R.id.content_tv);
			unreadView = (TextView) convertView.findViewById(R.id.unread_iv);
			contentLayout = (RelativeLayout) convertView.findViewById(R.id.layout_content);
			scrollView = (HorizontalScrollView) convertView.findViewById(R.id.hsv_session);
			deleteLayout = (RelativeLayout) convertView.findViewById(R.id.rl_right);
		}
	}

}
