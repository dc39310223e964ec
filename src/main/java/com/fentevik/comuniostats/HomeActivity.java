/*
 * Hosts three screens in one fragment container, picked from a sliding drawer menu. It forwards
 * toolbar buttons, list selections and back presses to whichever screen curFrag names. onCreate
 * colours the system bars, creates the push-notification client and adds a custom view to the
 * toolbar whose left and right buttons click the current fragment's abLeft or abRight. It then
 * sets up the drawer toggle and loads the first screen. loadFragment sets curFrag, and a
 * back-stack listener resets it from the class of the fragment now in the container. The
 * forwarding methods find fragments by the tags "Partidos", "MiEquipo" and "Dinero", which
 * loadFragment gives them.
 */
package com.fentevik.comuniostats;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gamethrive.GameThrive;
import com.gamethrive.NotificationOpenedHandler;
import com.fentevik.comuniostats.entities.JornadasData;
import com.fentevik.comuniostats.helpers.TooolsGeneralHelper;

import java.util.ArrayList;

import org.json.JSONObject;

public class HomeActivity extends ActionBarActivity  {

	/**
	 * The screens that loadFragment shows and curFrag holds.
	 */
	public static final int FRAGMENT_PARTIDOS = 0;
	public static final int FRAGMENT_MI_EQUIPO = 1;
	public static final int FRAGMENT_DINERO = 2;

	/**
	 * Must match the fragment in the container. Every forwarding method casts the fragment found
	 * by tag according to this value.
	 */
	public int curFrag = FRAGMENT_PARTIDOS;

	private TextView partidosTextView;
	private TextView miEquipoTextView;
	private TextView dineroTextView;

	public DrawerLayout mDrawerLayout;
	public ActionBarDrawerToggle drawToggle;
	private ImageButton slidingLeftButton;

	protected float height, width;
	/**
	 * Makes the first Partidos load skip the back stack, so pressing back on that screen leaves
	 * the activity instead of showing an empty container.
	 */
	private boolean initial = true;

	private ImageButton transparentLeft;
	private ImageButton transparentRight;

	//GameThrive
	private GameThrive gameThrive;

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes before
		// setContentView.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

