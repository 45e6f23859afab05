/*
 * Drives the personal-center screen. It shows either a logged-in header with avatar and nickname
 * or a login prompt, depending on the account's user info, and routes taps on menu rows to order,
 * coupon, address and other screens. Most of those routes are gated by ensureLoggedIn. It observes
 * MessageChannel events 102 and 106 to reset the stored unread count, and refreshes the JinDou
 * value when a broadcast arrives. Version checks report back through VersionCheckCallback, which
 * keeps the fragment until onDestroy releases it.
 */
package com.brivetra.mall.app;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetra.mall.R;
import com.brivetra.mall.im.MessageChannel;
import com.brivetra.mall.util.BitmapUtil;
import com.brivetra.mall.util.FileUtils;
import com.brivetra.mall.util.ToastUtil;
import com.brivetra.mall.widget.OfflineDialog;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.account.po.UserInfo;
import com.zl.smartmall.library.executor.ThreadPoolManager;
import com.zl.smartmall.library.os.NetworkApi;
import com.zl.smartmall.library.os.po.CheckVersionInfo;
import com.zl.smartmall.library.response.CheckVersionResponseHandler;
import com.zl.smartmall.library.response.LogoutHandler;
import com.zl.smartmall.library.util.ApiHttpClient;
import com.zl.smartmall.library.util.PreferenceHelper;
import com.zl.smartmall.library.util.Tools;
import com.zl.smartmall.library.util.UrlConfig;

