/*
 * Reports the image shown in a viewer activity. sendReport runs in the background, POSTs a JSON
 * body holding the app id and the activity's imageId to the report URL, and returns the response
 * text, or null on any failure it catches. onPostExecute runs on the UI thread and shows the
 * success toast only when that text holds a "view" object whose boolean "success" is true. A null
 * result, unparsable JSON or a missing key all lead to the failure toast. The URL and app id come
 * from string resources read through the supplied context.
 */
package com.fendavio.pictureappslibrary;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AsyncTask subclass for sending a report on an image. This posts the app id
 * and the image id as JSON to the report webcall and shows a toast with the
 * result from the returned JSON object.
 * 
 */
final class ReportImageTask extends AsyncTask<Object, Object, String> {
    // A reference to the viewer activity whose current image is reported.
    final ExtendedImageViewerActivity activity;
    /**
     * Used both for resource lookups in the background and for showing the toasts afterwards.
     */
    protected Context context;
    
    @Override
    protected final String doInBackground(Object... params) {
        return sendReport();
    }
    
    @Override
    protected final void onPostExecute(String result) {
        // Starts false so every failure path falls through to the failure toast.
        boolean success = false;
        if (result != null) {
            JSONObject json = null;
            try {
                json = new JSONObject(result);
                // Expected shape is {"view":{"success":true}}; getJSONObject and getBoolean throw
                // JSONException when a key is absent or has the wrong type.
                json = json.getJSONObject("view");
                success = json.getBoolean("success");
            } catch (JSONException e) {
                Log.e("ImageViewerActivity", "Error with JSON response from Report webcall.", e);
            }
        }
        if (success) {
            Toast.makeText(context, StringRes.toast_report_image_successful, Toast.LENGTH_SHORT)
                    .show();
        } else {
            Toast.makeText(context, StringRes.toast_report_image_fail, Toast.LENGTH_SHORT).show();
        }
    }
    
    public ReportImageTask(ExtendedImageViewerActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }
    
    private String sendReport() {
        String response = null;
        HttpURLConnection conn = null;
        OutputStream os = null;
        try {
            JSONObject postJson = new JSONObject();
            postJson.put("appid", context.getString(StringRes.app_id)).put("externalid",
                    activity.imageId);
            // Encoded once so the exact byte count can be passed to setFixedLengthStreamingMode
            // below.
            byte[] jsonBytes = postJson.toString().getBytes("UTF-8");
            URL reportUrl = new URL(context.getString(StringRes.report_image_webcall));
            conn = (HttpURLConnection) reportUrl.openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(300000);
            // Sends a Content-Length header and streams the body without buffering; writing any
            // other number of bytes than declared raises an exception.
            conn.setFixedLengthStreamingMode(jsonBytes.length);
            os = conn.getOutputStream();
            os.write(jsonBytes);
            response = AccountHelper.readResponse(conn);
        } catch (MalformedURLException e) {
            Log.e("ImageViewerActivity", "MalformedURLException in DownloadImageTask: " + e);
        } catch (SocketTimeoutException e) {
            Log.w("ImageViewerActivity", "SocketTimeoutException in DownloadImageTask: " + e);
        } catch (IOException e) {
            // conn can be null here only if the failure happened before openConnection returned.
            Object[] responseData = AccountHelper.getResponseInfo(conn);
            Log.e("ImageViewerActivity",
                    "IOException from ReportImageTask\nResponse code: "
                            + responseData[0]
                            + ": " + responseData[1], e);
        } catch (JSONException e) {
            Log.e("ImageViewerActivity", "Couldn't create JSON payload for downloading image", e);
        } finally {
            // Output stream is closed before disconnecting; both are null-checked because an early
            // exception leaves them unset.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    Log.w("ImageViewerActivity", "Unable to close output stream", e);
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;
    }
}
