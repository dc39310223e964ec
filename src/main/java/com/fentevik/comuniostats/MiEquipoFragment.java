/*
 * Lists the users saved on the device and, when one is picked or a new name is typed, slides in a
 * detail panel that fetches that user's team with Volley, parses the reply with Jackson into a map
 * of users and lays the lineup out by position with colour-coded point buttons. The saved users
 * live in the "comstats" preferences as one joined string: loadDataFromSharedPrefs splits it into
 * two parallel lists, startRequest appends to it and eliminarButtonPressed rewrites it. map holds
 * the last parsed reply and selectedUserName the key being shown. showingPoints and showingStats
 * record which panel is on screen, and the three show methods move views by animating x or y. The
 * stopped flag makes onResume skip its setup after a team is opened from the ranking.
 */
package com.fentevik.comuniostats;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.astuetz.PagerSlidingTabStrip;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fentevik.comuniostats.adapters.FragmentPuntosAdapter;
import com.fentevik.comuniostats.adapters.UsersAdapter;
import com.fentevik.comuniostats.entities.Comunidad;
import com.fentevik.comuniostats.entities.JornadasData;
import com.fentevik.comuniostats.helpers.GuiUtils;
import com.fentevik.comuniostats.helpers.ShareHelper;
import com.fentevik.comuniostats.helpers.TooolsGeneralHelper;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubInterstitial.InterstitialAdListener;
import com.mopub.mobileads.MoPubView;
import com.mopub.mobileads.MoPubView.BannerAdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import uk.me.lewisdeane.ldialogs.CustomDialog;

/**
 * Implements the interstitial listener so that a dismissed ad can be replaced by a freshly loaded
 * one. userSelected, jornadasTotalSelected and eliminarButtonPressed are public entry points that
 * are called from outside this class.
 */
public class MiEquipoFragment extends Fragment implements InterstitialAdListener {

	// LAYOUT ELEMENTS
	private View layoutBar;
	/**
	 * Gets a FragmentPuntosAdapter built from the whole map each time the ranking panel is opened.
	 */
	private ViewPager pager;
	/**
	 * Action bar buttons whose meaning depends on showingPoints. In the list, abLeft is hidden and
	 * abRight adds a user. In the detail panel, abLeft goes back and abRight toggles the ranking.
	 */
	protected ImageButton abLeft, abRight;
	private PagerSlidingTabStrip tabs;
	private TextView title;
	/**
	 * Loading dialog of the latest request. Each startRequest replaces it, and the response and
	 * error paths dismiss it.
	 */
	private Dialog mProgressHUD;
	/**
	 * Goalkeeper points button, hidden while a request is loading and shown again by
	 * loadDataFromRequest.
	 */
	private Button porteroPuntos;
	private TextView porteroNombre;
	private TextView total;
	/**
	 * Bar holding the total points. It sits off screen below the bottom edge and slides up after a
	 * reply is drawn.
	 */
	private RelativeLayout totalBar;
	/**
	 * Hint shown while no user has been added. It follows the "miequipoadded" preference, which is
	 * set on the first add and cleared when the last user is removed.
	 */
	private RelativeLayout addTip;

	// FIELDS
	private MoPubView moPubView;
	/**
	 * showingPoints is true while the detail panel is in place (set by showRightContainer).
	 * showingStats is true while the ranking panel covers it (set by showStatsContainer).
	 */
	protected boolean showingPoints = false, showingStats = false;
	private ListView usersListView;
	/**
	 * Raw preference string as last read. startRequest appends a new entry to this copy, so it
	 * must be reread after every rewrite.
	 */
	private String usersString;
	/**
	 * Parallel lists: index i of users and index i of teams describe the same saved entry, so
	 * removals must touch both.
	 */
	private ArrayList<String> users, teams;
	/**
	 * Last successfully parsed reply, keyed by user name. It stays null until the first request
	 * succeeds, and userSelected reuses it when the picked user is already a key.
	 */
	private Map<String,Comunidad.User> map = null;
	private RelativeLayout mLayout, mainContainer;
	/**
	 * Key into map of the team being shown. The share text, the ranking and loadDataFromRequest
	 * all read it.
	 */
	private String selectedUserName;
	private ComStatsApplication app;
	private ViewFlipper defensasViewFlipper, centrosViewFlipper, delanterosViewFlipper;
	/**
	 * Set right before a request whose reply must be drawn. The response handler clears it, so a
	 * reply without this flag or isNewCompeticion only updates map.
	 */
	private boolean isUserManuallySelected = false;
	/**
	 * Plays the same role as isUserManuallySelected for the case where map existed but lacked the
	 * picked user.
	 */
	private boolean isNewCompeticion = false;
	/**
	 * Dropped in onStop, so the next loadDataFromSharedPrefs creates a new adapter and rebinds the
	 * list and its click listener.
	 */
	private UsersAdapter usersAdapter;
	
	private ImageButton share;
	private FragmentPuntosAdapter adapter;
	/**
	 * Ranking panel, moved vertically between y = 0 and the screen height.
	 */
	private RelativeLayout secondChild;
	
	/**
	 * True after a team was opened from the ranking. While set, onResume does nothing, and the
	 * back button clears it.
	 */
	private boolean stopped = false;
	/**
	 * Interstitial loaded ahead of time. onDestroyView destroys it and sets it to null, and each
	 * dismissal replaces it.
	 */
	private MoPubInterstitial mInterstitial;
	

