// Stand-in for the SOMA (Smaato) SDK's BannerViewBase: the view a banner is shown in. It keeps the
// banner it received (its current package), the banner's state and the handler its animations
// report to.
package com.smaato.soma;

import android.content.Context;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.smaato.soma.internal.listener.BannerListener;

public abstract class BannerViewBase extends RelativeLayout implements BannerListener {

	protected Handler bannerAnimatorHandler;
	public AdSettings adSettings = new AdSettings();
	private final BannerState bannerState = new BannerState();
	private Banner currentPackage;

	public BannerViewBase(Context context) {
		super(context);
	}

	public abstract Handler getBannerAnimatorHandler();

	protected void setBannerAnimatorHandler(Handler handler) {
		bannerAnimatorHandler = handler;
	}

	public BannerState getBannerState() {
		return bannerState;
	}

	public Banner getCurrentPackage() {
		return currentPackage;
	}

	@Override
	public void onBannerReceived(Banner banner) {
		currentPackage = banner;
		bannerState.resume();
	}

	/** Stops the banner and lets go of it; true when there was one. */
	public boolean finishBanner() {
		bannerState.stop();
		boolean had = currentPackage != null;
		currentPackage = null;
		return had;
	}
}
