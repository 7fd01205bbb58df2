/*
 * Downloads the categories list in the background and, on success, stores the raw response text in
 * the private "Categories" preferences under "categoriesList" so it persists to disk.
 * fetchCategories runs off the UI thread and returns null on a bad URL or any I/O failure.
 * onPostExecute runs on the UI thread and, on null, only logs, leaving any previously stored list
 * as it was. The URL comes from a string resource read through the supplied context.
 */
package com.fendavio.pictureappslibrary;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

// AsyncTask for getting the categories list from server
final class GetCategoriesTask extends AsyncTask<Void, Void, String> {
    // Context used to look up the categories webcall URL
    private Context context;
    // Keep a reference to the parent MainActivity
    final MainActivity activity;
    
    @Override
    protected final String doInBackground(Void... params) {
        return fetchCategories();
    }
    
    @Override
    protected final void onPostExecute(String result) {
        // handle fail case first
        if (result == null) {
            Log.i("MainActivity", "Failed to fetch new categories list");
        } else {
            // success case
            // Store the updated list of categories in SharedPreferences
            // this data will persist to disk in case the
            // app gets destroyed
            SharedPreferences categoriesPrefs = activity.getSharedPreferences("Categories",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor categoriesPrefsEditor = categoriesPrefs.edit();
            categoriesPrefsEditor.putString("categoriesList", result);
            // commit() writes synchronously before returning, so the list is on disk before the
            // success log line.
            categoriesPrefsEditor.commit();
            Log.i("MainActivity", "Categories list successfully fetched");
        }
    }
    
    public GetCategoriesTask(MainActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }
    
    private String fetchCategories() {
        String response = null;
        HttpURLConnection urlConnection = null;
        BufferedReader in = null;
        try {
            URL categoriesURL = new URL(context.getString(StringRes.categories_webcall));
            urlConnection = (HttpURLConnection) categoriesURL.openConnection();
            // 30 s to connect and 300 s (5 minutes) per read; a timeout throws an IOException
            // subclass and ends in the null result.
            urlConnection.setConnectTimeout(30000);
            urlConnection.setReadTimeout(300000);
            in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            String line;
            StringBuilder buffer = new StringBuilder();
            while ((line = in.readLine()) != null) {
                // readLine drops line terminators, so lines are joined with no separator: a body
                // of "a\nb" is stored as "ab".
                buffer.append(line);
            }
            response = buffer.toString();
        } catch (MalformedURLException e) {
            Log.w("MainActivity", "MalformedURLException (" + "GetCategoriesTask" + "): " + e);
            response = null;
        } catch (IOException e) {
            Log.w("MainActivity", "IOException in GetCategoriesTask", e);
            response = null;
        } finally {
            // The reader is closed before the connection is disconnected; each is null-checked
            // because an early failure leaves it unset.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return response;
    }
}
