/*
 * Robolectric tests of the match list screen, run against the test server whose port the last test
 * restores. Each test launches the activity and waits until the list holds exactly three matches
 * with the loading dialog hidden. It then acts through synthetic touch gestures, clicks,
 * pause/resume and the back key, and reads the resulting views. Within a test, launches share what
 * the app keeps between them, such as its "comstats" preferences and crest cache. That sharing is
 * why a second launch of the same matches marks no row as new.
 */
package com.fentevik.comuniostats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevik.comuniostats.adapters.PartidosAdapter;
import com.fentevik.comuniostats.entities.Partido;
import com.nineoldandroids.view.ViewHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

/** The match list, its refresh, a match's details and a failed request. */
@RunWith(RobolectricTestRunner.class)
public class PartidosTest extends AppTestBase {

	/**
	 * Looked up again on each call instead of being kept, so after a relaunch the new activity's
	 * list is the one read.
	 */
	private ListView list() {
		return (ListView) view(R.id.partidosListView);
	}

	private void waitForMatches() throws Exception {
		// All three conditions are needed: the adapter can be set before its data arrives, and the
		// count of 3 is the number of matches every test here expects.
		waitFor(() -> list().getAdapter() != null && list().getAdapter().getCount() == 3 && !loadingDialog().isShowing());
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Counts the visible "nuevo" markers among the first three rows, giving 0 to 3.
	 */
	private int newRows() {
		int count = 0;
		for (int i = 0; i < 3; i++) {
			count += row(list(), i).findViewById(R.id.nuevo).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return count;
	}

	/** A finger put down at (x, fromY), moved in 10 px steps to toY, and lifted. */
	private void drag(View view, float x, float fromY, float toY) {
		// All events of one gesture share this down time; each step's event time is 10 ms later.
		long down = SystemClock.uptimeMillis();
		// Gives +10, -10 or 0, so y lands exactly on toY only when the distance is a multiple of
		// 10, as in every call here.
		float step = Math.signum(toY - fromY) * 10;
		float y = fromY;
		for (int i = 0; ; i++, y += step) {
			// Event 0 is always DOWN. With fromY 10 and toY 400, events 1 to 38 are MOVEs and
			// event 39 is the UP at 400. Equal ends give step 0, so a DOWN and an UP at one point
			// act as a tap.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : y == toY || step == 0 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent event = MotionEvent.obtain(down, down + 10 * i, action, x, y, 0);
			view.dispatchTouchEvent(event);
			// Returns the event to Android's pool once dispatched; it must not be touched
			// afterwards.
			event.recycle();
			if (action == MotionEvent.ACTION_UP) break;
		}
	}

	/** Where the view with this id starts across a row of the list. */
	private int x(ListView list, int position, int id) {
		View row = row(list, position);
		// Measuring at the list's exact width and laying the row out at the origin sets its
		// children's lefts, whether or not the list has laid that row out itself.
		row.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
		int x = 0;
		// Sums each ancestor's left up to the row, giving an offset from the row's edge. A view at
		// left 8 inside a container at left 40 gives 48.
		for (View view = row.findViewById(id); view != row; view = (View) view.getParent()) x += view.getLeft();
		return x;
	}

	@Test
	public void matchesListedAndMarkedNewOnlyFirstTime() throws Exception {
		launch();
		waitForMatches();
		// Before building more rows: a second load of the same crest drops the first one's answer.
		waitFor(() -> ((ImageView) list().getChildAt(0).findViewById(R.id.escudoVis)).getDrawable() != null);
		View first = row(list(), 0);
		assertEquals("Málaga", text(first, R.id.nombreLocal));
		assertEquals("Atlético", text(first, R.id.nombreVis));
		assertEquals("2  :  1", text(first, R.id.resultado));
		assertEquals(3, newRows());
		// The first launch stores each match in preferences; this checks the value for key
		// "partido2".
		assertEquals("Almería Córdoba", activity.getSharedPreferences("comstats", 0).getString("partido2", null));
		String crests = ((ComStatsApplication) activity.getApplication()).imageLoader.getMemoryCache().keys().toString();
		assertTrue(crests.contains("/app/images/malaga@2x.png") && crests.contains("/app/images/almeria@2x.png"));

		// Same matches again: the stored preferences now mark none of them as new.
		launch();
		waitForMatches();
		assertEquals(0, newRows());

		// A round with no matches yet.
		list().setAdapter(new PartidosAdapter(activity, new ArrayList<Partido>(), new ArrayList<String>()));
		waitFor(() -> true);
		// An empty adapter leaves the list with no child rows at all.
		assertEquals(0, list().getChildCount());
	}

	@Test
	public void pullRequestsAgainAndEndsIndicator() throws Exception {
		launch();
		waitForMatches();
		PullToRefreshLayout layout = (PullToRefreshLayout) view(R.id.ptr_layout);
		// A 390 px downward pull in 39 moves, released far enough for the refresh to start.
		drag(layout, 100, 10, 400);
		// Checked right after the release: the dialog is expected to be showing already, before
		// any wait.
		assertTrue(loadingDialog().isShowing());
		waitFor(() -> !layout.isRefreshing() && !loadingDialog().isShowing());
		// The refresh reloads the same three matches, so none count as new.
		assertEquals(0, newRows());
	}

	@Test
	public void detailsShowBothSquadsAndClose() throws Exception {
		launch();
		waitForMatches();
		row(list(), 0).findViewById(R.id.container).performClick();
		// Clicking a match switches the page to its points, and the drawer indicator gives way to
		// the back arrow.
		assertEquals("PUNTOS", text(current().getView(), R.id.ab_title));
		assertFalse(activity.drawToggle.isDrawerIndicatorEnabled());
		ListView puntos = (ListView) view(R.id.puntosListView);
		assertEquals(14, puntos.getAdapter().getCount());
		View top = row(puntos, 0);
		assertEquals("García", text(top, R.id.nombreLocal));
		assertEquals("PT", text(top, R.id.positionLocal));
		assertEquals(View.VISIBLE, top.findViewById(R.id.nombreVis).getVisibility());
		// The first two rows carry players of different positions, so their badges must use
		// different drawables.
		assertNotEquals(top.findViewById(R.id.positionLocal).getBackground().getConstantState(),
				row(puntos, 1).findViewById(R.id.positionLocal).getBackground().getConstantState());
		View twelfth = row(puntos, 11);
		// Row 11 is set apart with the grey background but still shows both squads' names.
		assertEquals(activity.getResources().getColor(android.R.color.darker_gray),
				((ColorDrawable) twelfth.getBackground()).getColor());
		assertEquals(View.VISIBLE, twelfth.findViewById(R.id.nombreVis).getVisibility());
		View thirteenth = row(puntos, 12);
		// From row 12 on, only the home side's name is shown.
		assertEquals(View.GONE, thirteenth.findViewById(R.id.nombreVis).getVisibility());
		assertEquals(View.VISIBLE, thirteenth.findViewById(R.id.nombreLocal).getVisibility());
		View details = view(R.id.detailsContainer);
		waitFor(() -> ((ImageView) details.findViewById(R.id.escudoLocal)).getDrawable() != null
				&& ((ImageView) details.findViewById(R.id.escudoVis)).getDrawable() != null);

		View window = activity.getWindow().getDecorView();
		View wrapper = view(R.id.scroll_wrapper);
		// Pushing up 550 px scrolls the list to its last row (13) while the wrapper stays at y 0.
		drag(window, 100, 450, -100);
		assertEquals(0, ViewHelper.getY(wrapper), 0.5);
		assertEquals(13, puntos.getLastVisiblePosition());
		drag(window, 100, 100, 650);
		assertEquals(0, puntos.getFirstVisiblePosition());
		assertEquals(0, puntos.getChildAt(0).getTop());
		// Moves that would take it to 80dp or further are dropped, so 10 px steps stop at 70.
		assertEquals(70, ViewHelper.getTranslationY(wrapper), 0.5);
		// Home points must line up between a row showing both names and a home-only row.
		assertEquals(x(puntos, 0, R.id.puntosLocal), x(puntos, 12, R.id.puntosLocal));

		// The right toolbar button closes the details and brings back the match list and drawer
		// indicator.
		toolbarButton(R.id.ab_right).performClick();
		assertEquals("PARTIDOS", text(current().getView(), R.id.ab_title));
		assertTrue(activity.drawToggle.isDrawerIndicatorEnabled());

		row(list(), 2).findViewById(R.id.container).performClick();
		// The same alignment check for the visiting side, on the third match's details.
		assertEquals(x(puntos, 0, R.id.puntosVis), x(puntos, 12, R.id.puntosVis));
		waitFor(() -> details.getY() == 0);
		int[] at = new int[2];
		details.findViewById(R.id.header).getLocationInWindow(at);
		Object shown = puntos.getAdapter();
		// A tap 40 px below the header's top; the adapter must stay the same object, so it does
		// not reload the points.
		drag(window, 160, at[1] + 40, at[1] + 40);
		waitFor(() -> true);
		assertSame(shown, puntos.getAdapter());
		// Back first closes the details and must not finish the activity.
		activity.onBackPressed();
		assertFalse(((PartidosFragment) current()).showingDetails);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void failedRequestShowsErrorAndRetries() throws Exception {
		// Sends the app's requests to port 1 instead of the test server, so loading fails.
		System.setProperty("http.proxyPort", "1");
		try {
			launch();
			waitFor(() -> errorShown());
			assertFalse(loadingDialog().isShowing());
			// The negative button closes the error without retrying, so no error shows again until
			// the pause and resume.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			waitFor(() -> !errorShown());

			// Resuming requests again, which fails again while the port is still wrong.
			controller.pause().resume();
			waitFor(() -> errorShown());
		} finally {
			// Restored in finally, so a failed assertion doesn't leave later tests pointed at port
			// 1.
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
		}
		// With the port restored, the positive button retries and the three matches load.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForMatches();
		assertNotNull(row(list(), 2));
	}
}
