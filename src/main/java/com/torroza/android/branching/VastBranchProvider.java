/*
 * Video counterpart of the rich media branch. prepareAd attaches a VideoAd content provider to the
 * task and returns its prepare result. display stores the task by position, starts TorrozaActivity
 * in video display mode and returns the content provider's display result. display relies on
 * prepareAd having set the task's content provider.
 */
package com.torroza.android.branching;

import android.content.Intent;

import com.torroza.android.TorrozaActivity;
import com.torroza.android.ads.AdTask;
import com.torroza.android.ads.DisplayMode;
import com.torroza.android.branching.interstitial.DefaultInterstitialProvider;
import com.torroza.android.core.AdContentProvider;
import com.torroza.android.core.TorrozaLog;
import com.torroza.android.interstitial.VideoAd;

public final class VastBranchProvider extends BranchingProvider {

	@Override
	public int prepareAd(final AdTask ad, final String zoneId) {
		TorrozaLog.debug("VastBranchingProvider before creating context");
		VideoAd contentProvider = new VideoAd(new ProviderContext(this, ad.context),
				ad.adManager);
		TorrozaLog.debug("VastBranchingProvider after creating context");
		ad.contentProvider = contentProvider;
		contentProvider.task = ad;
		return contentProvider.prepare(zoneId);
	}

	@Override
	public boolean display(AdTask ad) {
		TorrozaLog.debug("VastBranchProv", "display");
		boolean ok = false;
		if ((ad != null) && (ad.context != null)) {
			AdContentProvider contentProvider = ad.contentProvider;
			// The intent carries only the position, so the task is put into tasksByPosition before
			// startActivity, where the activity can find it by that position.
			synchronized (this) {
				Intent intent = new Intent(ad.context, TorrozaActivity.class);
				ad.displayMode = DisplayMode.Video;
				DefaultInterstitialProvider.tasksByPosition.put(ad.position, ad);
				intent.putExtra("com.torroza.InterstitialAdPosition", ad.position);
				ad.context.startActivity(intent);
			}
			// The return value reflects the content provider's display call, not whether the
			// activity started.
			ok = contentProvider.display();
		}

		return ok;
	}
}
