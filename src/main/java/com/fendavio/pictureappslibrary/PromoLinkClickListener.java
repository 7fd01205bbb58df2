package com.fendavio.pictureappslibrary;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

final class PromoLinkClickListener implements
        DialogInterface.OnClickListener {
    // Keep a reference to the parent MainActivity
    final MainActivity activity;

    PromoLinkClickListener(MainActivity activity) {
	this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
	// get the promoLink url from shared prefs and open in browser
	SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
	// Reads the same activity preferences that GetIntroPromoTask writes, where promoLink is saved
	// before dialog 1 is shown.
	Intent browserIntent = new Intent(Intent.ACTION_VIEW, 
		Uri.parse(preferences.getString("promoLink", "")));
	activity.startActivity(browserIntent);
    }
}
