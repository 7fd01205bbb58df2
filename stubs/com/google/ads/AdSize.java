// Stand-in for the Google AdMob SDK's AdSize: the size of a banner slot, in dp.
package com.google.ads;

public class AdSize {

	public static final AdSize BANNER = new AdSize(320, 50);

	/**
	 * AdMob's AdSize exposes these through getWidth and getHeight; in this stub only toString
	 * reads them.
	 */
	private final int width;
	private final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public String toString() {
		return width + "x" + height;
	}
}
