/*
 * Walks the app's screens from launch to the last one and captures that screen. The mall server is
 * started first, and its base URL is published as the mall.server system property before any
 * activity is built. Each loop round builds the activity named by the previous screen's started
 * intent. It then lets the main looper run until that activity starts another one. The walk ends
 * at the first screen that starts nothing, whose visible texts are printed depth-first and whose
 * decor view is drawn into a PNG.
 */
package com.brivetra.mall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mallstub.MallServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The host's part of the README's start command: starts the stand-in server, launches the app from
 * its launcher activity as the manifest declares it, follows the screens it opens, prints the
 * texts on the last one and writes target/screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		MallServer server = MallServer.start(0);
		System.setProperty("mall.server", server.baseUrl());
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = null;
		// At most 100 screens are followed, which bounds a chain of screens that keep starting one
		// another.
		for (int i = 0; i < 100 && intent != null; i++) {
			System.out.println("screen: " + intent.getComponent().getClassName());
			activity = Robolectric.buildActivity(
					(Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent)
					.setup().get();
			intent = null;
			// Each screen gets up to 100 rounds of 100 ms of looper time plus a 20 ms real sleep,
			// so work on other threads can post back; after that the screen counts as the last
			// one.
			for (int j = 0; j < 100 && intent == null; j++) {
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
				Thread.sleep(20);
				intent = shadowOf(activity).getNextStartedActivity();
			}
		}
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		// After setup the decor view has its laid-out size, and the NATIVE graphics mode makes
		// draw fill real pixels into the bitmap.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/screen.png");
		server.stop();
	}

	private static void printTexts(View view) {
		// A hidden view ends the walk for its whole subtree, so texts inside a gone container are
		// never printed.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("text: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
