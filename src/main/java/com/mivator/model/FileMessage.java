package com.mivator.model;

/**
 * One "file" part of a message.
 */
public class FileMessage {
	public String msgId;
	public String cover;
	public String ext;
	public String size;
	public String title;
	public String url;
	/**
	 * The whole message this part was taken from.
	 */
	public MessageRecord record;
}
