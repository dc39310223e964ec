/*
 * Robolectric tests of the Mi Equipo screen. They cover adding users through the plus dialog, the
 * user list saved in the comstats preferences, each user's drawn line-up with its point colours,
 * the two ranking pages, sharing, and state kept across a stop, another screen and a new process.
 * Helpers read the screen back into strings: lineUp reads the pitch line by line, and ranking
 * reads each ranking row. Each check then compares one string with data from the local stats
 * server. saveUsers lets a test start with users already stored, without going through the dialog.
 */
package com.fentevik.comuniostats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevik.comuniostats.adapters.FragmentPuntosAdapter;
import com.fentevik.comuniostats.adapters.FragmentPuntosPagerAdapter;
import com.fentevik.comuniostats.entities.Comunidad;
import com.fentevik.comuniostats.entities.JornadasData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Mi Equipo's users, line-ups, rankings and sharing. */
@RunWith(RobolectricTestRunner.class)
public class MiEquipoTest extends AppTestBase {

	/**
	 * For this first line-up, the Total line is 12 + (12+5+5+0) + (13+12+0+0) + (8+13) = 80.
	 */
	private static final String ANA = "Benítez 12|Arias 12,Vicente 5,Mora 5,Soler 0|Crespo 13,Pastor 12,García 0,López 0|Martín 8,Sánchez 13";
	private static final String BOB = "Pérez 0|Gómez 8,Ruiz 9,Díaz 12|Moreno 0,Muñoz 0,Álvarez 0,Romero 0|Alonso 12,Gutiérrez 10,Navarro 9";
	private static final String CARLA = "Torres 0|Domínguez 3,Vázquez 13,Ramos 0,Gil 2|Ramírez 10,Serrano 13,Blanco 0,Molina 6,Morales 11|Suárez 6";
	/**
	 * The four line-ups use lines of 4-4-2, 3-4-3, 4-5-1 and 5-3-2 players, and one holds a
	 * negative score, so lineUp must read lines of any length.
	 */
	private static final String DANI = "Ortega 9|Delgado 10,Castro 2,Ortiz 0,Rubio 5,Marín 0|Sanz 3,Núñez -2,Iglesias 0|Medina 8,Garrido 14";

	/**
	 * Also sets the miequipoadded flag. commit writes synchronously, so the screen reads these
	 * users when it opens.
	 */
	private void saveUsers(String users) {
		activity.getSharedPreferences("comstats", Context.MODE_PRIVATE).edit().putString("users", users)
				.putBoolean("miequipoadded", true).commit();
	}

	private String users() {
		return activity.getSharedPreferences("comstats", Context.MODE_PRIVATE).getString("users", null);
	}

	private MiEquipoFragment fragment() {
		return (MiEquipoFragment) current();
	}

	/**
	 * Confirms either with a trailing newline in the field or with the OK button.
	 */
	private void addUser(String typed, boolean enter) {
		toolbarButton(R.id.ab_right).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText field = (EditText) dialog.findViewById(R.id.edittext);
		if (enter) {
			field.setText(typed + "\n");
		} else {
			field.setText(typed);
			dialog.findViewById(R.id.ok).performClick();
		}
	}

	/** The drawn line-up as "goalkeeper|defenders|midfielders|forwards", each "name points". */
	private String lineUp() {
		return player("portero", "") + "|" + row(R.id.defensas_layout_stub, "defensa") + "|"
				+ row(R.id.centrocampistas_layout_stub, "centrocampista") + "|" + row(R.id.delanteros_layout_stub, "delantero");
	}

	/**
	 * Counts slots by looking for ids made of the position name, a number from 1 and "Puntos",
	 * until one is not found. This lets a line hold any number of players.
	 */
	private String row(int flipperId, String position) {
		View flipper = view(flipperId);
		StringBuilder row = new StringBuilder();
		for (int i = 1; flipper.findViewById(id(position + i + "Puntos")) != null; i++) {
			row.append(i > 1 ? "," : "").append(player(position, String.valueOf(i)));
		}
		return row.toString();
	}

	private String player(String position, String n) {
		View root = current().getView();
		return ((TextView) root.findViewById(id(position + n + "Nombre"))).getText() + " "
				+ ((TextView) root.findViewById(id(position + n + "Puntos"))).getText();
	}

