// Stand-in for the Torroza SDK's TorrozaActivity: shows the interstitial task registered under the
// position extra (its ORMMA layout in View mode, its content provider's view in Video mode) and
// marks the interstitial dismissed when it closes.
package com.torroza.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.torroza.android.ads.AdTask;
import com.torroza.android.ads.DisplayMode;
import com.torroza.android.branching.interstitial.DefaultInterstitialProvider;
import com.torroza.android.core.InterstitialState;

public class TorrozaActivity extends Activity {

	private String position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		position = getIntent().getStringExtra("com.torroza.InterstitialAdPosition");
		AdTask task = DefaultInterstitialProvider.tasksByPosition.get(position);
		if (task == null) {
			finish();
			return;
		}
		View view = task.displayMode == DisplayMode.View ? task.ormmaLayout : task.contentProvider.getLayout(this).getView();
		setContentView(view);
		InterstitialState.setDismissed(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DefaultInterstitialProvider.tasksByPosition.remove(position);
		InterstitialState.setDismissed(true);
	}
}
