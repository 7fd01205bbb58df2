/*
 * Routes taps on the account-options buttons by view id: one opens a username/password login
 * dialog, one starts registration, and one opens an email-based password recovery dialog. The
 * options dialog given at construction is never used directly here. It is handed to the two dialog
 * listeners so they can close it once their action runs.
 */
package com.fendavio.pictureappslibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

final class AccountOptionsClickListener implements View.OnClickListener {

	private final Activity activity;
	/**
	 * Options dialog owned by the caller; it is only passed through and is never shown or
	 * dismissed in this class.
	 */
	private final Dialog dialog;

	AccountOptionsClickListener(Activity activity, Dialog options) {
		this.activity = activity;
		this.dialog = options;
	}

	@Override
	public final void onClick(View v) {
		int id = v.getId();
		// Ids matching no branch are ignored, so one instance can be attached to several buttons.
		if (id == Ids.btn_login_existing_account) {
			// Show a Dialog allowing the user to sign in using an existing username and password
			LayoutInflater inflater = activity.getLayoutInflater();
			new AlertDialog.Builder(activity)
					.setTitle(StringRes.dialog_title_use_existing_account)
					.setCancelable(true)
					.setPositiveButton(
							StringRes.btn_login, new ExistingAccountLoginListener(activity, dialog))
					.setNegativeButton(StringRes.cancel, null)
					.setView(inflater.inflate(LayoutRes.dialog_user_login, null))
					.show();
		} else if (id == Ids.btn_login_new_account) {
			// Create a new user account
			activity.startActivity(new Intent(activity, RegisterActivity.class));
		} else if (id == Ids.btn_recover_password) {
			// Have the user enter their email to recover their password
			LayoutInflater inflater = activity.getLayoutInflater();
			new AlertDialog.Builder(activity)
					.setTitle(StringRes.dialog_title_recover_password)
					.setCancelable(true)
					.setPositiveButton(StringRes.btn_recover_password,
							new RecoverPasswordListener(activity, dialog))
					.setNegativeButton(StringRes.cancel, null)
					.setView(inflater.inflate(LayoutRes.dialog_recover_password, null))
					.show();
		}
	}
}
