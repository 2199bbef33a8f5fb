package com.mivator.tools;

/**
 * Timeout in milliseconds of the image downloads, set per network type before each download.
 */
final class NetworkConfig {
	/**
	 * 30 seconds until a download sets it for its network type.
	 */
	static int timeout = 30000;
}
