/*
 * doInBackground returns one of these, and onCancelled also stores CANCELLED directly.
 */
package com.fendavio.pictureappslibrary;

/**
 * How an image upload (UploadImageTask) ended; kept in UploadManager.uploadResult. COMPLETE and
 * ERROR have their own notification text.
 */
enum UploadStatus {
	COMPLETE, ERROR, CANCELLED
}