import java.io.File;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class PersonalCenterFragment extends Fragment implements View.OnClickListener,Observer  {
	/**
	 * Log tag, also used by LogoutCallback.
	 */
	protected static final String TAG = PersonalCenterFragment.class
			.getSimpleName();
	private RelativeLayout loggedInLayout, unloginLayout;// 已登陆更新布局
	private ImageView newVersionBadge;// 新版本标志
	private TextView nicknameText, unreadMsgText;// 昵称、未读消息数
	private TextView phoneText, versionText;// 手机号、版本号
	ImageView faceImage;// 用户头像
	/**
	 * Package-visible so UnloginDialogCloseListener can dismiss it.
	 */
	Dialog unloginDialog;// 未登陆弹出框

	/**
	 * Application context assigned in initViews; it stays null until onCreateView has run, yet
	 * LogoutCallback and VersionCheckCallback read it.
	 */
	Context context;

	/**
	 * Snapshot of the account's user info taken in onCreateView and again in onActivityResult;
	 * null selects the logged-out layout.
	 */
	private UserInfo userInfo; // 用户信息
	/**
	 * Package-visible so LogoutCallback and VersionCheckCallback can show it on an unauthorized
	 * response.
	 */
	OfflineDialog offlineDialog; // 离线提示弹出框
	private Dialog loadingDialog; // 版本号检测过程中的弹出框
	private VersionCheckCallback versionCallback; // 版本号检测回调
	/**
	 * Built only when a user is present; refreshFace passes it to ImageLoader when no local face
	 * file exists.
	 */
	private DisplayImageOptions displayOptions;// 用户头像获取配置

	private LoginStateReceiver loginStateReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// update() handles both event types; the matching removeObserver calls are in onDestroy.
		MessageChannel.getInstance().addObserver(102,
				this);
		MessageChannel.getInstance().addObserver(
				106, this);
		// The JinDou value is refreshed only for a logged-in user.
		if (AccountManager.getInstance().getUserInfo() != null) {
			AccountManager.getInstance().refreshJinDou();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_person2, null);
		// Read before initViews, because updateLoginState picks the visible layout from it.
		userInfo = AccountManager.getInstance().getUserInfo();
		// The null guard keeps the receiver from being registered twice if the view is recreated.
		// The receiver is unregistered in onDestroy, not when the view is destroyed.
		if (loginStateReceiver == null) {
			loginStateReceiver = new LoginStateReceiver();
			IntentFilter filter = new IntentFilter("com.zl.smartmall.library.action.ACTION_GET_BASEURL_OK");
			getActivity().registerReceiver(loginStateReceiver, filter);
		}
		initViews(view);
		return view;
	}

	/**
	 * Gender 1 selects the male placeholder and any other value the female one. The same rounded
	 * placeholder is shown while loading, on failure and for an empty URL. Loaded images are
	 * cached in memory and on disk and drawn with RoundedBitmapDisplayer(90). userInfo must be
	 * non-null.
	 */
	private DisplayImageOptions buildDisplayOptions() {
		DisplayImageOptions result;
		if (userInfo.getGender() == 1) {
			result = new DisplayImageOptions.Builder()
					.showImageOnFail(
							new BitmapDrawable(
									getResources(),
									BitmapUtil
											.toRoundBitmap(BitmapFactory
															.decodeResource(
																	getResources(),
																	R.drawable.ic_register_male),
													360.0F)))
					.showImageForEmptyUri(
							new BitmapDrawable(
									getResources(),
									BitmapUtil
											.toRoundBitmap(BitmapFactory
															.decodeResource(
																	getResources(),
																	R.drawable.ic_register_male),
													360.0F)))
					.showImageOnLoading(
							new BitmapDrawable(
									getResources(),
									BitmapUtil
											.toRoundBitmap(BitmapFactory
															.decodeResource(
																	getResources(),
																	R.drawable.ic_register_male),
													360.0F))).cacheInMemory(true)
					.cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(90))
					.build();
		} else {
			result = new DisplayImageOptions.Builder()
					.showImageOnFail(
							new BitmapDrawable(
									getResources(),
									BitmapUtil
											.toRoundBitmap(BitmapFactory
															.decodeResource(
																	getResources(),
																	R.drawable.ic_register_female),
													360.0F)))
					.showImageForEmptyUri(
							new BitmapDrawable(
									getResources(),
									BitmapUtil
											.toRoundBitmap(BitmapFactory
															.decodeResource(
																	getResources(),
																	R.drawable.ic_register_female),
													360.0F)))
					.showImageOnLoading(
							new BitmapDrawable(
									getResources(),
									BitmapUtil
											.toRoundBitmap(BitmapFactory
															.decodeResource(
																	getResources(),
																	R.drawable.ic_register_female),
													360.0F))).cacheInMemory(true)
					.cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(90))
					.build();
		}
		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
		resetUnreadCount();
	}

	private void initViews(View view) {
		context = getActivity().getApplicationContext();

		view.findViewById(R.id.layout_contact_service).setOnClickListener(this);
		view.findViewById(R.id.rl_message).setOnClickListener(this);
		view.findViewById(R.id.rl_wait_pay).setOnClickListener(this);
		view.findViewById(R.id.rl_wait_delivery).setOnClickListener(this);
		view.findViewById(R.id.rl_issue_orderlist).setOnClickListener(this);
		view.findViewById(R.id.rl_discovery_return).setOnClickListener(this);// 退换货
		view.findViewById(R.id.rl_discovery_scanhistory).setOnClickListener(
				this);// 浏览记录
		view.findViewById(R.id.rl_discovery_coupon).setOnClickListener(this);// 优惠券
		view.findViewById(R.id.rl_discovery_orderlist).setOnClickListener(this);// 全部订单
		view.findViewById(R.id.rl_discovery_feelback).setOnClickListener(this);// 反馈
		view.findViewById(R.id.rl_about).setOnClickListener(this);// 关于
		view.findViewById(R.id.rl_common_question).setOnClickListener(this);// 常见问题
		view.findViewById(R.id.rl_discovery_version).setOnClickListener(this);
		view.findViewById(R.id.btn_login).setOnClickListener(this);
		view.findViewById(R.id.rl_discovery_collection).setOnClickListener(
				this);// 收藏

		view.findViewById(R.id.rl_discovery_addressmanager).setOnClickListener(
				this);// 地址管理

		// The cast requires the root of offline_dialog to be an OfflineDialog.
		offlineDialog = (OfflineDialog) LayoutInflater.from(context).inflate(
				R.layout.offline_dialog, null);

		// Shown during a version check and dismissed by VersionCheckCallback's result callbacks.
		loadingDialog = new Dialog(getActivity(), R.style.DialogTheme);
		loadingDialog.setContentView(R.layout.loading_data_dialog2);

		loggedInLayout = (RelativeLayout) view.findViewById(R.id.rl_logined);
		unloginLayout = (RelativeLayout) view.findViewById(R.id.rl_unlogin);

		faceImage = (ImageView) view.findViewById(R.id.iv_face);
		faceImage.setOnClickListener(this);
		nicknameText = (TextView) view.findViewById(R.id.tv_nickname);

		unreadMsgText = (TextView) view.findViewById(R.id.tv_unread_msg);

		phoneText = (TextView) view.findViewById(R.id.tv_person_phone);
		// This is the same number that the contact-service row dials.
		phoneText.setText(UrlConfig.getMobile(context));
		versionText = (TextView) view.findViewById(R.id.tv_version);
		newVersionBadge = (ImageView) view.findViewById(R.id.iv_version_new);
		// One callback per view; onDestroy calls releaseOwner on it.
		versionCallback = new VersionCheckCallback(this);

		versionText.setText(Tools.getVersionName(getActivity()));

		// The cast requires the host activity to be Plaza. Back presses and outside taps are
		// disabled, so only the rl_ok button (UnloginDialogCloseListener) closes the dialog.
		unloginDialog = new Dialog((Plaza) getActivity(), R.style.DialogTheme);
		View unloginView = LayoutInflater.from(getActivity()).inflate(
				R.layout.unlogin_dialog_layout2, null);
		unloginView.findViewById(R.id.rl_ok).setOnClickListener(
				new UnloginDialogCloseListener(PersonalCenterFragment.this));
		unloginDialog.setContentView(unloginView);
		unloginDialog.setCancelable(false);
		unloginDialog.setCanceledOnTouchOutside(false);

		// Must run after every view above has been found, since it toggles the layouts and may set
		// the avatar and nickname.
		updateLoginState();
		refreshVersionBadge();
	}

	private void updateLoginState() {
		if (userInfo == null) {
			unloginLayout.setVisibility(View.VISIBLE);
			loggedInLayout.setVisibility(View.GONE);
		} else {
			// Options are built before refreshFace because its ImageLoader path uses them.
			displayOptions = buildDisplayOptions();
			unloginLayout.setVisibility(View.GONE);
			loggedInLayout.setVisibility(View.VISIBLE);
			refreshFace();
			nicknameText.setText(userInfo.getNickname());
		}
	}

	private class LoginStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (AccountManager.getInstance().getUserInfo() != null) {
				AccountManager.getInstance().refreshJinDou();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MessageChannel.getInstance().removeObserver(
				102, this);
		MessageChannel.getInstance().removeObserver(
				106, this);
		// Clearing the callback's fragment makes any version result that arrives later a no-op.
		versionCallback.releaseOwner();

		getActivity().unregisterReceiver(loginStateReceiver);
	}

	@Override
	public void update(Observable observable, Object data) {
		MessageChannel.MessageEvent messageEvent = (MessageChannel.MessageEvent) data;
		if (messageEvent.type == 102) {
			if (!isActivityOnTop(Plaza.class, getActivity())) {
				return;
			}
			resetUnreadCount();
			((Plaza) getActivity()).refreshUnreadBadge();
		} else if (messageEvent.type == 106) {
			resetUnreadCount();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_login:
		case R.id.btn_quite:
			// Having no cookie store is treated as logged out and opens Login. Otherwise a logout
			// is submitted and its result goes to LogoutCallback.
			if (AccountManager.getInstance().getCookieStore() == null) {
				startActivity(new Intent(getActivity(), Login.class));
			} else {
				AccountManager.getInstance().submitLogout(newLogoutCallback());
			}
			break;
		case R.id.iv_face:
			((Plaza) getActivity()).registerChatListener();
			break;
		case R.id.rl_discovery_collection:
			// ensureLoggedIn returns true and shows the prompt when logged out, so the screen
			// opens only for a logged-in user.
			if (!ensureLoggedIn()) {
				startActivity(new Intent(getActivity(), ProductCollection.class));
			}
			break;
		case R.id.rl_discovery_addressmanager:
			if (!ensureLoggedIn()) {
				Intent intent = new Intent(getActivity(),
						DeliveryAddressManager.class);
				intent.putExtra("type", 1);
				startActivity(intent);
			}
			break;
		case R.id.rl_message:
			if (!ensureLoggedIn()) {
				// Request code 100; onActivityResult reacts only to result code 401 and does not
				// check the request code.
				startActivityForResult(new Intent(getActivity(),
						MyProfileSelf.class), 100);
			}
			break;
		case R.id.rl_wait_pay:
			if (!ensureLoggedIn()) {
				// Each order row opens MyOrders with a title and an orderType filter string; the
				// all-orders row sends no orderType.
				Intent intent = new Intent(context, MyOrders.class);
				intent.putExtra("name", "待支付订单");
				intent.putExtra("orderType", "0");
				startActivity(intent);
			}
			break;
		case R.id.rl_wait_delivery:
			if (!ensureLoggedIn()) {
				Intent intent = new Intent(context, MyOrders.class);
				intent.putExtra("name", "待收货订单");
				intent.putExtra("orderType", "1|2|8");
				startActivity(intent);
			}
			break;
		case R.id.rl_issue_orderlist:
			if (!ensureLoggedIn()) {
				Intent intent = new Intent(context, MyOrders.class);
				intent.putExtra("name", "待评价订单");
				intent.putExtra("orderType", "4");
				startActivity(intent);
			}
			break;
		case R.id.rl_discovery_return:
			if (!ensureLoggedIn()) {
				Intent intent = new Intent(context, MyOrders.class);
				intent.putExtra("name", "退换货");
				intent.putExtra("orderType", "-2");
				startActivity(intent);
			}
			break;
		case R.id.rl_discovery_orderlist:
			if (!ensureLoggedIn()) {
				Intent intent = new Intent(context, MyOrders.class);
				intent.putExtra("name", "全部订单");
				startActivity(intent);
			}
			break;
		case R.id.rl_discovery_coupon:
			if (!ensureLoggedIn()) {
				startActivity(new Intent(getActivity(), CouponActivity2.class));
			}
			break;
		case R.id.rl_discovery_scanhistory:
			// Browsing history opens without a login check.
			startActivity(new Intent(getActivity(), ProductTrackActivity.class));
			break;
		case R.id.rl_common_question:
			Intent intent = new Intent(getActivity(), Browser.class);

			intent.putExtra("title", "常见问题");
			intent.putExtra("url", UrlConfig.getStaticQaPage(getActivity()));
			startActivity(intent);
			break;
		case R.id.layout_contact_service:
			// ACTION_CALL dials at once without a confirm step, so the app needs the CALL_PHONE
			// permission.
			startActivity(new Intent(Intent.ACTION_CALL, Uri
					.parse("tel:" + UrlConfig.getMobile(context))));
			break;
		case R.id.rl_about:
			startActivity(new Intent(getActivity(), AboutActivity.class));
			break;
		case R.id.rl_discovery_feelback:
			startActivity(new Intent(getActivity(), IdeaFeelBackActivity.class));
			break;

		case R.id.rl_discovery_version:
			// The dialog is shown before the request. Each VersionCheckCallback result except
			// onToast dismisses it, as long as the fragment is still attached to the callback and
			// not being removed.
			loadingDialog.show();
			((TextView) loadingDialog.findViewById(R.id.show_tv))
					.setText("版本检测中...");
			NetworkApi.checkVersion(getActivity(), "mall", versionCallback);
			break;

		case R.id.tv_phone_numb:
			startActivity(new Intent(Intent.ACTION_CALL, Uri
					.parse("tel:000-00000000")));
			break;

		case R.id.rl_discovery_account:
			// Has no effect when logged in; when logged out it only shows the prompt.
			ensureLoggedIn();
			break;
		case R.id.rl_login:
			// Submits a logout only when a user is logged in.
			if (!ensureLoggedIn()) {
				AccountManager.getInstance().submitLogout(newLogoutCallback());
			}
		}
	}

	private LogoutHandler newLogoutCallback() {
		return new LogoutCallback(PersonalCenterFragment.this);
	}

	/**
	 * 如果未登陆，弹出提示框
	 * 
	 * @return true如果没有登陆
	 */
	public boolean ensureLoggedIn() {
		// Checks the live AccountManager state, not the cached userInfo field, so it reflects
		// logins made since the view was built.
		boolean result;
		// 判断登陆个人信息是否为空
		if (AccountManager.getInstance().getUserInfo() == null) {
			unloginDialog.show();
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	public void showNewVersionDialog(String dialogContent,
			final String dialogTitle, final String downloadUrl) {
		// The dialog cannot be cancelled, so only its two buttons close it. For example, version
		// name 2.1 is shown as "v2.1" after the label.
		final Dialog versionTipDialog = new Dialog(getActivity(),
				R.style.DialogTheme);
		versionTipDialog.setCancelable(false);
		versionTipDialog.setCanceledOnTouchOutside(false);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.newversion_dialog, null);
		versionTipDialog.setContentView(view);
		TextView title = (TextView) view.findViewById(R.id.tv_versioncode);// 版本号
		TextView content = (TextView) view.findViewById(R.id.tv_new);// 版本描述
		title.setText("版本号：" + "v" + dialogTitle);
		content.setText(dialogContent);
		View cancelBtn = view.findViewById(R.id.btn_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				versionTipDialog.dismiss();

			}
		});
		View updateBtn = view.findViewById(R.id.btn_update);
		updateBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With a null downloadUrl the Update button does nothing and the dialog stays
				// open; otherwise the URL opens in a VIEW intent.
				if (downloadUrl != null) {
					Intent intent = new Intent("android.intent.action.VIEW",
							Uri.parse(downloadUrl));
					startActivity(intent);
					versionTipDialog.dismiss();
				}
			}
		});
		versionTipDialog.show();
	}

	final void refreshVersionBadge() {
		// The badge follows the stored key_has_new_version flag, which defaults to false.
		if (PreferenceHelper.getBoolean("key_has_new_version", false)) {
			newVersionBadge.setVisibility(View.VISIBLE);
		} else {
			newVersionBadge.setVisibility(View.GONE);
		}
	}

	/**
	 * Compares the class name of the top activity in the most recent task with the given class; an
	 * empty task list gives false.
	 */
	public static boolean isActivityOnTop(Class activity, Context appContext) {
		ActivityManager am = (ActivityManager) appContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
		boolean result;
		if (runningTasks.size() > 0) {
			result = activity.getName().equals(
					runningTasks.get(0).topActivity.getClassName());
		} else {
			result = false;
		}
		return result;
	}

	private void resetUnreadCount() {
		PreferenceHelper.putInt("unread_im_count", 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads the user from AccountManager and redraws the avatar and nickname; userInfo must
		// be non-null here or getNickname throws.
		if (resultCode == 401) {
			userInfo = AccountManager.getInstance().getUserInfo();
			refreshFace();
			nicknameText.setText(userInfo.getNickname());
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	private void refreshFace(){
		// A non-empty local self-face path takes priority and is decoded and rounded with 360.
		// Otherwise ImageLoader loads the user's remote face with displayOptions, so userInfo must
		// be non-null.
		String path = FileUtils.getSelfFacePath(getActivity());
		if (!TextUtils.isEmpty(path)) {
			faceImage.setImageBitmap(BitmapUtil
					.toRoundBitmap(BitmapFactory
							.decodeFile(path),
							360.0F));
		} else {
			ImageLoader.getInstance().displayImage(
					userInfo.getFace(),
					faceImage, displayOptions);
		}
	}
	/**
	 * Holds the path of the last cropped avatar; it is set just before the compression task is
	 * queued with this fragment.
	 */
	String imagePath;
	/**
	 * 头像裁剪之后
	 */
	 public void onAvatarCropped(
			final Bitmap croppedAvatar,
			final String croppedImageFilePath) {
		// The upload starts from the cropped file; a compressed copy is then written to the
		// self-face file on a pool thread. The view is updated right away from the file.
		uploadAvatar(new File(croppedImageFilePath));
		imagePath = croppedImageFilePath;
		ThreadPoolManager.getInstance().execute(new AvatarCompressRunnable(this));
		
		// Shows the cropped file right away, without waiting for the upload or the compression
		// task.
		faceImage.setImageBitmap(BitmapUtil
				.toRoundBitmap(BitmapFactory
						.decodeFile(imagePath),
						Tools.dpToPx(getActivity(), 360f)));
	}
	 
	 public void uploadAvatar(File file) {
	        // With no network the upload is skipped without notice. Request failures are also
	        // ignored; AvatarUploadHandler acts only on ret 0.
	        if (Tools.isNetworkAvailable(getActivity())) {
	            // Copies the account's cookie store into the shared client, so the upload carries
	            // the login session.
	            ApiHttpClient.getInstance()
	                    .setCookieStore(AccountManager.getInstance().getCookieStore());
	            RequestParams params = new RequestParams();
	            // If the file cannot be attached, the error is only printed and the post is still
	            // sent.
	            try {
	                params.put("image", file);
	            } catch (Exception ex) {
	                ex.printStackTrace();
	            }
	            String url = UrlConfig.getFaceUploadUrl(getActivity());
	            ApiHttpClient.getInstance().post(url, params, new AvatarUploadHandler(this));
	        }
	    }

	/**
	 * A static nested class whose only link to the fragment is a field that releaseOwner clears.
	 * Every callback checks that the field is set and that the fragment is not being removed
	 * before touching views, so results that arrive after onDestroy are dropped.
	 */
	private static class VersionCheckCallback extends CheckVersionResponseHandler {
		private PersonalCenterFragment fragment;

		public VersionCheckCallback(PersonalCenterFragment fragment) {
			this.fragment = fragment;
		}

		public void releaseOwner() {
			// Drops the reference to the fragment
			fragment = null;
		}

		@Override
		public void onVersionChecked(CheckVersionInfo info) {
			if (fragment != null && !fragment.isRemoving()) {
				fragment.loadingDialog.dismiss();
				// A lower installed version shows the update dialog and refreshes Plaza's badge;
				// otherwise a "latest version" toast is shown.
				if (info.isVersionLow()) {
					fragment.showNewVersionDialog(info.getVersionIntro(),
							info.getVersionName(), info.getDownloadUrl());
					((Plaza) fragment.getActivity()).refreshUnreadBadge();
				} else {
					Toast.makeText(fragment.getActivity(), "当前已是最新版本",
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void onCodeFour() {
			if (fragment != null && !fragment.isRemoving()) {
				fragment.loadingDialog.dismiss();
				Toast.makeText(fragment.getActivity(), "当前已是最新版本",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onNoNetwork() {
			if (fragment != null && !fragment.isRemoving()) {
				fragment.loadingDialog.dismiss();
				Toast.makeText(fragment.getActivity(), "无法检测到可用网络",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onUnauthorized() {
			if (fragment != null && !fragment.isRemoving()) {
				fragment.loadingDialog.dismiss();
				fragment.offlineDialog.show();
			}
		}

		@Override
		public void onOtherError() {
			if (fragment != null && !fragment.isRemoving()) {
				fragment.loadingDialog.dismiss();
				Toast.makeText(fragment.getActivity(), "网络请求失败",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onForbidden() {
			if (fragment != null && !fragment.isRemoving()) {
				fragment.loadingDialog.dismiss();
				ToastUtil.show(fragment.getActivity(), "无效操作");
			}
		}

		@Override
		public void onToast(String notice) {
			if (fragment != null && !fragment.isRemoving()) {
				// Shows the notice but leaves the loading dialog up.
				ToastUtil.show(fragment.context, notice);
			}
		}
	}

}
