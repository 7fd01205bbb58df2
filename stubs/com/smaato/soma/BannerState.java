// Stand-in for the SOMA (Smaato) SDK's banner state: stops and resumes the banner's display cycle.
// The cycle (refreshes from Smaato's ad server) can't be had, so the changes are logged.
package com.smaato.soma;

import android.util.Log;

public class BannerState {

	public void stop() {
		Log.d("SOMA_BannerState", "stopped");
	}

	public void resume() {
		Log.d("SOMA_BannerState", "resumed");
	}
}
