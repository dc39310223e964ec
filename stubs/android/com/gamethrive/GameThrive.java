// Stand-in for the GameThrive push SDK, which no registry serves: the push service is not rebuilt.
// A push arrives as Android delivers one, a broadcast of RECEIVE whose extras carry the message
// and, optionally, its additional data as a JSON string; it is handed to the handler.
package com.gamethrive;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class GameThrive {

	public static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	public static final String EXTRA_MESSAGE = "message";
	public static final String EXTRA_ADDITIONAL_DATA = "additionalData";

	// An application has one push registration: a new client takes it over from the one before,
	// so only the newest handler is given the messages.
	private static Context registeredOn;
	private static BroadcastReceiver registered;

	private boolean active;

	public GameThrive(Activity activity, String googleProjectNumber, String appId, final NotificationOpenedHandler handler) {
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				JSONObject additionalData = null;
				String data = intent.getStringExtra(EXTRA_ADDITIONAL_DATA);
				if (data != null) {
					try {
						additionalData = new JSONObject(data);
					} catch (JSONException e) {
						additionalData = null;
					}
				}
				handler.notificationOpened(intent.getStringExtra(EXTRA_MESSAGE), additionalData, active);
			}
		};
		Context application = activity.getApplicationContext();
		if (registeredOn == application) {
			application.unregisterReceiver(registered);
		}
		registeredOn = application;
		registered = receiver;
		IntentFilter filter = new IntentFilter(RECEIVE);
		if (Build.VERSION.SDK_INT >= 33) {
			application.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			application.registerReceiver(receiver, filter);
		}
	}

	public void onPaused() {
		active = false;
	}

	public void onResumed() {
		active = true;
	}
}
