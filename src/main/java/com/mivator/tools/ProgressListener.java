package com.mivator.tools;

/**
 * Called on the writing thread, once per write, with a running total.
 */
public interface ProgressListener {
	// Total bytes written so far.
	void onProgress(long transferred);
}
