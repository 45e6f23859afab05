/*
 * Checks that SplashScreen hands over to Plaza in three cases. With a MallServer it loads the
 * base-URL config, and later URLs then point at that server. Without a network, or with a stored
 * config that has no ad, it still opens Plaza. The server address reaches the app through the
 * mall.server system property, which tearDown clears together with UrlConfig's base-URL info so
 * the next test starts without a config.
 */
package com.brivetra.mall.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.brivetra.mall.R;

import com.zl.smartmall.library.po.BaseUrlInfo;
import com.zl.smartmall.library.storage.BaseUrlDao;
import com.zl.smartmall.library.util.UrlConfig;

import mallstub.MallServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	/**
	 * Only the online test starts one; otherwise it stays null, hence the check in tearDown.
	 */
	private MallServer server;

	@After
	public void tearDown() {
		System.clearProperty("mall.server");
		UrlConfig.setBaseUrlInfo(null);
		if (server != null) {
			server.stop();
		}
	}

	/** Idles the main looper until the splash screen starts its next screen. */
	private static Intent nextScreen(SplashScreen splash) throws InterruptedException {
		// Up to 200 rounds of 100 ms looper time, each with a short real sleep so background
		// loading threads can post back. Returns null if nothing has started by then.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(splash).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(20);
		}
		return null;
	}

	@Test
	public void splashLoadsTheConfigAndOpensPlazaOnTheHomeTab() throws Exception {
		server = MallServer.start(0);
		System.setProperty("mall.server", server.baseUrl());
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		Intent next = nextScreen(splash);
		assertEquals(Plaza.class.getName(), next.getComponent().getClassName());
		assertEquals(View.VISIBLE, splash.skipButton.getVisibility());
		// URLs are built from the loaded base URL, which here is the server's.
		assertEquals(server.baseUrl() + "mall/products2/detailsV2",
				UrlConfig.getDetailsV2Url(RuntimeEnvironment.getApplication()));

		Plaza plaza = Robolectric.buildActivity(Plaza.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Plaza opens on page 0 with the home title; the category menu entry moves to page 1 and
		// changes the title.
		assertEquals(0, plaza.viewPager.getCurrentItem());
		assertEquals("购健康", plaza.titleView.getText().toString());
		plaza.findViewById(R.id.layout_menu_participation).performClick();
		assertEquals(1, plaza.viewPager.getCurrentItem());
		assertEquals("分类", plaza.titleView.getText().toString());
	}

	@Test
	public void withoutNetworkTheSplashStillOpensPlaza() throws Exception {
		opensPlazaOffline();
		// Offline nothing is fetched, so no base-URL config is stored.
		assertNull(new BaseUrlDao(RuntimeEnvironment.getApplication()).find());
	}

	/** Starts the splash without a network and checks that it opens Plaza. */
	private static void opensPlazaOffline() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the app sees itself as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		Intent next = nextScreen(splash);
		assertNotNull(next);
		assertEquals(Plaza.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void aStoredConfigWithoutAnAdStillOpensPlaza() throws Exception {
		// A stored BaseUrlInfo with default fields: there is a config, but no ad to show.
		new BaseUrlDao(RuntimeEnvironment.getApplication()).replace(new BaseUrlInfo());
		opensPlazaOffline();
	}
}
