package com.mivator.core;

/**
 * Marker for anything FormRequest.addCallback accepts; only ResultCallbacks are called back.
 */
public interface Listener {
}
