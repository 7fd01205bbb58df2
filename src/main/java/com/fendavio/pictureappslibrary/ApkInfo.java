/*
 * Holds a single compile-time int constant, which javac copies into every class that reads it.
 */
package com.fendavio.pictureappslibrary;

public final class ApkInfo {
	public static final int apk_signature = 2131427328;
}
