package com.mivator.model;

import java.io.Serializable;

/**
 * One stored or received message. Serializable because it travels in the "messagebean" extra.
 */
public class MessageRecord implements Serializable {
	/**
	 * A record serialized under another value no longer deserializes, so change it only together
	 * with the field layout.
	 */
	private static final long serialVersionUID = 1L;

	public String msgId;
	public String content;
	// server key "lists"
	public String extraContent;
	public String addTime;
	public String isLocked;
	// shorturl
	public String reserved1;
	// nickname
	public String reserved2;
	public String sysId;
	public String version;
	public String destroyed;
	public String saveTime;
}
