/*
 * Builds a login request from the entered username and password plus the device UUID and runs it
 * on a background login task. It then closes the account-options dialog. The password is sent only
 * as an uppercase hex MD5 of the text with a key string appended.
 */
package com.fendavio.pictureappslibrary;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;
import android.widget.EditText;

import com.fendavio.pictureappslibrary.utils.DeviceUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener for the login-to-existing-account Dialog button.
 */
final class ExistingAccountLoginListener implements DialogInterface.OnClickListener {

	private final Activity activity;
	/**
	 * The options dialog from AccountOptionsClickListener, not the login dialog passed to onClick.
	 */
	private final Dialog dialog;

	ExistingAccountLoginListener(Activity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		EditText username = (EditText) ((Dialog) dialog).findViewById(Ids.login_username);
		EditText password = (EditText) ((Dialog) dialog).findViewById(Ids.login_password);

		String user;
		String pwd;

		pwd = password.getText().toString();
		user = username.getText().toString();

		String pwdkey = this.activity.getString(StringRes.md5_funnyism_key);
		pwd = DeviceUtils.md5Hex(pwd+pwdkey).toUpperCase(Locale.US);

		JSONObject loginData = new JSONObject();
		try {

			loginData.put("username", user)
					.put("password", pwd)
					.put("apple_deviceid", DeviceUtils.getDeviceUuid(activity));
		} catch (JSONException e) {
			Log.w("User Functions", e);
		}

		// Devices at API level 8 (FROYO) or lower use LogOnTaskFroyo; newer ones use LogOnTask
		// with the same data.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			LogOnTaskFroyo lotf = new LogOnTaskFroyo(activity);
			lotf.execute(new JSONObject[]{loginData});
		} else {
			LogOnTask lot = new LogOnTask(activity);
			lot.execute(new JSONObject[]{loginData});
		}
		this.dialog.dismiss();
	}
}
