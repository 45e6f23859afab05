package com.brivetra.mall.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivetra.mall.Jobs;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.account.dao.CookieDao;

import mallstub.MallServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private MallServer server;

	@Before
	public void setUp() {
		server = Jobs.startServer();
	}

	@After
	public void tearDown() {
		Jobs.stopServer(server);
	}

	@Test
	public void phoneLoginStoresTheCookieAndTheUser() {
		Jobs.logIn();
		assertTrue(AccountManager.getInstance().isLoggedIn());
		assertEquals(1001, AccountManager.getInstance().getUserInfo().getUid());
		assertEquals(32, new CookieDao(RuntimeEnvironment.getApplication()).getCookie().getCookieValue().length());
	}
}
