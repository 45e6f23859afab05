package com.brivetra.mall;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.brivetra.mall.app.Login;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.storage.BaseUrlDao;
import com.zl.smartmall.library.util.UrlConfig;

import mallstub.MallServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the job tests share: the stand-in server started in-process with the config loaded as the
 * splash screen loads it, waiting on the main looper, following started screens, and logging in
 * through the Login screen as the seeded user of the server's catalogue.
 */
public final class Jobs {
	public static final String PHONE = "13800000000";
	public static final String PASSWORD = "123456";

	private Jobs() {
	}

	/** Starts the server, points mall.server at it and loads its config as the splash does. */
	public static MallServer startServer() {
		MallServer server = MallServer.start(0);
		System.setProperty("mall.server", server.baseUrl());
		UrlConfig.setBaseUrlInfo(null);
		UrlConfig.refreshBaseUrl(RuntimeEnvironment.getApplication());
		BaseUrlDao dao = new BaseUrlDao(RuntimeEnvironment.getApplication());
		idleUntil(() -> dao.find() != null, "the config");
		return server;
	}

	public static void stopServer(MallServer server) {
		System.clearProperty("mall.server");
		UrlConfig.setBaseUrlInfo(null);
		if (server != null) {
			server.stop();
		}
	}

	/** Idles the main looper (and lets the server's and pool threads run) until the condition holds. */
	public static void idleUntil(BooleanSupplier condition, String what) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The intent of the next screen that the activity started, waiting for it. */
	public static Intent nextStarted(Activity activity) {
		Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, "a started screen");
		return next[0];
	}

	/** Builds and starts the screen of the activity's next started intent. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity activity) {
		Intent next = nextStarted(activity);
		assertNotNull(next.getComponent());
		try {
			Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
			return Robolectric.buildActivity(cls, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The next start of the given service, passing over the other services the app started. */
	public static Intent startedService(Class<?> service) {
		Intent next;
		do {
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			assertNotNull("no start of " + service.getName(), next);
		} while (!service.getName().equals(next.getComponent().getClassName()));
		return next;
	}

	/** Logs in on the Login screen with a phone and password; returns the screen. */
	public static Login login(Login login, String phone, String password) {
		((EditText) login.findViewById(R.id.et_phone)).setText(phone);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	/** Opens Login as a screen would and logs in as the seeded user. */
	public static void logIn() {
		Login login = Robolectric.buildActivity(Login.class,
				new Intent(RuntimeEnvironment.getApplication(), Login.class)).setup().get();
		login(login, PHONE, PASSWORD);
		idleUntil(() -> AccountManager.getInstance().isLoggedIn(), "the login");
	}
}
