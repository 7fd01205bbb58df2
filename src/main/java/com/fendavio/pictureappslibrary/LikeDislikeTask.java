/*
 * Sends a like or dislike for a comment and hands the outcome to AccountHelper.checkResponse. The
 * task is built with a context and a vote value, and execute must be given the JSON payload as its
 * first argument. In the background, sendVote picks the like web call when vote is 1 and the
 * dislike call otherwise, posts the JSON with the stored cookies and returns the response body. On
 * an IOException it records the status code and message in fields instead. onPostExecute, on the
 * main thread, bundles the body and those fields for checkResponse.
 */
package com.fendavio.pictureappslibrary;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.fendavio.pictureappslibrary.utils.DeviceUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONObject;

final class LikeDislikeTask extends AsyncTask {

    private Context context;
    private int vote;
    /**
     * Set only when an IOException occurs; otherwise it stays 0 and onPostExecute passes 0.
     */
    private int responseCode;
    private String responseMessage;

    public LikeDislikeTask(Context context, int vote) {
        this.context = context;
        this.vote = vote;
    }

    @Override
    protected final Object doInBackground(Object... args) {
        return sendVote(args);
    }

    @Override
    protected final void onPostExecute(Object result) {
        String response = (String) result;
        Bundle extras = new Bundle();
        extras.putString("response", response);
        extras.putInt("responseCode", responseCode);
        extras.putString("responseMessage", responseMessage);
        AccountHelper.checkResponse(extras, null, context);
    }

    /**
     * Returns the text "network not available" when offline, the response body on success, or null
     * after any caught exception.
     */
    private String sendVote(Object... args) {
        String returnString = null;
        String webcall;
        if (!DeviceUtils.isNetworkConnected(context)) {
            returnString = "network not available";
        } else {
            HttpURLConnection urlConnection = null;
            OutputStream out = null;

            try {
                // Neither a missing argument nor a non-JSONObject argument is caught here, so
                // execute must be called with a JSONObject first.
                JSONObject object = (JSONObject) args[0];

                // Example: vote 1 selects the like call, while 0, -1 or 2 all select the dislike
                // call.
                if (vote == 1) {
                    webcall = context.getString(StringRes.comment_webcall_like);
                } else {
                    webcall = context.getString(StringRes.comment_webcall_dislike);
                }

                URL url = new URL(webcall);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");

                urlConnection.setConnectTimeout(30000); // 30 seconds
                urlConnection.setReadTimeout(5 * 60 * 1000); // 5 minutes

                AccountHelper.addCookies(context, urlConnection);

                out = urlConnection.getOutputStream();
                // getBytes() uses the platform default charset, which is UTF-8 on Android; no
                // fixed-length streaming mode is set before this write.
                out.write(object.toString().getBytes());

                returnString = AccountHelper.readResponse(urlConnection);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                // Reads the status from the connection so the server's error code can still reach
                // checkResponse when no body was returned.
                Object responseInfo[] = AccountHelper.getResponseInfo(urlConnection);
                responseCode = (Integer) responseInfo[0];
                responseMessage = (String) responseInfo[1];

                Log.e("User Functions RESPONSE", "IOException from LikeDislikeTask\nResponse code: " + responseCode + ": " + responseMessage, e);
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
}
