// Stand-in for the Torroza SDK's AdContentProvider: fetches an ad's content for a zone and shows it
// in its layout. The content comes from Torroza's ad server, which can't be had: prepare() answers
// NO_AD_SERVER and display() has no content to show (false).
package com.torroza.android.core;

import android.content.Context;
import android.view.View;

import com.torroza.android.TorrozaAdManager;
import com.torroza.android.ads.AdTask;
import com.torroza.android.branching.ProviderContext;

public abstract class AdContentProvider {

	public static final int PREPARED = 0;
	public static final int NO_AD_SERVER = 1;

	public AdTask task;
	protected final ProviderContext providerContext;
	protected final TorrozaAdManager adManager;
	private AdLayout layout;

	protected AdContentProvider(ProviderContext providerContext, TorrozaAdManager adManager) {
		this.providerContext = providerContext;
		this.adManager = adManager;
	}

	public int prepare(String zoneId) {
		TorrozaLog.info(getClass().getSimpleName(), "prepare zone " + zoneId + ": no ad server reachable");
		return NO_AD_SERVER;
	}

	/** The layout is made once, on the first context asked for. */
	public AdLayout getLayout(Context context) {
		if (layout == null) {
			layout = new AdLayout(createView(context));
		}
		return layout;
	}

	protected abstract View createView(Context context);

	public boolean display() {
		TorrozaLog.info(getClass().getSimpleName(), "display: no content prepared");
		return false;
	}
}
