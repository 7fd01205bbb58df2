/*
 * Downloads the favorites list for this app and passes it to AccountHelper.handleFavorites on the
 * UI thread. The request URL comes from a format resource filled with the app name string, and the
 * request carries the AccountHelper cookies. Going offline and every caught failure both produce
 * null, so onPostExecute skips the handler without notifying anyone. Unlike the add and remove
 * tasks, this one keeps no response code for the UI thread; the code is only logged.
 */
package com.fendavio.pictureappslibrary;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.fendavio.pictureappslibrary.utils.DeviceUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Locale;

/** Asynchronous task that downloads favorites */
final class GetFavoritesTask extends AsyncTask<Object, Object, String>
{
    private Context context;

    public GetFavoritesTask(Context context)
    {
        this.context = context;
    }

    @Override
    protected String doInBackground(Object... params)
    {
        return fetchFavorites();
    }

    /**
     * Initiates the fetch favorites operation.
     * */
    private String fetchFavorites()
    {
        if (!DeviceUtils.isNetworkConnected(context))
        {
            // Null instead of a marker string, so the UI side sees no call at all when offline.
            return null;
        }
        HttpURLConnection urlConnection = null;
        String response_json = null;

        try
        {
            // Locale.US keeps the formatted URL independent of the device locale.
            URL webcall_url = new URL(String.format(Locale.US, context.getString(StringRes.fav_webcall_get_favs), context.getString(StringRes.funnyism_app_name)));
            urlConnection = (HttpURLConnection)webcall_url.openConnection();
            urlConnection.setConnectTimeout(30000);
            urlConnection.setReadTimeout(300000);

            AccountHelper.addCookies(context, urlConnection);

            // No request method is set, so the connection uses HttpURLConnection's default GET.
            response_json = AccountHelper.readResponse(urlConnection);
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
            Object[] response_data = AccountHelper.getResponseInfo(urlConnection);
            // These values are used only in the log line below; nothing reaches onPostExecute.
            int responseCode = (Integer) response_data[0];
            String responseMessage = (String) response_data[1];
            Log.e("User Functions RESPONSE", "IOException from GetFavoritesTask\nResponse code: " + responseCode + ": " + responseMessage, e);
        }
        finally
        {
            if (urlConnection != null)
            {
                urlConnection.disconnect();
            }
        }

        return response_json;
    }

    @Override
    protected void onPostExecute(String response_json)
    {
        // A null body (offline or failed) is dropped without calling the handler.
        if (response_json != null)
        {
            AccountHelper.handleFavorites(context, response_json);
        }
    }
}
