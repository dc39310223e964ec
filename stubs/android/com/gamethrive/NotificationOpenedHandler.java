// Stand-in for the GameThrive push SDK, which no registry serves: the push service is not rebuilt.
package com.gamethrive;

import org.json.JSONObject;

public interface NotificationOpenedHandler {
	void notificationOpened(String message, JSONObject additionalData, boolean isActive);
}
