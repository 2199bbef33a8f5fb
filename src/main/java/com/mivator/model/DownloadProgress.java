package com.mivator.model;

/**
 * Progress of one attachment download: total bytes, bytes loaded, list position,
 * part index, last status (0 start, 1 progress, 2 done, -1 failed).
 */
public class DownloadProgress {
	public int total;
	/**
	 * Bytes, like total; an int caps both near 2 GB.
	 */
	public int loaded;
	public int position;
	public int part;
	public int status;
}
