/*
 * Stand-in for jt400's DataQueueEntry, built by the "stubs" profile in place of jt400: one entry
 * read from a stand-in DataQueue.
 */
package com.ibm.as400.access;

public class DataQueueEntry {

	private byte[] data;
	private String senderInformation;

	DataQueueEntry(byte[] data, String senderInformation) {
		this.data = data;
		this.senderInformation = senderInformation;
	}

	public byte[] getData() {
		return data;
	}

	public String getSenderInformation() {
		return senderInformation;
	}

}
