/*
 * Downloads one image on a background thread and hands the decoded bitmap to the downloader's
 * cache under its index. Afterwards, on the main thread, it asks the adapter to redraw if the
 * response stream was opened. The adapter is held weakly, and the caller must pass the URL, index
 * and size as the execute arguments.
 */
package com.fendavio.pictureappslibrary;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Background task that downloads an image from a URL on the web.
 */
final class BitmapDownloadTask extends AsyncTask<Object, Void, Boolean> {

    private static final String TAG = "ImageDownloader";

    /** Downloader that caches the fetched bitmaps. */
    final ImageDownloader store;

    /**
     * Weak so a pending task does not keep the adapter alive; onPostExecute skips the refresh once
     * it has been cleared.
     */
    WeakReference<ThumbnailAdapter> adapterRef;
    int imageIndex;
    int thumbnailSize;

    public BitmapDownloadTask(ImageDownloader store, ThumbnailAdapter adapter) {
        this.store = store;
        this.adapterRef = new WeakReference<>(adapter);
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        InputStream          inputStream   = null;
        HttpURLConnection    urlConnection = null;
        Boolean              returnValue   = false;

        // Arguments must come as a String, an Integer and an Integer, in that order; a different
        // type throws ClassCastException.
        String imageUrlString   = (String) params[0];
        imageIndex              = (Integer) params[1];
        thumbnailSize           = (Integer) params[2];

        try {
            URL url                     = new URL(imageUrlString);
            urlConnection               = (HttpURLConnection) url.openConnection();

            // Waits 30 s to connect and 300 s per read; expiry raises SocketTimeoutException,
            // caught ahead of the broader IOException.
            urlConnection.setConnectTimeout(30000);
            urlConnection.setReadTimeout(300000);

            inputStream     = urlConnection.getInputStream();
            // Set as soon as the response stream opens, before decoding, so the result reports the
            // connection rather than the decode.
            returnValue = true;

            // Cache full sized bitmaps.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            ImageDownloader.cacheBitmap(store, imageIndex, bitmap);
        }
        catch (MalformedURLException e) {
            Log.e(TAG, "Malformed URL (DownloadImageTask): " + e + " " + imageUrlString);
        }
        catch (SocketTimeoutException e) {
            Log.e(TAG, "Connection timed-out or reading timed-out (DownloadImageTask): ", e);
        }
        catch (IOException e) {
            Log.e(TAG, "I/O error while retrieving bitmap from " + imageUrlString + "\n" + e);
        }
        finally {
            // Runs on every path, including the caught failures, so the stream is closed and then
            // the connection is released.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return returnValue;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // Redraws all rows, not only the one at imageIndex.
        if (success) {
            ThumbnailAdapter adapter = adapterRef.get();

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

}
