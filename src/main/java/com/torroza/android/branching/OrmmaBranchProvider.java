/*
 * Prepares a rich media ad by attaching an OrmmaContentProvider to the task, then shows it by
 * readying the layout view, storing the task under its position in
 * DefaultInterstitialProvider.tasksByPosition and starting TorrozaActivity with that position.
 * prepareAd must run before display, because display reads the content provider that prepareAd
 * stores on the task. Both methods pass back the content provider's own prepare and display
 * results.
 */
package com.torroza.android.branching;

import android.content.Intent;
import android.view.View;

import com.torroza.android.TorrozaActivity;
import com.torroza.android.ads.AdTask;
import com.torroza.android.ads.DisplayMode;
import com.torroza.android.branching.interstitial.DefaultInterstitialProvider;
import com.torroza.android.core.AdContentProvider;
import com.torroza.android.core.TorrozaLog;
import com.torroza.android.core.OrmmaAdLayout;
import com.torroza.android.core.OrmmaContentProvider;

/**
 * Branching provider for ORMMA rich media ads, shown full screen in {@link TorrozaActivity}.
 */
public final class OrmmaBranchProvider extends BranchingProvider {

	@Override
	public int prepareAd(final AdTask ad, final String zoneId) {
		final OrmmaContentProvider contentProvider = new OrmmaContentProvider(
				new ProviderContext(this, ad.context),
				ad.adManager);
		// The task and its content provider reference each other, so each can reach the other
		// later: display reads the provider from the task.
		ad.contentProvider = contentProvider;
		contentProvider.task = ad;
		return contentProvider.prepare(zoneId);
	}

	@Override
	public boolean display(final AdTask ad) {
		boolean ok = false;
		if ((ad != null) && (ad.context != null)) {
			TorrozaLog.debug("OrmmaBranchingProvider.display()");
			final AdContentProvider contentProvider = ad.contentProvider;
			
			// The layout is built from the task's context. ormmaLayout is only set when the view
			// is an OrmmaAdLayout. Otherwise the error is logged and the activity still starts.
			View view = contentProvider.getLayout(ad.context).getView();
			if(null != view){
			    if(view instanceof OrmmaAdLayout) {
	                 ((OrmmaAdLayout)view).prepareForDisplay();
	                 ad.ormmaLayout = (OrmmaAdLayout)view;
			    }else{
			        TorrozaLog.error("Problem, view is not instance of OrmmaAdLayout");	
			    }

				// TorrozaActivity gets only the position extra, so the task must be in
				// tasksByPosition before startActivity.
				synchronized (this) {
					final Intent intent = new Intent(ad.context, TorrozaActivity.class);
					ad.displayMode = DisplayMode.View;
					DefaultInterstitialProvider.tasksByPosition.put(ad.position, ad);
					intent.putExtra("com.torroza.InterstitialAdPosition", ad.position);
					ad.context.startActivity(intent);
				}
			} 
			// Runs even when the view was null and no activity was started, so the result comes
			// from the content provider alone.
			ok = contentProvider.display();
		}

		return ok;
	}
}
