/*
 * A screen where the user types a username, picks one of three amounts and asks a web service for
 * a list of Dinero entries, which is shown in a second panel that slides in over the form.
 * onCreateView finds the views, wires the listeners, parks the result panel off-screen and starts
 * a banner whose load or fail callbacks add or remove bottom space on both panels. Tapping
 * calcular, or pressing Enter in the name field, slides the panels and calls startRequest.
 * startRequest shows a loading dialog and queues the request on the application's queue. On
 * success the list is filled through one reused adapter; on failure a dialog can call startRequest
 * again. showingRight and abLeft are read by HomeActivity, which sends back presses and its
 * toolbar's left button to this screen.
 */
package com.fentevik.comuniostats;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fentevik.comuniostats.adapters.DineroAdapter;
import com.fentevik.comuniostats.entities.Dinero;
import com.fentevik.comuniostats.helpers.DineroRequest;
import com.fentevik.comuniostats.helpers.GuiUtils;
import com.fentevik.comuniostats.helpers.TooolsGeneralHelper;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;
import java.util.Arrays;

import uk.me.lewisdeane.ldialogs.CustomDialog;

public class DineroFragment extends Fragment{

	private ComStatsApplication app;
	protected ImageButton abLeft;
	/**
	 * True while the result panel is on screen. HomeActivity.onBackPressed reads it to choose
	 * between closing the panel and leaving the screen.
	 */
	protected boolean showingRight = false;
	
	private MoPubView moPubView;

	//Main Container from list of users
	private RelativeLayout mainContainer;

	//Input from user
	private EditText editText;
	
	//Options from user
	private TextView firstOption, secondOption, thirdOption, calcular;
	private ImageView firstCheck, secondCheck, thirdCheck;
	/**
	 * Starts equal to the first option's value, so a request made before any option is tapped
	 * matches the first choice. Only the three option listeners change it, and startRequest sends
	 * it as the money parameter.
	 */
	private long amount = 20000000;
	
	//Second container
	private RelativeLayout rightContainer;
	private ListView dineroListView;
	/**
	 * Created on the first successful response and reused for later ones.
	 */
	private DineroAdapter adapter;

	//Loading dialog
	private Dialog mProgressHUD;

	private ImageView background;



