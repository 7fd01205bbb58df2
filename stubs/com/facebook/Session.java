// Stand-in for the Facebook SDK's login session (the Facebook sign-in service can't be had).
// Opening it signs in at once as this device's own Facebook account, whose access token is made
// once and kept; each state change is told to the session's callbacks. An open login is kept in a
// token cache across restarts, until closeAndClearTokenInformation clears it.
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

	static Session activeSession;

	private final List<StatusCallback> callbacks = new ArrayList<>();
	private final SharedPreferences prefs;
	private SessionState state;
	private String accessToken;

	/** A session restored from the token cache: CREATED_TOKEN_LOADED when a login is cached. */
	Session(Context context) {
		prefs = context.getSharedPreferences("FacebookStandIn", Context.MODE_PRIVATE);
		accessToken = prefs.getString("cachedToken", null);
		state = accessToken == null ? SessionState.CREATED : SessionState.CREATED_TOKEN_LOADED;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	/**
	 * allowLoginUI is ignored in this stub: the session always opens at once with no login screen,
	 * where the Facebook SDK shows its login dialog or, without login UI, opens only from a cached
	 * token.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		activeSession = session;
		if(callback != null) {
			session.addCallback(callback);
		}
		session.open();
		return session;
	}

	/** Opens with the cached login, or signs in as this device's account; the login is cached. */
	void open() {
		setState(SessionState.OPENING);
		if(accessToken == null) {
			accessToken = accountToken();
			prefs.edit().putString("cachedToken", accessToken).commit();
		}
		setState(SessionState.OPENED);
	}

	private String accountToken() {
		String token = prefs.getString("token", null);
		if(token == null) {
			// A random string made on the device, not an access token issued by Facebook.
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
		prefs.edit().remove("cachedToken").commit();
		setState(SessionState.CLOSED);
	}

	private void setState(SessionState newState) {
		state = newState;
		for(StatusCallback callback : new ArrayList<>(callbacks)) {
			callback.call(this, newState, null);
		}
	}
}
