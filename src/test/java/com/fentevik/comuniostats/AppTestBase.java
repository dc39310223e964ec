package com.fentevik.comuniostats;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import statsserver.StatsServer;

/** Starts the stats stand-in, points the JVM's HTTP proxy at it, and launches the app. */
public abstract class AppTestBase {

	protected static StatsServer server;
	protected ActivityController<HomeActivity> controller;
	protected HomeActivity activity;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			server = new StatsServer(0);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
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
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(10);
		}
	}

	/** A new view of the list's row, as its adapter builds it. */
	protected static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	protected View find(int id) {
		return activity.findViewById(id);
	}

	/** Whether the "ERROR" dialog of a failed request is showing. */
	protected static boolean errorShown() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() && "ERROR".equals(String.valueOf(shadowOf(dialog).getTitle()));
	}

	/** The latest loading dialog. */
	protected static ProgressDialog loadingDialog() {
		ProgressDialog loading = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof ProgressDialog) loading = (ProgressDialog) dialog;
		}
		return loading;
	}

	/** Taps a drawer row and lets the screen settle. */
	protected void open(int drawerRowId) throws Exception {
		find(drawerRowId).performClick();
		waitFor(() -> true);
	}

	/** The toolbar's transparent button over the current screen's own. */
	protected View toolbarButton(int id) {
		return find(R.id.toolbar).findViewById(id);
	}

	protected Fragment current() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
	}

	/** A view of the current screen. */
	protected View view(int id) {
		return current().getView().findViewById(id);
	}
}
