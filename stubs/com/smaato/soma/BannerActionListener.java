// Stand-in for the SOMA (Smaato) SDK's BannerActionListener: told when a banner's action is over.
package com.smaato.soma;

public interface BannerActionListener {

	void onActionFinished();
}
