/*
 * Holds the provider that created it; loadImage passes one of these to Tracer.trace.
 */
package com.smaato.soma.image;

final class ShowPlaceholderTask {

    final PlaceholderImageProvider owner;

    ShowPlaceholderTask(PlaceholderImageProvider owner) {
        this.owner = owner;
    }
}
