/*
 * Runs in the background: doInBackground passes the URL strings given to execute on to a
 * StreamDecodeTask and returns what that task's execute yields.
 */
package com.smaato.soma.image;

import android.os.AsyncTask;

final class DownloadBitmapTask extends AsyncTask {

    final PlaceholderImageProvider owner;

    DownloadBitmapTask(PlaceholderImageProvider owner) {
        this.owner = owner;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        String[] urls = (String[]) params;
        return new StreamDecodeTask(this, urls).execute();
    }

}
