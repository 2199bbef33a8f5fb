package com.mivator.core;

/**
 * Marker for anything HttpClient2.addCallback accepts; only ResultCallbacks are called back.
 */
public interface Listener {
}
