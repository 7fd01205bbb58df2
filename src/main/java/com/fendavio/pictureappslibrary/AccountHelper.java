/*
 * Keeps the account state in three private preference files and gives every account web call the
 * same handling: the session cookie is attached to each request and replaced from each reply's
 * Set-Cookie headers, and the body is read whole. The call's outcome then goes through
 * checkResponse, which toasts, logs out on 401 and stores any user data. The dialogs and the
 * Facebook entry points turn user input into small JSON objects and start the matching task,
 * choosing a separate task class on API 8 and below. Logging out clears the user and favorites
 * files and the Facebook token, so isLoggedIn turns false at once. sync starts a refetch of the
 * favorites list, and handleFavorites replaces the stored set from a fetched list.
 */
package com.fendavio.pictureappslibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.Session;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account side of the app: the session cookie and the logged-in user's data, the shared
 * handling of web call responses, and the login, account and favorites dialogs and tasks.
 * <p/>
 * The session is the cookie the login calls set (prefs "CookiesPrefsFile", key "cookie"); every
 * account call sends it back. A login reply is a JSON object holding the user's data ("UserId",
 * "Username", "UploaderId"), kept in prefs "UserPrefsFile"; a failed call answers a JSON object
 * with an "error" key and a "message". The favorites list (prefs "FavoritesPrefsFile", key
 * "favorites") holds the ContentIDs of the pictures fav_webcall_get_favs returns.
 */
public final class AccountHelper {

	/**
	 * ExtendedImageViewerActivity opens "FavoritesPrefsFile" by its literal name, so renaming a
	 * file here must be matched there.
	 */
	private static final String COOKIE_PREFS = "CookiesPrefsFile";
	private static final String USER_PREFS = "UserPrefsFile";
	private static final String FAVORITES_PREFS = "FavoritesPrefsFile";

	/**
	 * Only static members, so no instance is ever made.
	 */
	private AccountHelper() {
	}

	/**
	 * Logged in while the user's data from a login reply is kept.
	 */
	public static boolean isLoggedIn(Context context) {
		// Only the "UserId" key counts; a stored Username or UploaderId without it still reads as
		// logged out.
		return getUserId(context, null) != null;
	}

