// Stand-in for the SOMA (Smaato) SDK's LogoSetupException: a checked failure, rethrown unchecked.
package com.smaato.soma.exception;

public class LogoSetupException extends RuntimeException {

	public LogoSetupException(Throwable cause) {
		super(cause);
	}
}
