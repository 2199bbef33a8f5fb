package com.mivator.model;

/**
 * One "image" part of a message.
 */
public class ImageMessage {
	public String msgId;
	public String size;
	public String desc;
	public String burl;
	public String imgType;
	public String title;
	public String androidu;
	/**
	 * The whole message this image part was taken from.
	 */
	public MessageRecord record;
}
