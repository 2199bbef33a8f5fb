package com.mivator.model;

/**
 * One item of the external file feed; category is the big image URL, subcategory the small one.
 */
public class FileInfo {
	public String id;
	public String name;
	public String category;
	public String subcategory;
	public String extension;
	public String size;
	public String md5;
}
