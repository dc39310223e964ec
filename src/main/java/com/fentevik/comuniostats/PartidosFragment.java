/*
 * Shows a list of matches fetched with a Volley request, plus a sliding details panel with
 * per-player points for one chosen match. startRequest runs on every resume and on each
 * pull-to-refresh. Its response refills the shared partidos list and adapter, then stores each
 * match's team names in SharedPreferences so the next load can hand the previous names to the
 * adapter. partidoSelected(index) slides the details container in and fills the crests and the
 * points list, and the close button slides it back out. A touch-interception listener moves the
 * scroll wrapper and header as the user drags, and banner callbacks add or remove bottom margins.
 */
package com.fentevik.comuniostats;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.fentevik.comuniostats.adapters.PartidosAdapter;
import com.fentevik.comuniostats.adapters.PuntosAdapter;
import com.fentevik.comuniostats.entities.Partido;
import com.fentevik.comuniostats.helpers.GuiUtils;
import com.fentevik.comuniostats.helpers.PartidosRequest;
import com.fentevik.comuniostats.helpers.TooolsGeneralHelper;
import com.fentevik.comuniostats.helpers.TouchInterceptionFrameLayout;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.Options;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import uk.me.lewisdeane.ldialogs.CustomDialog;

public class PartidosFragment extends Fragment implements ObservableScrollViewCallbacks {
    protected ImageButton abRight;
    private PartidosAdapter adapter;
    private ComStatsApplication app;
    private RelativeLayout detailsContainer;
    private ImageView escudoLocal;
    private ImageView escudoVis;
    private View mHeader;
    /**
     * Header bar height in pixels, 60dp. The offsets below subtract 60dp from it, so those terms
     * come out as 0 with this value.
     */
    private int mHeaderBarHeight;
    private TouchInterceptionFrameLayout mInterceptionLayout;
    /**
     * Set to 0 in onCreateView, so onMoveMotionEvent clamps translations at 0 and never takes its
     * negative branches. The header offset there is then min(0, (60dp + 0 - 60dp) / 2) = 0.
     */
    private int mIntersectionHeight;
    private Dialog mProgressHUD;
    /**
     * Scroll position of puntosListView at the last down event, which onMoveMotionEvent subtracts
     * from the wrapper's translation.
     */
    private float mScrollYOnDownMotion;
    private MoPubView moPubView;
    private View paddingView;
    /**
     * Once created, the same list object is cleared and refilled on each response, so the adapter
     * built from it keeps seeing current data.
     */
    private ArrayList<Partido> partidos;
    private ListView partidosListView;
    private LinearLayout pseudTitle;
    private PuntosAdapter puntosAdapter;
    private ObservableListView puntosListView;
    /**
     * True while the details panel is in view; onResume and the close button read it to pick the
     * title and button state.
     */
    protected boolean showingDetails;
    private PullToRefreshLayout swipeContainer;
    private TextView title;
    /**
     * Set only by pull-to-refresh, it tells the response and error handlers to end the refresh
     * indicator.
     */
    private boolean isRefreshing = false;
    private boolean expanded = false;
    /**
     * Decides when the wrapper takes touches away from puntosListView, and moves the wrapper and
     * header during those drags.
     */
    private TouchInterceptionFrameLayout.TouchInterceptionListener mInterceptionListener = new TouchInterceptionFrameLayout.TouchInterceptionListener() {
        @Override
        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        public boolean shouldInterceptTouchEvent(MotionEvent ev, boolean moving, float diffY) {
            // Intercepts when the wrapper sits below its top limit, when the event is not a move,
            // or when the list cannot scroll in direction -diffY. For example, a downward drag
            // (positive diffY) is intercepted when the list is already at its top.
            int minInterceptionLayoutY = -mIntersectionHeight;
            return minInterceptionLayoutY < ((int) ViewHelper.getY(mInterceptionLayout)) || !moving || !puntosListView.canScrollVertically((int) (-diffY));
        }

        @Override
        public void onDownMotionEvent(MotionEvent ev) {
            mScrollYOnDownMotion = puntosListView.getCurrentScrollY();
        }

        @Override
        public void onMoveMotionEvent(MotionEvent ev, float diffY) {
            float hiddenHeight = 0.0f;
            // New translation is the current one minus the scroll at the down event plus the drag
            // distance. For example, 80px - 0 + (-30) gives 50px.
            float translationY = (ViewHelper.getTranslationY(mInterceptionLayout) - mScrollYOnDownMotion) + diffY;
            // Clamped to the range from -mIntersectionHeight up to screen height minus the header
            // bar. For example, with a 1920px screen and a 180px bar, the upper limit is 1740px.
            if (translationY < (-mIntersectionHeight)) {
                translationY = -mIntersectionHeight;
            } else if (TooolsGeneralHelper.getScreenHeight(getActivity()) - mHeaderBarHeight < translationY) {
                translationY = TooolsGeneralHelper.getScreenHeight(getActivity()) - mHeaderBarHeight;
            }
            Log.e("translationY", translationY + "");
            // Only translations under 80dp are applied; larger ones leave the wrapper where it
            // was. partidoSelected parks the wrapper at 79dp, just under this limit.
            if (translationY < TooolsGeneralHelper.convertDpToPixel(80.0f, getActivity())) {
                ViewHelper.setTranslationY(mInterceptionLayout, translationY);
                if (translationY < 0.0f) {
                    // When pulled above its origin, the wrapper grows by the hidden amount so its
                    // bottom still reaches the screen bottom. For example, -100px gives a height
                    // of screen + 100.
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mInterceptionLayout.getLayoutParams();
                    lp.height = ((int) (-translationY)) + TooolsGeneralHelper.getScreenHeight(getActivity());
                    mInterceptionLayout.requestLayout();
                }
                if (translationY < 0.0f) {
                    hiddenHeight = -translationY;
                }
                // The header moves by half the hidden height (plus the bar-minus-60dp term),
                // capped at mIntersectionHeight.
                ViewHelper.setTranslationY(mHeader, Math.min(mIntersectionHeight, ((mHeaderBarHeight + hiddenHeight) - TooolsGeneralHelper.convertDpToPixel(60.0f, getActivity())) / 2.0f));
            }
        }

        // Releasing leaves the wrapper wherever the last move put it.
        @Override
        public void onUpOrCancelMotionEvent(MotionEvent ev) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_partidos, container, false);
        // Kept for its request queue in startRequest.
        this.app = (ComStatsApplication) getActivity().getApplication();
        // Set before loadViewsFromLayout, which offsets the pseudo title by it. The global-layout
        // callback registered there runs later and sees this value too.
        this.mHeaderBarHeight = TooolsGeneralHelper.convertDpToPixel(60.0f, getActivity());
        loadViewsFromLayout(view);
        // Must follow loadViewsFromLayout, which assigns swipeContainer.
        manageRefreshLayout();
        // Places the details container off-screen at once, without animation, and shows the
        // PARTIDOS title with the close button hidden.
        showPartidosDetailContainer(false, false);
        // Assigned after loadViewsFromLayout; only touch callbacks read it, and those come later.
        this.mIntersectionHeight = 0;
        this.moPubView = (MoPubView) view.findViewById(R.id.adview);
        this.moPubView.setAdUnitId(ComStatsApplication.HORIZONTALBANNERID);
        this.moPubView.loadAd();
        // Above API 19 the banner is drawn with a software layer.
        if (Build.VERSION.SDK_INT > 19) {
            this.moPubView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        this.moPubView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
                // The ad may finish after the fragment has left its activity; the check skips the
                // view changes then.
                if (getActivity() != null) {
                    banner.setVisibility(View.VISIBLE);
                    // Reserves room for the visible banner at the bottom of both containers.
                    showBanner(true);
                }
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                if (getActivity() != null) {
                    banner.setVisibility(View.GONE);
                    showBanner(false);
                }
            }

