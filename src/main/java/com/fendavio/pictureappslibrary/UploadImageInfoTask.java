/*
 * Sends an image's metadata to the server with a PUT. Before sending, it adds to the caller's JSON
 * the upload token, the app id, a fixed content type, an S3 link built from the token's bucket and
 * name, and the uploader id. The shared UploadManager's uploadingInfo flag is set while the
 * request runs and cleared in onPostExecute. onPostExecute also shows any notification the manager
 * has kept pending. An empty or null response is only logged.
 */
package com.fendavio.pictureappslibrary;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.fendavio.pictureappslibrary.utils.DeviceUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

final class UploadImageInfoTask extends AsyncTask<Object, Object, String> {
	final UploadManager uploadManager;
	private Context context;
	/**
	 * This object is modified in place by uploadImageInfo, so the caller's object gains the added
	 * keys.
	 */
	private JSONObject imageInfo;
	
	/**
	 * Constructs a task that uploads an image's info to the server.
	 * @param imageInfo JSON representation of object specifying image's attributes. 
	 */
	public UploadImageInfoTask(UploadManager uploadManager, Context context, JSONObject imageInfo){
		super();
		this.uploadManager = uploadManager;
		this.context = context;
		this.imageInfo = imageInfo;
	}

	@Override
	protected final String doInBackground(Object... params) {
		return uploadImageInfo();
	}

	@Override
	protected final void onPostExecute(String responseJson) {
		// The flag is cleared on every outcome, including the offline case where it was never set.
		uploadManager.uploadingInfo = false;
		// Show notification
		uploadManager.showNotification(context);
        
        if(TextUtils.isEmpty(responseJson)){
        	Log.e("User Functions", "Failed to upload image info");
        }
	}
	
	private String uploadImageInfo(){
		URL url = null;
		String res = null;
		HttpURLConnection urlConnection = null;
		OutputStream os = null;
	    
		if(!DeviceUtils.isNetworkConnected(context)){
			res = null;
		}
		else {
			uploadManager.uploadingInfo = true;
			String uploaderId = AccountHelper.getUploaderId(context, null);

            // Starts empty, so if building the JSON fails the PUT still goes out with a
            // zero-length body.
            byte[] bytes = new byte[0];
	    	try {
	    		 imageInfo
	    		 	.put("Token", uploadManager.tokenData.getString("Token"))
	    		 	.put("ExternalApplicationId", context.getString(R.string.app_id))
	    		 	.put("ContentType", "picture")
	    		 	.put("ContentLink", String.format(Locale.US, "http://%s.s3.amazonaws.com/%s.jpg",
	    		 			uploadManager.tokenData.getString("Bucket"), uploadManager.tokenData.getString("Token")))
	    		 	.put("UploaderId", uploaderId);
				bytes = imageInfo.toString().getBytes("UTF-8");
	    	}
	    	catch(JSONException e){
	    		Log.e("User Functions", "Error with JSONObject for uploading image info", e);
	    	} catch (UnsupportedEncodingException ee) {
				ee.printStackTrace();
			}
	    	
	    	try {
	    		url = new URL(context.getString(R.string.upload_webcall_image_info));
	    		urlConnection = (HttpURLConnection) url.openConnection();
	    		urlConnection.setDoOutput(true);
	    		urlConnection.setRequestMethod("PUT");
	    		urlConnection.setRequestProperty("Content-Type", "application/json");
	    		urlConnection.setConnectTimeout(30000);
	    		urlConnection.setReadTimeout(5 * 60000);
				urlConnection.setFixedLengthStreamingMode(bytes.length);
	    		AccountHelper.addCookies(context, urlConnection);
	    		
	    		os = urlConnection.getOutputStream();
	    		os.write(bytes);
	    		
	    		res = AccountHelper.readResponse(urlConnection);
	    	}
	    	catch (MalformedURLException e) {
	            e.printStackTrace();
	    	}
	    	catch (IOException e) {
	    		// urlConnection is still null here if openConnection threw.
	    		Object[] errorResponse = AccountHelper.getResponseInfo(urlConnection);
				Log.e("User Functions RESPONSE", "IOException from UploadImageInfoTask\nResponse code: "+errorResponse[0]+": "+errorResponse[1], e);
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
			    if(urlConnection != null){
			    	urlConnection.disconnect();
			    }
            }
		}
		
		return res;
	}
}
