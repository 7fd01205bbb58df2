/*
 * Holds the provider that created it; downloadLogo passes one of these to Tracer.trace.
 */
package com.smaato.soma.image;

final class DownloadFallbackTask {

    final PlaceholderImageProvider owner;

    DownloadFallbackTask(PlaceholderImageProvider owner) {
        this.owner = owner;
    }
}
