// Stand-in for the SOMA (Smaato) SDK's BannerDownloadException: a banner listener could not take
// the banner it was handed.
package com.smaato.soma.exception;

public class BannerDownloadException extends Exception {
}
