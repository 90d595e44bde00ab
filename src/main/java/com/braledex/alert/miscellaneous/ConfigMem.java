/*
 * Keeps one process-wide copy of the mail, SMS and test settings, filled by storeConfig and
 * storeSvrAddr and read back through the getters. Every accessor is synchronized on the single
 * instance, so a reader never sees part of one storeConfig call mixed with another. A caller that
 * reads two getters one after the other can still get values from two different stores.
 */
package com.braledex.alert.miscellaneous;

import com.braledex.alert.objects.Instance;

import java.util.HashMap;

/**
 * Holds the values of cfg/config.xml in memory, shared by every service.
 */
public class ConfigMem {

	private boolean emailAvailable;
	private String smtp;
	private String smtpport;
	private String subject;
	private String sender;
	private String mailUser;
	private String mailPass;
	private boolean smsAvailable;
	private String user;
	private String pass;
	private String url;
	private boolean testAva;
	private long lastModDate;
	private HashMap<String, Instance> svrAddr;

	/**
	 * Created when the class is initialised, so getInstance needs no lock and every caller gets
	 * this same object.
	 */
	private static ConfigMem INSTANCE = new ConfigMem();

	private ConfigMem() {
	}

	public static ConfigMem getInstance() {
		return INSTANCE;
	}

	/**
	 * The three Enabled attributes come as text; anything but "true" (any case) is false.
	 */
	public synchronized void storeConfig(String emailEnabled, String smtp, String smtpport, String subject,
			String sender, String mailUser, String mailPass, String smsEnabled, String user, String pass,
			String url, String testEnabled, long lastModDate) {
		// parseBoolean also returns false for null, so an attribute missing from the file turns
		// the feature off; "TRUE" gives true, "yes" gives false.
		this.emailAvailable = Boolean.parseBoolean(emailEnabled);
		this.smtp = smtp;
		this.smtpport = smtpport;
		this.subject = subject;
		this.sender = sender;
		this.mailUser = mailUser;
		this.mailPass = mailPass;
		this.smsAvailable = Boolean.parseBoolean(smsEnabled);
		this.user = user;
		this.pass = pass;
		this.url = url;
		this.testAva = Boolean.parseBoolean(testEnabled);
		this.lastModDate = lastModDate;
	}

	public synchronized void storeSvrAddr(HashMap<String, Instance> svrAddr) {
		// The map is kept as given, not copied, so getServerAddress hands out this same object.
		this.svrAddr = svrAddr;
	}

	/**
	 * Null while TestFire is off.
	 */
	public synchronized HashMap<String, Instance> getServerAddress() {
		return svrAddr;
	}

	public synchronized boolean isTestAva() {
		return testAva;
	}

	public synchronized boolean isEmailAvaible() {
		return emailAvailable;
	}

	public synchronized boolean isSMSAvailable() {
		return smsAvailable;
	}

	public synchronized String getUser() {
		return user;
	}

	public synchronized String getPass() {
		return pass;
	}

	public synchronized String getUrl() {
		return url;
	}

	public synchronized String getSubject() {
		return subject;
	}

	public synchronized String getSmtp() {
		return smtp;
	}

	public synchronized String getSmtpport() {
		return smtpport;
	}

	public synchronized String getSender() {
		return sender;
	}

	public synchronized long getLastModDate() {
		return lastModDate;
	}

}
