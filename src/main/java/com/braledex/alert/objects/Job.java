package com.braledex.alert.objects;

/**
 * Immutable record of one job waiting on a message (MSGW). Every field is kept as the text it was
 * given.
 */
public class Job {

	private String dateEntry;
	private String timeEntry;
	private String name;
	private String user;
	private String number;
	private String subsystem;
	private String processed;

	public Job(String dateEntry,
	String timeEntry,
	String name,
	String user,
	String number,
	String subsystem,
	String processed) {

		super();

		this.dateEntry = dateEntry;
		this.timeEntry = timeEntry;
		this.name = name;
		this.user = user;
		this.number = number;
		this.subsystem = subsystem;
		this.processed = processed;

	}

	public String getDateEntry() {
		return dateEntry;
	}

	public String getTimeEntry() {
		return timeEntry;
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

}
