package com.fendavio.pictureappslibrary;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.fendavio.pictureappslibrary.utils.MarketUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

final class GetIntroPromoTask extends AsyncTask<Void, Void, String> {
    // Context used to look up the promo URLs and to check
    // whether the activity is finishing before showing the dialog
    private Context context;
    // Keep a reference to the parent MainActivity
    final MainActivity activity;
    
    /*
     * Fetch the intro pop-up promo from the configured url.
     */
    @Override
    protected final String doInBackground(Void... params) {
		return fetchIntroPromo();
    }

    // The response is handled when it has the form
    // "true|UniqueID|title|message|URL"
    @Override
    protected final void onPostExecute(String result) {
    	// result is never null because fetchIntroPromo starts from ""; an empty string means the
    	// fetch failed or returned nothing.
    	if (result.length() > 0) {
	    	// split takes a regex, so the bar is escaped. "true|7|Title|Text|link" gives 5 fields,
	    	// and fields past the fifth are ignored. Trailing empty fields are dropped, so
	    	// "true|7|Title|Text|" gives 4 and is ignored.
	    	String[] parsedResults = result.split("\\|");
	    	if (parsedResults.length >= 5 && parsedResults[0].contentEquals("true")) {
		    	// okay to show pop-up for the first time,
		    	// check if this promo unique id is already present
	    		// in case of trying to show the same promo again later
	    		SharedPreferences pref = activity.getPreferences(Context.MODE_PRIVATE);
	    		String promoKeyString = "IntroPromoID" + parsedResults[1];
		    	// Any stored value marks the promo as shown, so only a new id shows the dialog
		    	// again.
		    	if (pref.getString(promoKeyString, "").contentEquals("")) {
		    		SharedPreferences.Editor editor = pref.edit();
		    		// save our pop-up dialog strings for display in activity
		    		editor.putString("promoTitle", parsedResults[2]);
		    		editor.putString("promoMessage", parsedResults[3]);
		    		editor.putString("promoLink", parsedResults[4]);
		    		// mark this promo as shown so it is not shown again
		    		editor.putString(promoKeyString, "true");
		    		// Committed before showDialog so the dialog and PromoLinkClickListener read
		    		// these values.
		    		editor.commit();
		    		// and finally show the pop-up dialog
		    		if (!((Activity)this.context).isFinishing())
		    			this.activity.showDialog(1); //show custom dialog
		    	}
	    	}
    	}
    }
    
    GetIntroPromoTask(MainActivity activity, Context context) {
    	this.activity = activity;
    	this.context = context;
    }
    
    private String fetchIntroPromo() {
		// Starts empty, so failures return "" rather than null.
		String response = "";
		StringBuilder urlString = new StringBuilder();
		// The URL is the config base followed by the Google or Amazon promo path.
		urlString.append(this.context.getString(StringRes.stuckpixelconfig_url));
		urlString.append((MarketUtils.isGoogleMarket(this.context)) ?
				this.context.getString(StringRes.intropromo_url_google) : 
				this.context.getString(StringRes.intropromo_url_amazon));
		BufferedReader in = null;
		try {
		    URL introPromoURL = new URL(urlString.toString());
		    in = new BufferedReader
			    (new InputStreamReader(introPromoURL.openStream()));
		    String inputLine;
		    while ((inputLine = in.readLine()) != null) {
		    	// Lines are concatenated with no separator.
		    	response += inputLine;
		    }
		} catch (MalformedURLException e) {
		    e.printStackTrace();
		} catch (IOException e) {
		    Log.e("MainActivity", "IOException in getIntroPromoTask ", e);
		} finally {
		    try {
		    	if(in != null) in.close();
		    } catch (IOException e) {
		        Log.e("MainActivity", "Caught IOException while closing BufferedReader in getIntroPromoTask", e);
		    }
		 }
		return response;
    }
}
