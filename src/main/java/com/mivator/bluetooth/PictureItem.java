package com.mivator.bluetooth;

/**
 * One picture of a folder or of the received list. sendState: -1 not sent, 1 sent, 0 failed.
 */
final class PictureItem {
	String path;
	/**
	 * Starts at -1, not sent, which shows no frame.
	 */
	int sendState = -1;
}
