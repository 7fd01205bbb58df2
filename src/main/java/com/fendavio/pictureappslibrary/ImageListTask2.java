/*
 * Runs one background request for a page of thumbnail entries and stores the returned JSON array
 * in the owner downloader. onPreExecute tells the owner's listeners that loading started.
 * doInBackground then calls fetchImageList off the main thread. It POSTs a JSON body to the
 * endpoint picked by listType and writes owner.images. onPostExecute publishes the outcome only
 * while owner.task still returns this task, and then always calls ImageDownloader.finishLoading.
 */
package com.fendavio.pictureappslibrary;

import android.os.AsyncTask;
import android.util.Log;

import com.fendavio.pictureappslibrary.utils.DeviceUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches list of thumbnails from the server and stores it
 * in the owning downloader
 */
final class ImageListTask2 extends AsyncTask<Object, Void, Boolean> {
	/**
	 * Supplies the context, thumbnail size, images, listeners and current-task reference that this
	 * task reads and updates.
	 */
	final ImageDownloader owner;
	/**
	 * When true, the fetched entries are appended to owner.images; when false, they replace it.
	 * The same flag is passed to every listener callback.
	 */
	private boolean appendResults = true;
	private String sortOrder;
	private String filter;
	private ImageListFilter listType;
	/**
	 * Sent unchanged as the "skip" and "count" fields of the request body.
	 */
	private int skip;
	private int count;

	@Override
	protected final Boolean doInBackground(Object... params) {
		return fetchImageList();
	}

	@Override
	protected final void onPostExecute(Boolean result) {
		// Only the task the owner currently holds may publish its result. A finished task that has
		// since been replaced skips both setting the list params and notifying.
		AsyncTask<Object, Void, Boolean> task = owner.task.get();
		if (task != null) {
			// With no listeners, setListParams is skipped even after a successful fetch, so the
			// stored list params stay as they were.
			if (!owner.listeners.isEmpty()) {
				if (task == this) {
					if (result) {
						ImageDownloader.setListParams(owner, sortOrder, filter, listType);
					}
					for (DownloadListener listener : owner.listeners) {
						listener.onDataChanged(appendResults, result);
					}
				}
			}
		}
		// Runs on every path, including a superseded task or an empty listener set, so loading is
		// always finished.
		ImageDownloader.finishLoading(owner, false);
	}

	private static int[] typeOrdinalMap;
	/**
	 * Builds, on first use, the table from ImageListFilter ordinal to the case numbers 1 to 4 used
	 * by both switches. A constant with no entry stays 0: it adds no filter field and falls to the
	 * default all-thumbs URL. NoSuchFieldError skips a constant that is absent at runtime.
	 */
	private static int[] getTypeOrdinalMap() {
		int[] map = typeOrdinalMap;
		if (map == null) {
			map = new int[ImageListFilter.values().length];
			try { map[ImageListFilter.ALL.ordinal()] = 1; } catch (NoSuchFieldError ignored) { }
			try { map[ImageListFilter.FAVORITES.ordinal()] = 4; } catch (NoSuchFieldError ignored) { }
			try { map[ImageListFilter.TAG.ordinal()] = 2; } catch (NoSuchFieldError ignored) { }
			try { map[ImageListFilter.USERNAME.ordinal()] = 3; } catch (NoSuchFieldError ignored) { }
			typeOrdinalMap = map;
		}
		return map;
	}

	public ImageListTask2(ImageDownloader imageDownloader, boolean append, String sortOrder,
	                      String filter, ImageListFilter listType, int skip, int count) {
		owner = imageDownloader;
		appendResults = append;
		this.sortOrder = sortOrder;
		this.filter = filter;
		this.listType = listType;
		this.skip = skip;
		this.count = count;
	}

	@Override
	protected final void onPreExecute() {
		if (!owner.listeners.isEmpty()) {
			for (DownloadListener listener : owner.listeners) {
				listener.onLoadingStateChanged(appendResults);
			}
		}
	}

