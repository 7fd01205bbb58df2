// Stand-in for the Google AdMob SDK's MediationAdRequest: what mediation passes to a custom event
// with its request (here, the user's location, which may be null).
package com.google.ads.mediation;

import android.location.Location;

public class MediationAdRequest {

	private final Location location;

	public MediationAdRequest(Location location) {
		this.location = location;
	}

	/**
	 * AdMob's MediationAdRequest also gives birthday, gender, keywords and a testing flag; this
	 * stub carries only the location.
	 */
	public Location getLocation() {
		return location;
	}
}