	/**
	 * Slot ids follow a numbered naming pattern, so they are looked up by name at run time.
	 */
	private int id(String name) {
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	private void waitForLineUp(final String expected) throws Exception {
		// The goalkeeper's points must be visible before the line-up is read.
		waitFor(() -> view(R.id.porteroPuntos).getVisibility() == View.VISIBLE && expected.equals(lineUp()));
	}

	private int color(int id) {
		// The asserts compare the default colour of the points background.
		return ((GradientDrawable) current().getView().findViewById(id).getBackground()).getColor().getDefaultColor();
	}

	private void back() throws Exception {
		activity.onBackPressed();
		waitFor(() -> true);
	}

	@Test
	public void addUserWithOkSavesItAndDrawsItsLineUp() throws Exception {
		launch();
		open(R.id.miEquipoTextView);
		// The spaces around the typed name must be trimmed both for the request and for saving.
		addUser(" ana ", false);
		waitForLineUp(ANA);

		// A saved user is the name, the word team and the team name, joined by commas.
		assertEquals("ana,team,Los Rayos", users());
		assertEquals(View.GONE, view(R.id.miEquipoTip).getVisibility());
		assertEquals("Los Rayos", ((TextView) view(R.id.ab_title)).getText().toString());
		assertEquals("Total: 80", ((TextView) view(R.id.total)).getText().toString());
		// By ANA's data: 12 is blue and 5 is green. A 0 is notplayed for the fourth defender but
		// red for the third midfielder, so the colour does not come from the number alone.
		assertEquals(activity.getResources().getColor(R.color.blue), color(R.id.defensa1Puntos));
		assertEquals(activity.getResources().getColor(R.color.green), color(R.id.defensa2Puntos));
		assertEquals(activity.getResources().getColor(R.color.notplayed), color(R.id.defensa4Puntos));
		assertEquals(activity.getResources().getColor(R.color.red), color(R.id.centrocampista3Puntos));
	}

	@Test
	public void enterInFieldAddsAfterEarlierUsers() throws Exception {
		launch();
		saveUsers("ana,team,Los Rayos");
		open(R.id.miEquipoTextView);
		addUser("bob", true);
		waitForLineUp(BOB);

		// A new user goes after the saved ones, with lrodlor between entries.
		assertEquals("ana,team,Los Rayos,lrodlor,bob,team,Atlético Pichichi", users());
		assertEquals(2, ((ListView) view(R.id.usersListView)).getAdapter().getCount());
	}

	@Test
	public void cancelAndUnknownUser() throws Exception {
		launch();
		open(R.id.miEquipoTextView);
		toolbarButton(R.id.ab_right).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.cancelar).performClick();
		assertFalse(dialog.isShowing());
		// Cancel closes the dialog and loads no points.
		assertFalse(fragment().showingPoints);

		addUser("zoe", false);
		waitFor(() -> errorShown());
		assertFalse(loadingDialog().isShowing());
		// An unknown user saves nothing, so the preference stays unset.
		assertEquals(null, users());
	}

	@Test
	public void savedUsersDrawFromLastResponseOrNewRequest() throws Exception {
		launch();
		saveUsers("ana,team,Los Rayos,lrodlor,bob,team,Atlético Pichichi,lrodlor,dani,team,Dani Team");
		open(R.id.miEquipoTextView);
		ListView list = (ListView) view(R.id.usersListView);
		assertEquals(3, list.getAdapter().getCount());
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("bob", ((TextView) second.findViewById(R.id.usuarioNombre)).getText().toString());
		assertEquals("Atlético Pichichi", ((TextView) second.findViewById(R.id.equipoNombre)).getText().toString());

		list.performItemClick(null, 0, 0);
		waitForLineUp(ANA);
		view(R.id.ab_left).performClick();
		// The second user is drawn from the response already loaded for the first, so no loading
		// dialog opens. The third needs a new request, which shows exactly one more dialog.
		int dialogs = ShadowDialog.getShownDialogs().size();
		list.performItemClick(null, 1, 1);
		waitForLineUp(BOB);
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		view(R.id.ab_left).performClick();
		list.performItemClick(null, 2, 2);
		waitForLineUp(DANI);
		assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void deleteRemovesUserAndLastBringsTipBack() throws Exception {
		launch();
		saveUsers("ana,team,Los Rayos,lrodlor,bob,team,Atlético Pichichi,lrodlor,carla,team,Real Carlota");
		open(R.id.miEquipoTextView);
		ListView list = (ListView) view(R.id.usersListView);
		// Deleting the middle user removes its three fields and one separator.
		list.getAdapter().getView(1, null, list).findViewById(R.id.eliminar).performClick();
		assertEquals("ana,team,Los Rayos,lrodlor,carla,team,Real Carlota", users());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(View.GONE, view(R.id.miEquipoTip).getVisibility());

		list.getAdapter().getView(0, null, list).findViewById(R.id.eliminar).performClick();
		// Rows shift after each delete, so position 0 is tapped twice to remove both remaining
		// users.
		list.getAdapter().getView(0, null, list).findViewById(R.id.eliminar).performClick();
		// With no users left the saved string is empty, not null, and the tip shows again.
		assertEquals("", users());
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, view(R.id.miEquipoTip).getVisibility());
	}

