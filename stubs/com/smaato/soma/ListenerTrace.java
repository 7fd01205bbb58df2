// Stand-in for the SOMA (Smaato) SDK's ListenerTrace: holds the listener being notified; handed to
// Tracer.
package com.smaato.soma;

public final class ListenerTrace {

	final BannerActionListener listener;

	public ListenerTrace(BannerActionListener listener) {
		this.listener = listener;
	}
}
