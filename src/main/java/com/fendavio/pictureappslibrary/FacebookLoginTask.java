/*
 * Logs in with a Facebook token through LogOnTask's flow against the Facebook endpoint. On failure
 * it decides whether to ask for a username so a new account can be created.
 */
package com.fendavio.pictureappslibrary;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends Facebook login data to the server.
 */
final class FacebookLoginTask extends LogOnTask {

	private String facebookToken;

	public FacebookLoginTask(Activity activity, String facebookToken) {
		super(activity);
		this.facebookToken = facebookToken;
	}

	@Override
	protected final URL getLoginUrl() throws MalformedURLException {
		return new URL(activity.getString(StringRes.login_webcall_facebook));
	}

	@Override
	protected final void onLoginFailed(String response) {
		// Base failure handling runs first, then one of the error paths below.
		super.onLoginFailed(response);

		if (TextUtils.isEmpty(response)) {
			// Not a "user does not exist" failure, apparently
			AccountHelper.showLoginError(activity);
		} else {
			try {
				JSONObject responseData = new JSONObject(response);
				if (responseData.has("error")) {
					// getString throws if "message" is absent, which lands in the catch and shows
					// the generic error.
					String error = responseData.getString("message");
					if (error.equals("User Does Not Exist")) {
						// The stored token is passed on for the follow-up account creation.
						AccountHelper.promptFacebookUsername(activity, facebookToken);
					} else {
						AccountHelper.showLoginError(activity);
					}
				}
			} catch (JSONException e) {
				Log.e("User Functions", "Error reading response from failed Facebook Login", e);
				AccountHelper.showLoginError(activity);
			}
		}
	}
}
