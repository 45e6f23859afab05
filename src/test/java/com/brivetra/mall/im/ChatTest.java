package com.brivetra.mall.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivetra.mall.Jobs;
import com.brivetra.mall.R;
import com.zl.smartmall.library.account.dao.CookieDao;

import mallstub.MallServer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** Chat with customer service (uid 2001 of the server's catalogue) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	private MallServer server;

	@Before
	public void setUp() {
		// A user's finger puts the screens in touch mode, where the chat list scrolls to its end.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		server = Jobs.startServer();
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
		Jobs.idleUntil(() -> {
			messages.clear();
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				if (list.getAdapter().getItem(i) instanceof IMessage) {
					messages.add((IMessage) list.getAdapter().getItem(i));
				}
			}
			return messages.size() >= count && messages.get(messages.size() - 1).inMsgState != 1;
		}, count + " messages");
		return messages;
	}

	private static void send(ChatSession chat, String text) {
		((EditText) chat.findViewById(R.id.et_message)).append(text);
		chat.findViewById(R.id.btn_send).performClick();
	}

	/** The shown row text of the list that equals the text. */
	private static TextView row(ChatSession chat, String text) {
		ListView list = (ListView) chat.findViewById(R.id.listview);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView content = (TextView) list.getChildAt(i).findViewById(R.id.content_tv);
			if (content != null && content.getText().toString().equals(text)) {
				return content;
			}
		}
		throw new AssertionError("no row " + text);
	}

	@Test
	public void conversationSendsProductCardTextEmojiAndPictureAndReports() throws Exception {
		ChatSession chat = Robolectric.buildActivity(ChatSession.class, detailIntent()).setup().get();
		IMessage card = settled(chat, 1).get(0);
		assertEquals(3, card.getMyType());
		assertEquals("Apple", card.getProductTitle());

		send(chat, "Is it fresh?");
		// The reply to the card comes with the next send.
		List<IMessage> messages = settled(chat, 3);
		assertEquals("Is it fresh?", messages.get(1).getContent());
		assertTrue(messages.get(2).getContent().contains("Apple"));

		chat.findViewById(R.id.btn_chat_emoji).performClick();
		View pager = chat.findViewById(R.id.pager_smail);
		Jobs.idleUntil(() -> pager.findViewById(R.id.emoji_gd) != null, "the emoji page");
		((GridView) pager.findViewById(R.id.emoji_gd)).performItemClick(null, 0, 0);
		chat.findViewById(R.id.btn_send).performClick();
		messages = settled(chat, 5);
		assertTrue(messages.get(3).getContent().matches("<ef\\d{4}ef>"));
		assertTrue(messages.get(4).getContent().contains("Is it fresh?"));

		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", picture);
		chat.findViewById(R.id.btn_chat_picture).performClick();
		chat.findViewById(R.id.btn_pic_from_album).performClick();
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		messages = settled(chat, 6);
		assertEquals(2, messages.get(5).getShowType());
		assertTrue(messages.get(5).getPicture().startsWith(server.baseUrl() + "up/"));

		row(chat, messages.get(4).getContent()).performLongClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.layout_report).performClick();
		Jobs.idleUntil(() -> "已举报Service Amy".equals(ShadowToast.getTextOfLatestToast()), "the report");
	}

	/** Starts the server again on its port; as a real server would, it still knows the app's login. */
	@SuppressWarnings("unchecked")
	private static MallServer restart(int port) throws ReflectiveOperationException {
		MallServer back = MallServer.start(port);
		Field sessions = MallServer.class.getDeclaredField("sessions");
		sessions.setAccessible(true);
		((Map<String, Integer>) sessions.get(back)).put(
				new CookieDao(RuntimeEnvironment.getApplication()).getCookie().getCookieValue(), 1001);
		return back;
	}

	@Test
	public void aMessageThatFailsWhileTheServerIsDownIsResentOnceItIsBack() throws Exception {
		ChatSession chat = Robolectric.buildActivity(ChatSession.class, detailIntent()).setup().get();
		settled(chat, 1);
		int port = URI.create(server.baseUrl()).getPort();
		server.stop();
		send(chat, "Anyone there?");
		IMessage lost = settled(chat, 2).get(1);
		assertEquals(2, lost.inMsgState);

		server = restart(port);
		row(chat, "Anyone there?").performLongClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.layout_resend).performClick();
		Jobs.idleUntil(() -> lost.inMsgState == 0, "the resend");
		assertTrue(lost.getMsgId() > 0);
	}
}
