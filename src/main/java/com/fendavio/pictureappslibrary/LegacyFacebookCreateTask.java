/*
 * Same as FacebookCreateTask but built on LogOnTaskFroyo, for devices at API level 8 or lower;
 * only the endpoint changes.
 */
package com.fendavio.pictureappslibrary;

import android.app.Activity;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Sends Facebook account creation data to the server.
 */
final class LegacyFacebookCreateTask extends LogOnTaskFroyo {


	public LegacyFacebookCreateTask(Activity activity) {
		super(activity);
	}


	@Override
	protected final URL getLoginUrl() throws MalformedURLException {
		return new URL(activity.getString(StringRes.login_webcall_facebook_create));
	}
}
