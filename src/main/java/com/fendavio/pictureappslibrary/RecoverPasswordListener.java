/*
 * Sends the email typed in the recovery dialog to AccountHelper.postCredentials as
 * RECOVER_PASSWORD. It then dismisses the account-options dialog passed in by
 * AccountOptionsClickListener.
 */
package com.fendavio.pictureappslibrary;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener for the recover-password Dialog button.
 */
final class RecoverPasswordListener implements DialogInterface.OnClickListener {

	private final Activity activity;
	private final Dialog dialog;

	RecoverPasswordListener(Activity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The text is sent as typed, with no format or empty check here.
		String email = ((EditText) ((Dialog) dialog).findViewById(Ids.recover_email)).getText().toString();
		JSONObject emailData = new JSONObject();
		try {
			emailData.put("email", email);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AccountHelper.postCredentials(activity, emailData, CredentialType.RECOVER_PASSWORD);
		// this.dialog is the options dialog; the recovery dialog closes through its own positive
		// button.
		this.dialog.dismiss();
	}
}
