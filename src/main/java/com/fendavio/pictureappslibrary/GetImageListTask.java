/*
 * Runs one paged image-list request in the background and hands the result to an ImageDownloader
 * owner and its listeners. onPreExecute tells every DownloadListener that loading started, then
 * doInBackground calls fetchImageList. fetchImageList POSTs a JSON body to a URL picked by the
 * filter type, then either replaces owner.images with the returned array or appends to it.
 * onPostExecute notifies listeners only when the owner's current task is this instance, and then
 * calls ImageDownloader.finishLoading whether or not it notified them. owner.images is written on
 * the worker thread, while both listener callbacks run on the UI thread.
 */
package com.fendavio.pictureappslibrary;

import android.os.AsyncTask;

import com.fendavio.pictureappslibrary.utils.DeviceUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a list of images from the server, then parses the returned
 * JSON and stores it in the ImageDownloader.images reference
 */
final class GetImageListTask extends AsyncTask<Object, Void, Boolean> {

	/**
	 * When true the fetched page is appended through concatArrays. The flag is also passed
	 * unchanged to both listener callbacks.
	 */
	private boolean merge = false; // wipe out current data and start over
	final ImageDownloader owner;

    // Params to make the web call
    private String sortOrder;
    private String filter;
    private ImageListFilter filterType;
    private int skip;
    private int count;

	public GetImageListTask(ImageDownloader owner, boolean merge, String sortOrder, String filter,
							ImageListFilter filterType, int skip, int count) {
		this.owner = owner;
		this.merge = merge;
        this.sortOrder = sortOrder;
        this.filter = filter;
        this.filterType = filterType;
        this.skip = skip;
        this.count = count;
	}

	@Override
	protected void onPreExecute() {
		if( !owner.listeners.isEmpty() ) {
			for(DownloadListener listener : owner.listeners) {
				listener.onLoadingStateChanged( merge );
			}
		}
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		return fetchImageList();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// A task that owner.task no longer holds skips setListParams and every listener call. The
		// same happens when no listener is registered, so the list params are then not updated
		// even on success.
		AsyncTask<?,?,?> task = owner.task.get();
		if (task != null && task == this && !owner.listeners.isEmpty()) {
            // The list params are set before listeners are notified, so they already hold the new
            // sort and filter during onDataChanged.
            if (result) {
                ImageDownloader.setListParams(owner, sortOrder, filter, filterType);
            }
			// NOTE: if we have no data need to notify as well. This way listeners know how to handle the error conditions.
			for(DownloadListener listener : owner.listeners) {
				listener.onDataChanged( merge, result );
			}	
		}
		
		// Reached for every outcome, including a stale task and a failed fetch.
		ImageDownloader.finishLoading( owner, false );	
	}

