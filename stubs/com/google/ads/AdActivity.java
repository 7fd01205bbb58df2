// Stand-in for the Google AdMob SDK's AdActivity: the full-screen activity an interstitial is shown in.
package com.google.ads;

import android.app.Activity;

public class AdActivity extends Activity {
}
