/*
 * Fetches an upload token with a GET while a cancellable progress dialog is shown, then parses the
 * reply into UploadManager.tokenData, which CancelUploadTask and UploadImageInfoTask later read.
 * On success it opens the system picker for an image with request code 1, so the calling
 * Activity's onActivityResult carries the upload on. On failure it shows an alert instead. The
 * context must be an Activity, because onPostExecute casts it to start the picker.
 */
package com.fendavio.pictureappslibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.fendavio.pictureappslibrary.utils.DeviceUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

final class GetUploadTokenTask extends AsyncTask<Object, Object, String> {
	final UploadManager uploadManager;
	private Context context;
	private ProgressDialog progressDialog;
	
	public GetUploadTokenTask(UploadManager m, Context ctx){
		super();
		this.uploadManager = m;
		this.context = ctx;
	}
	
	@Override
	protected final void onPreExecute() {
		// Display ProgressDialog
		progressDialog = ProgressDialog.show(context, null, "Requesting upload...", true, true);
	}

	@Override
	protected final String doInBackground(Object... params) {
		return requestUploadToken();
	}

	// If upload token successfully received, begin upload process, otherwise, Displaying error
	// dialog if network error occurred.
	@Override
	protected final void onPostExecute(String responseJson) {
		// A null result covers no network, a bad URL and any IO error, and all of them end in the
		// same alert.
		if(responseJson != null){
			try {
				// If parsing fails, tokenData keeps its earlier value, yet the picker is still
				// launched.
				uploadManager.tokenData = new JSONObject(responseJson);
			} catch (JSONException e) {
				Log.e("User Functions RESPONSE", "JSONException getting AmazonS3 Uploading token/data", e);
			}		 
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            // The MIME filter limits the picker to images of any subtype.
            intent.setType("image/*");
            ((Activity)context).startActivityForResult(intent, 1);
		}
		else {
			AlertDialog alertDialog = new AlertDialog.Builder(context)
				.setCancelable(true)
				.setNeutralButton(R.string.ok, null)
				.setMessage(R.string.dialog_cant_upload)
				.create();
			alertDialog.setCanceledOnTouchOutside(true);
			alertDialog.show();
		}
	
		// Dismiss ProgressDialog
	    progressDialog.dismiss();
	}
	
	/**
	 * Returns the raw response body, or null when the device is offline or when the request
	 * throws.
	 */
	private String requestUploadToken(){
		URL url = null;
		String res = null;
		HttpURLConnection urlConnection = null;
        

        if(!DeviceUtils.isNetworkConnected(context))
            return null;

        try {
			url = new URL(context.getString(R.string.upload_webcall_get_token));
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET");
	    	urlConnection.setConnectTimeout(30000);
	    	urlConnection.setReadTimeout(5 * 60000);
			AccountHelper.addCookies(context, urlConnection);
			// Cookies must be added before readResponse, because reading the response is what
			// connects and sends the request.
			res = AccountHelper.readResponse(urlConnection);
		}
		catch (MalformedURLException e) {
		    e.printStackTrace();
		}
		catch (IOException e) {
			Object[] errorResponse = AccountHelper.getResponseInfo(urlConnection);
			Log.e("User Functions RESPONSE", "IOException from GetUploadTokenRequest\nResponse code: "+errorResponse[0]+": "+errorResponse[1], e);
		}
		finally {
			if(urlConnection != null)
				urlConnection.disconnect();
		}
		
		return res;
	}
}
