/*
 * Marker object that ties a trace record to its LogoImageView; it has no behavior.
 */
package com.smaato.soma.image;

/**
 * Holds only the logo view it belongs to; handed to Tracer in LogoLoadTask.process.
 */
final class LogoSetupTrace {

    final LogoImageView owner;

    LogoSetupTrace(LogoImageView owner) {
        this.owner = owner;
    }
}
