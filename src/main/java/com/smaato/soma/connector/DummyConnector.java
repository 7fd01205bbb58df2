/*
 * Provides a lazily created single BannerConnector. requestBanner starts a BannerLoadTask with the
 * URL's string form and returns true straight away, before any result exists. The task later reads
 * the banner field and reports it to the listener set through setListener. Both fields are
 * package-visible so the task can read them directly.
 */
package com.smaato.soma.connector;

import com.smaato.soma.Banner;
import com.smaato.soma.internal.BannerData;
import com.smaato.soma.internal.connector.BannerConnector;
import com.smaato.soma.internal.listener.BannerListener;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public final class DummyConnector implements BannerConnector {

    public static String TAG = "SOMA_DummyConnector";
    private static DummyConnector instance;
    private List<BannerData> banners = new ArrayList<BannerData>();
    private int counter = 0;
    BannerListener listener = null;
    BannerData banner = null;

    private DummyConnector() {
    }

    public static DummyConnector getInstance() {
        if (instance == null) {
            instance = new DummyConnector();
        }
        return instance;
    }

    @Override
    public final void setListener(BannerListener listener) {
        this.listener = listener;
    }

    /**
     * getBanner and getLoadedBanner return the same banner field, which starts as null.
     */
    public final Banner getBanner() {
        return banner;
    }

    public final BannerData getLoadedBanner() {
        return banner;
    }

    @Override
    public final boolean requestBanner(URL url) {
        (new BannerLoadTask(this)).execute(new String[]{url.toString()});
        return true;
    }

}
