/*
 * Describes one endpoint by its sbs, instance, ip and numeric port, optionally with date, time,
 * description and processed marker; values are fixed at construction and exposed only through
 * getters.
 */
package com.braledex.alert.objects;

public class Instance {

	private String sbs;
	private String instance;
	private String ip;
	private int port;
	private boolean isGood;
	private String date;
	private String time;
	private String desc;
	private String processed;
	
	
	/**
	 * isGood is set true only here; the port text must parse as an int, otherwise Integer.valueOf
	 * throws NumberFormatException; date, time, desc and processed stay null.
	 */
	public Instance(String sbs,
	String instance,
	String ip,
	String port) {

		super();
		
		this.sbs = sbs;
		this.instance = instance;
		this.ip = ip;
		this.port = Integer.valueOf(port);
		isGood = true;
		
	}


	/**
	 * isGood is not assigned here, so it keeps its default of false; the port is parsed the same
	 * way as in the other constructor.
	 */
	public Instance(String date,
	String time,
	String sbs,
	String instance,
	String ip,
	String port,
	String desc,
	String processed) {

		super();
		
		this.date = date;
		this.time = time;
		this.sbs = sbs;
		this.instance = instance;
		this.ip = ip;
		this.port = Integer.valueOf(port);
		this.desc = desc;
		this.processed = processed;
	}


	public String getSbs() {
		return sbs;
	}


	public String getInstance() {
		return instance;
	}


	public String getIp() {
		return ip;
	}


	public int getPort() {
		return port;
	}


	public boolean isGood() {
		return isGood;
	}


	public String getDate() {
		return date;
	}


	public String getTime() {
		return time;
	}


	public String getDesc() {
		return desc;
	}


	public String getProcessed() {
		return processed;
	}

	
}
