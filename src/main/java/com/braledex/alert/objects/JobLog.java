/*
 * Carries one job log message as read-only strings: when the entry was taken, the subsystem, job
 * name, user and number, message date, time, id and severity, the program, module, procedure and
 * message library, reply status, first message text and a processed marker. Values are set once in
 * the constructor and only read afterwards, since there are no setters.
 */
package com.braledex.alert.objects;

public class JobLog {

	private String entryDate;
	private String entryTime;
	private String name;
	private String user;
	/**
	 * Kept as text, so any leading zeros survive and no numeric check is made.
	 */
	private String number;
	private String subsystem;
	private String msgDate;
	private String msgTime;
	private String msgId;
	private String severity;
	private String program;
	private String module;
	private String procedure;
	private String msgLib;
	private String replyStatus;
	private String msgL1;
	private String processed;
	
	/**
	 * Parameter order differs from the field order: subsystem comes third, before name, user and
	 * number, so positional callers must follow this list and not the field declarations.
	 */
	public JobLog(String entryDate,
	String entryTime,
	String subsystem,
	String name,
	String user,
	String number,
	String msgDate,
	String msgTime,
	String msgId,
	String severity,
	String program,
	String module,
	String procedure,
	String msgLib,
	String replyStatus,
	String msgL1,
	String processed) {

		super();
		
		this.entryDate = entryDate;
		this.entryTime = entryTime;
		this.name = name;
		this.user = user;
		this.number = number;
		this.subsystem = subsystem;
		this.msgDate = msgDate;
		this.msgTime = msgTime;
		this.msgId = msgId;
		this.severity = severity;
		this.program = program;
		this.module = module;
		this.procedure = procedure;
		this.msgLib = msgLib;
		this.replyStatus = replyStatus;
		this.msgL1 = msgL1;
		this.processed = processed;

	}

	public String getEntryDate() {
		return entryDate;
	}

	public String getEntryTime() {
		return entryTime;
	}
	
	public String getName() {
		return name;
	}

	public String getUser() {
		return user;
	}

	public String getNumber() {
		return number;
	}

	public String getSubsystem() {
		return subsystem;
	}

	public String getMsgDate() {
		return msgDate;
	}

	public String getMsgTime() {
		return msgTime;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getSeverity() {
		return severity;
	}

	public String getProgram() {
		return program;
	}

	public String getModule() {
		return module;
	}

	public String getProcedure() {
		return procedure;
	}

	public String getMsgLib() {
		return msgLib;
	}

	public String getReplyStatus() {
		return replyStatus;
	}

	public String getMsgL1() {
		return msgL1;
	}

	public String getProcessed() {
		return processed;
	}

	
}
