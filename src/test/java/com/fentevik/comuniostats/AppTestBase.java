package com.fentevik.comuniostats;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import statsserver.StatsServer;

/** Starts the stats stand-in, points the JVM's HTTP proxy at it, and launches the app. */
public abstract class AppTestBase {

	protected static StatsServer server;
	protected ActivityController<HomeActivity> controller;
	protected HomeActivity activity;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new StatsServer(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void newProcess() {
		// The push client is per process; each test is a new process.
		ReflectionHelpers.setStaticField(HomeActivity.class, "gameThrive", null);
	}

	/** Launches HomeActivity from the manifest as the launcher does. */
	protected HomeActivity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.fentevik.comuniostats");
		controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
		activity = controller.get();
		return activity;
	}

	/** Runs the main looper until the condition holds, as the app's threads answer. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			SystemClock.sleep(20);
		}
	}

	/** The list's row views, laid out as the screen shows them. */
	protected static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	protected View find(int id) {
		return activity.findViewById(id);
	}
}
