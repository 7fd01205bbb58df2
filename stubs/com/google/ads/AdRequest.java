// Stand-in for the Google AdMob SDK's AdRequest: what a load asks for, and why a load failed.
package com.google.ads;

public class AdRequest {

	/**
	 * AdMob's ErrorCode also has INVALID_REQUEST, NETWORK_ERROR and INTERNAL_ERROR; only NO_FILL
	 * exists in this stub.
	 */
	public enum ErrorCode { NO_FILL }
}
