// Stand-in for the Facebook SDK's activity lifecycle helper: with no active session it sets one
// restored from the token cache, which opens when the activity resumes; while the activity is
// resumed, its callback hears the active session's state changes.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {

	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.callback = callback;
		if(Session.activeSession == null) {
			Session.activeSession = new Session(activity);
		}
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
		Session session = Session.getActiveSession();
		if(session != null && callback != null) {
			session.addCallback(callback);
		}
		if(session != null && session.getState() == SessionState.CREATED_TOKEN_LOADED) {
			session.open();
		}
	}

	public void onPause() {
		Session session = Session.getActiveSession();
		if(session != null && callback != null) {
			session.removeCallback(callback);
		}
	}

	public void onDestroy() {
	}

	/**
	 * Does nothing in this stub; the Facebook SDK's helper passes the result to the active session
	 * so a pending login can finish.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onSaveInstanceState(Bundle outState) {
	}
}