		// System bar colours can only be set from API 21, which is what "above 20" selects.
		if( Build.VERSION.SDK_INT > 20) {
			getWindow().setStatusBarColor(getResources().getColor(R.color.azulicono));
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setNavigationBarColor(getResources().getColor(R.color.azulicono));
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		height = TooolsGeneralHelper.getScreenHeight(this);
		width = TooolsGeneralHelper.getScreenWidth(this);

		// Created once per HomeActivity, so a recreated activity gets its own client and its
		// handler shows dialogs on this activity.
		if(gameThrive==null){
			gameThrive = new GameThrive(this, 
					"YOUR_GOOGLE_PROJECT_NUMBER",
					"YOUR_GAMETHRIVE_APP_ID",
					new ExampleNotificationOpenedHandler());
		}
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		// The toolbar is passed as parent so the view gets toolbar layout params. The view is not
		// attached here; addView attaches it below.
		View addedView = getLayoutInflater().inflate(R.layout.custom_actionbar, toolbar, false);

		transparentRight = (ImageButton)addedView.findViewById(R.id.ab_right);
		transparentRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The right button reaches only Partidos and MiEquipo. On the Dinero screen it
				// does nothing.
				if(curFrag == FRAGMENT_PARTIDOS){
					((PartidosFragment)getSupportFragmentManager().findFragmentByTag("Partidos")).abRight.performClick();
				}else if(curFrag == FRAGMENT_MI_EQUIPO){
					((MiEquipoFragment)getSupportFragmentManager().findFragmentByTag("MiEquipo")).abRight.performClick();
				}
			}
		});
		
		transparentLeft = (ImageButton)addedView.findViewById(R.id.ab_left);
		transparentLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The left button reaches only MiEquipo and Dinero, each through its fragment's
				// own abLeft.
				if(curFrag == FRAGMENT_MI_EQUIPO){
					((MiEquipoFragment)getSupportFragmentManager().findFragmentByTag("MiEquipo")).abLeft.performClick();
				}else if(curFrag == FRAGMENT_DINERO){
					((DineroFragment)getSupportFragmentManager().findFragmentByTag("Dinero")).abLeft.performClick();
				}
			}
		});
		
		toolbar.addView(addedView);		
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerLayout.setScrimColor(Color.TRANSPARENT);
		// Connects the drawer to the toolbar's navigation icon. DineroFragment turns this
		// indicator off while its result panel is open.
		drawToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.app_name, R.string.app_name);

		mDrawerLayout.setDrawerListener(drawToggle);
		drawToggle.syncState();

		loadViewsFromSlidingLeftMenu();
		manageSlidingLeftListeners();

		final FragmentManager fragmentManager = getSupportFragmentManager();
		// Keeps curFrag right after back navigation. For example, popping Dinero back to Partidos
		// finds a PartidosFragment and sets curFrag to 0. A fragment of any other class, or an
		// empty container, leaves curFrag unchanged.
		fragmentManager.addOnBackStackChangedListener(
				new FragmentManager.OnBackStackChangedListener() {
					public void onBackStackChanged() {
						Fragment fr = fragmentManager.findFragmentById(R.id.fragmentContainer);
						if (fr != null){
							if(fr.getClass().getSimpleName().equals("PartidosFragment")){
								curFrag = FRAGMENT_PARTIDOS;
							}else if(fr.getClass().getSimpleName().equals("DineroFragment")){
								curFrag = FRAGMENT_DINERO;
							}else if(fr.getClass().getSimpleName().equals("MiEquipoFragment")){
								curFrag = FRAGMENT_MI_EQUIPO;
							}
						}
					}
				});

		loadFragment(FRAGMENT_PARTIDOS);
	}

	private void loadViewsFromSlidingLeftMenu(){
		partidosTextView = (TextView)findViewById(R.id.partidosTextView);
		miEquipoTextView = (TextView)findViewById(R.id.miEquipoTextView);
		dineroTextView = (TextView)findViewById(R.id.dineroTextView);
	}

	private void manageSlidingLeftListeners(){
		partidosTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(Gravity.START);
				// Tapping the screen already shown only closes the drawer, so no duplicate entry
				// is pushed onto the back stack.
				if(curFrag!=FRAGMENT_PARTIDOS){
					loadFragment(FRAGMENT_PARTIDOS);
				}
			}
		});

		miEquipoTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(Gravity.START);
				if(curFrag!=FRAGMENT_MI_EQUIPO){
					loadFragment(FRAGMENT_MI_EQUIPO);
				}
			}
		});

		dineroTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(Gravity.START);
				if(curFrag!=FRAGMENT_DINERO){
					loadFragment(FRAGMENT_DINERO);
				}
			}
		});	
	}

	private void loadFragment(int index){
		// curFrag is set before the transaction runs. Because commit is carried out later, a tag
		// lookup in the meantime may not find the new fragment yet.
		curFrag = index;
		switch(index){
		case FRAGMENT_PARTIDOS:
			if(initial){
				initial = false;
				getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragmentContainer, new PartidosFragment(), "Partidos")
				.commit();
			}else{
				getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragmentContainer, new PartidosFragment(), "Partidos")
				.addToBackStack("Partidos")
				.commit();
			}
			break;
		case FRAGMENT_MI_EQUIPO:
			getSupportFragmentManager().beginTransaction()
			.replace(R.id.fragmentContainer, new MiEquipoFragment(), "MiEquipo")
			.addToBackStack("MiEquipo")
			.commit();
			break;
		case FRAGMENT_DINERO:
			getSupportFragmentManager().beginTransaction()
			.replace(R.id.fragmentContainer, new DineroFragment(), "Dinero")
			.addToBackStack("Dinero")
			.commit();
			break;
		}
	}

	/**
	 * This and the next three methods pass a selection on only when the matching screen is
	 * current. Otherwise the call is dropped, so the cast never meets a fragment of another class.
	 */
	public void partidoSelected(int index){
		if(curFrag==FRAGMENT_PARTIDOS){
			((PartidosFragment)getSupportFragmentManager().findFragmentByTag("Partidos")).partidoSelected(index);
		}
	}

	public void userSelected(int index){
		if(curFrag==FRAGMENT_MI_EQUIPO){
			((MiEquipoFragment)getSupportFragmentManager().findFragmentByTag("MiEquipo")).userSelected(index);
		}
	}

	public void eliminarButtonPressed(int index){
		if(curFrag==FRAGMENT_MI_EQUIPO){
			((MiEquipoFragment)getSupportFragmentManager().findFragmentByTag("MiEquipo")).eliminarButtonPressed(index);
		}
	}

	public void jornadaTotalUserSelected(int index,ArrayList<JornadasData> data){
		if(curFrag==FRAGMENT_MI_EQUIPO){
			((MiEquipoFragment)getSupportFragmentManager().findFragmentByTag("MiEquipo")).jornadasTotalSelected(index,data);
		}
	}

	private class ExampleNotificationOpenedHandler implements NotificationOpenedHandler {
		/**
		 * Shows a dialog when a notification is opened or arrives while the app is running.
		 *
		 * @param message        The notification message.
		 * @param additionalData The additional key value data of the notification.
		 * @param isActive       Was the app in the foreground when the notification was received. 
		 */

		@Override
		public void notificationOpened(String message, JSONObject additionalData, boolean isActive) {

			AlertDialog.Builder builder = null;

			// With extra data, the title depends on the keys: "discount" is checked before
			// "bonusCredits". The message is followed by the data's JSON text. Without extra data,
			// a dialog appears only when the app is active; otherwise nothing is shown.
			if (additionalData != null) {
				String messageTitle;
				if (additionalData.has("discount"))
					messageTitle = "Discount!";
				else if (additionalData.has("bonusCredits"))
					messageTitle = "Bonus Credits!";
				else
					messageTitle = "Other Extra Data";

				builder = new AlertDialog.Builder(HomeActivity.this)
				.setTitle(messageTitle)
				.setMessage(message + "\n\n" + additionalData.toString());
			}
			else if (isActive)
				builder = new AlertDialog.Builder(HomeActivity.this)
			.setTitle("GameThrive Message")
			.setMessage(message);

			if (builder != null)
				builder.setCancelable(true)
			.setPositiveButton("OK", null)
			.create().show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The notification client is told about each pause and resume of this activity.
		gameThrive.onPaused();
	}

	@Override
	protected void onResume() {
		super.onResume();
		gameThrive.onResumed();
	}


	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncs the drawer icon again once the restored state has been applied.
		drawToggle.syncState();
	}

	@Override
	public void onBackPressed() {
		// Each screen first closes its own open panel by clicking the same button the toolbar
		// would use. Only when no panel is open does the default back behaviour pop the back stack
		// or finish. On MiEquipo the stats view is closed before the points view. Example: on
		// Dinero with results open, the first back press slides the results away and the second
		// returns to the previous screen.
		if(curFrag==FRAGMENT_PARTIDOS){ //PartidosFragment
			PartidosFragment frag = (PartidosFragment) getSupportFragmentManager().findFragmentByTag("Partidos");
			if(frag.showingDetails){
				frag.abRight.performClick();
			}else{
				super.onBackPressed();
			}
		}else if(curFrag==FRAGMENT_DINERO){ //DineroFragment
			DineroFragment frag = (DineroFragment) getSupportFragmentManager().findFragmentByTag("Dinero");
			if(frag.showingRight){
				frag.abLeft.performClick();
			}else{
				super.onBackPressed();
			}	
		}else if(curFrag==FRAGMENT_MI_EQUIPO){ //MiEquipoFragment
			MiEquipoFragment frag = (MiEquipoFragment) getSupportFragmentManager().findFragmentByTag("MiEquipo");
			if(frag.showingStats){
				frag.abRight.performClick();
			}else if(frag.showingPoints){
				frag.abLeft.performClick();
			}else{
				super.onBackPressed();
			}
		}else{
			super.onBackPressed();
		}
	}
}
