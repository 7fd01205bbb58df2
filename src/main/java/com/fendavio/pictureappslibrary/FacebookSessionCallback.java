/*
 * Turns Facebook session changes into GalleryActivity's account login, using the access token of
 * the opened session.
 */
package com.fendavio.pictureappslibrary;

import com.facebook.Session;
import com.facebook.SessionState;

final class FacebookSessionCallback implements Session.StatusCallback {
	
	final GalleryActivity activity;
	
	FacebookSessionCallback(GalleryActivity activity) {
		this.activity = activity;
	}
    
	@Override
	public final void call(Session session, SessionState state, Exception exception) {
		// Acts on each opened-state callback until AccountHelper reports a login. loginDialog
		// stays null unless the login menu item was chosen.
		if(state.isOpened() && !AccountHelper.isLoggedIn(activity)) {
			String token = session.getAccessToken();
			AccountHelper.loginWithFacebook(activity, token);
			
			if(activity.loginDialog != null) {
				activity.loginDialog.dismiss();
			}
		}
	}
	
}
