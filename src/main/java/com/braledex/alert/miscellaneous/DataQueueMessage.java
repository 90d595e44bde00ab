package com.braledex.alert.miscellaneous;

/**
 * One entry read from an AS/400 data queue: its bytes as stored and who sent it.
 */
public class DataQueueMessage {

	private byte[] data;
	private String senderInfo;

	public DataQueueMessage(byte[] data, String senderInfo) {
		this.data = data;
		this.senderInfo = senderInfo;
	}

	public byte[] getData() {
		return data;
	}

	public String getSenderInfo() {
		return senderInfo;
	}

}
