// Stand-in for the Torroza SDK's InMobiNetworkProvider: finds the InMobi SDK's request class by name.
package com.torroza.android.ads.branching;

public abstract class InMobiNetworkProvider extends NetworkProvider {

	protected void loadSdkClasses() throws ClassNotFoundException {
		adRequestClass = Class.forName("com.inmobi.androidsdk.IMAdRequest");
	}
}