	/**
	 * Each ranking row is team, points and played text. The order differs between the round page
	 * and the total page because each page sorts by its own points.
	 */
	private static final String JORNADAS = "Los Rayos 80 9 han jugado,Real Carlota 64 8 han jugado,Atlético Pichichi 60 8 han jugado";
	private static final String TOTAL = "Real Carlota 404 8 han jugado,Los Rayos 392 9 han jugado,Atlético Pichichi 347 8 han jugado";

	/** Adds ana and opens the rankings over her line-up. */
	private void openRankings() throws Exception {
		launch();
		open(R.id.miEquipoTextView);
		addUser("ana", false);
		waitForLineUp(ANA);
		toolbarButton(R.id.ab_right).performClick();
		// The rankings panel is open once second_child has slid to y 0.
		waitFor(() -> view(R.id.second_child).getY() == 0);
	}

	/** Taps the first member of the total ranking, Real Carlota. */
	private void openFirstOfTotal() throws Exception {
		// page(1) is the total ranking, whose first row has the most total points.
		ListView total = page(1);
		total.getAdapter().getView(0, null, total).findViewById(R.id.container).performClick();
		waitForLineUp(CARLA);
	}

	@Test
	public void rankingsSortedAndRowDrawsThatMember() throws Exception {
		openRankings();
		ViewPager pager = (ViewPager) view(R.id.pager);
		assertEquals("Jornadas", pager.getAdapter().getPageTitle(0));
		assertEquals("Total", pager.getAdapter().getPageTitle(1));
		assertEquals(JORNADAS, ranking(page(0)));
		assertEquals(TOTAL, ranking(page(1)));

		openFirstOfTotal();
		// A member opened from the rankings shows its line-up, not the stats, and the title
		// changes to its team.
		assertFalse(fragment().showingStats);
		assertEquals("Real Carlota", ((TextView) view(R.id.ab_title)).getText().toString());

		// The stats open above the points, and each back press closes one layer: stats first, then
		// points.
		toolbarButton(R.id.ab_right).performClick();
		assertTrue(fragment().showingStats);
		back();
		assertFalse(fragment().showingStats);
		assertTrue(fragment().showingPoints);
		back();
		assertFalse(fragment().showingPoints);
	}

