/*
 * Tests customer-service chat with Robolectric against a MallServer that is started and logged
 * into before each test. The paths covered are ChatSession opened from a product, the Session
 * list, PrivateLetter sending through IMService, and pushes broadcast to PushReceiver. settled
 * reads the messages from the chat list's adapter and waits for a count and for the last message
 * to leave state 1; the tests then read 0 as sent and 2 as failed. The server answers each message
 * sent, so message counts grow by two per send. Stored messages, sessions and unread counts are
 * checked through MessageDao, SessionDao and PreferenceHelper.
 */
package com.brivetra.mall.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivetra.mall.Jobs;
import com.brivetra.mall.R;
import com.brivetra.mall.app.Browser;
import com.brivetra.mall.app.FragmentMallBrandedProductsActivity;
import com.brivetra.mall.app.FragmentMallDiscountBrandedProductsActivity;
import com.brivetra.mall.app.FragmentProductDetailActivity;
import com.brivetra.mall.app.Plaza;
import com.brivetra.mall.app.PrivateLetter;
import com.brivetra.mall.app.PushReceiver;
import com.zl.smartmall.library.account.dao.CookieDao;
import com.zl.smartmall.library.im.IMService;
import com.zl.smartmall.library.util.PreferenceHelper;

import mallstub.MallServer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** Chat with customer service (uid 2001 of the server's catalogue) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	/**
	 * Set in setUp, and restart may replace it with a new instance on the same port; tearDown
	 * stops whichever is current.
	 */
	private MallServer server;

	@Before
	public void setUp() {
		// A user's finger puts the screens in touch mode, where the chat list scrolls to its end.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		server = Jobs.startServer();
		// The login leaves a cookie, which restart later copies into a new server's sessions.
		Jobs.logIn();
	}

	@After
	public void tearDown() {
		Jobs.stopServer(server);
	}

	/** The intent the product detail's customer-service entry builds for product 1 ("Apple", 12.8). */
	private Intent detailIntent() {
		Intent intent = new Intent();
		intent.setClass(RuntimeEnvironment.getApplication(), ChatSession.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("fuid", 2001);
		intent.putExtra("nickname", "Service Amy");
		intent.putExtra("gender", 2);
		intent.putExtra("face", server.baseUrl() + "img/service2001.png");
		// The product extras make the chat open with a product card as its first message, as the
		// first test checks.
		intent.putExtra("product_id", 1);
		intent.putExtra("shop_id", 1);
		intent.putExtra("product_pic", server.baseUrl() + "img/p1.png");
		intent.putExtra("product_price", 12.8);
		intent.putExtra("product_title", "Apple");
		return intent;
	}

	/** The chat's messages once there are count of them and the last one is sent or failed. */
	private static List<IMessage> settled(ChatSession chat, int count) {
		ListView list = (ListView) chat.findViewById(R.id.listview);
		List<IMessage> messages = new ArrayList<>();
		// The list is rebuilt from scratch on each check because the adapter changes between
		// checks; adapter items that are not IMessage are skipped.
		Jobs.idleUntil(() -> {
			messages.clear();
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				if (list.getAdapter().getItem(i) instanceof IMessage) {
					messages.add((IMessage) list.getAdapter().getItem(i));
				}
			}
			// Needs at least count messages, not exactly count, so later messages may already be
			// there; callers index from the start.
			return messages.size() >= count && messages.get(messages.size() - 1).inMsgState != 1;
		}, count + " messages");
		return messages;
	}

	/**
	 * Appends to whatever the input holds, then sends it.
	 */
	private static void send(ChatSession chat, String text) {
		((EditText) chat.findViewById(R.id.et_message)).append(text);
		chat.findViewById(R.id.btn_send).performClick();
	}

	/** The shown view with the id that stands for the message. */
	private static View row(ChatSession chat, int id, IMessage message) {
		ListView list = (ListView) chat.findViewById(R.id.listview);
		// Searches only visible children and matches the tag by identity, so the message must be
		// in view.
		for (int i = 0; i < list.getChildCount(); i++) {
			View view = list.getChildAt(i).findViewById(id);
			if (view != null && view.getTag() == message) {
				return view;
			}
		}
		throw new AssertionError("no row " + message.getContent());
	}

	/** Long-presses the view and takes the menu's resend. */
	private static void resend(View view) {
		view.performLongClick();
		// The long press shows a popup menu, and its resend entry is taken from the latest popup
		// window.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.layout_resend).performClick();
	}

	@Test
	public void conversationSendsProductCardLinkTextEmojiAndPictureAndReports() throws Exception {
		ChatSession chat = Robolectric.buildActivity(ChatSession.class, detailIntent()).setup().get();
		IMessage card = settled(chat, 1).get(0);
		// The opening card has my-type 3 and the product title from the intent.
		assertEquals(3, card.getMyType());
		assertEquals("Apple", card.getProductTitle());
		// Sending the card's link adds two messages: index 1 has auto set to 1, and index 2 names
		// the product.
		rowWith((ListView) chat.findViewById(R.id.listview), R.id.btn_send_link).performClick();
		// Each reply comes with the next message sent.
		List<IMessage> messages = settled(chat, 3);
		assertEquals(1, messages.get(1).getAuto());
		assertTrue(messages.get(2).getContent().contains("Apple"));

		// The text and the server's answer take indexes 3 and 4.
		send(chat, "Is it fresh?");
		messages = settled(chat, 5);
		assertEquals("Is it fresh?", messages.get(3).getContent());

		chat.findViewById(R.id.btn_chat_emoji).performClick();
		View pager = chat.findViewById(R.id.pager_smail);
		Jobs.idleUntil(() -> pager.findViewById(R.id.emoji_gd) != null, "the emoji page");
		((GridView) pager.findViewById(R.id.emoji_gd)).performItemClick(null, 0, 0);
		// Sends the emoji picked from the first grid cell; its content is four digits between
		// fixed markers, as the pattern below checks.
		chat.findViewById(R.id.btn_send).performClick();
		messages = settled(chat, 7);
		assertTrue(messages.get(5).getContent().matches("<ef\\d{4}ef>"));
		assertTrue(messages.get(6).getContent().contains("Is it fresh?"));

		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
		// A 64 × 48 PNG written to the cache dir is returned as the album result.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", picture);
		chat.findViewById(R.id.btn_chat_picture).performClick();
		chat.findViewById(R.id.btn_pic_from_album).performClick();
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// The picked picture is uploaded, and the sent message gets show type 2 and a URL under
		// the server's up/ path.
		messages = settled(chat, 9);
		assertEquals(2, messages.get(7).getShowType());
		assertTrue(messages.get(7).getPicture().startsWith(server.baseUrl() + "up/"));

		// A long press on the last reply offers a report, and the toast names the reported user.
		row(chat, R.id.content_tv, messages.get(8)).performLongClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.layout_report).performClick();
		Jobs.idleUntil(() -> "已举报Service Amy".equals(ShadowToast.getTextOfLatestToast()), "the report");
	}

	/** Starts the server again on its port; as a real server would, it still knows the app's login. */
	@SuppressWarnings("unchecked")
	private static MallServer restart(int port) throws ReflectiveOperationException {
		// Binds the same port, so the app's stored base URL reaches it again.
		MallServer back = MallServer.start(port);
		// The session map is private, so reflection adds the app's cookie mapped to user 1001,
		// which lets the existing login pass.
		Field sessions = MallServer.class.getDeclaredField("sessions");
		sessions.setAccessible(true);
		((Map<String, Integer>) sessions.get(back)).put(
				new CookieDao(RuntimeEnvironment.getApplication()).getCookie().getCookieValue(), 1001);
		return back;
	}

	@Test
	public void aTextAndAProductCardThatFailWhileTheServerIsDownAreResentOnceItIsBack() throws Exception {
		ChatSession chat = Robolectric.buildActivity(ChatSession.class, detailIntent()).setup().get();
		settled(chat, 1);
		// Read from the base URL before stopping, so the server can be restarted on the same port.
		int port = URI.create(server.baseUrl()).getPort();
		server.stop();
		// With the server down, both the link's card and the text fail and end in state 2.
		rowWith((ListView) chat.findViewById(R.id.listview), R.id.btn_send_link).performClick();
		IMessage card = settled(chat, 2).get(1);
		send(chat, "Anyone there?");
		IMessage lost = settled(chat, 3).get(2);
		assertEquals(2, lost.inMsgState);
		assertEquals(2, card.inMsgState);

		server = restart(port);
		// Resending through each row's menu succeeds, and the message then holds a server id above
		// 0.
		resend(row(chat, R.id.content_tv, lost));
		Jobs.idleUntil(() -> lost.inMsgState == 0, "the resend");
		assertTrue(lost.getMsgId() > 0);
		resend(row(chat, R.id.layout_product, card));
		Jobs.idleUntil(() -> card.inMsgState == 0, "the card's resend");
		assertTrue(card.getMsgId() > 0);
	}

	@Test
	public void anInquiryFromAProductOpenedOfflineStaysInTheChatAsFailed() {
		// With no active network, the card sent on opening fails at once and stays in the list.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		ChatSession chat = Robolectric.buildActivity(ChatSession.class, detailIntent()).setup().get();
		IMessage card = settled(chat, 1).get(0);
		assertEquals(2, card.inMsgState);
	}

	/** The first row view of the list that holds a view with the id. */
	private static View rowWith(ListView list, int id) {
		// Waits until the last shown child holds the id, then returns that view; with a single
		// row, that is the only row.
		Jobs.idleUntil(() -> list.getChildCount() > 0 && list.getChildAt(list.getChildCount() - 1).findViewById(id) != null, "a row");
		return list.getChildAt(list.getChildCount() - 1).findViewById(id);
	}

	@Test
	public void sessionListCountsTheReplyOnPlazasBadgeOpensTheChatAndHidesTheSession() {
		ActivityController<ChatSession> chat = Robolectric.buildActivity(ChatSession.class, detailIntent()).setup();
		settled(chat.get(), 1);
		// With the chat gone, the next wait needs exactly one session whose unread count is 1.
		chat.pause().stop().destroy();
		ActivityController<Plaza> plaza = Robolectric.buildActivity(Plaza.class).setup();
		SessionDao sessions = new SessionDao(RuntimeEnvironment.getApplication());
		Jobs.idleUntil(() -> sessions.listSessions(RuntimeEnvironment.getApplication(), 0).size() == 1
				&& ((SessionBean) sessions.listSessions(RuntimeEnvironment.getApplication(), 0).get(0)).getUnreadCount() == 1,
				"the reply counted as unread");
		// Pausing and resuming Plaza refreshes its message badge from that count.
		plaza.pause().resume();
		assertEquals(View.VISIBLE, plaza.get().findViewById(R.id.iv_msg_version).getVisibility());

		// The message action opens Session, the screen that Jobs.follow hands back.
		plaza.get().findViewById(R.id.action_view_message).performClick();
		Session session = Jobs.follow(plaza.get());
		ListView list = (ListView) session.findViewById(R.id.listView);
		assertEquals("1", ((TextView) rowWith(list, R.id.unread_iv)).getText().toString());
		String reply = ((TextView) rowWith(list, R.id.content_tv)).getText().toString();
		assertTrue(reply.contains("Apple"));
		// Opening the session shows the chat with this reply as its second message.
		rowWith(list, R.id.layout_content).performClick();
		ChatSession opened = Jobs.follow(session);
		assertEquals(reply, settled(opened, 2).get(1).getContent());

		// The right-hand action hides the session, leaving the list with no data rows, only
		// headers and footers.
		rowWith(list, R.id.rl_right).performClick();
		assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// The default x makes a missing key fail the check; only a stored empty value ends the
		// wait.
		Jobs.idleUntil(() -> PreferenceHelper.getString("key_upload_hide_pim", "x").isEmpty(), "the hidden session");
		// A fresh Session screen is checked after loading: its list carries exactly one footer
		// view.
		Session again = Robolectric.buildActivity(Session.class).setup().get();
		Jobs.idleUntil(() -> again.findViewById(R.id.layout_loading_cover).getVisibility() == View.GONE, "the session list");
		assertEquals(1, ((ListView) again.findViewById(R.id.listView)).getFooterViewsCount());
	}

	/** Sends a letter to Service Amy from PrivateLetter through the IM service; the server answers it. */
	private static void sendLetter() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivateLetter.class)
				.putExtra("uid", 2001).putExtra("name", "Service Amy");
		PrivateLetter letter = Robolectric.buildActivity(PrivateLetter.class, intent).setup().get();
		((EditText) letter.findViewById(R.id.et_message)).setText("Where is my parcel?");
		letter.findViewById(R.id.btn_send).performClick();
		// Robolectric records started services without running them, so the test builds IMService
		// from that intent and runs its start command.
		Intent start = Jobs.startedService(IMService.class);
		Robolectric.buildService(IMService.class, start).create().startCommand(0, 1);
		// The toast confirms that the server accepted the letter.
		Jobs.idleUntil(() -> "已发送给Service Amy".equals(ShadowToast.getTextOfLatestToast()), "the letter sent");
	}

	@Test
	public void privateLetterSendsThroughTheImServiceAndTheChatLoadsItsHistory() {
		sendLetter();
		// The session list and then the chat load what the letter left on the server.
		Session session = Robolectric.buildActivity(Session.class).setup().get();
		ListView list = (ListView) session.findViewById(R.id.listView);
		// The session row shows the letter's text.
		assertTrue(((TextView) rowWith(list, R.id.content_tv)).getText().toString().contains("Where is my parcel?"));
		rowWith(list, R.id.layout_content).performClick();
		// The chat then has the letter first and the server's answer second.
		List<IMessage> history = settled(Jobs.follow(session), 2);
		assertEquals("Where is my parcel?", history.get(0).getContent());
	}

	/** Pulls the chat's list down from its top as a finger does and waits for the pull to end. */
	private static void pull(ChatSession chat) {
		ListView list = (ListView) chat.findViewById(R.id.listview);
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// Scrolling to the top puts the pull header first, and its first child is the spinner that
		// hides when loading ends.
		View spinner = ((ViewGroup) list.getChildAt(0)).getChildAt(0);
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
			// Down at y 10, then move and up at y 400, a pull of 390 px; all events use time 0.
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, action == MotionEvent.ACTION_DOWN ? 10 : 400, 0));
		}
		Jobs.idleUntil(() -> spinner.getVisibility() == View.GONE, "the pull");
	}

	@Test
	public void pullsAfterPlazasSyncShowTheEarlierMessagesOnceEach() {
		sendLetter();
		Plaza plaza = Robolectric.buildActivity(Plaza.class).setup().get();
		// Waits until Plaza's sync has stored the reply as message id 2 of session 1.
		Jobs.idleUntil(() -> MessageDao.getLastMsgId(RuntimeEnvironment.getApplication(), 1) == 2, "the synced reply");
		plaza.findViewById(R.id.action_view_message).performClick();
		Session session = Jobs.follow(plaza);
		rowWith((ListView) session.findViewById(R.id.listView), R.id.layout_content).performClick();
		ChatSession chat = Jobs.follow(session);
		// The chat opens with only the latest message, the synced reply.
		assertEquals(1, settled(chat, 1).size());
		pull(chat);
		// The second pull must not add the earlier message again: exactly two messages remain,
		// with the letter first.
		pull(chat);
		List<IMessage> shown = settled(chat, 2);
		assertEquals(2, shown.size());
		assertEquals("Where is my parcel?", shown.get(0).getContent());
	}

	@Test
	public void openingAChatWithAnUnreadReplyFromAProductReadsTheReplyOnce() {
		sendLetter();
		Robolectric.buildActivity(Plaza.class).setup();
		Jobs.idleUntil(() -> MessageDao.getLastMsgId(RuntimeEnvironment.getApplication(), 1) == 2, "the synced reply");
		// The synced reply counts as one unread message.
		assertEquals(1, PreferenceHelper.getInt("unread_im_count", 0));
		ChatSession chat = Robolectric.buildActivity(ChatSession.class, detailIntent()).setup().get();
		settled(chat, 2);
		// Opening the chat from the product marks the reply read, both in the app-wide count and
		// in the session.
		assertEquals(0, PreferenceHelper.getInt("unread_im_count", 0));
		assertEquals(0, new SessionDao(RuntimeEnvironment.getApplication())
				.findSessionByFuid(RuntimeEnvironment.getApplication(), 2001).getUnreadCount());
	}

	/** Sends what the Getui SDK broadcasts for a payload: action 10001 and the payload's bytes. */
	private static void push(String content, JSONObject custom, int receiverUid) throws JSONException {
		// custom goes into the payload as a JSON string, and receiver_uid as a string.
		JSONObject payload = new JSONObject().put("content", content).put("custom", custom.toString())
				.put("receiver_uid", String.valueOf(receiverUid));
		Bundle extras = new Bundle();
		extras.putInt("action", 10001);
		// The payload travels as UTF-8 bytes under the payload key, beside the action number.
		extras.putByteArray("payload", payload.toString().getBytes(StandardCharsets.UTF_8));
		// An explicit intent to PushReceiver, so delivery does not depend on an action filter.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent().setClass(RuntimeEnvironment.getApplication(), PushReceiver.class).putExtras(extras));
	}

	/** The intent of a shown notification, which opens the screen. */
	private static Intent opened(int id, Class<?> screen) {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Jobs.idleUntil(() -> shadowOf(manager).getNotification(id) != null, "notification " + id);
		// Reads the intent stored in the notification's PendingIntent.
		Intent intent = shadowOf(shadowOf(manager).getNotification(id).contentIntent).getSavedIntent();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void pushesStoreTheChatMessageAndShowNotificationsThatOpenTheirScreens() throws JSONException {
		// A product-card message from uid 2001 for product 2. put changes link itself and each
		// push serialises it at once, so every push carries the m set just before it.
		JSONObject link = new JSONObject().put("i", 1).put("l", 0).put("m", 7).put("u", 2001).put("d", 1)
				.put("f", "").put("g", 2).put("n", "Service Amy").put("c", "").put("p", "").put("pw", 0).put("ph", 0)
				.put("mtype", 3).put("auto", 1).put("product_id", 2);
		// Receiver 1002 is not the logged-in user 1001, so only the second copy should be stored.
		push("20", link.put("m", 8), 1002);
		push("20", link.put("m", 7), 1001);
		Jobs.idleUntil(() -> MessageDao.getLastMsgId(RuntimeEnvironment.getApplication(), 7) == 1, "the stored message");
		IMessage stored = (IMessage) MessageDao.loadMessages(RuntimeEnvironment.getApplication(), 7, -1, 1).get(0);
		// The stored card gets product 2's picture from the server.
		assertEquals(server.baseUrl() + "img/p2.png", stored.getPicture());

		// Each type t opens its own screen, under the notification ids 2, 3, 4 and 0 checked here.
		push("上新了", new JSONObject().put("t", "1").put("content", "c").put("title", "Pear").put("product_id", "2"), 1001);
		assertEquals(2, opened(2, FragmentProductDetailActivity.class).getIntExtra("productId", 0));
		push("品牌特卖", new JSONObject().put("t", "2").put("content", "c").put("title", "Fresh fruit").put("act_id", "1"), 1001);
		assertEquals(1, opened(3, FragmentMallBrandedProductsActivity.class).getIntExtra("brandId", 0));
		push("活动", new JSONObject().put("t", "3").put("content", "c").put("title", "Sale").put("url", "http://x/"), 1001);
		assertEquals("http://x/", opened(4, Browser.class).getStringExtra("url"));
		push("限时抢", new JSONObject().put("t", "4").put("content", "c").put("title", "Snacks"), 1001);
		assertEquals("Snacks", opened(0, FragmentMallDiscountBrandedProductsActivity.class).getStringExtra("title"));
		// The message for another user was dropped.
		assertEquals(0, MessageDao.getLastMsgId(RuntimeEnvironment.getApplication(), 8));
		// Only the kept chat message counts as unread.
		assertEquals(1, PreferenceHelper.getInt("unread_im_count", 0));
	}

	@Test
	public void messagesAfterAGapTheServerCannotFillAndACardWhoseProductIsGoneStillArrive() throws JSONException {
		// A text message of session 9 with ids 1, the first one stored.
		JSONObject text = new JSONObject().put("i", 1).put("l", 1).put("m", 9).put("u", 2001).put("d", 1)
				.put("f", "").put("g", 2).put("n", "Service Amy").put("c", "Hello").put("p", "").put("pw", 0).put("ph", 0)
				.put("mtype", 0).put("auto", 0).put("product_id", 0);
		push("20", text, 1001);
		Jobs.idleUntil(() -> MessageDao.getLastMsgId(RuntimeEnvironment.getApplication(), 9) == 1, "the first message");
		// Id 3 skips id 2, which the server cannot fill in; each copy is made from text's JSON, so
		// text keeps its own fields.
		push("20", new JSONObject(text.toString()).put("i", 3).put("l", 3), 1001);
		// A product card for product 999, which the server does not have.
		push("20", new JSONObject(text.toString()).put("i", 4).put("l", 4).put("mtype", 3).put("product_id", 999), 1001);
		push("20", new JSONObject(text.toString()).put("i", 5).put("l", 5), 1001);
		// Reaching id 5 shows that neither the gap nor the missing product held back the later
		// messages.
		Jobs.idleUntil(() -> MessageDao.getLastMsgId(RuntimeEnvironment.getApplication(), 9) == 5, "the messages after the gap and the card");
	}
}
