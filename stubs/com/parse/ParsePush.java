// Stand-in for the Parse SDK's push (the Parse push service can't be had): sending logs the push,
// its query and its data.
package com.parse;

import android.util.Log;

import org.json.JSONObject;

public class ParsePush {

	private ParseQuery query;
	private JSONObject data;

	public void setQuery(ParseQuery query) {
		this.query = query;
	}

	public void setData(JSONObject data) {
		this.data = data;
	}

	/**
	 * This only logs, while the Parse SDK's sendInBackground delivers the push through Parse's
	 * servers.
	 */
	public void sendInBackground() {
		Log.i("ParsePush", "send to " + query + ": " + data);
	}
}
