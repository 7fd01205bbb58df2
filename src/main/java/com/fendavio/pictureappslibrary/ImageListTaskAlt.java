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
final class ImageListTaskAlt extends AsyncTask<Object, Void, Boolean> {
	final ImageDownloader owner;
	private boolean appendResults = true;
	private String sortOrder;
	private String filter;
	private ImageListFilter listType;
	private int skip;
	private int count;

	@Override
	protected final Boolean doInBackground(Object... params) {
		return fetchImageList();
	}

	@Override
	protected final void onPostExecute(Boolean result) {
		// Results come only from the task the owner still holds. A superseded task neither
		// notifies nor sets the list params.
		AsyncTask<Object, Void, Boolean> task = owner.task.get();
		if (task != null) {
			if (!owner.listeners.isEmpty()) {
				if (task == this) {
					// Listeners are told first. setListParams runs after them, and only for a
					// successful fetch by the current task while at least one listener exists.
					for (DownloadListener listener : owner.listeners) {
						listener.onDataChanged(appendResults, result);
					}

					if (result) {
						ImageDownloader.setListParams(owner, sortOrder, filter, listType);
					}
				}
			}
		}
		// This is reached by every finished task, stale or current, successful or not.
		ImageDownloader.finishLoading(owner, false);
	}

	private static int[] typeOrdinalMap;
	/**
	 * The map is built lazily and turns an ImageListFilter ordinal into the case numbers of both
	 * switches. Unlisted constants stay 0 and use the default URL with no extra fields. A
	 * concurrent first call just builds the same array twice.
	 */
	private static int[] getTypeOrdinalMap() {
		int[] map = typeOrdinalMap;
		if (map == null) {
			map = new int[ImageListFilter.values().length];
			// If a constant is missing at runtime, NoSuchFieldError is swallowed so the remaining
			// entries still get filled.
			try { map[ImageListFilter.ALL.ordinal()] = 1; } catch (NoSuchFieldError ignored) { }
			try { map[ImageListFilter.FAVORITES.ordinal()] = 4; } catch (NoSuchFieldError ignored) { }
			try { map[ImageListFilter.TAG.ordinal()] = 2; } catch (NoSuchFieldError ignored) { }
			try { map[ImageListFilter.USERNAME.ordinal()] = 3; } catch (NoSuchFieldError ignored) { }
			typeOrdinalMap = map;
		}
		return map;
	}

	public ImageListTaskAlt(ImageDownloader imageDownloader, boolean append, String sortOrder,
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
		// When offline, nothing is sent and the result is false.
		if ((DeviceUtils.isNetworkConnected(owner.context))) {
			try {
				//Setting up JSON data
				JSONObject jsonobj = new JSONObject();
				jsonobj.put("appId",owner.context.getString(StringRes.app_id)).put("thumbnailWidth", Integer.toString(owner.thumbWidth)).put("thumbnailHeight", Integer.toString(owner.thumbHeight))
						.put("sortOrder", sortOrder).put("skip",skip).put("count", count);
				switch (getTypeOrdinalMap()[listType.ordinal()]) {
					case 1: break;
					// For example, "cat,dog" yields the strings cat and dog.
					case 2: String[] individualTags = filter.split(",");
						jsonobj.put("tags", new JSONArray(Arrays.asList(individualTags))); break;
					case 3: jsonobj.put("userName", filter); break;
					case 4: jsonobj.put("username", AccountHelper.getUsername(owner.context,"CAN'T GET USERNAME"));
				}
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
				uc.setRequestMethod("POST"); //Use POST method
				//Tell server we are using application/JSON type. And setting the size of the data.
				uc.setRequestProperty("Content-Type", "application/json");
				// Fixed-length mode needs the exact number of bytes written. That is the UTF-8
				// length, so "é" counts as two.
				uc.setFixedLengthStreamingMode(jsonbytedata.length);
				//Write JSON data
				os = uc.getOutputStream();
				os.write(jsonbytedata);
				//Read response
				br = new BufferedReader(new InputStreamReader(uc.getInputStream()));
				String line;
				StringBuilder resultString = new StringBuilder();
				// Line breaks are dropped. JSON allows raw line breaks only between tokens, so
				// concatenating the lines keeps the text parseable.
				while ((line = br.readLine()) != null) {
					//Read response line by line until we reach end of it
					resultString.append(line);
				}
				// An empty response leaves images unchanged and returns false, with cleanup still
				// done in finally.
				if (resultString.length() == 0) {
					//the list has no entries
					return false;
				}
				JSONArray newImages = new JSONArray(resultString.toString());
				// A zero-length array is still a success and only flags the end of the list.
				if (newImages.length() == 0) {
					//we reached the end of the list
					ImageDownloader.markLoaded(owner, true);
				}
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
