package com.torroza.android.branching.interstitial;

import com.torroza.android.core.TorrozaLog;

import java.util.HashMap;

/**
 * Singleton that creates and caches one {@link InterstitialAdProvider} per
 * key: "ADMOB", "GREYSTRIPE" and "INMOBI" for ad networks, "RTB" for
 * {@link RtbInterstitialProvider}, and {@link DefaultInterstitialProvider}
 * for any other key.
 */
public final class InterstitialProviderRegistry {
    
    static String logTag = "TorrozaInterstitialProvider";

    /** The singleton instance of this class. */
    private static InterstitialProviderRegistry instance = new InterstitialProviderRegistry();
    
    /** Providers created so far, keyed by network name. */
    HashMap<String, InterstitialAdProvider> providers;

    /** Returns the singleton instance of this class. */
    public static InterstitialProviderRegistry getInstance() {
        return instance;
    }

    /**
     * The constructor is public, so any other instance keeps its own cache, separate from the
     * singleton's.
     */
    public InterstitialProviderRegistry() {
        // The map starts with a capacity of 10 and a load factor of 0.75, so it resizes on the
        // eighth entry.
        providers = new HashMap<String, InterstitialAdProvider>(10, 0.75f);
    }
    
    /**
     * The cache is keyed by sdk alone, so isAdNetwork matters only when a key is first created. An
     * unsupported network caches null, so each later call logs again and returns null.
     */
    public InterstitialAdProvider getProvider(String sdk,  boolean isAdNetwork) {
    	InterstitialAdProvider provider = providers.get(sdk);
    	if (provider == null) {
    		if (isAdNetwork) {
    			
    			if ("ADMOB".equals(sdk)) {
    			    provider = new AdMobInterstitialProvider();
    			    
    			} else if ("GREYSTRIPE".equals(sdk)) {
    			    
    			    provider = new GreystripeIntProvider();
    			    
    			    
    			} else if ("INMOBI".equals(sdk)) {
    			    provider = new InMobiIntProvider();
    			    
    			   	    
    			} else {
    				TorrozaLog.error(logTag, "Network '" + sdk + "' is not supported");
    			}
    			
    		} else if ("RTB".equals(sdk)) {
    			provider = new RtbInterstitialProvider();
    			
    		} else {
    			provider = new DefaultInterstitialProvider();

    		}
    		// A provider whose SDK lookup failed is still cached with initialized false, so it is
    		// never built again.
    		providers.put(sdk, provider);
    	}
    	
    	return provider;
    }

}
