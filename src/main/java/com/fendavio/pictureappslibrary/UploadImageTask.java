/*
 * Runs one image upload as an AsyncTask and records its outcome in the shared UploadManager fields
 * instead of calling back. onPreExecute marks the manager busy on the UI thread. doInBackground
 * reads the whole image into memory and PUTs it, checking for cancellation between chunks. Every
 * failure fills errorMessage before ERROR is returned. onPostExecute or onCancelled then clears
 * the busy flag, and only a COMPLETE result can start UploadImageInfoTask.
 */
package com.fendavio.pictureappslibrary;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.fendavio.pictureappslibrary.utils.DeviceUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONException;

/**
 * Sends the picked image to the bucket that uploadManager.tokenData names, as <Token>.jpg. While
 * it runs uploadingImage is true (the menu shows the upload as running); info the user confirmed
 * meanwhile waits in uploadData (infoPending set) and is sent once the image is done.
 */
final class UploadImageTask extends AsyncTask<Object, Integer, UploadStatus> {
	final UploadManager uploadManager;
	/**
	 * Used for the network check, the content resolver and the notifications.
	 */
	private Context context;
	private final Uri image;
	private final String fileName;
	
	public UploadImageTask(UploadManager m, Context ctx, Uri image){
		super();
		this.uploadManager = m;
		this.context = ctx;
		this.image = image;
		// Passed to updateNotification when the task ends.
		this.fileName = image.getLastPathSegment();
	}
	
	@Override
	protected final void onPreExecute() {
		// Runs on the UI thread before any background work starts.
		uploadManager.imagePath = image.toString();
		uploadManager.uploadingImage = true;
	}

	@Override
	protected final UploadStatus doInBackground(Object... params) {
		// Checked first, so nothing is read or opened while offline.
		if(!DeviceUtils.isNetworkConnected(context)){
			uploadManager.errorMessage = "network not available";
			return UploadStatus.ERROR;
		}
		
		HttpURLConnection urlConnection = null;
		OutputStream os = null;
		try {
			// The whole file is buffered so its exact length is known for fixed-length streaming.
			byte[] bytes = readImage();
			// A missing Bucket or Token key throws JSONException, which ends up as the "no upload
			// token" error.
			URL url = new URL(String.format(Locale.US, "http://%s.s3.amazonaws.com/%s.jpg",
					uploadManager.tokenData.getString("Bucket"), uploadManager.tokenData.getString("Token")));
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setDoOutput(true);
			urlConnection.setRequestMethod("PUT");
			urlConnection.setRequestProperty("Content-Type", "image/jpeg");
			urlConnection.setConnectTimeout(30000);
			// The read timeout allows five minutes for the reply after the body has been sent.
			urlConnection.setReadTimeout(5 * 60000);
			// Declares the length up front so HttpURLConnection streams each chunk instead of
			// buffering the whole body again.
			urlConnection.setFixedLengthStreamingMode(bytes.length);
			
			os = urlConnection.getOutputStream();
			// Written in chunks so the progress can be told and a cancel stops the upload.
			for(int sent = 0; sent < bytes.length; ){
				if(isCancelled())
					return UploadStatus.CANCELLED;
				int n = Math.min(8192, bytes.length - sent);
				os.write(bytes, sent, n);
				sent += n;
				// The 100L keeps sent * 100 from overflowing int for files over about 21 MB. For
				// example, a 20000-byte image is sent as 8192, 8192 and 3616 bytes, reporting 40,
				// 81 and 100.
				publishProgress((int) (sent * 100L / bytes.length));
			}
			os.flush();
			
			int code = urlConnection.getResponseCode();
			// Any 2xx reply counts as success; any other code is kept together with its message in
			// errorMessage.
			if(code / 100 == 2)
				return UploadStatus.COMPLETE;
			uploadManager.errorMessage = code + ": " + urlConnection.getResponseMessage();
		}
		catch (JSONException e) {
			uploadManager.errorMessage = "no upload token";
			Log.e("User Functions", "JSONException reading the upload token", e);
		}
		catch (IOException e) {
			uploadManager.errorMessage = e.toString();
			Log.e("User Functions", "IOException from UploadImageTask", e);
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
		// Reached after a non-2xx reply or a caught exception.
		return UploadStatus.ERROR;
	}
	
	private byte[] readImage() throws IOException {
		InputStream in = context.getContentResolver().openInputStream(image);
		// A null stream becomes an IOException, so it ends as ERROR carrying this message.
		if(in == null)
			throw new IOException("Cannot open " + image);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for(int n; (n = in.read(buffer)) != -1; )
				out.write(buffer, 0, n);
			return out.toByteArray();
		}
		finally {
			in.close();
		}
	}
	
	@Override
	protected final void onProgressUpdate(Integer... progress) {
		// Runs on the UI thread; each call carries a single percentage.
		uploadManager.uploadProgress = progress[0];
	}
	
	/**
	 * The notification is posted at once on error; on completion it waits for the info upload
	 * unless the info was already confirmed (notifyOnComplete).
	 */
	@Override
	protected final void onPostExecute(UploadStatus status) {
		uploadManager.uploadResult = status;
		uploadManager.uploadingImage = false;
		uploadManager.updateNotification(context, fileName, status);
		if(status == UploadStatus.COMPLETE){
			// Set only for a COMPLETE result; errors leave it untouched.
			uploadManager.uploadFinished = true;
			// Info confirmed while the image was uploading.
			if(uploadManager.infoPending){
				uploadManager.infoPending = false;
				new UploadImageInfoTask(uploadManager, context, uploadManager.uploadData).execute();
				// Cleared after the hand-off, so the same info cannot be sent a second time.
				uploadManager.uploadData = null;
			}
		}
		else {
			uploadManager.showNotification(context);
		}
	}
	
	@Override
	protected final void onCancelled(UploadStatus status) {
		// AsyncTask calls this instead of onPostExecute after a cancel, so the busy flag must be
		// cleared here too; no notification is posted.
		uploadManager.uploadResult = UploadStatus.CANCELLED;
		uploadManager.uploadingImage = false;
	}
}
