/*
 * Builds the Volley request queue and the image loader once per process, and gives every screen
 * access to them. The image loader is set up with the default configuration and with display
 * options that cache in memory and on disk. addToRequestQueue is the one way into the queue, so it
 * only works after onCreate has run.
 */
package com.fentevik.comuniostats;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Holds what every screen shares: the request queue, the crest image loader and the ad unit ids.
 */
public class ComStatsApplication extends Application {

	public static final String HORIZONTALBANNERID = "YOUR_BANNER_AD_UNIT_ID";
	public static final String FULLSCREENBANNERID = "YOUR_INTERSTITIAL_AD_UNIT_ID";

	public ImageLoader imageLoader;
	public DisplayImageOptions options;
	private RequestQueue requestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		requestQueue = Volley.newRequestQueue(this);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Image calls that pass these options keep each loaded picture in memory and on disk, so a
		// picture seen once is not downloaded again.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	public <T> void addToRequestQueue(Request<T> request) {
		requestQueue.add(request);
	}
}
