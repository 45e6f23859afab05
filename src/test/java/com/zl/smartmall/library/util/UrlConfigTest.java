/*
 * Tests UrlConfig's refresh against a local MallServer whose base URL goes in the mall.server
 * system property; the refresh is awaited by pumping the main looper, then the BaseUrlDao row and
 * the getters are checked. Each test starts with the cached config cleared and ends by clearing
 * the property and stopping any server.
 */
package com.zl.smartmall.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.zl.smartmall.library.storage.BaseUrlDao;

import mallstub.MallServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlConfigTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private MallServer server;

	@Before
	public void setUp() {
		// Clears the cached config so one test's result can't feed the next.
		UrlConfig.setBaseUrlInfo(null);
	}

	@After
	public void tearDown() {
		System.clearProperty("mall.server");
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void configFromServerIsStoredAndServesTheGetters() throws Exception {
		server = MallServer.start(0);
		System.setProperty("mall.server", server.baseUrl());
		UrlConfig.refreshBaseUrl(context);
		BaseUrlDao dao = new BaseUrlDao(context);
		long end = System.currentTimeMillis() + 10000;
		// Idles the main looper, where Robolectric runs posted work, until a row is stored or 10
		// seconds pass.
		while (dao.find() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertNotNull(dao.find());
		assertEquals(server.baseUrl() + "mall/products2/detailsV2", UrlConfig.getDetailsV2Url(context));
		assertEquals(server.baseUrl() + "user/member/jubao", UrlConfig.getReportUrl(context));
		assertTrue(UrlConfig.getServiceTime(context) > 0);

		// With the cache cleared, the getters are expected to fall back to the row stored by the
		// refresh.
		UrlConfig.setBaseUrlInfo(null);
		assertEquals(server.baseUrl() + "mall/products2/detailsV2", UrlConfig.getDetailsV2Url(context));
		assertEquals(dao.find().getStatic_shoppage(), UrlConfig.getStaticShopPage(context));
	}

	@Test
	public void noServerKeepsTheDefaultsAndStoresNothing() throws Exception {
		MallServer stopped = MallServer.start(0);
		// Stopped at once, so nothing answers at its address and the refresh has to fail.
		stopped.stop();
		System.setProperty("mall.server", stopped.baseUrl());
		UrlConfig.refreshBaseUrl(context);
		long end = System.currentTimeMillis() + 4000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals("", UrlConfig.getDetailsV2Url(context));
		assertNull(new BaseUrlDao(context).find());
	}
}
