/*
 * Submits the typed comment and restores the screen. It starts a CommentTask with the text and
 * payload, hides the comment bar, brings back the other views and the banner ad, closes the
 * keyboard, and then shows an interstitial.
 */
package com.fendavio.pictureappslibrary;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fendavio.pictureappslibrary.ads.AdHelper;

import org.json.JSONObject;

/**
 * Listener for the "Submit" button in the Comment Bar.
 */
final class CommentSubmitListener implements View.OnClickListener {

	private final EditText commentField;
	private final Activity activity;
	private final JSONObject commentData;
	private final JSONObject commentPayload;
	private final com.app.billing.PurchaseStore interstitialListener;

	CommentSubmitListener(
			EditText commentField, Activity activity, JSONObject commentData,
			JSONObject commentPayload, com.app.billing.PurchaseStore interstitialListener) {
		this.commentField = commentField;
		this.activity = activity;
		this.commentData = commentData;
		this.commentPayload = commentPayload;
		this.interstitialListener = interstitialListener;
	}

	@Override
	public final void onClick(View v) {

		// Read before anything is hidden; the field itself is not cleared here.
		String comment = commentField.getText().toString();

		CommentTask ct = new CommentTask(activity, commentData);
		// Argument order matters: CommentTask treats the first argument as the comment text and
		// the second as the JSON body to post.
		ct.execute(comment, commentPayload);
		// do some clearing out
		View commentBar = activity.findViewById(Ids.comment_bar);
		// The keyboard is hidden using this bar's window token below.
		commentBar.setVisibility(View.GONE);
		AccountHelper.setViewsVisibility(activity, View.VISIBLE);
		activity.findViewById(Ids.adView).setVisibility(View.VISIBLE);
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(commentBar.getWindowToken(), 0);
		AdHelper.showInterstitial(activity, interstitialListener);
	}
}