	/**
	 * An empty public constructor lets the framework create the fragment again when it restores
	 * state.
	 */
	public DineroFragment(){}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){          
		View view = inflater.inflate(R.layout.fragment_dinero, container, false);
		app = (ComStatsApplication)getActivity().getApplication();

		loadViewsFromLayout(view);
		manageListeners();
		// Places the result panel at screen width without animation, so the form shows first. It
		// also turns the drawer indicator back on.
		showRightContainer(false, false);
		

		moPubView = (MoPubView) view.findViewById(R.id.adview);
		moPubView.setAdUnitId(ComStatsApplication.HORIZONTALBANNERID);
		moPubView.loadAd();

		// The banner is drawn on a software layer only on API levels above 19.
		if (Build.VERSION.SDK_INT > 19){
			moPubView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		moPubView.setBannerAdListener(new MoPubView.BannerAdListener() {
			@Override
			public void onBannerLoaded(MoPubView moPubView) {
				// The callback can arrive after the fragment has left its activity. showBanner
				// needs the activity to convert dp, so nothing is changed then.
				if(getActivity()!=null){
					moPubView.setVisibility(View.VISIBLE);
					showBanner(true);
				}
			}

			@Override
			public void onBannerFailed(MoPubView moPubView, MoPubErrorCode errorCode) {
				if(getActivity()!=null){
					moPubView.setVisibility(View.GONE);
					showBanner(false);
				}
			}
			@Override
			public void onBannerClicked(MoPubView moPubView) {}
			@Override
			public void onBannerExpanded(MoPubView moPubView) {}
			@Override
			public void onBannerCollapsed(MoPubView moPubView) {}
		});

		return view;
	}
	
	private void loadViewsFromLayout(View view){
		mainContainer = (RelativeLayout)view.findViewById(R.id.mainContainer);
		editText = (EditText)view.findViewById(R.id.user_edittext);
		firstOption = (TextView)view.findViewById(R.id.first_option);
		secondOption = (TextView)view.findViewById(R.id.second_option);
		thirdOption = (TextView)view.findViewById(R.id.third_option);
		firstCheck = (ImageView)view.findViewById(R.id.first_option_check);
		secondCheck = (ImageView)view.findViewById(R.id.second_option_check);
		thirdCheck = (ImageView)view.findViewById(R.id.third_option_check);
		calcular = (TextView)view.findViewById(R.id.calcular);
		rightContainer = (RelativeLayout)view.findViewById(R.id.rightContainer);
		dineroListView = (ListView)view.findViewById(R.id.dineroListView);
		abLeft = (ImageButton)view.findViewById(R.id.ab_left);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Does something only while the results show. Hiding the list first means the next
		// calculation shows an empty panel until its own response makes the list visible.
		abLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(showingRight){
					dineroListView.setVisibility(View.GONE);
					showRightContainer(true,false);
				}
			}
		});

		getActivity().getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.mainbg));
	}

	private void manageListeners(){
		calcular.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// toString() never returns null here, so this is just a check for a name that is
				// not blank once trimmed, as it is sent. Blank input shows a toast and sends no
				// request.
				if(editText.getText().toString()!=null && editText.getText().toString().trim().length()>0){
					showRightContainer(true,true);
					startRequest();
				}else{
					Toast.makeText(getActivity(), "El nombre de usuario no es válido", Toast.LENGTH_LONG).show();
				}

			}
		});

		firstOption.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each option sets amount and shows only its own check mark, so exactly one mark
				// is visible after any tap.
				amount = 20000000;
				firstCheck.setVisibility(View.VISIBLE);
				secondCheck.setVisibility(View.GONE);
				thirdCheck.setVisibility(View.GONE);
			}
		});

		secondOption.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				amount = 40000000;
				firstCheck.setVisibility(View.GONE);
				secondCheck.setVisibility(View.VISIBLE);
				thirdCheck.setVisibility(View.GONE);
			}
		});

		thirdOption.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				amount = 9000000;
				firstCheck.setVisibility(View.GONE);
				secondCheck.setVisibility(View.GONE);
				thirdCheck.setVisibility(View.VISIBLE);

			}
		});

		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(final CharSequence s, int start, int before,int count) {

				//Enter key typed: hide keyboard, calculate and strip the newline
				if(s.length()>0 && s.subSequence(s.length()-1, s.length()).toString().equalsIgnoreCase("\n")){
					InputMethodManager in = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					in.hideSoftInputFromWindow( editText.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					calcular.performClick();

					// setText fires onTextChanged again, but the shortened text no longer ends in
					// a newline, so calcular is not clicked twice.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							editText.setText(s.subSequence(0, s.length()-1));
						}
					}, 50);
				}

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		
	}

	private void startRequest() {

		// The dialog is dismissed by both the success and the error listener, so each request
		// shows it exactly once.
		mProgressHUD = GuiUtils.showLoadingDialog(getActivity());
		mProgressHUD.show();

		// The name is trimmed and then URI-encoded, so "  ana b " is sent as "ana%20b". amount is
		// appended as a plain number.
		String str = "http://www.stats-service.example/app/api/money.php?username="+Uri.encode(editText.getText().toString().trim())+"&money="+amount;
		Log.e("str",""+str);
		DineroRequest seasonRequest = new DineroRequest(
				str,
				Dinero[].class, null,
				new Response.Listener<Dinero[]>() {

					@Override
					public void onResponse(final Dinero[] response) {

						// If the fragment has left its activity, the response is dropped and the
						// views are not touched.
						if (getActivity() == null)
							return;

						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mProgressHUD.dismiss();
							}
						});

						// One adapter is reused across calculations, and set on the list each time,
						// because the list is rebuilt when the screen comes back from the back
						// stack. The array is copied into an ArrayList because Arrays.asList gives
						// a fixed-size view.
						if (adapter == null) {

							adapter = new DineroAdapter(getActivity(), new ArrayList<Dinero>(Arrays.asList(response)));
						} else {
							adapter.setItems(new ArrayList<Dinero>(Arrays.asList(response)));
						}
						dineroListView.setAdapter(adapter);

						// Only a successful response makes the list visible. Until then the panel
						// is empty while the dialog shows.
						dineroListView.setVisibility(View.VISIBLE);

					}
				},

				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					
						
						// As on success, a detached fragment does nothing with the error.
						if (getActivity() == null)
							return;
						
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mProgressHUD.dismiss();
							}
						});

						Log.e("VOLLEY ERROR","MESSAGE: "+error.getMessage() + " CAUSE: "+error.getCause());
						final CustomDialog.Builder builder;
						// The confirm button ("Reintentar") calls startRequest again. That call
						// reads the name field and amount as they are at that moment. Cancel only
						// closes the dialog.
						builder = new CustomDialog.Builder(getActivity(), "ERROR", "Reintentar");
						builder.negativeText("Cancelar");
						builder.content("Ha ocurrido un error de conexión con el servidor. Probablemente los servidores de Comunio están saturados");
						final CustomDialog customDialog = builder.build();
						customDialog.setCancelable(true);

						customDialog.setClickListener(new CustomDialog.ClickListener(){
							@Override
							public void onConfirmClick(){
								startRequest();
							}

							@Override
							public void onCancelClick(){
								Log.e("CANCEL","!!");
							}
						});
						customDialog.show();

					}

				});

		app.addToRequestQueue(seasonRequest);
	}

	/**
	 * When show is true, animate is ignored and both panels always slide: the result panel moves
	 * from screen width to 0 and the form from 0 to minus screen width, over 500 ms. When hiding
	 * with animate, the same moves run in reverse. Without animate, only the result panel jumps
	 * off-screen and the form stays where it is. The drawer indicator is turned off while the
	 * panel shows. Casting the activity requires HomeActivity as host.
	 */
	protected void showRightContainer(boolean animate,boolean show){
		if(show){
			((HomeActivity)getActivity()).drawToggle.setDrawerIndicatorEnabled(false);

			showingRight = true;
			abLeft.setVisibility(View.VISIBLE);
			ObjectAnimator inAnim = ObjectAnimator.ofFloat(rightContainer, "x", TooolsGeneralHelper.getScreenWidth(getActivity()),0);
			inAnim.setDuration(500);
			inAnim.start();

			ObjectAnimator outAnim = ObjectAnimator.ofFloat(mainContainer, "x", 0,-TooolsGeneralHelper.getScreenWidth(getActivity()));
			outAnim.setDuration(500);
			outAnim.start();
		}else{
			((HomeActivity)getActivity()).drawToggle.setDrawerIndicatorEnabled(true);

			showingRight = false;
			abLeft.setVisibility(View.GONE);
			if(animate){
				ObjectAnimator inAnim = ObjectAnimator.ofFloat(rightContainer, "x", 0,TooolsGeneralHelper.getScreenWidth(getActivity()));
				inAnim.setDuration(500);
				inAnim.start();

				ObjectAnimator outAnim = ObjectAnimator.ofFloat(mainContainer, "x", -TooolsGeneralHelper.getScreenWidth(getActivity()),0);
				outAnim.setDuration(500);
				outAnim.start();
			}else{
				rightContainer.setX(TooolsGeneralHelper.getScreenWidth(getActivity()));
			}
		}
	}

	/**
	 * The banner is released with the view. onCreateView creates a new one.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		moPubView.destroy();
	}

	/**
	 * Adds a 50 dp bottom margin to both panels when the banner shows and resets it to zero when
	 * it fails. Both panels get it so the list and the form are never covered. requestLayout
	 * applies the new margins.
	 */
	private void showBanner(boolean show) {
		if(getActivity()!=null){
			if(show){
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainContainer.getLayoutParams();
				params.setMargins(0, 0, 0, TooolsGeneralHelper.convertDpToPixel(50, getActivity()));
				mainContainer.setLayoutParams(params);
				RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) rightContainer.getLayoutParams();
				params2.setMargins(0, 0, 0, TooolsGeneralHelper.convertDpToPixel(50, getActivity()));
				rightContainer.setLayoutParams(params2);
				mainContainer.requestLayout();
				rightContainer.requestLayout();
			}else{
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainContainer.getLayoutParams();
				params.setMargins(0, 0, 0, 0);
				mainContainer.setLayoutParams(params);
				RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) rightContainer.getLayoutParams();
				params2.setMargins(0, 0, 0, 0);
				rightContainer.setLayoutParams(params2);
				mainContainer.requestLayout();
				rightContainer.requestLayout();
			}
		}
	}



}
