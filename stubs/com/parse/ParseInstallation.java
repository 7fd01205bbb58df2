// Stand-in for the Parse SDK's installation (the Parse push service can't be had).
package com.parse;

public class ParseInstallation {

	/**
	 * Parse's own getQuery queries installations, but this one names no class.
	 */
	public static ParseQuery getQuery() {
		return new ParseQuery();
	}
}
