/*
 * Sends a credential change (username, email, password or password recovery) to the server and
 * reports the outcome. doInBackground passes the JSONObject given to execute into postJson.
 * postJson picks the URL by credentialType, posts the body with cookies, and records the status
 * when an IOException occurs. onPostExecute packs the result, code and message into a Bundle for
 * AccountHelper.checkResponse. UpdateCredentialTaskFroyo overrides only postJson, so it shares the
 * URL choice and this reporting step.
 */
package com.fendavio.pictureappslibrary;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.fendavio.pictureappslibrary.utils.DeviceUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONObject;

/**
 * Posts the JSON body to the endpoint chosen by credentialType, then hands the result, status code
 * and message to AccountHelper.checkResponse on the UI thread.
 */
class UpdateCredentialTask extends AsyncTask<Object, Object, String> {
	/**
	 * These public fields are written by postJson on the worker thread and read by onPostExecute
	 * on the UI thread. AsyncTask makes doInBackground's writes visible to onPostExecute.
	 */
	public Context context;
	public CredentialType credentialType;
	/**
	 * Both stay 0 and null unless an IOException fills them, so a successful request reports code
	 * 0.
	 */
	public int responseCode;
	public String responseMessage;
	
	public UpdateCredentialTask(Context c, CredentialType credentialType){
		this.context = c;
		this.credentialType = credentialType;
	}
	
	@Override
	protected String doInBackground(Object... params) {
		return postJson(params);
	}
	
	protected String postJson(Object... params){
		String res = null;
		
		// When offline, the result is this fixed string rather than the null that a failed request
		// returns.
		if(!DeviceUtils.isNetworkConnected(context)){
            res = "network not available";
        }
		else {
			HttpURLConnection urlConnection = null;
	    	OutputStream os = null;
	    	
	    	try {
                // params[0] must be a JSONObject; any other argument throws ClassCastException.
                byte[] bytes = ((JSONObject)params[0]).toString().getBytes("UTF-8");

	    		URL url = getCredentialUrl();
	    		urlConnection = (HttpURLConnection) url.openConnection();
	    		urlConnection.setDoOutput(true);
	    		urlConnection.setRequestMethod("POST");
	    		urlConnection.setRequestProperty("Content-Type", "application/json");
	    		urlConnection.setConnectTimeout(30000);
	    		urlConnection.setReadTimeout(5 * 60000);
				urlConnection.setFixedLengthStreamingMode(bytes.length);
	    		AccountHelper.addCookies(context, urlConnection);
	    		
	    		os = urlConnection.getOutputStream();
	    		os.write(bytes);
	    		
	    		// The request is logged after the body is written and before the response is read.
	    		AccountHelper.logRequest(context, urlConnection);
	    		res = AccountHelper.readResponse(urlConnection);
	    	}
	    	catch (MalformedURLException e) {
	            e.printStackTrace();
	    	}
	    	catch (ProtocolException e) {
	    		e.printStackTrace();
	    	}
	    	catch (IOException e) {
	    		Object[] errorResponse = AccountHelper.getResponseInfo(urlConnection);
				// The casts rely on getResponseInfo putting the Integer code at index 0 and the
				// String message at index 1.
				responseCode = (Integer) errorResponse[0];
				responseMessage = (String) errorResponse[1];
				Log.e("User Functions RESPONSE", "IOException from UpdateCredentialTask\nResponse code: "+responseCode+": "+responseMessage, e);
	    	} 
	    	finally {
	    		if(os != null){
	        		try {
	          		  os.close();
	          	  }
	          	  catch (IOException e) {
	          		  Log.w("User Functions RESPONSE", "Unable to close output stream", e);
	          	  }
	        	}
				if(urlConnection != null)
					urlConnection.disconnect();
	        }
		}
		
		return res;
	}
	
	@Override
	protected void onPostExecute(String result) {
		Bundle bundle = new Bundle();
		bundle.putString("response", result);
		bundle.putInt("responseCode", responseCode);
		bundle.putString("responseMessage", responseMessage);
		AccountHelper.checkResponse(bundle, credentialType, context);
	}
	
	/**
	 * Each supported type maps to one string resource. Any other value throws
	 * IllegalArgumentException, and a null credentialType makes the switch throw
	 * NullPointerException.
	 */
	protected final URL getCredentialUrl() throws MalformedURLException {
		String url;
		switch(credentialType){
			case USERNAME:
				url = context.getString(R.string.update_webcall_username);
				break;
			case EMAIL:
				url = context.getString(R.string.update_webcall_email);
				break;
			case PASSWORD:
				url = context.getString(R.string.update_webcall_password);
				break;
			case RECOVER_PASSWORD:
				url = context.getString(R.string.recover_password_webcall);
				break;
			default:
				throw new IllegalArgumentException("You need to provide an appropriate CredentialType enum");
		}
		return new URL(url);
	}
}