	private Boolean fetchImageList() {
		URL url = null;
		HttpURLConnection uc = null;
		OutputStream os = null;
		BufferedReader br = null;
		Boolean success = false;
		// Without a connection no request is made and the task reports false.
		if ((DeviceUtils.isNetworkConnected(owner.context))) {
			try {
				//Setting up JSON data
				JSONObject jsonobj = new JSONObject();
				jsonobj.put("appId",owner.context.getString(StringRes.app_id)).put("thumbnailWidth", Integer.toString(owner.thumbWidth)).put("thumbnailHeight", Integer.toString(owner.thumbHeight))
						.put("sortOrder", sortOrder).put("skip",skip).put("count", count);
				// Only TAG and USERNAME read filter; FAVORITES sends the account username, with a
				// fixed fallback text when it can't be read.
				switch (getTypeOrdinalMap()[listType.ordinal()]) {
					case 1: break;
					// For example, "cat,dog" becomes the two strings cat and dog.
					case 2: String[] individualTags = filter.split(",");
						jsonobj.put("tags", new JSONArray(Arrays.asList(individualTags))); break;
					case 3: jsonobj.put("userName", filter); break;
					case 4: jsonobj.put("username", AccountHelper.getUsername(owner.context,"CAN'T GET USERNAME")); break;
				}
				// The body is encoded before connecting because its byte length, not its character
				// count, sets the fixed streaming length; for example "é" is one character but two
				// UTF-8 bytes.
				byte[] jsonbytedata = jsonobj.toString().getBytes("UTF-8");
				switch (getTypeOrdinalMap()[listType.ordinal()]) {
					case 1: url = new URL(owner.context.getString(StringRes.getthumbs_all_webcall)); break;
					case 2: url = new URL(owner.context.getString(StringRes.getthumbs_tag_webcall)); break;
					case 3: url = new URL(owner.context.getString(StringRes.getthumbs_username_webcall)); break;
					case 4: url = new URL(owner.context.getString(StringRes.getthumbs_favorites_webcall)); break;
					default: url = new URL(owner.context.getString(StringRes.getthumbs_all_webcall));
				}
				uc = (HttpURLConnection) url.openConnection(); //Set connection
				uc.setConnectTimeout(30000); //Connection timeout 30 seconds
				uc.setReadTimeout(300000); //Read timeout 5 minutes
				uc.setDoOutput(true); //Allow output
				uc.setRequestMethod("POST"); //Use "POST" method
				//Tell server we are using application/JSON type. And setting the size of the data.
				uc.setRequestProperty("Content-Type", "application/json");
				// The number of bytes written below must equal this length exactly.
				uc.setFixedLengthStreamingMode(jsonbytedata.length);
				//Write JSON data
				os = uc.getOutputStream();
				os.write(jsonbytedata);
				//Read response
				br = new BufferedReader(new InputStreamReader(uc.getInputStream()));
				String line;
				StringBuilder resultString = new StringBuilder();
				while ((line = br.readLine()) != null) {
					//Read response line by line until we reach the end
					resultString.append(line);
				}
				// An empty body counts as failure, and owner.images is left untouched.
				if (resultString.length() == 0) {
					//the list has no entries
					return false;
				}
				JSONArray newImages = new JSONArray(resultString.toString());
				// An empty array still counts as success: the owner is marked fully loaded, and
				// appending adds nothing.
				if (newImages.length() == 0) {
					//we reached the end of the list
					ImageDownloader.markLoaded(owner, true);
				}
				// The append keeps the old entries first, then the new page.
				owner.images = appendResults ? ImageDownloader.concatArrays(owner, new JSONArray[]{owner.images, newImages}) : newImages;
				success = true;
			}
			catch (SocketTimeoutException e) {
				success = false;
				Log.e("ImageDownloader", "Connection timed-out or reading timed-out (GetImageListTask): ", e);
			}
			catch (MalformedURLException e) {
				success = false;
				Log.e("ImageDownloader", "MalformedURLException (GetImageListTask): ", e);
			}
			catch (IOException e) {
				success = false;
				Log.e("ImageDownloader", "IOException (GetImageListTask): ", e);
			}
			catch (JSONException e) {
				success = false;
				Log.e("ImageDownloader", "JSONException (GetImageListTask): ", e);
			}
			finally {
				if (br != null) {
					try {
						br.close();
					}
					catch (IOException e)
					{
						Log.e("ImageDownloader", "Unable to close reader in GetImageListTask " + e);
					}
				}
				if (os != null) {
					try {
						os.close();
					}
					catch (IOException e) {
						Log.w("ImageDownloader", "Unable to close output stream", e);
					}
				}
				if (uc != null)
					uc.disconnect();
			}
		}
		return success;
	}
}
