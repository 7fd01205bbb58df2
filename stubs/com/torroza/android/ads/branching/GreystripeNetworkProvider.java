// Stand-in for the Torroza SDK's GreystripeNetworkProvider: the Greystripe branch of the network
// providers (the interstitial provider looks its SDK classes up itself).
package com.torroza.android.ads.branching;

public abstract class GreystripeNetworkProvider extends NetworkProvider {
}
