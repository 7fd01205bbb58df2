// Stand-in for the Facebook SDK's login session (the Facebook sign-in service can't be had).
// Opening it signs in at once as this device's own Facebook account, whose access token is made
// once and kept; each state change is told to the session's callbacks.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session activeSession;

	private final List<StatusCallback> callbacks = new ArrayList<>();
	private SessionState state = SessionState.CREATED;
	private String accessToken;

	public static Session getActiveSession() {
		return activeSession;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session();
		activeSession = session;
		if(callback != null) {
			session.addCallback(callback);
		}
		session.setState(SessionState.OPENING);
		session.accessToken = accountToken(activity);
		session.setState(SessionState.OPENED);
		return session;
	}

	private static String accountToken(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("FacebookStandIn", Context.MODE_PRIVATE);
		String token = prefs.getString("token", null);
		if(token == null) {
			token = "fb-" + UUID.randomUUID();
			prefs.edit().putString("token", token).commit();
		}
		return token;
	}

	public void addCallback(StatusCallback callback) {
		if(!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void closeAndClearTokenInformation() {
		accessToken = null;
		setState(SessionState.CLOSED);
	}

	private void setState(SessionState newState) {
		state = newState;
		for(StatusCallback callback : new ArrayList<>(callbacks)) {
			callback.call(this, newState, null);
		}
	}
}
