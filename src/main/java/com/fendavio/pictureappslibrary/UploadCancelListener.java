/*
 * Handles Cancel in the upload dialog by asking the shared UploadManager to cancel the upload.
 * GalleryActivity passes itself as both the gallery and the host activity.
 */
package com.fendavio.pictureappslibrary;

import android.app.Activity;
import android.content.DialogInterface;

final class UploadCancelListener implements DialogInterface.OnClickListener {

	final GalleryActivity gallery;
	private final Activity hostActivity;
	
	UploadCancelListener(GalleryActivity gallery, Activity hostActivity) {
		this.gallery = gallery;
		this.hostActivity = hostActivity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
        //Cancel the upload
        gallery.uploader.cancelUpload(hostActivity);
	}
}
