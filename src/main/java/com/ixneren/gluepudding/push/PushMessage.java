/*
 * Turns a raw push payload into notification extras, then shows the notification through
 * PushManager with a title that falls back to the app's name.
 */
package com.ixneren.gluepudding.push;

import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * 推送内容（JSON）：alert为通知内容，title为标题，其余字段原样放入通知的extras
 */
public class PushMessage {

	public Bundle createMsgBundle(String message) {
		Bundle extras = new Bundle();
		try {
			JSONObject json = new JSONObject(message);
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// Every value becomes a string through optString, so numbers and nested objects
				// are stored in their text form.
				extras.putString(key, json.optString(key));
			}
		} catch (JSONException e) {
			// Only the JSONObject constructor can throw here, so on failure the bundle is still
			// empty, and the whole payload becomes the alert text.
			Log.e("PushMessage", "not a json message: " + message);
			extras.putString("alert", message);
		}
		return extras;
	}

	public int buildAndDisplayNotification(Bundle extras) {
		String title = extras.getString("title");
		// A missing or empty title falls back to the app's label, which needs PushCore to be
		// initialised.
		if (title == null || title.length() == 0) {
			title = PushCore.shared().getApplicationContext().getApplicationInfo()
					.loadLabel(PushCore.getPackageManager()).toString();
		}
		return PushManager.buildAndDisplayNotification(title, extras.getString("alert"), extras, -1);
	}
}