	/**
	 * Builds the view, wires the banner and the interstitial, and places every sliding panel in
	 * its hidden position. onResume then fills the list and sets the action bar listeners.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mi_equipo, container, false);
		
		app = (ComStatsApplication) getActivity().getApplication();
		
		loadViewsFromLayout(view);
		
		manageListeners();
		
		// The banner starts loading at once. Its callbacks resize the user list so the list does
		// not run under the ad.
		moPubView = (MoPubView) view.findViewById(R.id.adview);
		moPubView.setAdUnitId(ComStatsApplication.HORIZONTALBANNERID);
		moPubView.loadAd();
		// On SDK levels above 19 the banner view is drawn with a software layer instead of
		// hardware acceleration.
		if (Build.VERSION.SDK_INT > 19) moPubView.setLayerType(MoPubView.LAYER_TYPE_SOFTWARE, null);
        moPubView.setBannerAdListener(new BannerAdListener(){
                     @Override
                     public void onBannerLoaded(MoPubView banner){
	                     // Ad callbacks can arrive after the fragment has left its activity; in
	                     // that case the visibility and margin change is skipped.
	                     if(getActivity() != null){
	                    	banner.setVisibility(MoPubView.VISIBLE);
	 	                   	showBanner(true);
 	                    }
                     }
                     @Override
                     public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode){
                    	if(getActivity() != null){
                    		banner.setVisibility(MoPubView.GONE);
                    		showBanner(false);
                    	}
                     }
                     @Override
                     public void onBannerClicked(MoPubView banner){}
                     @Override
                     public void onBannerExpanded(MoPubView banner){}
                     @Override
                     public void onBannerCollapsed(MoPubView banner){}
        });

		
		// The tip stays visible until a user has been added at least once on this device.
		if(getActivity().getSharedPreferences("comstats", Context.MODE_PRIVATE).getBoolean("miequipoadded", false)){
			addTip.setVisibility(View.GONE);
		}else{
			addTip.setVisibility(View.VISIBLE);
		}

		// Start on the list, with the detail view, ranking and total bar placed off screen without
		// animation. A team opened from the ranking is not shown on a new view, so its resume sets
		// the screen up.
		stopped = false;
		abLeft.setVisibility(View.GONE);
		showRightContainer(false,false);
		showStatsContainer(false,false);
		showTotalBar(false,false);
		
		// Loaded now so it can be ready by the time the detail panel finishes sliding in;
		// showInterstialAdd only shows it when ready.
		mInterstitial = new MoPubInterstitial(getActivity(), ComStatsApplication.FULLSCREENBANNERID);
		mInterstitial.setInterstitialAdListener(this);
		mInterstitial.load();
		
		return view;
	}

	/**
	 * Must run before anything that touches these fields. Later code refetches a field from
	 * getView only where it may have been set to null.
	 */
	private void loadViewsFromLayout(View view) {
		mainContainer = (RelativeLayout) view.findViewById(R.id.mainContainer);
		usersListView = (ListView) view.findViewById(R.id.usersListView);
		mLayout = (RelativeLayout) view.findViewById(R.id.sliding_layout);
		defensasViewFlipper = (ViewFlipper) view.findViewById(R.id.defensas_layout_stub);
		centrosViewFlipper = (ViewFlipper) view.findViewById(R.id.centrocampistas_layout_stub);
		delanterosViewFlipper = (ViewFlipper) view.findViewById(R.id.delanteros_layout_stub);
		porteroPuntos = (Button) view.findViewById(R.id.porteroPuntos);
		porteroNombre = (TextView) view.findViewById(R.id.porteroNombre);
		total = (TextView) view.findViewById(R.id.total);
		share = (ImageButton) view.findViewById(R.id.share);
		layoutBar = view.findViewById(R.id.layout_bar);
		pager = (ViewPager) view.findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		abLeft = (ImageButton) view.findViewById(R.id.ab_left);
		title = (TextView) view.findViewById(R.id.ab_title);
		abRight = (ImageButton) view.findViewById(R.id.ab_right);
		secondChild = (RelativeLayout) view.findViewById(R.id.second_child);
		totalBar = (RelativeLayout) view.findViewById(R.id.total_bar);
		addTip = (RelativeLayout) view.findViewById(R.id.miEquipoTip);
	}

