package com.mivator.model;

/**
 * One item of the external file feed.
 */
public class FileInfo {
	public String id;
	public String name;
	public String bigUrl;
	public String smallUrl;
	public String extension;
	/**
	 * Kept as text, so parse size before any arithmetic on it.
	 */
	public String size;
	public String md5;
}
