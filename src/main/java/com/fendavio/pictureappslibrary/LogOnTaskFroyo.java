/*
 * Performs the same login post as LogOnTask but through the Apache HttpClient instead of
 * HttpURLConnection, reusing the parent's getLoginUrl, fields, onLoginFailed and onPostExecute.
 * Unlike the parent, it records the status code and reason phrase from every response that
 * arrives, not only after an IOException, and saves cookies from the HttpResponse.
 */
package com.fendavio.pictureappslibrary;

import android.app.Activity;
import android.util.Log;

import com.fendavio.pictureappslibrary.utils.DeviceUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

class LogOnTaskFroyo extends LogOnTask {

    public LogOnTaskFroyo(Activity activity) {
        super(activity);
    }

    /**
     * Final, so no further subclass can replace this transport. It returns "network not available"
     * when offline, the body when the request completes, or null after a caught exception.
     */
    @Override
    protected final String postLogin(JSONObject... objects) {
        String returnString = null;
        if (!DeviceUtils.isNetworkConnected(activity)) {
            returnString = "network not available";
        } else {
            JSONObject object = objects[0];

            HttpClient client = new DefaultHttpClient();
            try {

                URL url = getLoginUrl();
                HttpPost post = new HttpPost(url.toString());
                post.setHeader("Content-Type", "application/json");
                // UTF-8 bytes, as LogOnTask sends.
                HttpEntity entity = new StringEntity(object.toString(), "UTF-8");
                post.setEntity(entity);

                HttpParams params = client.getParams();
                HttpConnectionParams.setConnectionTimeout(params, 30000); // 30 seconds
                HttpConnectionParams.setSoTimeout(params, 5 * 60 * 1000); // 5 minutes

                HttpResponse response = client.execute(post);
                // Set before the body is read, so onPostExecute sees the real status even when
                // reading the body throws.
                responseCode = response.getStatusLine().getStatusCode();
                responseMessage = response.getStatusLine().getReasonPhrase();
                AccountHelper.saveCookies(activity, response);
                returnString = AccountHelper.readResponse(response);
            } catch (UnsupportedEncodingException e) {
                Log.e("User Functions", "", e);
            } catch (ClientProtocolException e) {
                Log.e("User Functions", "", e);
            } catch (IOException e) {
                // responseCode and responseMessage are still 0 and null here if client.execute
                // itself threw.
                Log.e("User Functions RESPONSE", "IOException from LogOnTaskFroyo\nResponse code: " + responseCode + ": " + responseMessage, e);
            } finally {
                // Runs in every outcome, because a new client is created for each login and its
                // connections must be released.
                client.getConnectionManager().shutdown();
            }
        }

        return returnString;
    }
}
