/*
 * Holds one journal entry as ten strings: entry time, sent, accept, refund and success values, a
 * reference number, a cif number, ec, complete and corrDel. Unlike the read-only record types
 * beside it, every field has a setter, so an instance can be filled at construction and then
 * updated field by field by whoever holds it.
 */
package com.braledex.alert.objects;

public class Journal {

	private String entryTime;
	private String sent;
	private String accept;
	private String refund;
	private String success;
	private String refNo;
	private String cifNo;
	private String ec;
	private String complete;
	private String corrDel;
	
	/**
	 * Arguments are stored in the same order as they are listed, with no checks, so null or blank
	 * values are kept as given.
	 */
	public Journal(String entryTime,
	String sent,
	String accept,
	String refund,
	String success,
	String refNo,
	String cifNo,
	String ec,
	String complete,
	String corrDel) {

		super();
		
		this.entryTime = entryTime;
		this.sent = sent;
		this.accept = accept;
		this.refund = refund;
		this.success = success;
		this.refNo = refNo;
		this.cifNo = cifNo;
		this.ec = ec;
		this.complete = complete;
		this.corrDel = corrDel;
		
	}


	public String getEntryTime() {
		return entryTime;
	}


	public void setEntryTime(String entryTime) {
		this.entryTime = entryTime;
	}


	public String getSent() {
		return sent;
	}


	public void setSent(String sent) {
		this.sent = sent;
	}


	public String getAccept() {
		return accept;
	}


	public void setAccept(String accept) {
		this.accept = accept;
	}


	public String getRefund() {
		return refund;
	}


	public void setRefund(String refund) {
		this.refund = refund;
	}


	public String getSuccess() {
		return success;
	}


	public void setSuccess(String success) {
		this.success = success;
	}


	/**
	 * Reference number stays a string; no format or length is enforced here.
	 */
	public String getRefNo() {
		return refNo;
	}


	public void setRefNo(String refNo) {
		this.refNo = refNo;
	}


	public String getCifNo() {
		return cifNo;
	}


	public void setCifNo(String cifNo) {
		this.cifNo = cifNo;
	}


	public String getEc() {
		return ec;
	}


	public void setEc(String ec) {
		this.ec = ec;
	}


	public String getComplete() {
		return complete;
	}


	public void setComplete(String complete) {
		this.complete = complete;
	}


	public String getCorrDel() {
		return corrDel;
	}


	public void setCorrDel(String corrDel) {
		this.corrDel = corrDel;
	}

	
}
