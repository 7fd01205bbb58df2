/*
 * Reads the old, new and confirmation passwords from the change-password dialog and hashes each
 * with a key string appended. It posts them as one JSON object through
 * AccountHelper.postCredentials with the PASSWORD type. Nothing is posted when the new or
 * confirmation entry is too short.
 */
package com.fendavio.pictureappslibrary;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.fendavio.pictureappslibrary.utils.DeviceUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener for the password-change Dialog button.
 */
final class ChangePasswordListener implements DialogInterface.OnClickListener {

	private final Activity activity;

	ChangePasswordListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String oldPassField
				= ((EditText) ((Dialog) dialog).findViewById(Ids.login_password)).getText().toString();
		String newPassField
				= ((EditText) ((Dialog) dialog).findViewById(Ids.new_login_password)).getText().toString();
		String confirmPassField
				= ((EditText) ((Dialog) dialog).findViewById(Ids.confirmnew_login_password)).getText().toString();

		// The login listener appends the same key before hashing, so hashes entered here and at
		// login are computed alike.
		String key = activity.getString(StringRes.md5_funnyism_key);
		String newPass = DeviceUtils.md5Hex(newPassField + key).toUpperCase(Locale.US);
		String confirmPass = DeviceUtils.md5Hex(confirmPassField + key).toUpperCase(Locale.US);
		String oldPass = DeviceUtils.md5Hex(oldPassField + key).toUpperCase(Locale.US);
		JSONObject passwordData = new JSONObject();
		try {
			passwordData.put("Newpassword", newPass)
					.put("Confirmpassword", confirmPass)
					.put("Oldpassword", oldPass);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Length is checked on the raw text, not the hash. For example, "abc12" (5 characters)
		// shows the toast and returns without a request. The old password has no length check.
		if (newPassField.length() < 6 || confirmPassField.length() < 6) {
			Toast.makeText(activity, StringRes.password_length, Toast.LENGTH_LONG).show();
		} else {
			AccountHelper.postCredentials(activity, passwordData, CredentialType.PASSWORD);
		}
	}
}