            @Override
            public void onBannerClicked(MoPubView moPubView) {
            }

            @Override
            public void onBannerExpanded(MoPubView moPubView) {
            }

            @Override
            public void onBannerCollapsed(MoPubView moPubView) {
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen reloads the matches.
        startRequest();
        // Restores the title and close button to match whether details were open.
        this.abRight.setImageDrawable(getResources().getDrawable(R.drawable.close));
        if (this.showingDetails) {
            this.title.setText("PUNTOS");
            this.abRight.setVisibility(View.VISIBLE);
            return;
        }
        this.title.setText("PARTIDOS");
        this.abRight.setVisibility(View.GONE);
    }

    private void loadViewsFromLayout(View view) {
        this.swipeContainer = (PullToRefreshLayout) view.findViewById(R.id.ptr_layout);
        this.partidosListView = (ListView) view.findViewById(R.id.partidosListView);
        this.pseudTitle = (LinearLayout) view.findViewById(R.id.pseudTitle);
        this.detailsContainer = (RelativeLayout) view.findViewById(R.id.detailsContainer);
        this.escudoLocal = (ImageView) view.findViewById(R.id.escudoLocal);
        this.escudoVis = (ImageView) view.findViewById(R.id.escudoVis);
        this.puntosListView = (ObservableListView) view.findViewById(R.id.puntosListView);
        // Scrolls of the points list arrive in this fragment's onScrollChanged.
        this.puntosListView.setScrollViewCallbacks(this);
        this.abRight = (ImageButton) view.findViewById(R.id.ab_right);
        this.title = (TextView) view.findViewById(R.id.ab_title);
        this.mHeader = view.findViewById(R.id.header);
        this.mInterceptionLayout = (TouchInterceptionFrameLayout) view.findViewById(R.id.scroll_wrapper);
        this.mInterceptionLayout.setScrollInterceptionListener(this.mInterceptionListener);
        // Offset is (bar height - 60dp) / 2, which is 0 with the 60dp bar set in onCreateView.
        ViewHelper.setTranslationY(this.pseudTitle, (this.mHeaderBarHeight - TooolsGeneralHelper.convertDpToPixel(60.0f, getActivity())) / 2);
        ViewTreeObserver vto = this.mInterceptionLayout.getViewTreeObserver();
        // Runs after the first layout, when sizes are known, and removes itself so it acts only
        // once.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Below API 16 only the older removal method exists.
                if (Build.VERSION.SDK_INT < 16) {
                    mInterceptionLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mInterceptionLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // Moves the wrapper down by screen height minus the header bar height.
                ViewHelper.setTranslationY(mInterceptionLayout, TooolsGeneralHelper.getScreenHeight(getActivity()) - mHeaderBarHeight);
            }
        });
    }

    private void manageRefreshLayout() {
        // Only the match list is pullable; a pull marks the refresh and starts a new request.
        ActionBarPullToRefresh.from(getActivity()).theseChildrenArePullable(R.id.partidosListView).options(Options.create().headerLayout(R.layout.custom_refresh_header).build()).listener(new OnRefreshListener() {
            @Override
            public void onRefreshStarted(View view) {
                isRefreshing = true;
                startRequest();
            }
        }).setup(this.swipeContainer);
    }

    private void startRequest() {
        // The dialog of a request still pending, as when the screen resumes again, is replaced,
        // so it is dismissed first.
        if (this.mProgressHUD != null) {
            this.mProgressHUD.dismiss();
        }
        // A fresh loading dialog is shown for each request.
        this.mProgressHUD = GuiUtils.showLoadingDialog(getActivity());
        this.mProgressHUD.show();
        // Parses the response into Partido[]; one listener handles success and another handles
        // Volley errors.
        this.app.addToRequestQueue(new PartidosRequest("http://www.footstats.example/app/api/comunio.php", Partido[].class, null, new Response.Listener<Partido[]>() {
            @Override
            public void onResponse(Partido[] response) {
                try {
                    // A detached fragment has no activity, so the whole response is dropped then.
                    if (getActivity() != null) {
                        // Dismissal is posted to the UI thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mProgressHUD.dismiss();
                            }
                        });
                        // Reads the ten names stored by the previous load under keys partido1 to
                        // partido10. Missing keys give the default, so the list always has ten
                        // entries.
                        List<String> previos = new ArrayList<>();
                        SharedPreferences prefs = getActivity().getSharedPreferences("comstats", Context.MODE_PRIVATE);
                        int i = 0;
                        while (i < 10) {
                            previos.add(prefs.getString("partido" + (i + 1), ""));
                            i++;
                        }
                        // The list object is kept and only its contents are swapped, because the
                        // adapter holds it from creation.
                        if (partidos == null) {
                            partidos = new ArrayList<>(Arrays.asList(response));
                        } else {
                            if (partidos.size() > 0) {
                                partidos.clear();
                            }
                            partidos.addAll(Arrays.asList(response));
                        }
                        // The adapter is built once; later loads pass the new array and the
                        // previous names to setItems.
                        if (adapter == null) {
                            adapter = new PartidosAdapter(getActivity(), partidos, previos);
                        } else {
                            adapter.setItems(Arrays.asList(response), previos);
                        }
                        // Ends the indicator only for a pull-started request, and only while
                        // HomeActivity shows the matches fragment.
                        if (isRefreshing && getActivity() != null && ((HomeActivity) getActivity()).curFrag == HomeActivity.FRAGMENT_PARTIDOS) {
                            isRefreshing = false;
                            swipeContainer.setRefreshComplete();
                        }
                        // Fallback lookup in case the field is unset while the view exists.
                        if (partidosListView == null && getView() != null) {
                            partidosListView = (ListView) getView().findViewById(R.id.partidosListView);
                        }
                        if (adapter != null) {
                            partidosListView.setAdapter(adapter);
                        }
                        // Stores "first second" team names per match index. For example, the third
                        // match goes under partido3, which the next load reads back as a previous
                        // name.
                        SharedPreferences.Editor editor = prefs.edit();
                        for (int i2 = 0; i2 < partidos.size(); i2++) {
                            editor.putString("partido" + (i2 + 1), response[i2].first_team.name + " " + response[i2].second_team.name);
                        }
                        editor.commit();
                    }
                } catch (Exception e) {
                    // Any exception while handling the response dismisses the loading dialog and
                    // offers the same retry dialog as a network error.
                    e.printStackTrace();
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mProgressHUD.dismiss();
                            }
                        });
                        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity(), "ERROR", "Reintentar");
                        builder.negativeText("Cancelar");
                        builder.content("Ha ocurrido un error de conexión con el servidor. Probablemente los servidores de Comunio están saturados");
                        CustomDialog dialog = builder.build();
                        dialog.setCancelable(true);
                        dialog.setClickListener(new CustomDialog.ClickListener() {
                            @Override
                            public void onConfirmClick() {
                                // Retry runs the whole request again with a new loading dialog.
                                startRequest();
                            }

                            @Override
                            public void onCancelClick() {
                            }
                        });
                        dialog.show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley failure: dismiss the loading dialog, log the message and cause, end a
                // pull's indicator, and offer a retry.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgressHUD.dismiss();
                        }
                    });
                    Log.e("VOLLEY ERROR", "MESSAGE: " + error.getMessage() + " CAUSE: " + error.getCause());
                    // A pull-started request ends its indicator on failure too.
                    if (isRefreshing) {
                        isRefreshing = false;
                        swipeContainer.setRefreshComplete();
                    }
                    CustomDialog.Builder builder = new CustomDialog.Builder(getActivity(), "ERROR", "Reintentar");
                    builder.negativeText("Cancelar");
                    builder.content("Ha ocurrido un error de conexión con el servidor. Probablemente los servidores de Comunio están saturados");
                    CustomDialog dialog = builder.build();
                    dialog.setCancelable(true);
                    dialog.setClickListener(new CustomDialog.ClickListener() {
                        @Override
                        public void onConfirmClick() {
                            startRequest();
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    });
                    dialog.show();
                }
            }
        }));
    }

    public void partidoSelected(int index) {
        ((HomeActivity) getActivity()).drawToggle.setDrawerIndicatorEnabled(false);
        this.abRight.setOnClickListener(null);
        // Close handler: hides the panel with animation, restores the PARTIDOS title, hides itself
        // and re-enables the drawer indicator. It does nothing if details are already hidden.
        this.abRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showingDetails) {
                    showPartidosDetailContainer(true, false);
                    title.setText("PARTIDOS");
                    abRight.setVisibility(View.GONE);
                    ((HomeActivity) getActivity()).drawToggle.setDrawerIndicatorEnabled(true);
                }
            }
        });
        // Shows the panel; it always slides in from the bottom.
        showPartidosDetailContainer(true, true);
        // 79dp keeps the wrapper just below the 80dp limit that onMoveMotionEvent applies.
        ViewHelper.setTranslationY(this.mInterceptionLayout, TooolsGeneralHelper.convertDpToPixel(79.0f, getActivity()));
        ComStatsApplication app = (ComStatsApplication) getActivity().getApplication();
        // Crest file name is the normalized team name plus "@2x.png"; index must be valid in
        // partidos.
        app.imageLoader.loadImage("http://www.footstats.example/app/images/" + getNombreImage(this.partidos.get(index).first_team.name) + "@2x.png", app.options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Scales to 30dp tall while keeping the aspect ratio. For example, a 200x100 image
                // with 30dp = 90px becomes 180x90.
                int newHeight = TooolsGeneralHelper.convertDpToPixel(30.0f, getActivity());
                Bitmap resizedBitmap = Bitmap.createScaledBitmap(loadedImage, (loadedImage.getWidth() * newHeight) / loadedImage.getHeight(), newHeight, false);
                escudoLocal.setImageBitmap(resizedBitmap);
            }
        });
        app.imageLoader.loadImage("http://www.footstats.example/app/images/" + getNombreImage(this.partidos.get(index).second_team.name) + "@2x.png", app.options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                int newHeight = TooolsGeneralHelper.convertDpToPixel(30.0f, getActivity());
                Bitmap resizedBitmap = Bitmap.createScaledBitmap(loadedImage, (loadedImage.getWidth() * newHeight) / loadedImage.getHeight(), newHeight, false);
                escudoVis.setImageBitmap(resizedBitmap);
            }
        });
        // The points list shows the players of both teams of the chosen match.
        this.puntosListView.setAdapter(new PuntosAdapter(getActivity(), this.partidos.get(index).first_team.players, this.partidos.get(index).second_team.players));
    }

    // Maps accented team names to the unaccented image file names
    private String getNombreImage(String nombre) {
        // Lowercasing first makes "Málaga" match; names not listed come back only lowercased.
        String result = nombre.toLowerCase();
        if (result.equals("almería")) {
            result = "almeria";
        } else if (result.equals("málaga")) {
            result = "malaga";
        } else if (result.equals("córdoba")) {
            result = "cordoba";
        } else if (result.equals("atlético")) {
            result = "atletico";
        }
        return result;
    }

    /**
     * Showing always animates from screen height to y 0 over 250ms, whatever animate says. Hiding
     * animates from 0 to screen height only when animate is true, and otherwise jumps there.
     */
    protected void showPartidosDetailContainer(boolean animate, boolean show) {
        if (show) {
            this.abRight.setVisibility(View.VISIBLE);
            this.showingDetails = true;
            this.title.setText("PUNTOS");
            ObjectAnimator inAnim = ObjectAnimator.ofFloat(this.detailsContainer, "y", TooolsGeneralHelper.getScreenHeight(getActivity()), 0.0f);
            inAnim.setDuration(250L);
            inAnim.start();
            return;
        }
        this.abRight.setVisibility(View.GONE);
        this.title.setText("PARTIDOS");
        this.showingDetails = false;
        if (animate) {
            ObjectAnimator inAnim = ObjectAnimator.ofFloat(this.detailsContainer, "y", 0.0f, TooolsGeneralHelper.getScreenHeight(getActivity()));
            inAnim.setDuration(250L);
            inAnim.start();
            return;
        }
        this.detailsContainer.setY(TooolsGeneralHelper.getScreenHeight(getActivity()));
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // Any scroll of the points list resets the pseudo title offset to 0.
        ViewHelper.setTranslationY(this.pseudTitle, 0.0f);
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The banner is released with the view. onCreateView creates a new one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.moPubView.destroy();
    }

    /**
     * Gives both the match list container and the details container a 50dp bottom margin while the
     * banner shows, and removes it otherwise. requestLayout applies the new margins.
     */
    private void showBanner(boolean show) {
        if (getActivity() != null) {
            if (show) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.swipeContainer.getLayoutParams();
                params.setMargins(0, 0, 0, TooolsGeneralHelper.convertDpToPixel(50.0f, getActivity()));
                this.swipeContainer.setLayoutParams(params);
                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) this.detailsContainer.getLayoutParams();
                params2.setMargins(0, 0, 0, TooolsGeneralHelper.convertDpToPixel(50.0f, getActivity()));
                this.detailsContainer.setLayoutParams(params2);
                this.swipeContainer.requestLayout();
                this.detailsContainer.requestLayout();
                return;
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.swipeContainer.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            this.swipeContainer.setLayoutParams(params);
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) this.detailsContainer.getLayoutParams();
            params2.setMargins(0, 0, 0, 0);
            this.detailsContainer.setLayoutParams(params2);
            this.swipeContainer.requestLayout();
            this.detailsContainer.requestLayout();
        }
    }
}
