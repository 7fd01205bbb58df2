/*
 * Dialog button handler that closes the active Facebook Session and clears its cached token; with
 * no active session it does nothing.
 */
package com.fendavio.pictureappslibrary;

import android.content.DialogInterface;

import com.facebook.Session;

/**
 * Log out of the current login Session.
 * <p/>
 * This clears the data from the active Session object.
 */
final class FacebookLogoutListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Session session = Session.getActiveSession();
		if (session != null) {
			session.closeAndClearTokenInformation();
		}
	}
}