	/**
	 * Fetches the list of images (as a JSON array), stores it in the owner and returns whether it succeeded
	 */
	private Boolean fetchImageList() {
		URL url;
		HttpURLConnection conn = null;
		OutputStream os = null;
		BufferedReader in = null;
		StringBuilder sb;
		JSONObject data;
		JSONArray json;
		String line;

		// An offline device fails with false before any body is built or connection opened, and
		// onPostExecute still reports that failure to listeners.
		if (!DeviceUtils.isNetworkConnected(owner.context)) {
			return false;
		}

        // Build the JSON request body
        byte[] postData;
        try {
            data = new JSONObject();
            data.put("appId", owner.context.getString(R.string.app_id))
                    .put("thumbnailWidth", Integer.toString( owner.thumbWidth ))
                    .put("thumbnailHeight", Integer.toString( owner.thumbHeight ))
                    .put("sortOrder", sortOrder).put("skip", skip).put("count", count);
            // Only filter types with a case here add a filter key, so ALL sends just the common
            // fields.
            switch (filterType) {
                case TAG:
                    // String.split drops trailing empty strings, so "cat,dog," gives
                    // ["cat","dog"], while spaces next to commas stay inside each tag.
                    String[] tagsArr = filter.split(",");
                    data.put("tags", new JSONArray(Arrays.asList(tagsArr)));
                    break;
                case USERNAME:
                    data.put("userName", filter);
                    break;
                case FAVORITES:
                    data.put("username", AccountHelper.getUsername(owner.context, "CAN'T GET USERNAME"));
                    break;
            }
            // The body is encoded once so its byte length is known for setFixedLengthStreamingMode
            // below.
            postData = data.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException ex) {
            android.util.Log.e("ImageDownloader", "IOException (GetImageListTask): ", ex);
            return false;
        } catch (JSONException ex) {
            android.util.Log.e("ImageDownloader", "JSONException (GetImageListTask): ", ex);
            return false;
        }

		try {
            // Sets the webcall URL
            switch (filterType) {
                case ALL:
                    url = new URL(owner.context.getString(R.string.getthumbs_all_webcall));
                    break;
                case TAG:
                    url = new URL(owner.context.getString(R.string.getthumbs_tag_webcall));
                    break;
                case USERNAME:
                    url = new URL(owner.context.getString(R.string.getthumbs_username_webcall));
                    break;
                case FAVORITES:
                    url = new URL(owner.context.getString(R.string.getthumbs_favorites_webcall));
                    break;
                // All four ImageListFilter constants have their own case, so this fallback to the
                // all-images call is not reached by any current value.
                default:
                    url = new URL(owner.context.getString(R.string.getthumbs_all_webcall));
                    break;
            }

			conn = (HttpURLConnection) url.openConnection();
			// The connect timeout is 30 s and the read timeout 5 min (300000 ms). Either one
			// expiring throws SocketTimeoutException, which is caught below.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(300000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json");
			// Fixed-length mode streams the body with a known Content-Length and requires exactly
			// postData.length bytes to be written. It has to be set before getOutputStream.
			conn.setFixedLengthStreamingMode(postData.length);
			os = conn.getOutputStream();
			os.write(postData);
			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));

			// Fetch the images JSON
			sb = new StringBuilder();
			// readLine strips line breaks, so a multi-line response is joined into a single string
			// before parsing.
			while ((line = in.readLine()) != null) {
				sb.append(line);
			}

			// In case of an empty response from the server, return false
			if(sb.length() == 0){
				// An empty body leaves owner.images untouched and reports failure. The finally
				// block still runs.
				return false;
			}

			// Create a JSON array with the image list
			json = new JSONArray(sb.toString());	
			
			// An empty array still counts as success: after markLoaded(owner, true) it is stored
			// or merged like any other page.
			if (json.length() == 0) {
				ImageDownloader.markLoaded(owner, true);
			}

			// With merge, the existing images come first and the new page follows them in the
			// array given to concatArrays.
			owner.images = merge ? ImageDownloader.concatArrays(owner, new JSONArray[]{owner.images, json})
					: json;
		} catch (MalformedURLException ex) {
			android.util.Log.e("ImageDownloader", "MalformedURLException (GetImageListTask): ", ex);
			return false;
        } catch (SocketTimeoutException ste) {
            // This catch has to stay ahead of the IOException one, because SocketTimeoutException
            // is a subclass and Java rejects a catch that its superclass has already made
            // unreachable.
            android.util.Log.e("ImageDownloader", "Connection timed-out or reading timed-out (GetImageListTask): ", ste);
            return false;
		} catch (IOException ex) {
			android.util.Log.e("ImageDownloader", "IOException (GetImageListTask): ", ex);
			return false;
		} catch (JSONException ex) {
			android.util.Log.e("ImageDownloader", "JSONException (GetImageListTask): ", ex);
			return false;
		} finally {
			// Close failures are only logged, so the output stream and the connection are still
			// released after a reader error.
			if (in != null) {
				try {
					in.close();
				} catch (IOException ex) {
					android.util.Log.e("ImageDownloader", "Unable to close reader in GetImageListTask " + ex);
				}
			}

			if (os != null) {
				try {
					os.close();
				} catch (IOException ex) {
					android.util.Log.w("ImageDownloader", "Unable to close output stream", ex);
				}
			}

			if (conn != null) {
				conn.disconnect();
			}
		}

		// This point is reached only after owner.images has been assigned.
		return true;
	}
}
