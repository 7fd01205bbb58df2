/*
 * Holds the state of the current image upload that the upload tasks share: the token JSON, the
 * progress flags, the running task and a prepared notification. updateNotification builds a
 * notification for a finished or failed upload. It posts that notification at once only if
 * notifyOnComplete is set; otherwise it keeps it until showNotification posts it, for example when
 * UploadImageInfoTask finishes. cancelUpload stops the running task and, when a token is held,
 * asks the server to cancel.
 */
package com.fendavio.pictureappslibrary;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public final class UploadManager {
	JSONObject tokenData;
	JSONObject uploadData;
	String imagePath;
	/**
	 * Held weakly so a finished task can be garbage-collected; get() may therefore return null.
	 */
	WeakReference<AsyncTask<?, ?, ?>> uploadTask;
	double uploadProgress;
	boolean uploadingImage, notifyOnComplete;
	boolean uploadingInfo;
	boolean uploadFinished, infoPending;
	String errorMessage;
	UploadStatus uploadResult;
	Notification notification;
	NotificationCompat.Builder notificationBuilder;
	
	// Used by UploadManagerHolder to create the single instance.
	UploadManager(){}
	
	/**
	 * Statuses other than COMPLETE and ERROR give empty text, and the ticker is then just "
	 * (fileName)".
	 */
	synchronized void updateNotification(Context c, String fileName, UploadStatus status){
        String text = "", ticker = "";
        switch(status){
            case COMPLETE:
                text = c.getString(R.string.upload_complete);
                ticker = c.getString(R.string.upload_complete);
                break;
            case ERROR:
                text = c.getString(R.string.upload_error);
                ticker = c.getString(R.string.upload_error);
                break;
            default:
                break;
        }

        ticker += " " + "(" + fileName + ")";

        Intent intent = new Intent();
        PendingIntent pIntent = PendingIntent.getActivity(c, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(c)
                .setSmallIcon(android.R.drawable.stat_sys_upload_done);
        builder.setContentIntent(pIntent);
        builder.setContentTitle(c.getString(R.string.app_name));
        builder.setTicker(ticker);
        builder.setContentText(text);
        builder.setAutoCancel(true);
        notification = builder.build();

        if(notifyOnComplete)
            showNotification(c);
    }
	
	synchronized void showNotification(Context c){
		NotificationManager nm = (NotificationManager)c.getSystemService(Context.NOTIFICATION_SERVICE);
		if(notification != null){
			// The fixed id 0 makes each new notification replace the previous one. Clearing the
			// field afterwards means a prepared notification is shown only once.
			nm.notify(0, notification);
			notification = null;
		}
	}
	
	public final boolean hasTokenData() {
		return tokenData != null;
	}
	
	/**
	 * Cancels the user's upload, if there is one in progress.
	 */
	public final void cancelUpload(Context c) {
		// Cancel the task
		if(uploadTask != null){
			// cancel(true) may interrupt the worker thread. The server request below is still sent
			// even when no task was running.
			AsyncTask<?, ?, ?> t = uploadTask.get();
			if(t != null)
				t.cancel(true);
		}
		
		// Make the request to our server.
		if(hasTokenData()){
			CancelUploadTask task = new CancelUploadTask(this, c);
			task.execute();
		}
	}
}
