// Stand-in for the SOMA (Smaato) SDK's ActionDispatcher: carries out a banner's action, opening its
// click URL.
package com.smaato.soma.action;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.smaato.soma.AdSettings;
import com.smaato.soma.Banner;
import com.smaato.soma.BannerViewBase;

public final class ActionDispatcher {

	private static final ActionDispatcher instance = new ActionDispatcher();

	private ActionDispatcher() {
	}

	public static ActionDispatcher getInstance() {
		return instance;
	}

	public void dispatch(Banner banner, BannerViewBase view, AdSettings settings) {
		if (banner == null || banner.getClickUrl() == null) {
			Log.w("SOMA_ActionDispatcher", "no action to dispatch");
			return;
		}
		view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(banner.getClickUrl()))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
