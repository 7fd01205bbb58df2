/*
 * Marker object that ties a trace record to its AnimatorHandler; it has no behavior.
 */
package com.smaato.soma.image;

/**
 * Holds only the handler it belongs to; handed to Tracer in handleMessage.
 */
final class MessageTrace {

    final AnimatorHandler owner;

    MessageTrace(AnimatorHandler owner) {
        this.owner = owner;
    }
}
