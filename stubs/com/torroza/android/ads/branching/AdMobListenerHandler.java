// Stand-in for the Torroza SDK's AdMobListenerHandler: receives the AdMob SDK's listener calls
// (through a proxy, by method name) and reports the provider's current task loaded or failed.
package com.torroza.android.ads.branching;

import com.torroza.android.core.InterstitialState;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class AdMobListenerHandler implements InvocationHandler {

	private final AdMobNetworkProvider provider;

	public AdMobListenerHandler(AdMobNetworkProvider provider) {
		this.provider = provider;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		String name = method.getName();
		if (name.equals("onReceiveAd")) {
			provider.notifyLoaded(provider.currentTask);
		} else if (name.equals("onFailedToReceiveAd")) {
			provider.notifyFailed(provider.currentTask);
		} else if (name.equals("onPresentScreen")) {
			InterstitialState.setDismissed(false);
		}
		return null;
	}
}
