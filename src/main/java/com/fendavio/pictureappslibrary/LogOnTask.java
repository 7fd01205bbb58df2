/*
 * Logs a user in by posting a JSON payload and, when AccountHelper judges the reply a success,
 * syncs the account and subscribes to Parse push channels. doInBackground passes the execute
 * arguments to postLogin, which posts them to the URL from getLoginUrl, saves the returned cookies
 * and reads the body. onPostExecute bundles that body with the responseCode and responseMessage
 * fields, which postLogin sets only on an IOException, and hands them to checkResponse. Subclasses
 * may replace postLogin or getLoginUrl, and onLoginFailed is an empty hook they can override.
 */
package com.fendavio.pictureappslibrary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.parse.PushService;
import com.fendavio.pictureappslibrary.utils.DeviceUtils;
import com.fendavio.pictureappslibrary.utils.ReflectUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONObject;

/**
 * Posts the login payload and, on success, subscribes to the push channels.
 */
class LogOnTask extends AsyncTask {
    /**
     * Protected so subclasses such as LogOnTaskFroyo can use it for network checks and string
     * resources.
     */
    protected Activity activity;
    protected int responseCode;
    protected String responseMessage;

    public LogOnTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns "network not available" when offline, the response body on success, or null after
     * any caught exception.
     */
    protected String postLogin(JSONObject... objects) {
        String returnString = null;
        if (!DeviceUtils.isNetworkConnected(activity)) {
            returnString = "network not available";
        } else {
            HttpURLConnection urlConnection = null;

            OutputStream out = null;
            try {
                JSONObject object = objects[0];
                // Encoded once up front so the same byte count is used both for the fixed-length
                // mode and for the write.
                byte[] bytes = object.toString().getBytes("UTF-8");

                URL url = getLoginUrl();
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");

                urlConnection.setConnectTimeout(30000); // 30 seconds
                urlConnection.setReadTimeout(5 * 60 * 1000); // 5 minutes

                // Must be set before getOutputStream, and the number of bytes written must match
                // this length exactly or the request fails.
                urlConnection.setFixedLengthStreamingMode(bytes.length);

                out = urlConnection.getOutputStream();
                out.write(bytes);

                // Cookies are captured from this response before the body is read.
                AccountHelper.saveCookies(activity, urlConnection);
                returnString = AccountHelper.readResponse(urlConnection);
            } catch (MalformedURLException e) {
                Log.e("User Functions", "", e);
            } catch (ProtocolException e) {
                Log.e("User Functions", "", e);
            } catch (IOException e) {
                Object responseInfo[] = AccountHelper.getResponseInfo(urlConnection);
                responseCode = (Integer) responseInfo[0];
                responseMessage = (String) responseInfo[1];

                Log.e("User Functions RESPONSE", "IOException from LogOnTask\nResponse code: " + responseCode + ": " + responseMessage, e);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        Log.w("User Functions RESPONSE", "Unable to close output stream", e);
                    }
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }

        return returnString;
    }

    protected URL getLoginUrl() throws MalformedURLException {
        return new URL(activity.getString(StringRes.login_webcall));
    }

    /**
     * Empty by default; it is called on the main thread with the response body, which may be null
     * or "network not available".
     */
    protected void onLoginFailed(String response) {
    }

    @Override
    protected Object doInBackground(Object... args) {
        // The cast succeeds only if the caller passed an actual JSONObject[] array to execute; an
        // Object[] holding JSONObjects throws ClassCastException.
        return postLogin((JSONObject[]) args);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onPostExecute(Object result) {
        String response = (String) result;

        Bundle res = new Bundle();
        res.putString("response", response);
        res.putInt("responseCode", responseCode);
        res.putString("responseMessage", responseMessage);
        boolean logonSuccess = AccountHelper.checkResponse(res, null, activity);

        if (logonSuccess) {
            // Everything in this branch runs only after checkResponse reports success.
            AccountHelper.sync(activity);

            // Subscribe to parse push notification service channels
            PushService.subscribe(activity, "", ReflectUtils.getMainActivityClass(activity));

            // Subscribe to user-specific channel
            String userId = AccountHelper.getUserId(activity, "");

            // The user channel opens this activity class, rather than the main activity class used
            // for the broadcast channel above.
            Class<? extends Activity> activityClass = ReflectUtils.getExtendedActivityClass(activity, ImageViewerActivity.class);

            // Example: a user id of 42 subscribes to channel "user_42"; if getUserId returns its
            // "" default, the channel is just "user_".
            PushService.subscribe(activity, "user_" + userId, activityClass);

            // invalidateOptionsMenu exists only from API 11, hence the version check and the
            // NewApi suppression.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                activity.invalidateOptionsMenu();
            }

            AccountHelper.afterLogin(activity);
        } else {
            onLoginFailed(response);
        }
    }
}