	@SuppressLint("InflateParams")
	@Override
	public void onResume() {
		super.onResume();
		
		// Skipped entirely while a team opened from the ranking is on screen, so that team and the
		// panels stay as they are.
		if(!stopped){
			// Rebuilds the user list on every resume, because onStop dropped the adapter.
			loadDataFromSharedPrefs();

			abRight.setVisibility(View.VISIBLE);
			// The listeners are set on every resume and test showingPoints at click time, so one
			// button serves both the list and the detail panel.
			abLeft.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(showingPoints){
						// Back to main
						showStatsContainer(true,false);
						showRightContainer(true, false);
						stopped = false;
						// A resume while stopped skipped this, and onStop dropped the adapter.
						loadDataFromSharedPrefs();
					}else{
						// Outside the detail panel the button toggles the navigation drawer, which
						// requires the host activity to be HomeActivity.
						if(!((HomeActivity) getActivity()).mDrawerLayout.isDrawerVisible(Gravity.START)) ((HomeActivity) getActivity()).mDrawerLayout
							.openDrawer(Gravity.START);
						else ((HomeActivity) getActivity()).mDrawerLayout
						.closeDrawer(Gravity.START);
					}
				}
			});
			abRight.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The ranking is only available from the detail panel; abRight toggles it open
					// and closed.
					if(showingPoints){
						if(showingStats){
							// Hide ranking
							showStatsContainer(true,false);
						}else{
							// Show ranking
							if(map != null && selectedUserName != null && map.get(selectedUserName) != null){
								
								if(map.get(selectedUserName).puntos != null){
									// A new adapter gets the whole map, so the ranking covers
									// every user in the last reply, not just the selected one.
									adapter = new FragmentPuntosAdapter(getActivity(), getChildFragmentManager(),map);
									pager.setAdapter(adapter);
									tabs.setShouldExpand(true);
									tabs.setViewPager(pager);
									tabs.setIndicatorColor(getActivity().getResources().getColor(R.color.azulicono));
										
									// Show stats
									showStatsContainer(true,true);
								}
							}
						}
					}else{
						// Show edit text and keyboard
						
						final View view = getActivity().getLayoutInflater().inflate(R.layout.edittext_layout, null);
						// In the list, abRight opens a dialog where the user types a name to look
						// up.
						final MaterialDialog mMaterialDialog = new MaterialDialog(getActivity()).setContentView(view);
						mMaterialDialog.show();
						
						Button cancelar = (Button) view.findViewById(R.id.cancelar);
						Button ok = (Button) view.findViewById(R.id.ok);
						final EditText editText = (EditText)view.findViewById(R.id.edittext);
						
						cancelar.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								mMaterialDialog.dismiss();
							}
						});
						ok.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Confirming hides the keyboard and the dialog, flags the reply to
								// be drawn, and requests the trimmed name. It also hides the
								// goalkeeper and total bar until the reply arrives and slides the
								// detail panel in.
								InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
								in.hideSoftInputFromWindow(editText.getApplicationWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);
								mMaterialDialog.dismiss();
								isUserManuallySelected = true;
								title.setText(editText.getText().toString().trim());
								startRequest(editText.getText().toString().trim());
								porteroNombre.setVisibility(View.GONE);
								porteroPuntos.setVisibility(View.GONE);
								showRightContainer(true,true);
								showTotalBar(false, false);
								
								// The first successful add records "miequipoadded" and hides the
								// tip for good, unless eliminarButtonPressed later removes every
								// user.
								SharedPreferences settings = getActivity().getSharedPreferences("comstats", Context.MODE_PRIVATE);
								boolean shown =  settings.getBoolean("miequipoadded", false);
								if(!shown){
									settings.edit().putBoolean("miequipoadded", true).commit();
									addTip.setVisibility(View.GONE);
								}
							}
						});

						// Treats an Enter key that inserts a newline as a confirm. It repeats the
						// OK steps: sets the preference, hides the keyboard, closes the dialog and
						// starts the request.
						editText.addTextChangedListener(new TextWatcher() {
							
			        	    public void onTextChanged(CharSequence s, int start, int before, int count) {
			        	    	// The length check keeps subSequence from being called with start
			        	    	// -1; an empty field would otherwise ask for subSequence(-1, 0).
			        	    	if(s.length()>0){
				        	    	CharSequence last = s.subSequence(s.length() - 1, s.length()); // here is most recent entered char
				        	        String r = last.toString();
				        	        if (r.equalsIgnoreCase("\n")){
				        	        	SharedPreferences settings = getActivity().getSharedPreferences("comstats", Context.MODE_PRIVATE);
				        				boolean shown =  settings.getBoolean("miequipoadded", false);
				        				if(!shown){
				        					settings.edit().putBoolean("miequipoadded", true).commit();
				        					addTip.setVisibility(View.GONE);
				        				}
				        				
				        				InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				        				in.hideSoftInputFromWindow(editText.getApplicationWindowToken(),
				        						InputMethodManager.HIDE_NOT_ALWAYS);
				        				mMaterialDialog.dismiss();
				        				isUserManuallySelected = true;
				        				// The title takes the raw field text, while the request on
				        				// the next line uses the trimmed name.
				        				title.setText(editText.getText().toString());
				        				startRequest(editText.getText().toString().trim());
				        				porteroNombre.setVisibility(View.GONE);
				        				porteroPuntos.setVisibility(View.GONE);
				        				showRightContainer(true,true);
				        				showTotalBar(false, false);
				        	        }
			        	    	}
			        	    }
							
							@Override
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

							@Override
							public void afterTextChanged(Editable s) {}
			        	});			
						
						// Focus is requested first so the edit text is the view that showSoftInput
						// targets when the delayed runnable fires 200 ms later.
						editText.requestFocus();
						// Proceso de mostrado del teclado con retardo
						new Handler().postDelayed(new Runnable() {  
		                @Override  
		                public void run() {  
		                	InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);  
		                	imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);  
		                }  
		            	},200);
					}
				}
			});

			// Refetches the title view if the field is null.
			if(title == null) if(getView() != null) title = (TextView) getView().findViewById(R.id.ab_title);
			// In the detail panel, shows the team name of the selected user when the reply has
			// one. Otherwise it shows the list title.
			if(showingPoints && title != null && map != null && selectedUserName != null
					&& map.containsKey(selectedUserName) && map.get(selectedUserName) != null && map.get(selectedUserName).name != null){
				title.setText(map.get(selectedUserName).name);
			}else if(title != null){
				title.setText("MI EQUIPO");
			}
			
			// Reload the selected user's team when coming back to the detail view
			if(showingStats || showingPoints){
				// The ranking is closed without animation because its data is about to be replaced
				// by the new request.
				if(showingStats) showStatsContainer(false,false);
				showTotalBar(false, false);
				// Sets the flag so that the reply of this refetch is drawn rather than only
				// stored.
				isUserManuallySelected = true;
				startRequest(selectedUserName);
			}
		}
	}

	/**
	 * Only the share button is wired here; the action bar buttons are wired in onResume because
	 * their behaviour depends on state.
	 */
	private void manageListeners() {
		share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The message takes the points and player count of the selected user from map, so
				// it relies on a team having been loaded before the button is pressed.
				String str = "Esta jornada he conseguido "+ map.get(selectedUserName).puntos + " puntos con "+ map.get(selectedUserName).jug +
						" jugadores. Calcula tus puntos con la app @PuntosApp http://short-link.example/app";
				
		        ShareHelper shareInstance = new ShareHelper(getActivity(), str, str, str, str, str);
		        shareInstance.share();
			}
		});
		
		
	}

	/**
	 * Parses the "users" preference, whose entries have the form name,team,teamname and are joined
	 * by ",lrodlor,". For example, "u1,team,T1,lrodlor,u2,team,T2" gives users [u1, u2] and teams
	 * [T1, T2].
	 */
	private void loadDataFromSharedPrefs() {
		SharedPreferences settings = getActivity().getSharedPreferences("comstats", Context.MODE_PRIVATE);
		usersString =  settings.getString("users", "");
		
		if(usersString != null && usersString.length()>0){
			String[] usersTeams = usersString.split(",lrodlor,");
			users = new ArrayList<String>();
			teams = new ArrayList<String>();
			for (String usTe : usersTeams) {
				// Each entry is expected to contain ",team,", as written by startRequest and
				// eliminarButtonPressed; s[1] is the team name.
				String[] s = usTe.split(",team,");
				users.add(s[0]);
				teams.add(s[1]);
			}
			// The adapter and click listener are created once per onStop cycle. Later calls only
			// swap the items.
			if(usersAdapter == null){
				usersAdapter = new UsersAdapter(getActivity(), users, teams);
				usersListView.setAdapter(usersAdapter);
				usersListView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
						// The title shows the picked name at once; loadDataFromRequest replaces it
						// with the team name once data is drawn.
						title.setText(users.get(pos));
						userSelected(pos);
					}
				});
			}
			else usersAdapter.setItems(users,teams);
		}else{
			 // With nothing saved, users becomes an empty list so userExistsAlready and
			 // startRequest can read it. teams and the adapter are left as they were.
			 users = new ArrayList<String>();
		}
	}

	/**
	 * Shows a loading dialog, hides the three position rows, and queues a GET for the named user's
	 * team. The listeners below parse the reply into map, save a new user, and draw it when
	 * flagged.
	 */
	private void startRequest(final String userName) {
		// The dialog of a request still pending, as when the screen resumes again, is replaced,
		// so it is dismissed first.
		if(mProgressHUD != null) mProgressHUD.dismiss();
		mProgressHUD = GuiUtils.showLoadingDialog(getActivity());
		mProgressHUD.show();
		
		// loadDataFromRequest sets defensasViewFlipper to null after a three-defender layout, so
		// the row views are looked up again here when missing.
		if(defensasViewFlipper == null) defensasViewFlipper = (ViewFlipper) getView().findViewById(R.id.defensas_layout_stub);
		if(centrosViewFlipper == null) centrosViewFlipper = (ViewFlipper) getView().findViewById(R.id.centrocampistas_layout_stub);
		if(delanterosViewFlipper == null) delanterosViewFlipper = (ViewFlipper) getView().findViewById(R.id.delanteros_layout_stub);

		defensasViewFlipper.setVisibility(View.INVISIBLE);
		centrosViewFlipper.setVisibility(View.INVISIBLE);
		delanterosViewFlipper.setVisibility(View.INVISIBLE);
		
		// The user name is percent-encoded with Uri.encode so spaces and symbols survive inside
		// the query string.
		StringRequest stringReq = new StringRequest(Request.Method.GET,
				"http://www.stats-server.example/app/api/user_team.php?username="+Uri.encode(userName),
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// If the fragment is no longer attached, the reply is dropped and the loading
				// dialog is left as it is.
				if(getActivity() != null){ 
					// Strips the wrapper key and the final closing brace to leave the inner
					// object. For example, {"comunidad":{"u1":{...}}} becomes {"u1":{...}}, which
					// Jackson reads as a map from user name to Comunidad.User.
					String newResponse = response.replace("{\"comunidad\":","");
					newResponse = newResponse.substring(0, newResponse.length() - 1);
					
					ObjectMapper mapper = new ObjectMapper();
					try {
						// If parsing throws, map keeps its previous value, because the assignment
						// never happens.
						map = mapper.readValue(newResponse,new TypeReference<HashMap<String,Comunidad.User>>(){});
						for(String key: map.keySet()){
							// The requested user is saved only if the reply contains it under that
							// exact key, it is not already in the list, and no ranking-opened team
							// is on screen.
							if(userName.equals(key) && !userExistsAlready(key) && !stopped){
								SharedPreferences settings = getActivity().getSharedPreferences("comstats", Context.MODE_PRIVATE);
								SharedPreferences.Editor edit = settings.edit();
								// Appends the new entry with the separator, or writes it alone
								// when the list is empty. For example, "u1,team,T1" plus u2 gives
								// "u1,team,T1,lrodlor,u2,team,T2".
								if(usersString.length()>0) edit.putString("users", usersString+",lrodlor,"+key+",team,"+
								map.get(key).name);
								else edit.putString("users", key+",team,"+map.get(key).name);
								Log.e("COMMIT","1");
								edit.commit();
								// Rereads the preference so the list shows the new user and
								// usersString includes it before any later append.
								loadDataFromSharedPrefs();
							}
						}

						// Draws only for a flagged request and clears both flags first.
						// selectedUserName becomes the requested name even if the reply lacks that
						// key.
						if(isUserManuallySelected || isNewCompeticion){
							isUserManuallySelected = false;
							isNewCompeticion = false;
							selectedUserName = userName;
							if(getActivity() != null){
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										loadDataFromRequest();
									}
								});
							}
						}

						if(getActivity() != null){
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Once the reply is handled, the loading dialog is dismissed
									// and the total bar slides up.
									mProgressHUD.dismiss();
									showTotalBar(true,true);
								}
							});
						}
					} catch (Exception e){
						e.printStackTrace();
						CustomDialog.Builder builder = new CustomDialog.Builder(getActivity(), "ERROR", "Reintentar");
						builder.negativeText("Cancelar");
						builder.content("Ha ocurrido un error de conexi\u00f3n con el servidor. Probablemente los servidores de Comunio est\u00e1n saturados");
						
						CustomDialog dialog = builder.build();
						dialog.setCancelable(true);
						dialog.setClickListener(new CustomDialog.ClickListener() {
							@Override
							public void onConfirmClick() {
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										showTotalBar(false,false);
										title.setText(userName);
										startRequest(userName);
										porteroNombre.setVisibility(View.GONE);
										porteroPuntos.setVisibility(View.GONE);
									}
								});
							}
							@Override
							public void onCancelClick() {
								Log.e("CANCEL", "!!");
							}
						});
						dialog.show();

						if(getActivity() != null){
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mProgressHUD.dismiss();
								}
							});
						}
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if(getActivity() != null){
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mProgressHUD.dismiss();
						}
					});
					CustomDialog.Builder builder = new CustomDialog.Builder(getActivity(), "ERROR", "Reintentar");
					builder.negativeText("Cancelar");
					builder.content("Ha ocurrido un error de conexi\u00f3n con el servidor. Probablemente los servidores de Comunio est\u00e1n saturados");
					
					CustomDialog dialog = builder.build();
					dialog.setCancelable(true);
					dialog.setClickListener(new CustomDialog.ClickListener() {
						@Override
						public void onConfirmClick() {
							title.setText(userName);
							startRequest(userName);
						}
						@Override
						public void onCancelClick() {
							Log.e("CANCEL", "!!");
						}
					});
					dialog.show();

					Log.e("VOLLEY ERROR","MESSAGE: "+error.getMessage()+" CAUSE: "+error.getCause());
				}
			}
		});
		// Runs on the application's shared request queue. The reply arrives later, so nothing
		// after this call can rely on map having been updated.
		app.addToRequestQueue(stringReq);
	}
	
	/**
	 * Case-sensitive linear scan over the saved users. It returns false when the list is null or
	 * empty.
	 */
	private boolean userExistsAlready(String loadedUser) {
		boolean result = false;
		if(users != null && users.size()>0){
			for(String usr: users){
				if(usr.equals(loadedUser)) result = true;
			}
		}
		return result;
	}

	/**
	 * Reuses the cached reply when map already has the picked user; otherwise it clears map and
	 * fetches. For example, if the last reply held keys u1 and u2, picking u2 draws at once with
	 * no request, while picking u3 triggers a fetch.
	 */
	public void userSelected(int index) {
		showTotalBar(false, false);
		if(map != null && map.containsKey(users.get(index))){
			showRightContainer(true,true);
			selectedUserName = users.get(index);
			
			if(getActivity() != null){
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadDataFromRequest();	
					}  
				});
			}
			// The data is already in map, so the total bar can slide up right away instead of
			// waiting for a reply.
			showTotalBar(true, true);
		}else if(map != null){
			// Clearing drops the old reply and sets isNewCompeticion so the coming reply is drawn.
			map.clear();
			isNewCompeticion = true;
			porteroNombre.setVisibility(View.GONE);
			porteroPuntos.setVisibility(View.GONE);
			showRightContainer(true,true);
			title.setText(users.get(index));
			startRequest(users.get(index));
		}else{
			isUserManuallySelected = true;
			porteroNombre.setVisibility(View.GONE);
			porteroPuntos.setVisibility(View.GONE);
			showRightContainer(true,true);
			title.setText(users.get(index));
			startRequest(users.get(index));
		}
	}

	/**
	 * Draws the selected user's lineup. Index 0 of once is the goalkeeper, and the counts per line
	 * pick the layouts: 3–5 defenders, 3–5 midfielders, 1–3 forwards. A 4-4-2 uses defensas4,
	 * centrocampistas4 and delanteros2. A count outside these cases leaves that row with its
	 * previous content.
	 */
	private void loadDataFromRequest() {

		Comunidad.User usuario = map.get(selectedUserName);
		
		// The rows are drawn only when the lineup is non-empty; the total below is set in every
		// case.
		if(map != null && map.get(selectedUserName).once != null && map.get(selectedUserName).once.size()>0){
			if(defensasViewFlipper == null) defensasViewFlipper = (ViewFlipper) getView().findViewById(R.id.defensas_layout_stub);
			if(centrosViewFlipper == null) centrosViewFlipper = (ViewFlipper) getView().findViewById(R.id.centrocampistas_layout_stub);
			if(delanterosViewFlipper == null) delanterosViewFlipper = (ViewFlipper) getView().findViewById(R.id.delanteros_layout_stub);
			
			// Undoes the hiding done by startRequest before the rows are filled.
			defensasViewFlipper.setVisibility(View.VISIBLE);
			centrosViewFlipper.setVisibility(View.VISIBLE);
			delanterosViewFlipper.setVisibility(View.VISIBLE);
			
			porteroNombre.setText(map.get(selectedUserName).once.get(0).nombre);
			porteroPuntos.setText(map.get(selectedUserName).once.get(0).puntos);
			porteroNombre.setVisibility(View.VISIBLE);
			porteroPuntos.setVisibility(View.VISIBLE);
			title.setText(map.get(selectedUserName).name);
			
			// The goalkeeper button gets the same colour coding as every other player button.
			changeBackgroundColor(map.get(selectedUserName).once.get(0).color,porteroPuntos);
		
			int defensas = usuario.numeroDeDefensas();
			int centros = usuario.numeroDeCentrocampistas();
			int delanteros = usuario.numeroDeDelanteros();
			
			Log.e("LOAD","DATA FROM REQUEST INSIDE");
			Log.e("defensas",""+defensas);
			Log.e("centros",""+centros);
			Log.e("delanteros",""+delanteros);
			
			// The players that every handled formation uses are fetched up front. Fourth, fifth
			// and extra forwards are fetched inside the cases that need them.
			final Comunidad.User.Jugador primerDefensa = usuario.getPrimerDefensa();
			final Comunidad.User.Jugador segundoDefensa = usuario.getSegundoDefensa();
			final Comunidad.User.Jugador tercerDefensa = usuario.getTercerDefensa();
			final Comunidad.User.Jugador primerCentro = usuario.getPrimerCentrocampista();
			final Comunidad.User.Jugador segundoCentro = usuario.getSegundoCentrocampista();
			final Comunidad.User.Jugador tercerCentro = usuario.getTercerCentrocampista();
			final Comunidad.User.Jugador primerDelantero = usuario.getPrimerDelantero();
			
			switch(defensas){
				case 3:
					if(defensasViewFlipper == null) defensasViewFlipper = (ViewFlipper) getView().findViewById(R.id.defensas_layout_stub);
					// Previous children are removed so the new formation replaces the old one
					// instead of stacking on it.
					if(defensasViewFlipper.getChildCount()>0) defensasViewFlipper.removeAllViews();
					// Inflated with the row as parent only for layout params (attachToRoot false),
					// then added explicitly.
					final View inflated = getActivity().getLayoutInflater().inflate(R.layout.defensas3, defensasViewFlipper, false);
					defensasViewFlipper.addView(inflated);

					Button def1ptos = (Button) inflated.findViewById(R.id.defensa1Puntos);
					Button def2ptos = (Button) inflated.findViewById(R.id.defensa2Puntos);
					Button def3ptos = (Button) inflated.findViewById(R.id.defensa3Puntos);
					
					((TextView)inflated.findViewById(R.id.defensa1Nombre)).setText(primerDefensa.nombre);
					def1ptos.setText(primerDefensa.puntos);
					((TextView)inflated.findViewById(R.id.defensa2Nombre)).setText(segundoDefensa.nombre);
					def2ptos.setText(segundoDefensa.puntos);
					((TextView)inflated.findViewById(R.id.defensa3Nombre)).setText(tercerDefensa.nombre);
					def3ptos.setText(tercerDefensa.puntos);
					
					changeBackgroundColor(primerDefensa.color,def1ptos);
					changeBackgroundColor(segundoDefensa.color,def2ptos);
					changeBackgroundColor(tercerDefensa.color,def3ptos);
					// Leaves the field null, so the next use looks the row up again through
					// getView.
					defensasViewFlipper = null;
					break;
				case 4:
					if(defensasViewFlipper == null) defensasViewFlipper = (ViewFlipper) getView().findViewById(R.id.defensas_layout_stub);
					if(defensasViewFlipper.getChildCount()>0) defensasViewFlipper.removeAllViews();
					final View inflated4 = getActivity().getLayoutInflater().inflate(R.layout.defensas4, defensasViewFlipper, false);
					defensasViewFlipper.addView(inflated4);

					Button def1ptos4 = (Button) inflated4.findViewById(R.id.defensa1Puntos);
					Button def2ptos4 = (Button) inflated4.findViewById(R.id.defensa2Puntos);
					Button def3ptos4 = (Button) inflated4.findViewById(R.id.defensa3Puntos);
					Button def4ptos4 = (Button) inflated4.findViewById(R.id.defensa4Puntos);
					final Comunidad.User.Jugador cuartoDefensa = usuario.getCuartoDefensa();
					
					((TextView)inflated4.findViewById(R.id.defensa1Nombre)).setText(primerDefensa.nombre);
					def1ptos4.setText(primerDefensa.puntos);
					((TextView)inflated4.findViewById(R.id.defensa2Nombre)).setText(segundoDefensa.nombre);
					def2ptos4.setText(segundoDefensa.puntos);
					((TextView)inflated4.findViewById(R.id.defensa3Nombre)).setText(tercerDefensa.nombre);
					def3ptos4.setText(tercerDefensa.puntos);
					((TextView)inflated4.findViewById(R.id.defensa4Nombre)).setText(cuartoDefensa.nombre);
					def4ptos4.setText(cuartoDefensa.puntos);
					
					
					changeBackgroundColor(primerDefensa.color,def1ptos4);
					changeBackgroundColor(segundoDefensa.color,def2ptos4);
					changeBackgroundColor(tercerDefensa.color,def3ptos4);
					changeBackgroundColor(cuartoDefensa.color,def4ptos4);
					break;
				case 5:
					if(defensasViewFlipper == null) defensasViewFlipper = (ViewFlipper) getView().findViewById(R.id.defensas_layout_stub);
					if(defensasViewFlipper.getChildCount()>0) defensasViewFlipper.removeAllViews();
					final View inflated5 = getActivity().getLayoutInflater().inflate(R.layout.defensas5, defensasViewFlipper, false);
					defensasViewFlipper.addView(inflated5);
					
					Button def1ptos5 = (Button) inflated5.findViewById(R.id.defensa1Puntos);
					Button def2ptos5 = (Button) inflated5.findViewById(R.id.defensa2Puntos);
					Button def3ptos5 = (Button) inflated5.findViewById(R.id.defensa3Puntos);
					Button def4ptos5 = (Button) inflated5.findViewById(R.id.defensa4Puntos);
					Button def5ptos5 = (Button) inflated5.findViewById(R.id.defensa5Puntos);
					final Comunidad.User.Jugador cuartoDefensa5 = usuario.getCuartoDefensa();
					final Comunidad.User.Jugador quintoDefensa5 = usuario.getQuintoDefensa();
					
					((TextView)inflated5.findViewById(R.id.defensa1Nombre)).setText(primerDefensa.nombre);
					def1ptos5.setText(primerDefensa.puntos);
					((TextView)inflated5.findViewById(R.id.defensa2Nombre)).setText(segundoDefensa.nombre);
					def2ptos5.setText(segundoDefensa.puntos);
					((TextView)inflated5.findViewById(R.id.defensa3Nombre)).setText(tercerDefensa.nombre);
					def3ptos5.setText(tercerDefensa.puntos);
					((TextView)inflated5.findViewById(R.id.defensa4Nombre)).setText(cuartoDefensa5.nombre);
					def4ptos5.setText(cuartoDefensa5.puntos);
					((TextView)inflated5.findViewById(R.id.defensa5Nombre)).setText(quintoDefensa5.nombre);
					def5ptos5.setText(quintoDefensa5.puntos);
					
					
					changeBackgroundColor(primerDefensa.color,def1ptos5);
					changeBackgroundColor(segundoDefensa.color,def2ptos5);
					changeBackgroundColor(tercerDefensa.color,def3ptos5);
					changeBackgroundColor(cuartoDefensa5.color,def4ptos5);
					changeBackgroundColor(quintoDefensa5.color,def5ptos5);
					break;
			}
			switch(centros){
				case 3:
					if(centrosViewFlipper == null) centrosViewFlipper = (ViewFlipper) getView().findViewById(R.id.centrocampistas_layout_stub);
					if(centrosViewFlipper.getChildCount()>0) centrosViewFlipper.removeAllViews();
					final View inflatedCen3 = getActivity().getLayoutInflater().inflate(R.layout.centrocampistas3, centrosViewFlipper, false);
					centrosViewFlipper.addView(inflatedCen3);
					Button cen1ptos3 = (Button) inflatedCen3.findViewById(R.id.centrocampista1Puntos);
					Button cen2ptos3 = (Button) inflatedCen3.findViewById(R.id.centrocampista2Puntos);
					Button cen3ptos3 = (Button) inflatedCen3.findViewById(R.id.centrocampista3Puntos);
					
					((TextView)inflatedCen3.findViewById(R.id.centrocampista1Nombre)).setText(primerCentro.nombre);
					cen1ptos3.setText(primerCentro.puntos);
					((TextView)inflatedCen3.findViewById(R.id.centrocampista2Nombre)).setText(segundoCentro.nombre);
					cen2ptos3.setText(segundoCentro.puntos);
					((TextView)inflatedCen3.findViewById(R.id.centrocampista3Nombre)).setText(tercerCentro.nombre);
					cen3ptos3.setText(tercerCentro.puntos);
					
					
					changeBackgroundColor(primerCentro.color,cen1ptos3);
					changeBackgroundColor(segundoCentro.color,cen2ptos3);
					changeBackgroundColor(tercerCentro.color,cen3ptos3);
					
					break;
					
				case 4:
					if(centrosViewFlipper == null) centrosViewFlipper = (ViewFlipper) getView().findViewById(R.id.centrocampistas_layout_stub);
					if(centrosViewFlipper.getChildCount()>0) centrosViewFlipper.removeAllViews();
					final View inflatedCen4 = getActivity().getLayoutInflater().inflate(R.layout.centrocampistas4, centrosViewFlipper, false);
					centrosViewFlipper.addView(inflatedCen4);
					Button cen1ptos4 = (Button) inflatedCen4.findViewById(R.id.centrocampista1Puntos);
					Button cen2ptos4 = (Button) inflatedCen4.findViewById(R.id.centrocampista2Puntos);
					Button cen3ptos4 = (Button) inflatedCen4.findViewById(R.id.centrocampista3Puntos);
					Button cen4ptos4 = (Button) inflatedCen4.findViewById(R.id.centrocampista4Puntos);
					final Comunidad.User.Jugador cuartoCentro = usuario.getCuartoCentrocampista();
					
					((TextView)inflatedCen4.findViewById(R.id.centrocampista1Nombre)).setText(primerCentro.nombre);
					cen1ptos4.setText(primerCentro.puntos);
					((TextView)inflatedCen4.findViewById(R.id.centrocampista2Nombre)).setText(segundoCentro.nombre);
					cen2ptos4.setText(segundoCentro.puntos);
					((TextView)inflatedCen4.findViewById(R.id.centrocampista3Nombre)).setText(tercerCentro.nombre);
					cen3ptos4.setText(tercerCentro.puntos);
					((TextView)inflatedCen4.findViewById(R.id.centrocampista4Nombre)).setText(cuartoCentro.nombre);
					cen4ptos4.setText(cuartoCentro.puntos);
					
					
					changeBackgroundColor(primerCentro.color,cen1ptos4);
					changeBackgroundColor(segundoCentro.color,cen2ptos4);
					changeBackgroundColor(tercerCentro.color,cen3ptos4);
					changeBackgroundColor(cuartoCentro.color,cen4ptos4);
					break;
				case 5:
					if(centrosViewFlipper == null) centrosViewFlipper = (ViewFlipper) getView().findViewById(R.id.centrocampistas_layout_stub);
					if(centrosViewFlipper.getChildCount()>0) centrosViewFlipper.removeAllViews();
					final View inflatedCen5 = getActivity().getLayoutInflater().inflate(R.layout.centrocampistas5, centrosViewFlipper, false);
					centrosViewFlipper.addView(inflatedCen5);
					Button cen1ptos5 = (Button) inflatedCen5.findViewById(R.id.centrocampista1Puntos);
					Button cen2ptos5 = (Button) inflatedCen5.findViewById(R.id.centrocampista2Puntos);
					Button cen3ptos5 = (Button) inflatedCen5.findViewById(R.id.centrocampista3Puntos);
					Button cen4ptos5 = (Button) inflatedCen5.findViewById(R.id.centrocampista4Puntos);
					Button cen5ptos5 = (Button) inflatedCen5.findViewById(R.id.centrocampista5Puntos);
					final Comunidad.User.Jugador cuartoCentro5 = usuario.getCuartoCentrocampista();
					final Comunidad.User.Jugador quintoCentro5 = usuario.getQuintoCentrocampista();
					
					((TextView)inflatedCen5.findViewById(R.id.centrocampista1Nombre)).setText(primerCentro.nombre);
					cen1ptos5.setText(primerCentro.puntos);
					((TextView)inflatedCen5.findViewById(R.id.centrocampista2Nombre)).setText(segundoCentro.nombre);
					cen2ptos5.setText(segundoCentro.puntos);
					((TextView)inflatedCen5.findViewById(R.id.centrocampista3Nombre)).setText(tercerCentro.nombre);
					cen3ptos5.setText(tercerCentro.puntos);
					((TextView)inflatedCen5.findViewById(R.id.centrocampista4Nombre)).setText(cuartoCentro5.nombre);
					cen4ptos5.setText(cuartoCentro5.puntos);
					((TextView)inflatedCen5.findViewById(R.id.centrocampista5Nombre)).setText(quintoCentro5.nombre);
					cen5ptos5.setText(quintoCentro5.puntos);
					
					
					changeBackgroundColor(primerCentro.color,cen1ptos5);
					changeBackgroundColor(segundoCentro.color,cen2ptos5);
					changeBackgroundColor(tercerCentro.color,cen3ptos5);
					changeBackgroundColor(cuartoCentro5.color,cen4ptos5);
					changeBackgroundColor(quintoCentro5.color,cen5ptos5);
					break;
			}
			
			switch(delanteros){
				case 1:
					if(delanterosViewFlipper == null) delanterosViewFlipper = (ViewFlipper) getView().findViewById(R.id.delanteros_layout_stub);
					if(delanterosViewFlipper.getChildCount()>0) delanterosViewFlipper.removeAllViews();
					final View inflatedDel1 = getActivity().getLayoutInflater().inflate(R.layout.delanteros1, delanterosViewFlipper, false);
					delanterosViewFlipper.addView(inflatedDel1);
					Button del1ptos1 = (Button) inflatedDel1.findViewById(R.id.delantero1Puntos);
					
					((TextView)inflatedDel1.findViewById(R.id.delantero1Nombre)).setText(primerDelantero.nombre);
					del1ptos1.setText(primerDelantero.puntos);
					
					
					changeBackgroundColor(primerDelantero.color,del1ptos1);
					break;
				case 2:
					if(delanterosViewFlipper == null) delanterosViewFlipper = (ViewFlipper) getView().findViewById(R.id.delanteros_layout_stub);
					if(delanterosViewFlipper.getChildCount()>0) delanterosViewFlipper.removeAllViews();
					final View inflatedDel2 = getActivity().getLayoutInflater().inflate(R.layout.delanteros2, delanterosViewFlipper, false);
					delanterosViewFlipper.addView(inflatedDel2);
					Button del1ptos2 = (Button) inflatedDel2.findViewById(R.id.delantero1Puntos);
					Button del2ptos2 = (Button) inflatedDel2.findViewById(R.id.delantero2Puntos);
					final Comunidad.User.Jugador segundoDelantero2 = usuario.getSegundoDelantero();
					
					((TextView)inflatedDel2.findViewById(R.id.delantero1Nombre)).setText(primerDelantero.nombre);
					del1ptos2.setText(primerDelantero.puntos);
					((TextView)inflatedDel2.findViewById(R.id.delantero2Nombre)).setText(segundoDelantero2.nombre);
					del2ptos2.setText(segundoDelantero2.puntos);
					
					
					changeBackgroundColor(primerDelantero.color,del1ptos2);
					changeBackgroundColor(segundoDelantero2.color,del2ptos2);
					
					break;
				case 3:
					if(delanterosViewFlipper == null) delanterosViewFlipper = (ViewFlipper) getView().findViewById(R.id.delanteros_layout_stub);
					if(delanterosViewFlipper.getChildCount()>0) delanterosViewFlipper.removeAllViews();
					final View inflatedDel3 = getActivity().getLayoutInflater().inflate(R.layout.delanteros3, delanterosViewFlipper, false);
					delanterosViewFlipper.addView(inflatedDel3);
					Button del1ptos3 = (Button) inflatedDel3.findViewById(R.id.delantero1Puntos);
					Button del2ptos3 = (Button) inflatedDel3.findViewById(R.id.delantero2Puntos);
					Button del3ptos3 = (Button) inflatedDel3.findViewById(R.id.delantero3Puntos);
					final Comunidad.User.Jugador segundoDelantero3 = usuario.getSegundoDelantero();
					final Comunidad.User.Jugador tercerDelantero3 = usuario.getTercerDelantero();
					
					((TextView)inflatedDel3.findViewById(R.id.delantero1Nombre)).setText(primerDelantero.nombre);
					del1ptos3.setText(primerDelantero.puntos);
					((TextView)inflatedDel3.findViewById(R.id.delantero2Nombre)).setText(segundoDelantero3.nombre);
					del2ptos3.setText(segundoDelantero3.puntos);
					((TextView)inflatedDel3.findViewById(R.id.delantero3Nombre)).setText(tercerDelantero3.nombre);
					del3ptos3.setText(tercerDelantero3.puntos);
					
					
					changeBackgroundColor(primerDelantero.color,del1ptos3);
					changeBackgroundColor(segundoDelantero3.color,del2ptos3);
					changeBackgroundColor(tercerDelantero3.color,del3ptos3);
					
					break;
			}
		}

		// Shows the user's total points from the reply, in text such as "Total: 57".
		total.setText("Total: "+usuario.puntos);
	}
	
	/**
	 * Maps the colour code sent with each player: "0" is not played, "1" red, "2" orange, "3"
	 * green and "4" blue. Any other number leaves the colour unchanged. A non-numeric or null
	 * code, or a background that is not a GradientDrawable, is caught and ignored.
	 */
	private void changeBackgroundColor(String color, Button btn){
		try{
			int col = Integer.parseInt(color);
			// Buttons inflated from one shape share its state until it is mutated.
			btn.getBackground().mutate();
			if(col == 0) ((GradientDrawable)btn.getBackground()).setColor(getResources().getColor(R.color.notplayed));
			else if(col == 1) ((GradientDrawable)btn.getBackground()).setColor(getResources().getColor(R.color.red));
			else if(col == 2) ((GradientDrawable)btn.getBackground()).setColor(getResources().getColor(R.color.orange));
			else if(col == 3) ((GradientDrawable)btn.getBackground()).setColor(getResources().getColor(R.color.green));
			else if(col == 4) ((GradientDrawable)btn.getBackground()).setColor(getResources().getColor(R.color.blue));
		}catch(Exception e){}
	}
	
	/**
	 * Showing always animates, whatever the value of animate, and slides the panel up from the
	 * bottom of the screen to y = 0. Hiding clears showingStats; the instant hide just moves the
	 * panel off screen.
	 */
	private void showStatsContainer(boolean animate, boolean show) {
		if(show){
			showingStats = true;
			final ObjectAnimator inAnim = ObjectAnimator.ofFloat(secondChild, "y", TooolsGeneralHelper.getScreenHeight(getActivity()) ,0);
			inAnim.setDuration(250);
				inAnim.start();
		}else{
			showingStats = false;
			if(animate){
				final ObjectAnimator inAnim = ObjectAnimator.ofFloat(secondChild, "y", 0,TooolsGeneralHelper.getScreenHeight(getActivity()) );
				inAnim.setDuration(250);
					inAnim.start();
			}else{
				secondChild.setY(TooolsGeneralHelper.getScreenHeight(getActivity()));
			}
		}
	}
	
	/**
	 * Looks up the platform's status bar height dimension by name and returns 0 when the resource
	 * is not found.
	 */
	public int getStatusBarHeight() { 
	      int result = 0;
	      int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
	      if (resourceId > 0) {
	          result = getResources().getDimensionPixelSize(resourceId);
	      } 
	      return result;
	}
	
	/**
	 * Showing always animates, whatever the value of animate, and stops the bar 60 dp plus the
	 * status bar above the screen bottom. For example, a 1920 px screen with 60 dp as 180 px and a
	 * 72 px status bar gives y = 1668. Hiding moves it to the screen height.
	 */
	private void showTotalBar(boolean animate, boolean show) {
		if(show){
			final ObjectAnimator outAnim = ObjectAnimator.ofFloat(totalBar, "y",
					TooolsGeneralHelper.getScreenHeight(getActivity()) , TooolsGeneralHelper.getScreenHeight(getActivity()) -
					TooolsGeneralHelper.convertDpToPixel(60, getActivity()) - getStatusBarHeight());
			outAnim.setDuration(300);
			outAnim.start();
		}else{
			if(animate){
				final ObjectAnimator outAnim = ObjectAnimator.ofFloat(totalBar, "y",
						TooolsGeneralHelper.getScreenHeight(getActivity()) -
						TooolsGeneralHelper.convertDpToPixel(60, getActivity()) - getStatusBarHeight(), TooolsGeneralHelper.getScreenHeight(getActivity()));
				outAnim.setDuration(300);
				outAnim.start();
			}else{
				totalBar.setY(TooolsGeneralHelper.getScreenHeight(getActivity()));
			}
		}
	}

	/**
	 * Showing slides mLayout in from the right while mainContainer slides out left, both over 500
	 * ms. It turns the action bar into back and rankings buttons, and tries the interstitial once
	 * the slide ends.
	 */
	private void showRightContainer(boolean animate, boolean show) {
		if(show){
			((HomeActivity) getActivity()).drawToggle.setDrawerIndicatorEnabled(false);
			abLeft.setVisibility(View.VISIBLE);
			abLeft.setImageDrawable(getResources().getDrawable(R.drawable.back));
			abRight.setImageDrawable(getResources().getDrawable(R.drawable.rankings));
			showingPoints = true;
			ObjectAnimator inAnim = ObjectAnimator.ofFloat(mLayout,
					"x", TooolsGeneralHelper.getScreenWidth(getActivity()), 0);
			inAnim.setDuration(500);
			inAnim.addListener(new AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {}
				@Override
				public void onAnimationRepeat(Animator animation) {}
				@Override
				public void onAnimationEnd(Animator animation) {
					showInterstialAdd();
				}
				@Override
				public void onAnimationCancel(Animator animation) {}
			});
			inAnim.start();
			
			ObjectAnimator outAnim = ObjectAnimator.ofFloat(mainContainer,
					"x", 0, -TooolsGeneralHelper.getScreenWidth(getActivity()));
			outAnim.setDuration(500);
			outAnim.start();
		}else{
			((HomeActivity) getActivity()).drawToggle.setDrawerIndicatorEnabled(true);
			abLeft.setVisibility(View.GONE);
			abRight.setImageDrawable(getResources().getDrawable(R.drawable.plus));
			title.setText("MI EQUIPO");
			showingPoints = false;
			if(animate){
				ObjectAnimator inAnim = ObjectAnimator.ofFloat(mLayout,
						"x", 0, TooolsGeneralHelper.getScreenWidth(getActivity()));
				inAnim.setDuration(500);
				inAnim.start();
				
				ObjectAnimator outAnim = ObjectAnimator.ofFloat(mainContainer,
						"x", -TooolsGeneralHelper.getScreenWidth(getActivity()), 0);
				outAnim.setDuration(500);
				outAnim.start();
			}else{
				mLayout.setX(TooolsGeneralHelper.getScreenWidth(getActivity()));
			}
		}
	}

	/**
	 * Called with the ranking entries when one is picked. It matches the entry's team name against
	 * every user in map; the last match wins, and with no match selectedUserName stays as it was.
	 */
	public void jornadasTotalSelected(int index, ArrayList<JornadasData> data) {
		showStatsContainer(true,false);
		
		JornadasData selectedJornada = data.get(index);
		for(String key: map.keySet()){
			if(selectedJornada.getNombreEquipo().equals(map.get(key).name)){
				selectedUserName = key;
			}
		}
		
		title.setText(map.get(selectedUserName).name);
		if(getActivity() != null){
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loadDataFromRequest();	
					// Sets stopped after drawing, so the next onResume leaves this team on screen
					// until the back button clears it.
					stopped = true;
					showInterstialAdd();
				}  
			});
		}
	}

	/**
	 * Removes the entry at index from both lists and rewrites the preference by joining the rest.
	 * For example, removing index 1 from [u1, u2, u3] stores "u1,team,T1,lrodlor,u3,team,T3".
	 */
	public void eliminarButtonPressed(int index) {
		usersAdapter.closeItem(index);
		SharedPreferences settings = getActivity().getSharedPreferences("comstats", Context.MODE_PRIVATE);
		usersString =  settings.getString("users", "");
		
		users.remove(index);
		teams.remove(index);
		
		SharedPreferences.Editor edit = settings.edit();
		
		String str = null;
		int indice = 0;
		if(users.size() > 0){
			for(String user: users){
				if(indice == 0) str = user+",team,"+teams.get(indice); 
				else str+=",lrodlor,"+user+",team,"+teams.get(indice);
				indice++;
			}
			edit.putString("users",str);
			Log.e("COMMIT","2");
			edit.commit();
		}else{
			Log.e("COMMIT","3");
			edit.putString("users","").commit();
			addTip.setVisibility(View.VISIBLE);
			settings.edit().putBoolean("miequipoadded", false).commit();
		}
		
		// Rereads the string so that a later append in startRequest builds on the shortened list.
		usersString = settings.getString("users", "");
		
		usersAdapter.setItems(users,teams);
	}
	
	/**
	 * Dropping the adapter forces loadDataFromSharedPrefs to rebind a new one on the next resume
	 * or back press.
	 */
	@Override
	public void onStop(){
		super.onStop();
		usersAdapter = null;
	}
	
	/**
	 * Sets the list's top margin to the action bar height and reserves 50 dp at the bottom while a
	 * banner is shown, or none after a failed load.
	 */
	private void showBanner(boolean show) {
		if(getActivity() != null){
			if(show){
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) usersListView.getLayoutParams();
				params.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.actionbar_height), 0, TooolsGeneralHelper.convertDpToPixel(50, getActivity()));
				usersListView.setLayoutParams(params);
				usersListView.requestLayout();
			}else{
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) usersListView.getLayoutParams();
				params.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.actionbar_height), 0, 0);
				usersListView.setLayoutParams(params);
				usersListView.requestLayout();
			}
		}
	}
	
	/**
	 * The interstitial and the banner are released with the view. onCreateView creates new ones.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		moPubView.destroy();
		if(mInterstitial != null){
			mInterstitial.destroy();
			mInterstitial = null;
		}
	}

	/**
	 * Only dismissal needs handling. showInterstialAdd checks isReady, so the load state is not
	 * tracked here.
	 */
	@Override
	public void onInterstitialLoaded(MoPubInterstitial interstitial) {}

	@Override
	public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {}

	@Override
	public void onInterstitialShown(MoPubInterstitial interstitial) {}

	@Override
	public void onInterstitialClicked(MoPubInterstitial interstitial) {}

	/**
	 * A shown interstitial cannot be shown again, so it is released and a new one is loaded for
	 * the next opening.
	 */
	@Override
	public void onInterstitialDismissed(MoPubInterstitial interstitial) {
		interstitial.destroy();
		mInterstitial = new MoPubInterstitial(getActivity(), ComStatsApplication.FULLSCREENBANNERID);
		mInterstitial.setInterstitialAdListener(this);
		mInterstitial.load();
	}
	
	/**
	 * Shows the interstitial only when it has finished loading. Otherwise nothing happens, and a
	 * later panel opening or ranking pick tries again.
	 */
	public void showInterstialAdd(){
		if(mInterstitial.isReady()) mInterstitial.show();
	}
}
