/*
 * Robolectric tests of the home activity. They cover drawer navigation and its back stack, the
 * toolbar buttons over each screen, banners that receive no ad, and GameThrive push broadcasts
 * shown as alert dialogs. The tests tap drawer rows through open, then check the fragment in the
 * container and the activity's curFrag field. The push tests also check that dialogs stop while
 * the activity is paused and that a recreated activity receives them.
 */
package com.fentevik.comuniostats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.gamethrive.GameThrive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The drawer, the back key, the toolbar, ads and push messages. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends AppTestBase {

	@Test
	public void drawerLoadsScreensAndBackPops() throws Exception {
		launch();
		open(R.id.miEquipoTextView);
		assertTrue(current() instanceof MiEquipoFragment);
		assertEquals(HomeActivity.FRAGMENT_MI_EQUIPO, activity.curFrag);
		open(R.id.dineroTextView);
		assertTrue(current() instanceof DineroFragment);
		// Tapping the row of the screen already showing adds no entry. The two entries come from
		// the two earlier taps, and the back presses below walk through exactly those.
		open(R.id.dineroTextView);
		assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());

		((EditText) view(R.id.user_edittext)).setText("ana");
		view(R.id.calcular).performClick();
		// The left button returns from results to the form right after calculate, without waiting
		// for the answer.
		toolbarButton(R.id.ab_left).performClick();
		assertFalse(((DineroFragment) current()).showingRight);

		// Back pops to the previous screen, and curFrag follows it.
		activity.onBackPressed();
		waitFor(() -> current() instanceof MiEquipoFragment);
		assertEquals(HomeActivity.FRAGMENT_MI_EQUIPO, activity.curFrag);
		// On Mi Equipo the right button opens the add-user dialog with its text field.
		toolbarButton(R.id.ab_right).performClick();
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.edittext) != null);
		ShadowDialog.getLatestDialog().dismiss();

		activity.onBackPressed();
		waitFor(() -> current() instanceof PartidosFragment);
		assertEquals(HomeActivity.FRAGMENT_PARTIDOS, activity.curFrag);
		activity.onBackPressed();
		// With an empty back stack, back on the first screen finishes the activity.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void everyBannerAnswersNoAd() throws Exception {
		launch();
		// The first screen is already showing after launch, so only the later ones are opened.
		int[] screens = {R.id.partidosTextView, R.id.miEquipoTextView, R.id.dineroTextView};
		int[] panels = {R.id.ptr_layout, R.id.usersListView, R.id.mainContainer};
		for (int i = 0; i < screens.length; i++) {
			if (i > 0) open(screens[i]);
			waitFor(() -> true);
			assertEquals(View.GONE, view(R.id.adview).getVisibility());
			// With no ad served, each screen hides its banner and leaves no bottom margin on its
			// main panel.
			assertEquals(0, ((ViewGroup.MarginLayoutParams) view(panels[i]).getLayoutParams()).bottomMargin);
		}
	}

	/**
	 * Sends a GameThrive receive broadcast with the message and optional extra JSON, then returns
	 * the newest alert, or null. Resetting first keeps an earlier alert from being mistaken for
	 * this one.
	 */
	private AlertDialog push(String data) throws Exception {
		Intent push = new Intent(GameThrive.RECEIVE).putExtra(GameThrive.EXTRA_MESSAGE, "Hola");
		if (data != null) push.putExtra(GameThrive.EXTRA_ADDITIONAL_DATA, data);
		ShadowAlertDialog.reset();
		activity.sendBroadcast(push);
		waitFor(() -> true);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private String title(AlertDialog dialog) {
		return String.valueOf(shadowOf(dialog).getTitle());
	}

	@Test
	public void pushedMessageShowsDialogTitledByItsData() throws Exception {
		launch();
		// The key in the extra data chooses the title. An unknown key gets a generic title, with
		// the JSON added after the message.
		assertEquals("Discount!", title(push("{\"discount\": 10}")));
		assertEquals("Bonus Credits!", title(push("{\"bonusCredits\": 5}")));
		AlertDialog other = push("{\"level\": 3}");
		assertEquals("Other Extra Data", title(other));
		// The JSON comes back serialised again without the space after the colon.
		assertEquals("Hola\n\n{\"level\":3}", String.valueOf(shadowOf(other).getMessage()));
		AlertDialog plain = push(null);
		assertEquals("GameThrive Message", title(plain));
		// The positive button must dismiss the dialog.
		plain.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !plain.isShowing());

		controller.pause();
		// While paused, the activity shows no dialog for a push.
		assertNull(push(null));
	}

	@Test
	public void pushAfterRecreateShowsOnTheNewActivity() throws Exception {
		launch();
		// Recreation replaces the activity, and pushes must then reach the new one.
		controller.recreate();
		activity = controller.get();
		Context context = push(null).getContext();
		while (!(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
		// Unwrapping the dialog's context down to an Activity shows that the dialog was built on
		// the recreated activity.
		assertSame(activity, context);
	}
}
