package com.mivator.model;

/**
 * One "file" part of a message; MessageStore.getFileMessages fills the fields under other names
 * (sender = message id, note = cover, subject = ext, sentTime = size, receiver = title, status = url).
 */
public class MessageEnvelope {
	public String sender;
	public String note;
	public String subject;
	public String sentTime;
	public String receiver;
	public String status;
	public MessageRecord record;
}
