// Stand-in for the Torroza SDK's AdMobNetworkProvider: finds the AdMob SDK's request and listener
// classes by name and keeps the task being loaded.
package com.torroza.android.ads.branching;

import com.torroza.android.ads.AdTask;

public abstract class AdMobNetworkProvider extends NetworkProvider {

	public Class<?> adListenerClass;
	public AdTask currentTask;

	protected void loadSdkClasses() throws ClassNotFoundException {
		adRequestClass = Class.forName("com.google.ads.AdRequest");
		adListenerClass = Class.forName("com.google.ads.AdListener");
	}
}
