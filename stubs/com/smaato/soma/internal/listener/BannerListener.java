// Stand-in for the SOMA (Smaato) SDK's BannerListener: takes the banners a connector fetched.
package com.smaato.soma.internal.listener;

import com.smaato.soma.Banner;
import com.smaato.soma.exception.BannerDownloadException;

public interface BannerListener {

	void onBannerReceived(Banner banner) throws BannerDownloadException;
}
