/*
 * Captures one call stack entry for a job as read-only strings: entry and message date and time,
 * subsystem, job name, user and number, program name and library, statement id, procedure, a count
 * and a processed marker. All values are set once in the constructor and only read through
 * getters.
 */
package com.braledex.alert.objects;

public class StackMessage {

	private String dateEntry;
	private String timeEntry;
	private String msgDate;
	private String msgTime;
	private String subsystem;
	private String jobName;
	private String jobUser;
	private String jobNumber;
	private String pgmName;
	private String pgmLib;
	private String stmtId;
	/**
	 * The count is text, so callers wanting arithmetic must parse it themselves.
	 */
	private String count;
	private String procedure;
	private String processed;
	/**
	 * procedure is the twelfth parameter and count the thirteenth, the reverse of the field
	 * declarations, so swapping them at a call site compiles silently and mixes the two values.
	 */
	public StackMessage(String dateEntry,
	String timeEntry,
	String msgDate,
	String msgTime,
	String subsystem,
	String jobName,
	String jobUser,
	String jobNumber,
	String pgmName,
	String pgmLib,
	String stmtId, 
	String procedure,
	String count,
	String processed) {

		super();
		
		this.dateEntry = dateEntry;
		this.timeEntry = timeEntry;
		this.msgDate = msgDate;
		this.msgTime = msgTime;
		this.subsystem = subsystem;
		this.jobName = jobName;
		this.jobUser = jobUser;
		this.jobNumber = jobNumber;
		this.pgmName = pgmName;
		this.pgmLib = pgmLib;
		this.stmtId = stmtId;
		this.procedure = procedure;
		this.count = count;
		this.processed = processed;
		
	}
	public String getDateEntry() {
		return dateEntry;
	}
	public String getTimeEntry() {
		return timeEntry;
	}
	public String getMsgDate() {
		return msgDate;
	}
	public String getMsgTime() {
		return msgTime;
	}
	public String getSubsystem() {
		return subsystem;
	}
	public String getJobName() {
		return jobName;
	}
	public String getJobUser() {
		return jobUser;
	}
	public String getJobNumber() {
		return jobNumber;
	}
	public String getPgmName() {
		return pgmName;
	}
	public String getPgmLib() {
		return pgmLib;
	}
	public String getStmtId() {
		return stmtId;
	}
	public String getProcedure() {
		return procedure;
	}
	public String getProcessed() {
		return processed;
	}

	/**
	 * Returns the count string exactly as passed in, null included.
	 */
	public String getCount() {
		return count;
	}
	
}