	public static String getUserId(Context context, String defaultValue) {
		// The default comes back whenever the key is absent, for example right after logoutLocally
		// has cleared the file.
		return context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE).getString("UserId", defaultValue);
	}

	public static String getUploaderId(Context context, String defaultValue) {
		return context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE).getString("UploaderId", defaultValue);
	}

	public static String getUsername(Context context, String defaultValue) {
		return context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE).getString("Username", defaultValue);
	}

	/**
	 * Sends the stored session cookie. Must run before the connection is opened.
	 */
	public static void addCookies(Context context, HttpURLConnection connection) {
		// The stored value is already a ready Cookie header built by storeCookies, such as
		// "sid=abc; lang=en".
		String cookie = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE).getString("cookie", null);
		if (cookie != null) {
			connection.setRequestProperty("Cookie", cookie);
		}
	}

	/**
	 * The HttpClient form of addCookies.
	 */
	public static void setupRequest(Context context, HttpPost request) {
		String cookie = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE).getString("cookie", null);
		if (cookie != null) {
			request.setHeader("Cookie", cookie);
		}
	}

	/**
	 * Keeps the cookies the reply sets (name=value pairs, without their attributes). A reply that
	 * sets none leaves the stored cookie as it is.
	 */
	public static void saveCookies(Context context, HttpURLConnection connection) {
		// The status line comes back under a null key, and equalsIgnoreCase(null) is false, so
		// only real headers are checked; ignoring case catches "set-cookie" as well.
		for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
			if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
				// One header entry can carry several cookies, and all of them are stored together;
				// each call replaces the stored value as a whole.
				storeCookies(context, header.getValue().toArray(new String[0]));
			}
		}
	}

	public static void saveCookies(Context context, HttpResponse response) {
		// getHeaders gives an empty array when the reply sets no cookie, so storeCookies receives
		// nothing and keeps the old cookie.
		Header[] headers = response.getHeaders("Set-Cookie");
		String[] values = new String[headers.length];
		for (int i = 0; i < headers.length; i++) {
			values[i] = headers[i].getValue();
		}
		storeCookies(context, values);
	}

	private static void storeCookies(Context context, String[] setCookies) {
		// Example: ["sid=abc; Path=/; HttpOnly", "lang=en"] becomes "sid=abc; lang=en". Attributes
		// are dropped and pairs are joined with "; ".
		StringBuilder cookie = new StringBuilder();
		for (String setCookie : setCookies) {
			if (cookie.length() > 0) {
				cookie.append("; ");
			}
			// With a split limit of 2, only the text before the first ';' is kept; a value with no
			// ';' is kept whole.
			cookie.append(setCookie.split(";", 2)[0].trim());
		}
		// An empty result never overwrites the stored cookie, so a reply without cookies keeps the
		// session.
		if (cookie.length() > 0) {
			// commit writes at once, so a request made next on the same thread already sends the
			// new cookie.
			context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE).edit().putString("cookie", cookie.toString()).commit();
		}
	}

	/**
	 * Reads the whole reply body as UTF-8. Throws IOException for an error status.
	 */
	public static String readResponse(HttpURLConnection connection) throws IOException {
		InputStream in = connection.getInputStream();
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// Raw bytes are collected first and decoded once at the end, so a UTF-8 character
			// split across two reads still decodes correctly.
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				body.write(buffer, 0, read);
			}
			return body.toString("UTF-8");
		} finally {
			// Closed in finally so a failed read still frees the connection's stream.
			in.close();
		}
	}

	public static String readResponse(HttpResponse response) throws IOException {
		// A reply without a body gives null, which checkResponse treats as empty and answers with
		// the generic error toast.
		return response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), "UTF-8");
	}

	/**
	 * Returns {Integer status code, String status message} after a failed call; {0, null} when
	 * there is no connection or no status.
	 */
	public static Object[] getResponseInfo(HttpURLConnection connection) {
		// Code 0 is never 401, so checkResponse treats a missing status as an ordinary failure and
		// not as an expired session.
		int code = 0;
		String message = null;
		if (connection != null) {
			try {
				// getResponseCode throws IOException when no status can be read; the defaults are
				// then kept and only a warning is logged.
				code = connection.getResponseCode();
				message = connection.getResponseMessage();
			} catch (IOException e) {
				Log.w("User Functions RESPONSE", "No response status", e);
			}
		}
		// Callers must cast element 0 to Integer and element 1 to String, which may be null.
		return new Object[] { Integer.valueOf(code), message };
	}

	/**
	 * Checks a web call's result bundle ("response", "responseCode", "responseMessage"): offline
	 * and failures toast and give false; 401 means the session expired, so the user is logged out
	 * here; a success toasts for the credential type (none for null) and keeps any user data the
	 * reply holds.
	 */
	public static boolean checkResponse(Bundle result, CredentialType credentialType, Context context) {
		String response = result.getString("response");
		// getInt gives 0 when the bundle has no code, for example for the offline case.
		int responseCode = result.getInt("responseCode");

		// The offline marker is tested before the status, so an offline call never reaches the 401
		// check.
		if ("network not available".equals(response)) {
			Toast.makeText(context, StringRes.toast_network_unavailable, Toast.LENGTH_LONG).show();
			return false;
		}
		// 401 is checked before the body is looked at, so an expired session logs the user out
		// even when the reply carries JSON.
		if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
			logoutLocally(context);
			// The cookie is removed as well, so the next call goes out without the expired
			// session.
			context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE).edit().remove("cookie").commit();
			Toast.makeText(context, StringRes.toast_session_expired, Toast.LENGTH_LONG).show();
			return false;
		}
		if (TextUtils.isEmpty(response)) {
			Toast.makeText(context, StringRes.toast_error_performing_action, Toast.LENGTH_LONG).show();
			return false;
		}

		// reply stays null for any body that is not a JSON object, such as a favorites list that
		// starts with '['; that body then passes as a success.
		JSONObject reply = null;
		try {
			reply = new JSONObject(response);
		} catch (JSONException e) {
			// Not a JSON object, so not an error reply either.
		}
		if (reply != null && reply.has("error")) {
			// optString's null fallback lets a missing or empty message fall back to the generic
			// error toast.
			String message = reply.optString("message", null);
			if (TextUtils.isEmpty(message)) {
				Toast.makeText(context, StringRes.toast_error_performing_action, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}
			return false;
		}

		// A login reply holds the user's data; a username change answers the new "Username".
		if (reply != null && (reply.has("UserId") || credentialType == CredentialType.USERNAME)) {
			SharedPreferences.Editor user = context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE).edit();
			// Only the keys present in the reply are written, so a username change that answers
			// just "Username" leaves UserId and UploaderId as stored.
			for (String key : new String[] { "UserId", "Username", "UploaderId" }) {
				if (reply.has(key)) {
					// optString turns non-string values into text, so a numeric UserId 42 is
					// stored as "42".
					user.putString(key, reply.optString(key));
				}
			}
			user.commit();
		}

		// With a null credential type there is no success toast; only the checks and the user data
		// above apply.
		if (credentialType != null) {
			int message;
			switch (credentialType) {
				case USERNAME:
					message = StringRes.username_updated;
					break;
				case EMAIL:
					message = StringRes.email_updated;
					break;
				case PASSWORD:
					message = StringRes.password_updated;
					break;
				default:
					// Any type other than the three updates falls here and gets the recovery
					// e-mail toast.
					message = StringRes.recovery_email_sent;
					break;
			}
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		}
		return true;
	}

	/**
	 * Posts the credential change (or the recovery e-mail) on the web call its type names.
	 */
	public static void postCredentials(Context context, JSONObject data, CredentialType credentialType) {
		// Devices at API 8 or lower get the Froyo variant of the task; both are given the same
		// data and type.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			new UpdateCredentialTaskFroyo(context, credentialType).execute(data);
		} else {
			new UpdateCredentialTask(context, credentialType).execute(data);
		}
	}

	public static void logRequest(Context context, HttpURLConnection connection) {
		// Logs only the method and the URL, never the Cookie header.
		Log.d("User Functions REQUEST", connection.getRequestMethod() + " " + connection.getURL());
	}

	public static void logResponse(Context context, HttpResponse response) {
		Log.d("User Functions RESPONSE", String.valueOf(response.getStatusLine()));
	}

	/**
	 * Shows the login options: existing account, new account, password recovery and Facebook.
	 */
	public static Dialog showLoginDialog(final GalleryActivity activity) {
		// The dialog is returned so the caller can keep it; afterLogin dismisses it through
		// GalleryActivity.loginDialog.
		final Dialog dialog = new Dialog(activity);
		dialog.setContentView(LayoutRes.dialog_login_options);
		// One listener serves all three account buttons and is given the dialog as well.
		AccountOptionsClickListener listener = new AccountOptionsClickListener(activity, dialog);
		dialog.findViewById(Ids.btn_login_existing_account).setOnClickListener(listener);
		dialog.findViewById(Ids.btn_login_new_account).setOnClickListener(listener);
		dialog.findViewById(Ids.btn_recover_password).setOnClickListener(listener);
		dialog.findViewById(Ids.fb_login_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passing true lets Facebook show its login screen; state changes go to
				// FacebookSessionCallback for this activity.
				Session.openActiveSession(activity, true, new FacebookSessionCallback(activity));
			}
		});
		dialog.show();
		return dialog;
	}

	public static void showUpdateUsernameDialog(Activity activity) {
		showUpdateDialog(activity, StringRes.dialog_title_update_username, LayoutRes.dialog_update_username,
				Ids.new_username, "username", CredentialType.USERNAME);
	}

	public static void showUpdateEmailDialog(Activity activity) {
		showUpdateDialog(activity, StringRes.dialog_title_update_email, LayoutRes.dialog_update_email,
				Ids.new_email, "email", CredentialType.EMAIL);
	}

	/**
	 * Asks for one new value and posts it under key as the credential type's change.
	 */
	private static void showUpdateDialog(final Activity activity, int title, int layout, final int fieldId,
			final String key, final CredentialType type) {
		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setCancelable(true)
				.setPositiveButton(StringRes.btn_update, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The field is looked up when the button is clicked, inside the view given
						// to setView, so it holds what the user typed.
						String value = ((EditText) ((Dialog) dialog).findViewById(fieldId)).getText().toString();
						JSONObject data = new JSONObject();
						try {
							// The value is posted exactly as typed; an empty field is sent as "".
							data.put(key, value);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The activity is the context for the task and for its toasts.
						postCredentials(activity, data, type);
					}
				})
				.setNegativeButton(StringRes.cancel, null)
				.setView(activity.getLayoutInflater().inflate(layout, null))
				.show();
	}

	public static void showUpdatePasswordDialog(Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle(StringRes.dialog_title_update_password)
				.setCancelable(true)
				.setPositiveButton(StringRes.btn_update, new ChangePasswordListener(activity))
				.setNegativeButton(StringRes.cancel, null)
				.setView(activity.getLayoutInflater().inflate(LayoutRes.dialog_update_password, null))
				.show();
	}

	/**
	 * Asks a Facebook user the server does not know for a username to create the account with.
	 */
	public static void promptFacebookUsername(Activity activity, String token) {
		new AlertDialog.Builder(activity)
				.setTitle(StringRes.dialog_title_create_new_user)
				.setCancelable(true)
				.setPositiveButton(StringRes.btn_create, new FacebookUsernameListener(token, activity))
				.setNegativeButton(StringRes.cancel, null)
				.setView(activity.getLayoutInflater().inflate(LayoutRes.dialog_fb_create_user, null))
				.show();
	}

	public static void showLoginError(Context context) {
		Toast.makeText(context, R.string.login_error, Toast.LENGTH_LONG).show();
	}

	public static void loginWithFacebook(Activity activity, String token) {
		// The Facebook token is sent as {"token": token}; the token is also handed to the task
		// itself.
		JSONObject fbData = new JSONObject();
		try {
			fbData.put("token", token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Picks the legacy task at API 8 or lower, in the same way as postCredentials.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			new LegacyFacebookLoginTask(activity, token).execute(new JSONObject[] { fbData });
		} else {
			new FacebookLoginTask(activity, token).execute(new JSONObject[] { fbData });
		}
	}

	public static void refreshLogin(Context context) {
		new CheckAuthenticationTask(context).execute();
	}

	/**
	 * Logs out here at once and on the server (which also clears the cookie).
	 */
	public static void logout(Activity activity) {
		// The server logout task is only started; the local logout below does not wait for it, so
		// the app shows the user as logged out at once.
		new CheckAuthenticationTask2(activity).execute();
		logoutLocally(activity);
		// invalidateOptionsMenu exists only from HONEYCOMB on; older versions prepare the menu
		// each time it opens.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			activity.invalidateOptionsMenu();
		}
	}

	private static void logoutLocally(Context context) {
		// Clearing the whole file removes UserId, which is what makes isLoggedIn return false.
		context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE).edit().clear().commit();
		// Favorites are cleared too, so the viewer's menu no longer reflects the previous user's
		// list.
		context.getSharedPreferences(FAVORITES_PREFS, Context.MODE_PRIVATE).edit().clear().commit();
		Session session = Session.getActiveSession();
		if (session != null) {
			// The cached Facebook token is cleared too, so the next Facebook login starts again.
			session.closeAndClearTokenInformation();
		}
	}

	/**
	 * Tells the callback of a Facebook session that opened while the screen was away.
	 */
	public static void resumeSession(GalleryActivity activity) {
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			// The callback is called by hand with the session's current state and no exception, as
			// if the session had just opened.
			new FacebookSessionCallback(activity).call(session, session.getState(), null);
		}
	}

	public static void afterLogin(Activity activity) {
		// Only a GalleryActivity holds the login dialog; for any other activity nothing is
		// dismissed.
		if (activity instanceof GalleryActivity && ((GalleryActivity) activity).loginDialog != null) {
			((GalleryActivity) activity).loginDialog.dismiss();
		}
	}

	/**
	 * Shows or hides the viewer's navigation bar, which the comment bar takes the place of.
	 */
	public static void setViewsVisibility(Activity activity, int visibility) {
		activity.findViewById(Ids.nav_bar).setVisibility(visibility);
	}

	/**
	 * After a favorite was added or removed: the reply's "Action" tells which ("added" or
	 * "removed"). The favorites list is then fetched again.
	 */
	public static void handleFavoriteResponse(Bundle result, CredentialType credentialType, Context context) {
		// On any failure checkResponse has already toasted, so nothing more is done and the list
		// is not fetched.
		if (checkResponse(result, credentialType, context)) {
			try {
				// A reply without "Action" throws here; it is logged, no toast is shown, and the
				// list is still fetched below.
				boolean added = "added".equals(new JSONObject(result.getString("response")).getString("Action"));
				Toast.makeText(context, added ? StringRes.toast_favorites_added : StringRes.toast_favorites_removed, Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				Log.e("User Functions", "Error reading favorite reply", e);
			}
			// Runs after the toast whether or not "Action" could be read, so the stored set
			// matches the server again.
			sync(context);
		}
	}

	/**
	 * Keeps the ContentIDs of the fetched favorites list.
	 */
	public static void handleFavorites(Context context, String response) {
		try {
			// The reply must be a JSON array of objects, each with ContentID; one bad entry
			// abandons the whole list and keeps the previous set.
			JSONArray favorites = new JSONArray(response);
			// A HashSet drops duplicate ids, so [{"ContentID":"7"},{"ContentID":"7"}] stores one
			// "7".
			Set<String> ids = new HashSet<String>();
			for (int i = 0; i < favorites.length(); i++) {
				ids.add(favorites.getJSONObject(i).getString("ContentID"));
			}
			// The stored set is replaced as a whole with a newly built set.
			context.getSharedPreferences(FAVORITES_PREFS, Context.MODE_PRIVATE).edit().putStringSet("favorites", ids).commit();
		} catch (JSONException e) {
			Log.e("User Functions", "Error reading favorites", e);
			Toast.makeText(context, StringRes.toast_favorites_error_loading, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Fetches the logged-in user's favorites list.
	 */
	public static void sync(Context context) {
		// Only starts the fetch, so the stored set changes later, when the task finishes.
		new GetFavoritesTask(context).execute();
	}
}
