// Stand-in for the Facebook SDK's session state (the Facebook sign-in service can't be had).
package com.facebook;

public enum SessionState {
	/**
	 * The Facebook SDK also has OPENED_TOKEN_UPDATED and CLOSED_LOGIN_FAILED, which its isOpened
	 * and isClosed count; this stub has neither.
	 */
	CREATED, CREATED_TOKEN_LOADED, OPENING, OPENED, CLOSED;

	public boolean isOpened() {
		return this == OPENED;
	}

	public boolean isClosed() {
		return this == CLOSED;
	}
}
