/*
 * Starts an AdMob interstitial load on the UI thread. It builds the ad request, constructs the ad
 * from the context and the task's publisher ID, and attaches a dynamic proxy of the SDK listener
 * interface backed by AdMobListenerHandler. It then invokes loadAd with the request. Any exception
 * reports the task as failed through the provider.
 */
package com.torroza.android.branching.interstitial;

import android.content.Context;

import com.torroza.android.ads.AdTask;
import com.torroza.android.ads.branching.AdMobListenerHandler;
import com.torroza.android.core.TorrozaLog;

import java.lang.reflect.Proxy;

final class AdMobGetAdRunnable implements Runnable {
	final AdMobInterstitialProvider provider;
	
	final AdTask task;
	final Context context;

	AdMobGetAdRunnable(AdMobInterstitialProvider p, AdTask ad, Context c) {
		provider = p;
		task = ad;
		context = c;
	}
	
	@Override
	public final void run() {
		try {
			
			// Must run first, because loadAd below passes provider.adRequest.
			provider.createAdRequest();

		    String publisherId = task.mediationAd.publisherId;
		    provider.adInstance = provider.adConstructor.newInstance(new Object[] {context, publisherId});
		    
	        // The listener interface is only known at run time, so a java.lang.reflect.Proxy
	        // implements it and forwards each callback to AdMobListenerHandler. The listener is
	        // attached before loadAd is invoked.
	        Object proxyInstance = Proxy.newProxyInstance(
	        		provider.adListenerClass.getClassLoader(),
	                new Class[] {provider.adListenerClass},
	                new AdMobListenerHandler(provider));
	        provider.setAdListenerMethod.invoke(provider.adInstance, new Object[] {proxyInstance});
	        provider.loadAdMethod.invoke(provider.adInstance, new Object[] {provider.adRequest});
	        
	        TorrozaLog.debug("GAdMobIntProvider","exiting getAd -- loading ad...");
		} catch (Exception e) {
        	TorrozaLog.error("GAdMobIntProvider", "getAd failed", e);
        	provider.notifyFailed(task);
        }
	}
}
