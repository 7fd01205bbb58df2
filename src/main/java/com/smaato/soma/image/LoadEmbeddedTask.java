/*
 * Holds the provider that created it; decodePlaceholder passes one of these to Tracer.trace.
 */
package com.smaato.soma.image;

final class LoadEmbeddedTask {

    final PlaceholderImageProvider owner;

    LoadEmbeddedTask(PlaceholderImageProvider owner) {
        this.owner = owner;
    }
}
