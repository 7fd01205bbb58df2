// Stand-in for the SOMA (Smaato) SDK's BannerConnector: fetches banners and hands them to a listener.
package com.smaato.soma.internal.connector;

import com.smaato.soma.internal.listener.BannerListener;

import java.net.URL;

public interface BannerConnector {

	void setListener(BannerListener listener);

	boolean requestBanner(URL url);
}
