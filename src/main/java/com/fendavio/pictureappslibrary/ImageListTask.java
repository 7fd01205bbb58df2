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
 * Gets a list of image data from the web as a json array. An empty array means that no more images
 * were found with the criteria given.
 * <p>On post execute the list is saved in {@link #store} and its listeners are notified.
 * <ul>
 *  <li>On false recheck your parameters, network connection, and make sure you are able to call the rest service.</li>
 *  <li>On success the json array of image data will be in {@link #store}.{@code images}.</li>
 * </ul>
*/
final class ImageListTask extends AsyncTask<Object, Void, Boolean> {
// TODO Remove appending as I don't believe I use it
    private static final String TAG = "ImageDownloader";

    /** Downloader that holds the image list and its listeners. */
    final ImageDownloader store;

    private boolean appending = false;
    private ImageListFilter listType;
    private String sortOrder;
    private String query;
    private int skip;
    private int count;

    /**
     * append, skip and count are not copied from the arguments; skip is always 0 and count always
     * 180.
     */
    public ImageListTask(ImageDownloader store, boolean append, String sortOrder, String query, ImageListFilter listType, int skip, int count) {
        this.store = store;
        this.sortOrder = sortOrder;
        this.query = query;
        this.listType = listType;
        this.skip = 0;
        this.count = 180;
    }

    /**
     * Loops through list of all listeners, if there are any, and lets them know that loading has
     * started.
     */
    @Override
    protected final void onPreExecute() {
        // Listeners are told loading started, with the appending flag; with no listeners nothing
        // happens.
        if (!store.listeners.isEmpty()) {
            for (DownloadListener listener : store.listeners) {
                listener.onLoadingStateChanged(appending);
            }
        }
        else {
            return;
        }
    }

    @Override
    protected final Boolean doInBackground(Object... params) {
        return fetchImageList();
    }

    @Override
    protected final void onPostExecute(Boolean result) {
        // Only the task still registered in store.task may save and announce its result, so a
        // superseded task's list is dropped.
        AsyncTask currentTask = store.task.get();

        // With no listeners the list is neither saved nor announced, but the loading flag is still
        // cleared below.
        if (currentTask != null && currentTask == this && !store.listeners.isEmpty()) {
            if(result)  // Successfully grab image list from webCall.
            {
                ImageDownloader.setListParams(store, sortOrder, query, listType);
            }
            for (DownloadListener listener : store.listeners) {
                listener.onDataChanged(this.appending, result);
            }
        }
        ImageDownloader.finishLoading(store, false);
    }

    /** Posts the query to the web service and stores the returned image list. */
    private Boolean fetchImageList() {
        // Returns false without making a request when there is no network, and false after any
        // caught exception or an empty body.
        JSONArray     imageList = null;   //Return from webCall
        Boolean         success     = false;
        BufferedReader  reader      = null;
        OutputStream    os          = null;
        HttpURLConnection conn      = null;

        //Only do the web call if we have internet.
        if(DeviceUtils.isNetworkConnected(store.context))
        {
            try {
                //Create the build the JSON object to send its data in the output stream.
                byte[] outputInBytes;
                JSONObject json = new JSONObject();
                URL url;

                //Add App Id
                json.put("appId", store.context.getString(StringRes.app_id));

                //Thumbnail dimensions
                json.put("thumbnailWidth", Integer.toString(store.thumbWidth));
                // Width and height go out as JSON strings, while skip and count go out as numbers.
                json.put("thumbnailHeight", Integer.toString(store.thumbHeight));

                //Add Sort Order
                json.put("sortOrder", sortOrder);

                //Images to skip
                json.put("skip", skip);

                //count
                json.put("count", count);

                //Create the webcall according to the listType (All, Tag, etc) and attach the appropriate query
                switch(listType)
                {
                    case TAG:
                    {
                        // query must be non-null here. "cats,dogs" becomes ["cats","dogs"]; each
                        // tag is sent as the string it is, brackets, colons or quotes included.
                        String[] jsonEntries = query.split(",");
                        json.put("tags", new JSONArray(Arrays.asList(jsonEntries)));
                        break;
                    }
                    case USERNAME:
                    {
                        json.put("userName", query);
                        break;
                    }
                    case FAVORITES:
                    {
                        json.put("username", AccountHelper.getUsername(store.context, "CAN'T GET USERNAME"));
                        break;
                    }
                }

                //Marshall into output stream
                String jsonString = json.toString();
                // The byte count, not the character count, must be used below, since fixed-length
                // streaming requires exactly that many bytes to be written.
                outputInBytes = jsonString.getBytes("UTF-8");

                //Setup the appropriate URL for the current listType
                switch (listType)
                {
                    case ALL:
                    {
                        url = new URL(store.context.getString(StringRes.getthumbs_all_webcall));
                        break;
                    }
                    case TAG:
                    {
                        url = new URL(store.context.getString(StringRes.getthumbs_tag_webcall));
                        break;
                    }
                    case USERNAME:
                    {
                        url = new URL(store.context.getString(StringRes.getthumbs_username_webcall));
                        break;
                    }
                    case FAVORITES:
                    {
                        url = new URL(store.context.getString(StringRes.getthumbs_favorites_webcall));
                        break;
                    }
                    // Any filter without its own endpoint falls back to the all-images call.
                    default:
                    {
                        url = new URL(store.context.getString(StringRes.getthumbs_all_webcall));
                        break;
                    }
                }

                //Setup the web call, send the request and retrieve the response
                conn = (HttpURLConnection) url.openConnection();

                conn.setConnectTimeout(30000);
                conn.setReadTimeout(300000);
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setFixedLengthStreamingMode(outputInBytes.length);

                // The body must be written before getInputStream, which completes the request and
                // reads the response.
                os = conn.getOutputStream();
                os.write(outputInBytes);

                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder builder = new StringBuilder();
                String aux;

                //We use the StringBuilder to get the JSON string content from the buffered reader and Json converts to json
                while ((aux = reader.readLine()) != null) {
                    builder.append(aux);
                }
                // An empty body counts as failure and leaves the stored list unchanged.
                if (builder.length() == 0) {
                    success = false;
                } else {
                    //imageList will either contain the next N images, or be empty
                    imageList = new JSONArray(builder.toString());

                    //There will always be more images at the end but once we return 0 then everything is loaded
                    if (imageList.length() == 0)
                        ImageDownloader.markLoaded(store, true);

                    // When appending, the new page is merged after the existing images instead of
                    // replacing them.
                    if (appending)
                        imageList = ImageDownloader.concatArrays(store, new JSONArray[]{store.images, imageList});

                    store.images = imageList;

                    success = true;
                }
            }
            catch (MalformedURLException e) { Log.e(TAG, "MalformedURLException (GetImageListTask): ", e); }
            catch (SocketTimeoutException e) { Log.e(TAG, "Connection timed-out or reading timed-out (GetImageListTask): ", e); }
            catch (IOException e) { Log.e(TAG, "IOException (GetImageListTask): ", e); }
            catch (JSONException e) { Log.e(TAG, "JSONException (GetImageListTask): ", e); }
            finally {
                // Resources are released in reverse order of opening: reader, output stream, then
                // connection.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        Log.e(TAG, "Unable to close reader in GetImageListTask " + e);
                    }
                }
                if (os != null) {
                    try { os.close(); }
                    catch (IOException e) { Log.w(TAG, "Unable to close output stream", e); }
                }
                if (conn != null)
                    conn.disconnect();
            }
        }

        return success;
    }

}
