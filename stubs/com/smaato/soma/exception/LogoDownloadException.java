// Stand-in for the SOMA (Smaato) SDK's LogoDownloadException: a checked failure, rethrown unchecked.
package com.smaato.soma.exception;

public class LogoDownloadException extends RuntimeException {

	public LogoDownloadException(Throwable cause) {
		super(cause);
	}
}
