// Stand-in for the SOMA (Smaato) SDK's Banner: a received banner (the ad package a view shows).
package com.smaato.soma;

public interface Banner {

	/** Where the banner's action leads; null when it has none. */
	String getClickUrl();
}
