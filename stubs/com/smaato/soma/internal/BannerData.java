// Stand-in for the SOMA (Smaato) SDK's BannerData: a banner as the ad server describes it.
package com.smaato.soma.internal;

import com.smaato.soma.Banner;

public class BannerData implements Banner {

	private final String clickUrl;

	public BannerData(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	@Override
	public String getClickUrl() {
		return clickUrl;
	}
}
