/*
 * Holds the single UploadManager, which is created when this class is first loaded.
 */
package com.fendavio.pictureappslibrary;

final class UploadManagerHolder {
	public static final UploadManager instance = new UploadManager();
}