	@Test
	public void deleteWorksAfterAMemberOpenedFromRankingsAndAStop() throws Exception {
		openRankings();
		openFirstOfTotal();
		// As when an interstitial covers the screen and is closed.
		controller.pause().stop().restart().resume();
		// After the stop cycle, back must still reach a user list whose delete buttons work.
		back();
		ListView list = (ListView) view(R.id.usersListView);
		list.getAdapter().getView(0, null, list).findViewById(R.id.eliminar).performClick();
		assertEquals("", users());
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void listAndPlusWorkAgainAfterAnotherScreenFromARankingMember() throws Exception {
		openRankings();
		openFirstOfTotal();
		open(R.id.partidosTextView);
		back();
		// Coming back from another screen must restore the list with the one added user and a
		// working plus button.
		assertEquals(1, ((ListView) view(R.id.usersListView)).getAdapter().getCount());
		toolbarButton(R.id.ab_right).performClick();
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.edittext) != null);
	}

	/** Points 0 to 2 in an order that makes a sort throw when equal points are not ranked as equal. */
	private static final int[] TIED = {0, 1, 1, 0, 2, 1, 2, 1, 1, 1, 1, 1, 1, 0, 0, 1, 2, 0, 0, 2, 2, 2, 1, 2, 2, 2, 1, 2, 0, 2, 1, 1};

	@Test
	public void rankingsOfManyMembersWithEqualPoints() throws Exception {
		launch();
		open(R.id.miEquipoTextView);
		Map<String, Comunidad.User> members = new LinkedHashMap<>();
		for (int i = 0; i < TIED.length; i++) {
			String points = String.valueOf(TIED[i]);
			// Each member gets its TIED value in two places of the constructor, so both pages rank
			// by the same values.
			members.put("m" + i, new Comunidad.User(points, "0", "Equipo " + i, "11", points, new ArrayList<Comunidad.User.Jugador>()));
		}
		((ViewPager) view(R.id.pager)).setAdapter(new FragmentPuntosAdapter(activity, fragment().getChildFragmentManager(), members));
		// page returns null until the pager has made the second page.
		waitFor(() -> page(1) != null);
		for (int position = 0; position < 2; position++) {
			ListView page = page(position);
			assertEquals(TIED.length, page.getAdapter().getCount());
			for (int i = 1; i < TIED.length; i++) {
				// Points must never rise from one row to the next; rows with equal points may come
				// in any order.
				assertTrue(points(page, i - 1) >= points(page, i));
			}
		}
	}

	private static int points(ListView page, int position) {
		return Integer.parseInt(((JornadasData) page.getAdapter().getItem(position)).getPuntos());
	}

	@Test
	public void rankingsComeBackInANewProcess() throws Exception {
		openRankings();
		Bundle saved = new Bundle();
		// Writing the saved state to a Parcel and reading it back drops every live object
		// reference, as a new process would.
		controller.pause().stop().saveInstanceState(saved);
		Parcel parcel = Parcel.obtain();
		saved.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
		restored.setClassLoader(activity.getClassLoader());
		// A new process has none of the statics of the one that saved the state.
		ReflectionHelpers.setStaticField(FragmentPuntosPagerAdapter.class, "usuarios", null);

		final List<String> rankings = new ArrayList<>();
		// The activity is created from the restored state, so the ranking pages are rebuilt from
		// saved state without the cleared usuarios field.
		controller = Robolectric.buildActivity(HomeActivity.class).create(restored);
		// Registered before start, so it records each ranking as its page view is created. Passing
		// true also covers the pages, which are child fragments.
		controller.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
			@Override
			public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
				ListView list = (ListView) v.findViewById(R.id.jornadas_total_listview);
				if (list != null) rankings.add(ranking(list));
			}
		}, true);
		controller.start();
		// Both pages must show full rankings built from the saved state, in page order.
		assertEquals(Arrays.asList(JORNADAS, TOTAL), rankings);
	}

	private ListView page(int position) {
		for (Fragment page : fragment().getChildFragmentManager().getFragments()) {
			// Pages are found by their position argument, and null entries in the list are
			// skipped.
			if (page != null && page.getArguments().getInt("position") == position) {
				return (ListView) page.getView().findViewById(R.id.jornadas_total_listview);
			}
		}
		// Null until the pager has created that page.
		return null;
	}

	private static String ranking(ListView list) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			s.append(i > 0 ? "," : "").append(((TextView) row.findViewById(R.id.equipoNombre)).getText()).append(' ')
					.append(((TextView) row.findViewById(R.id.puntosTextView)).getText()).append(' ')
					.append(((TextView) row.findViewById(R.id.hanJugado)).getText());
		}
		return s.toString();
	}

	@Test
	public void shareSendsRoundPoints() throws Exception {
		launch();
		saveUsers("bob,team,Atlético Pichichi");
		open(R.id.miEquipoTextView);
		((ListView) view(R.id.usersListView)).performItemClick(null, 0, 0);
		waitForLineUp(BOB);
		view(R.id.share).performClick();

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The round points come from BOB's line-up: 0 + (8+9+12) + 0 + (12+10+9) = 60.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Esta jornada he conseguido 60 puntos con 8 jugadores."));
	}

	@Test
	public void leftButtonOnListTogglesDrawer() throws Exception {
		launch();
		open(R.id.miEquipoTextView);
		toolbarButton(R.id.ab_left).performClick();
		waitFor(() -> {
			// computeScroll is called on each poll to move the drawer's slide forward.
			activity.mDrawerLayout.computeScroll();
			return activity.mDrawerLayout.isDrawerOpen(Gravity.START);
		});
		// The screen's own left button closes the drawer again.
		view(R.id.ab_left).performClick();
		waitFor(() -> {
			activity.mDrawerLayout.computeScroll();
			return !activity.mDrawerLayout.isDrawerVisible(Gravity.START);
		});
	}
}
