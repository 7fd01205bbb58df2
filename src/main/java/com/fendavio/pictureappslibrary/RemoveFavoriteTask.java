/*
 * Asks the server to drop a favorite: the first execute argument must be a JSONObject, which is
 * sent as the POST body to the remove endpoint together with the AccountHelper cookies. Work runs
 * in removeFavorite on a background thread. That method returns the reply text, a marker string
 * when offline, or null after a caught exception. responseCode and responseMessage are written
 * only when an IOException occurs; they pass from the background thread to onPostExecute.
 * onPostExecute wraps all three values in a Bundle for the same handler the add task uses.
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

/**
 * Posts one favorite to the remove endpoint and hands the result to
 * AccountHelper.handleFavoriteResponse on the UI thread.
 */
final class RemoveFavoriteTask extends AsyncTask<Object, Object, String>
{
    private Context context;
    private int responseCode;
    private String responseMessage;

    public RemoveFavoriteTask(Context context)
    {
        this.context = context;
    }

    @Override
    protected String doInBackground(Object... params)
    {
        return removeFavorite(params);
    }

    private String removeFavorite(Object... params)
    {
        if (!DeviceUtils.isNetworkConnected(context))
        {
            // Offline yields a marker string rather than null, and the handler is still called.
            return "network not available";
        }
        HttpURLConnection urlConnection = null;
        OutputStream os = null;
        String response = null;

        try
        {
            // A non-JSONObject argument throws ClassCastException, which escapes the catch blocks.
            JSONObject favjson = (JSONObject) params[0];

            URL webcall_url = new URL(context.getString(StringRes.fav_webcall_remove_fav));
            urlConnection = (HttpURLConnection)webcall_url.openConnection();

            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            // 30 s to connect and up to 300 s to read the reply.
            urlConnection.setConnectTimeout(30000);
            urlConnection.setReadTimeout(300000);

            // Cookies go on before the output stream is opened, since opening it connects the
            // request.
            AccountHelper.addCookies(context, urlConnection);

            os = urlConnection.getOutputStream();
            // The body is encoded with the platform default charset.
            os.write(favjson.toString().getBytes());

            response = AccountHelper.readResponse(urlConnection);
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        catch (ProtocolException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            // Index 0 holds the HTTP status code and index 1 its message; both are kept for
            // onPostExecute.
            Object[] response_data = AccountHelper.getResponseInfo(urlConnection);
            responseCode = (Integer) response_data[0];
            responseMessage = (String) response_data[1];
            Log.e("User Functions RESPONSE", "IOException from RemoveFavoriteTask\nResponse code: " + responseCode + ": " + responseMessage, e);
        }
        finally
        {
            // A failing close is logged at warn level and does not affect the returned response.
            if (os != null)
            {
                try
                {
                    os.close();
                } catch (IOException e)
                {
                    Log.w("User Functions RESPONSE", "Unable to close output stream", e);
                }
            }

            if (urlConnection != null)
            {
                urlConnection.disconnect();
            }
        }

        // Null when any exception was caught above.
        return response;
    }

    @Override
    protected void onPostExecute(String response)
    {
        Bundle extras = new Bundle();
        extras.putString("response", response);
        extras.putInt("responseCode", responseCode);
        extras.putString("responseMessage", responseMessage);

        // The same handler and Bundle keys as AddFavoriteTask, with null as the second argument.
        AccountHelper.handleFavoriteResponse(extras, null, context);
    }
}
