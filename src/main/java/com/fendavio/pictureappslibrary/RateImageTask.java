/*
 * Sends an upvote or downvote for an image identified by externalId and remembers locally which
 * images have been rated. sendRating builds the JSON body from the app id and externalId, posts it
 * with the stored cookies to the like or dislike web call chosen by voteType, and returns the
 * body. onPostExecute passes the result to AccountHelper.checkResponse. It records the image as
 * rated in the RatedImages preferences on success, or when the server's error message says the
 * user already voted. No network check is made before the request.
 */
package com.fendavio.pictureappslibrary;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

final class RateImageTask extends AsyncTask {

    private Context context;
    private String externalId;
    private VoteType voteType;
    /**
     * Set only on the IOException path, then read by onPostExecute on the main thread.
     */
    private int responseCode;
    private String responseMessage;

    public RateImageTask(Context context, String externalId, VoteType voteType) {
        this.context = context;
        this.externalId = externalId;
        this.voteType = voteType;
    }

    @Override
    protected final Object doInBackground(Object... args) {
        return sendRating();
    }

    @Override
    protected final void onPostExecute(Object result) {
        String response = (String) result;
        Bundle res = new Bundle();
        res.putString("response", response);
        res.putInt("responseCode", responseCode);
        res.putString("responseMessage", responseMessage);

        boolean success = AccountHelper.checkResponse(res, null, context);
        if (success) {
            markAsRated();
        } else if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject json = new JSONObject(response);
                // getString throws JSONException when "message" is missing, which is caught below
                // and leaves the image unrated.
                String message = json.getString("message");
                // Only this exact text counts; any other wording, case or spacing is treated as a
                // real failure.
                if (message.equals("User has already voted on this content")) {
                    markAsRated();
                }
            } catch (JSONException e) {
                Log.w("User Functions RESPONSE", "Can't determine failure reason for RateImageTask. Do not store image as rated.", e);
            }
        }
    }

    private String sendRating() {
        String returnString = null;
        String webcall;
        HttpURLConnection urlConnection = null;
        OutputStream out = null;

        try {
            JSONObject object = new JSONObject();
            object.put("appid", context.getString(StringRes.app_id))
                    .put("externalid", externalId);
            byte[] bytes = object.toString().getBytes("UTF-8");

            // Any voteType other than UPVOTE, including null, selects the dislike call.
            if (voteType == VoteType.UPVOTE) {
                webcall = context.getString(StringRes.image_rating_webcall_like);
            } else {
                webcall = context.getString(StringRes.image_rating_webcall_dislike);
            }

            URL url = new URL(webcall);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/json");

            urlConnection.setConnectTimeout(30000); // 30 seconds
            urlConnection.setReadTimeout(5 * 60 * 1000); // 5 minutes

            // Must be set before getOutputStream and match the written byte count exactly.
            urlConnection.setFixedLengthStreamingMode(bytes.length);

            AccountHelper.addCookies(context, urlConnection);

            out = urlConnection.getOutputStream();
            out.write(bytes);

            returnString = AccountHelper.readResponse(urlConnection);
        } catch (MalformedURLException e) {
            Log.e("User Functions", "", e);
        } catch (IOException e) {
            Object responseInfo[] = AccountHelper.getResponseInfo(urlConnection);
            responseCode = (Integer) responseInfo[0];
            responseMessage = (String) responseInfo[1];
            Log.e("User Functions RESPONSE", "IOException from RateImageTask\nResponse code: " + responseCode + ": " + responseMessage, e);
        } catch (JSONException e) {
            // Reached only if building the payload fails, before any connection opens, so null is
            // returned.
            Log.e("User Functions", "JSONException creating JSON payload for rating image", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.w("User Functions", "Unable to close output stream", e);
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return returnString;
    }

    /**
     * Stores externalId as a key set to true; rating the same image again just rewrites the same
     * entry.
     */
    private void markAsRated() {
        SharedPreferences prefs = context.getSharedPreferences("RatedImages", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(externalId, true);
        edit.commit();
    }
}
