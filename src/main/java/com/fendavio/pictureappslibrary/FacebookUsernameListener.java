/*
 * Takes the username typed into the Facebook username dialog and combines it with the Facebook
 * token and a fixed source label. It posts these to the account-creation endpoint through a
 * background task.
 */
package com.fendavio.pictureappslibrary;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener for the Facebook username Dialog button; creates the account with the given token.
 */
final class FacebookUsernameListener implements DialogInterface.OnClickListener {

	private final String token;
	private final Activity activity;

	FacebookUsernameListener(String token, Activity activity) {
		this.token = token;
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String userEntry = ((EditText) ((Dialog) dialog).findViewById(Ids.fb_login_username_edittext))
				.getText().toString();
		JSONObject fbData = new JSONObject();
		try {
			// All three fields go into one JSON object; a JSONException is only printed, and the
			// request is still sent.
			fbData.put("username", userEntry)
					.put("token", token)
					.put("user_source", "Funny Pics");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Same API level split as the login listener: FROYO or older uses the legacy task.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			LegacyFacebookCreateTask fbCreate = new LegacyFacebookCreateTask(activity);
			fbCreate.execute(new JSONObject[]{fbData});
		} else {
			FacebookCreateTask fbCreate = new FacebookCreateTask(activity);
			fbCreate.execute(new JSONObject[]{fbData});
		}
	}
}
