// Stand-in for the Torroza SDK's VideoAd: VAST video content, shown in a VideoView (see
// AdContentProvider for what can't be had).
package com.torroza.android.interstitial;

import android.content.Context;
import android.view.View;
import android.widget.VideoView;

import com.torroza.android.TorrozaAdManager;
import com.torroza.android.branching.ProviderContext;
import com.torroza.android.core.AdContentProvider;

public class VideoAd extends AdContentProvider {

	public VideoAd(ProviderContext providerContext, TorrozaAdManager adManager) {
		super(providerContext, adManager);
	}

	@Override
	protected View createView(Context context) {
		return new VideoView(context);
	}
}
