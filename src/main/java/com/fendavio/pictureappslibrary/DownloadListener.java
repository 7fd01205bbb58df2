package com.fendavio.pictureappslibrary;

/**
 * Listeners are kept in a HashSet, so equals and hashCode decide duplicates.
 */
public interface DownloadListener
{
    /**
     * Called by ImageDownloader when the image list data has changed.
     */
    void onDataChanged(boolean appended, boolean loaded);

    /**
     * Called by ImageDownloader when the loading state of the image list changes.
     */
    void onLoadingStateChanged(boolean appending);
}
