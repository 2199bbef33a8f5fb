package com.mivator.model;

/**
 * Progress of one attachment download: a total bytes, b bytes loaded, c list position,
 * d part index, e last status (0 start, 1 progress, 2 done, -1 failed).
 */
public class StatusCounts {
	public int a;
	public int b;
	public int c;
	public int d;
	public int e;
}
