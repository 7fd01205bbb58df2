/*
 * Gives billing activities one ImageDownloader, created on the first getImageDownloader call and
 * reused after that. Pro features are enabled exactly when MarketUtils.isGoogleMarket reports the
 * Google market.
 */
package com.fendavio.pictureappslibrary;

import android.content.Context;

import com.billing.lib.BillingActivity;
import com.fendavio.pictureappslibrary.utils.MarketUtils;

public abstract class BaseBillingActivity extends BillingActivity {

	private ImageDownloader imageDownloader;
	
	public final ImageDownloader getImageDownloader() {
		if(imageDownloader == null) {
			imageDownloader = new ImageDownloader(this);
		}
		return imageDownloader;
	}

	@Override
	protected final boolean isProEnabled(Context context) {
		return MarketUtils.isGoogleMarket(context);
	}
}
