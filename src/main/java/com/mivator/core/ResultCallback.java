package com.mivator.core;

/**
 * The only Listener kind FormRequest actually calls back.
 */
public interface ResultCallback extends Listener {
	// The response body, or null when the request failed; called on the main thread.
	void onResult(String result);
}
