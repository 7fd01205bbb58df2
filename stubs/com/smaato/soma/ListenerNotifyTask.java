// Stand-in for the SOMA (Smaato) SDK's ListenerNotifyTask: tells the listener the banner's action is
// over.
package com.smaato.soma;

public final class ListenerNotifyTask extends GuardedTask {

	private final BannerActionListener listener;

	public ListenerNotifyTask(BannerActionListener listener) {
		this.listener = listener;
	}

	@Override
	public Object process() {
		listener.onActionFinished();
		return null;
	}
}
