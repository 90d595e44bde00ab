/*
 * Holds one row of queue figures: entry date and time, library and queue name, current message
 * count, allowed limit and a processed marker, each readable and replaceable through plain
 * accessors. It also keeps a text history of message counts that starts with the count given at
 * construction and grows by one step per setHistory call.
 */
package com.braledex.alert.objects;

public class DataQueue {

	private String entryDate;
	private String entryTime;
	private String libName;
	private String dtaQName;
	private int numOfMsg;
	private int allwLimit;
	private String processed;
	
	/**
	 * Text trail of counts, separated by " -> "; only the constructor and setHistory change it, so
	 * setNumOfMsg does not touch it.
	 */
	private String hist;
	
	public DataQueue(String entryDate,
	String entryTime,
	String libName,
	String dtaQName,
	int numOfMsg,
	int allwLimit,
	String processed) {

		super();
		
		this.entryDate = entryDate;
		this.entryTime = entryTime;
		this.libName = libName;
		this.dtaQName = dtaQName;
		this.numOfMsg = numOfMsg;
		this.allwLimit = allwLimit;
		this.processed = processed;
		
		// Seeds the history with the starting count, e.g. a count of 5 gives "5".
		hist = "" + numOfMsg;
	}
	
	
	public String getEntryDate() {
		return entryDate;
	}

	public void setEntryDate(String entryDate) {
		this.entryDate = entryDate;
	}

	public String getEntryTime() {
		return entryTime;
	}

	public void setEntryTime(String entryTime) {
		this.entryTime = entryTime;
	}

	public String getLibName() {
		return libName;
	}

	public void setLibName(String libName) {
		this.libName = libName;
	}

	public String getDtaQName() {
		return dtaQName;
	}

	public void setDtaQName(String dtaQName) {
		this.dtaQName = dtaQName;
	}

	public int getNumOfMsg() {
		return numOfMsg;
	}

	public void setNumOfMsg(int numOfMsg) {
		this.numOfMsg = numOfMsg;
	}

	public int getAllwLimit() {
		return allwLimit;
	}

	public void setAllwLimit(int allwLimit) {
		this.allwLimit = allwLimit;
	}

	public String getProcessed() {
		return processed;
	}

	public void setProcessed(String processed) {
		this.processed = processed;
	}

	
	/**
	 * Appends only the new count, so a history of "5" followed by setHistory(8, ...) becomes "5 ->
	 * 8"; entries are never trimmed, so the string grows with every call.
	 */
	public void setHistory(int newNumOfMsg, String newEntryDate, String newEntryTime){
		hist = hist + " -> " + newNumOfMsg;
	}
	
	public String getHistory(){
		return hist;
	}
}
