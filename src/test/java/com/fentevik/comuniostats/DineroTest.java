/*
 * Robolectric tests of the money screen. Each test types a user name and picks a starting-amount
 * option, then taps calculate or types a newline. It waits until the result list, read back as one
 * string of team, amount and red marker per row, matches the expected text. Other checks cover the
 * form and result panels, the back key, the empty-name toast, the error dialog with retry, rows
 * after leaving the screen, and which activity an adapter inflates with. Answers come from the
 * local stats server that AppTestBase sets as the HTTP proxy.
 */
package com.fentevik.comuniostats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevik.comuniostats.adapters.DineroAdapter;
import com.fentevik.comuniostats.entities.Dinero;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Dinero's money per member for a user and a starting amount. */
@RunWith(RobolectricTestRunner.class)
public class DineroTest extends AppTestBase {

	private DineroFragment fragment() {
		return (DineroFragment) current();
	}

	/** "name money" of each row, with "!" where the row is red. */
	private String rows() {
		ListView list = (ListView) view(R.id.dineroListView);
		StringBuilder s = new StringBuilder();
		// Before the first result the adapter is null, so the loop yields an empty string instead
		// of throwing.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// A row counts as red when its container background is the red_trans colour resource.
			int color = ((ColorDrawable) row.findViewById(R.id.container).getBackground()).getColor();
			s.append(i > 0 ? "," : "").append(((TextView) row.findViewById(R.id.equipoNombre)).getText()).append(' ')
					.append(((TextView) row.findViewById(R.id.dinero)).getText())
					.append(color == activity.getResources().getColor(R.color.red_trans) ? "!" : "");
		}
		return s.toString();
	}

	private void waitForRows(final String expected) throws Exception {
		// Both the visibility and the content must match, so a visible list still showing earlier
		// rows does not end the wait.
		waitFor(() -> view(R.id.dineroListView).getVisibility() == View.VISIBLE && expected.equals(rows()));
	}

	@Test
	public void moneyForEachMemberAndAmount() throws Exception {
		launch();
		open(R.id.dineroTextView);
		((EditText) view(R.id.user_edittext)).setText(" ana");
		// The typed name starts with a space that must be trimmed for the server to find the user.
		// Picking the second option moves the check mark from the first option to it.
		view(R.id.second_option).performClick();
		assertEquals(View.GONE, view(R.id.first_option_check).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.second_option_check).getVisibility());
		view(R.id.calcular).performClick();
		// Amounts use dots between thousands and end in a euro sign. Each row here is exactly
		// 31.000.000 above the third-option run below: 43.500.000 against 12.500.000, and
		// 25.000.000 against -6.000.000.
		waitForRows("Los Rayos 43.500.000€,Atlético Pichichi 25.000.000€,Real Carlota 41.250.000€");
		// showingRight is true while the result list stands in place of the form.
		assertTrue(fragment().showingRight);
		assertEquals(View.VISIBLE, view(R.id.ab_left).getVisibility());

		// The first back press returns to the form and hides the list; it does not leave the
		// screen.
		activity.onBackPressed();
		assertFalse(fragment().showingRight);
		assertEquals(View.GONE, view(R.id.dineroListView).getVisibility());

		view(R.id.third_option).performClick();
		((EditText) view(R.id.user_edittext)).setText("ana\n");
		// Here a trailing newline starts the calculation without a tap on calculate. The negative
		// amount is the only row drawn red, marked by the exclamation mark.
		waitForRows("Los Rayos 12.500.000€,Atlético Pichichi -6.000.000€!,Real Carlota 10.250.000€");
		// The newline that started the request must not stay in the field afterwards.
		waitFor(() -> "ana".equals(((EditText) view(R.id.user_edittext)).getText().toString()));
		// The toolbar's left button over the results also returns to the form.
		toolbarButton(R.id.ab_left).performClick();
		assertFalse(fragment().showingRight);
	}

	@Test
	public void resultsShowAgainAfterAnotherScreen() throws Exception {
		launch();
		open(R.id.dineroTextView);
		((EditText) view(R.id.user_edittext)).setText("dani");
		view(R.id.calcular).performClick();
		// A different user gives a list of a different length, two rows here.
		waitForRows("Dani Team 18.000.000€,Eva United 20.800.000€");
		// The screen must come back from the back stack with a working form and list.
		open(R.id.partidosTextView);
		activity.onBackPressed();
		waitFor(() -> current() instanceof DineroFragment);
		((EditText) view(R.id.user_edittext)).setText("ana");
		view(R.id.calcular).performClick();
		// With the default option the same user's amounts are 20.000.000 below the second-option
		// run, for example 43.500.000 minus 20.000.000 is 23.500.000.
		waitForRows("Los Rayos 23.500.000€,Atlético Pichichi 5.000.000€,Real Carlota 21.250.000€");
	}

	@Test
	public void eachAdapterInflatesRowsWithItsOwnActivity() throws Exception {
		HomeActivity first = launch();
		Dinero dinero = new Dinero();
		dinero.name = "Los Rayos";
		dinero.money = "1.000";
		DineroAdapter adapter = new DineroAdapter(first, Arrays.asList(dinero));
		// A second launch builds another activity and another adapter. The first adapter must keep
		// inflating with the activity it was given, not with the newest one.
		new DineroAdapter(launch(), Arrays.asList(dinero));
		assertSame(first, adapter.getView(0, null, new ListView(first)).getContext());
	}

	@Test
	public void emptyNameShowsToastAndSendsNothing() throws Exception {
		launch();
		open(R.id.dineroTextView);
		// The dialog count taken here shows that no loading dialog opens for an empty name.
		int dialogs = ShadowDialog.getShownDialogs().size();
		view(R.id.calcular).performClick();
		assertEquals("El nombre de usuario no es válido", ShadowToast.getTextOfLatestToast());
		assertFalse(fragment().showingRight);
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void failedRequestRetriesWithCurrentName() throws Exception {
		launch();
		open(R.id.dineroTextView);
		((EditText) view(R.id.user_edittext)).setText("zoe");
		view(R.id.calcular).performClick();
		// An unknown name fails the request. The loading dialog must be dismissed by the time the
		// error dialog shows.
		waitFor(() -> errorShown());
		assertFalse(loadingDialog().isShowing());

		((EditText) view(R.id.user_edittext)).setText("dani");
		// The retry button reads the field again, so the request uses the name typed after the
		// failure.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		waitForRows("Dani Team 18.000.000€,Eva United 20.800.000€");
	}
}
