/*
 * Loads a banner for the connector that created it, using Android's AsyncTask threading.
 * doInBackground receives the URL string given to execute and passes it to fetchBanner, which
 * reads the connector's banner field. onPostExecute then hands that banner to the connector's
 * listener on the main thread.
 */
package com.smaato.soma.connector;

import android.os.AsyncTask;
import android.util.Log;

import com.smaato.soma.Banner;
import com.smaato.soma.exception.BannerDownloadException;

import java.net.URL;

final class BannerLoadTask extends AsyncTask {
    final DummyConnector owner;

    BannerLoadTask(DummyConnector owner) {
        this.owner = owner;
    }

    private Banner fetchBanner(String... params) {
        Banner banner;
        try {
            // The URL is parsed only to validate the string. A malformed string throws and lands
            // in the catch, which reads the same banner field directly, so both paths return that
            // field.
            new URL(params[0]);
            banner = this.owner.getBanner();
        } catch (Exception e) {
            Log.e(DummyConnector.TAG, "");
            banner = this.owner.banner;
        }

        return banner;
    }

    @Override
    protected final void onPostExecute(Object result) {
        Banner banner = (Banner) result;
        // With no listener set, the result is dropped. A BannerDownloadException raised by the
        // listener is logged as a warning and is not rethrown.
        if (this.owner.listener != null) {
            try {
                this.owner.listener.onBannerReceived(banner);
            } catch (BannerDownloadException e) {
                Log.w(DummyConnector.TAG, "Unable to download Banner");
            }
        }

        super.onPostExecute(result);
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return this.fetchBanner((String[]) params);
    }

}
