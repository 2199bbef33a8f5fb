package com.mivator.model;

/**
 * One contact of contacts_tb.
 */
public class ContactInfo {
	public String id;
	public String fid;
	public String name;
	public String domain;
	public String number;
	/**
	 * loadFriends copies these under fri_* keys, and domain becomes fri_code.
	 */
	public String plantfrom;
}
