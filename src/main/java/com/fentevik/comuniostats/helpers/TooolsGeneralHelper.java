/*
 * Static screen helpers: one converts density-independent units to pixels, and two return the
 * display's width and height. The size helpers choose between two display APIs by SDK level.
 */
package com.fentevik.comuniostats.helpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;

public class TooolsGeneralHelper {

	public static int convertDpToPixel(float dp, Context context){
		int px = 0;
		if (context != null) {
			Resources resources = context.getResources();
			DisplayMetrics metrics = resources.getDisplayMetrics();
			// Scales by the density relative to the 160 dpi baseline and truncates the result. For
			// example, 16 dp at 480 dpi gives 16 × 3 = 48 px. A null context yields 0.
			px = (int) (dp * (metrics.densityDpi / 160f));
		}
	    return px;
	}
	
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public static int getScreenWidth(Activity act) {
		Display display = act.getWindowManager().getDefaultDisplay();
		// Each branch overwrites this value, so -1 is never returned.
		int width = -1;
	    // Display.getSize needs API 13, so levels 12 and below fall back to filling DisplayMetrics
	    // instead.
	    if(android.os.Build.VERSION.SDK_INT<=12){
	        //Para versiones anteriores a HONEYCOMB_MR2
	        DisplayMetrics displaymetrics = new DisplayMetrics();
	        display.getMetrics(displaymetrics);
	        width = displaymetrics.widthPixels;
	    }else{
	        //A partir de HONEYCOMB_MR2
	        Point size = new Point();
	        display.getSize(size);
	        width = size.x;
	    }
	    
	    return width;
	}
	
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public static int getScreenHeight(Activity act) {
		Display display = act.getWindowManager().getDefaultDisplay();
		// Mirrors getScreenWidth but returns the vertical size.
		int height = -1;
		if(android.os.Build.VERSION.SDK_INT<=12){
			//Para versiones anteriores a HONEYCOMB_MR2
			DisplayMetrics displaymetrics = new DisplayMetrics();
			display.getMetrics(displaymetrics);
			height = displaymetrics.heightPixels;
		}else{
			//A partir de HONEYCOMB_MR2
			Point size = new Point();
			display.getSize(size);
			height = size.y;
		}
		
		return height;
	}
}
