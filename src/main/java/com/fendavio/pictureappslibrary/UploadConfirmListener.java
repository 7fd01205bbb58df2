package com.fendavio.pictureappslibrary;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

import com.fendavio.pictureappslibrary.ads.AdHelper;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the Upload button of the upload dialog. It builds the title, description and tags JSON
 * and sends it only when the image upload has already finished.
 */
final class UploadConfirmListener implements DialogInterface.OnClickListener {

	final GalleryActivity gallery;
	private final EditText titleField;
	private final EditText descriptionField;
	private final EditText tagsField;
	private final Activity hostActivity;
	
	UploadConfirmListener(GalleryActivity gallery, EditText title, EditText description, EditText tags, Activity hostActivity) {
		this.gallery = gallery;
		titleField = title;
		descriptionField = description;
		tagsField = tags;
		this.hostActivity = hostActivity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		//Strings to be added to the upload
		String title  = titleField.getText().toString();
		String description = descriptionField.getText().toString();
		// Spaces are stripped and the text is split on commas. For example " cat, big dog" gives
		// ["cat","bigdog"], each tag sent as the string it is. An empty field gives [""], which is
		// sent as an empty array.
		String[] tag_list = tagsField.getText().toString().replace(" ", "").split(",");
		//Format the tags string for the description string and create a JSONArray object out of it
		JSONArray tags = new JSONArray(tag_list.length == 1 && tag_list[0].length() == 0
				? Collections.<String>emptyList() : Arrays.asList(tag_list));
    	
    	UploadManager uploader = gallery.uploader;
        // Set on every confirm, whichever branch below runs.
        uploader.notifyOnComplete = true;
        
    	//Obtain the data to pass with the image info upload
    	JSONObject data = new JSONObject();
    	 try {
    		//Add in the data info
	   		 data.put("Title", title)
	   	    		.put("Description", description)
	   	    		.put("Tags", tags);
    	} catch (JSONException e) {
    		Log.e("User Functions", "Error with JSONObject for uploading image info", e);
    	}
        
        // Info is sent only with token data and a finished upload. uploadingImage is set while
        // the image uploads (UploadImageTask): the info then waits in uploadData, infoPending
        // set, and is sent when the image is done. After a failed or cancelled upload nothing is
        // sent.
        if(uploader.hasTokenData()) {
        	if(!uploader.uploadingImage) {
        		if(uploader.uploadFinished) {
        			/*
        			 * Start the AsyncTask to upload the image info to the backend server
        			 */
        			new UploadImageInfoTask(uploader, hostActivity, data).execute();
        		}
        	} else {
        		//Keep the info to be uploaded later
        		uploader.infoPending = true;
        		uploader.uploadData = data;
        	}
        }
        
        // Shown after every confirm. The interstitial was set up before the dialog opened.
        AdHelper.showInterstitial(hostActivity, gallery.billingManager);
		
	}
}
