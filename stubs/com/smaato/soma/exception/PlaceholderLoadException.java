// Stand-in for the SOMA (Smaato) SDK's PlaceholderLoadException: a checked failure, rethrown unchecked.
package com.smaato.soma.exception;

public class PlaceholderLoadException extends RuntimeException {

	public PlaceholderLoadException(Throwable cause) {
		super(cause);
	}
}
