/*
 * Robolectric tests of the app's background services and of the calls they lead to. runStarted
 * picks the intent the app used to start a given service class, confirms the service resolves
 * through the package manager, and then creates and starts it from that intent. Tests that need a
 * server store it in the field so that tearDown stops it; the splash test starts its server
 * directly and passes the base URL to the app through a system property.
 */
package com.brivetra.mall.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.widget.ImageView;

import com.brivetra.mall.Jobs;
import com.brivetra.mall.R;
import com.brivetra.mall.service.DownImageService;
import com.brivetra.mall.service.ReportService;
import com.zl.smartmall.library.os.CleanService;
import com.zl.smartmall.library.util.Tools;

import mallstub.MallServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	private MallServer server;

	@After
	public void tearDown() {
		Jobs.stopServer(server);
	}

	/** Runs the service that the app started with an intent for the class, as Android would: declared. */
	private static <T extends Service> T runStarted(Class<T> cls) {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		do {
			// Started-service intents for other classes are skipped. If the queue runs out first,
			// the null intent makes getComponent throw.
			intent = shadowOf(app).getNextStartedService();
		} while (!intent.getComponent().getClassName().equals(cls.getName()));
		// A non-null resolve shows the service is declared, so Android could start it.
		assertNotNull(app.getPackageManager().resolveService(intent, 0));
		// The start command uses flags 0 and start id 1.
		return Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
	}

	@Test
	public void personalCentreCallsTheConfigsServicePhone() {
		server = Jobs.startServer();
		Plaza plaza = Robolectric.buildActivity(Plaza.class,
				new Intent(RuntimeEnvironment.getApplication(), Plaza.class)).setup().get();
		plaza.findViewById(R.id.layout_menu_personal).performClick();
		plaza.findViewById(R.id.layout_contact_service).performClick();
		Intent call = Jobs.nextStarted(plaza);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The number dialled comes from the config the server sends.
		assertEquals("tel:400-000-0000", call.getDataString());
	}

	@Test
	public void splashFetchesTheTabIconsIntoPlaza() throws Exception {
		// This server is started directly and not through Jobs.startServer. Its base URL reaches
		// the app through the mall.server property, which is set before the splash runs.
		server = MallServer.start(0);
		System.setProperty("mall.server", server.baseUrl());
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		Plaza plaza = Robolectric.buildActivity(Plaza.class, Jobs.nextStarted(splash)).setup().get();
		ImageView mallIcon = (ImageView) plaza.findViewById(R.id.iv_menu_mall);
		// The bundled icon is kept so the download can be seen to replace it.
		Object bundled = mallIcon.getDrawable();
		DownImageService service = runStarted(DownImageService.class);
		Jobs.idleUntil(() -> shadowOf(service).isStoppedBySelf(), "the tab icons");
		assertNotEquals(bundled, mallIcon.getDrawable());
		// The downloaded icons are also saved under the TabImage storage directory.
		assertTrue(new File(Tools.getStorageDir(plaza, "/TabImage"), "tab_main_on.png").exists());
	}

	@Test
	public void reportServicePostsTheCrashLogAndTheFirstRunData() throws Exception {
		server = Jobs.startServer();
		File crashLog = new File(Tools.getStorageDir(RuntimeEnvironment.getApplication(), "/ReportCache"), "err.log");
		// A crash log waiting in ReportCache/err.log is what the service posts.
		Files.writeString(crashLog.toPath(), "java.lang.IllegalStateException: boom\n");
		ReportService service = runStarted(ReportService.class);
		Jobs.idleUntil(() -> shadowOf(service).isStoppedBySelf(), "the reports");
		// The reports are read under user id 0.
		JSONArray crashes = server.list(0, "collapse_reports");
		assertTrue(crashes.getJSONObject(0).getString("data").startsWith("java.lang.IllegalStateException: boom"));
		assertTrue(server.list(0, "traffic_reports").getJSONObject(0).getString("data").contains("|firstRun|"));
		// The log file is deleted once it has been posted.
		assertFalse(crashLog.exists());
	}

	@Test
	public void cleanServiceEmptiesTheTemporaryPictures() throws Exception {
		// No server is started here, because the clean-up is local.
		File picture = new File(Tools.getStorageDir(RuntimeEnvironment.getApplication(), "/ImgTempCache"), "capture-1.jpg");
		Files.write(picture.toPath(), new byte[] {1, 2, 3});
		CleanService service = runStarted(CleanService.class);
		Jobs.idleUntil(() -> shadowOf(service).isStoppedBySelf(), "the clean up");
		assertFalse(picture.exists());
	}

	@Test
	public void theTabIconServiceRestartedWithoutItsIntentStopsItself() {
		DownImageService service = Robolectric.buildService(DownImageService.class).create().get();
		// A null intent with START_FLAG_RETRY matches what a restart delivers, and the service
		// stops itself without doing any work.
		service.onStartCommand(null, Service.START_FLAG_RETRY, 1);
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
