// Stand-in for the SOMA (Smaato) SDK's PlaceholderDecodeException: a checked failure, rethrown unchecked.
package com.smaato.soma.exception;

public class PlaceholderDecodeException extends RuntimeException {

	public PlaceholderDecodeException(Throwable cause) {
		super(cause);
	}
}
