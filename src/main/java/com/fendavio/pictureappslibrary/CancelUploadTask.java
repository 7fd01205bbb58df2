/*
 * Tells the server to drop a pending upload by posting, in the background, the token held in the
 * shared UploadManager's tokenData as JSON. UploadManager.cancelUpload starts it only when
 * tokenData is set. The response is read and then discarded, and every failure is only logged, so
 * the caller gets no sign of whether the cancel succeeded.
 */
package com.fendavio.pictureappslibrary;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.fendavio.pictureappslibrary.utils.DeviceUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

final class CancelUploadTask extends AsyncTask<Object, Object, Void> {
	final UploadManager uploadManager;
	private Context context;
	
	public CancelUploadTask(UploadManager m, Context ctx){
		super();
		this.uploadManager = m;
		this.context = ctx;
	}

	@Override
	protected final Void doInBackground(Object... params) {
		return cancelUploadRequest();
	}
	
	private Void cancelUploadRequest(){
		HttpURLConnection urlConnection = null;
		OutputStream os = null;

		// With no network the request is skipped entirely, and nothing retries it later.
		if(!DeviceUtils.isNetworkConnected(context))
			return null;

		try {
			JSONObject json = new JSONObject();
			// getString throws JSONException if tokenData lacks "Token". That lands in the JSON
			// catch below before any connection is opened.
			json.put("Token", uploadManager.tokenData.getString("Token"));
            byte[] bytes = json.toString().getBytes("UTF-8");
	    			 
	    	URL url = new URL(context.getString(R.string.upload_webcall_cancel));
	    	urlConnection = (HttpURLConnection) url.openConnection();
	    	urlConnection.setDoOutput(true);
	    	urlConnection.setRequestMethod("POST");
	    	urlConnection.setRequestProperty("Content-Type", "application/json");
	    	urlConnection.setConnectTimeout(30000);
	    	urlConnection.setReadTimeout(5 * 60000);
			// Fixed-length streaming needs the exact byte count, so the body is encoded before the
			// connection is set up. bytes.length, not the string length, counts multibyte
			// characters correctly.
			urlConnection.setFixedLengthStreamingMode(bytes.length);
	    	AccountHelper.addCookies(context, urlConnection);
	    		
	    	os = urlConnection.getOutputStream();
	    	os.write(bytes);
	    		
	    	// Reading the response makes the request complete; the returned body is ignored.
	    	AccountHelper.readResponse(urlConnection);
	    }
	    catch (MalformedURLException e) {
	        e.printStackTrace();
	    }
	    catch (IOException e) {
	    	// urlConnection is still null here if openConnection threw, and getResponseInfo
	    	// receives it as is.
	    	Object[] errorResponse = AccountHelper.getResponseInfo(urlConnection);
			Log.e("User Functions RESPONSE", "IOException from CancelUploadTask\nResponse code: "+errorResponse[0]+": "+errorResponse[1], e);
	    }
	    catch(JSONException e){
	    	Log.e("User Functions", "Error with JSONObject for cancelling image uploading.", e);
	    }
	    finally {
		    if(os != null){
		    	try {
		      		os.close();
		      	}
		      	catch (IOException e) {
		      		Log.w("User Functions", "Unable to close output stream", e);
		      	}
		    }
			if(urlConnection != null)
				urlConnection.disconnect();
		}
		
		return null;
	}
}
