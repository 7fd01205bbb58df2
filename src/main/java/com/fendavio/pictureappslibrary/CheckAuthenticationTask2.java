/*
 * Runs a logout request off the main thread and then drops the saved session cookie.
 * doInBackground calls logout, which does nothing when no network is detected. Otherwise it opens
 * a connection to the logout web call, attaches the stored cookies through AccountHelper, reads
 * the response, disconnects and logs any caught failure. The cookie entry in CookiesPrefsFile is
 * removed after the request even when the request failed with a caught exception, but only when a
 * network was detected.
 */
package com.fendavio.pictureappslibrary;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.fendavio.pictureappslibrary.utils.DeviceUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Calls the logout web service and then clears the stored session cookie.
 */
final class CheckAuthenticationTask2 extends AsyncTask<Object, Object, Object> {

    private Context context;

    public CheckAuthenticationTask2(Context context) {
        this.context = context;
    }

    @Override
    protected final Object doInBackground(Object... args) {
        return logout();
    }

    /**
     * Returns null in every path, so the task produces no result for onPostExecute.
     */
    private Void logout() {
        if (DeviceUtils.isNetworkConnected(context)) {
            String webcall = context.getString(StringRes.logout_webcall);

            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(webcall);
                urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setConnectTimeout(30000); // 30 seconds
                urlConnection.setReadTimeout(5 * 60 * 1000); // 5 minutes

                AccountHelper.addCookies(context, urlConnection);
                AccountHelper.readResponse(urlConnection);
            } catch (MalformedURLException e) {
                Log.e("User Functions", "", e);
            } catch (IOException e) {
                // Reads the status code and message from the connection only so they appear in the
                // log; they are not kept anywhere.
                Object responseInfo[] = AccountHelper.getResponseInfo(urlConnection);

                int responseCode = (Integer) responseInfo[0];
                String responseMessage = (String) responseInfo[1];
                Log.e("User Functions RESPONSE", "IOException from CheckAuthenticationTask\nResponse code: " + responseCode + ": " + responseMessage, e);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            // Placed after the finally block, so the cookie is cleared even when the server call
            // failed; commit writes synchronously, which happens on the background thread here.
            context.getSharedPreferences("CookiesPrefsFile", Context.MODE_PRIVATE).edit().remove("cookie").commit();
        }
        return null;
    }
}
