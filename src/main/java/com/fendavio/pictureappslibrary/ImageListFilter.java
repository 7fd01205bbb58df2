package com.fendavio.pictureappslibrary;

/**
 * Enum to specify what kind of image list filter to use
 */
public enum ImageListFilter {
    /**
     * Also the endpoint used for any constant the tasks do not list.
     */
    ALL,
    /**
     * The request carries the comma-separated filter as a tags array.
     */
    TAG,
    USERNAME,
    FAVORITES
}
