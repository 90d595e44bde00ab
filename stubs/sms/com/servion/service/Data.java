/*
 * Client class of the vendor's SMS web service, which can't be had here: the message and its
 * delivery options.
 */
package com.servion.service;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Setters fill the SMS fields, which JAXB binds directly; only the mobile number and message can
 * be read back.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Data {

	private boolean scheduledForLater;
	private String transaction;
	private boolean useTemplate;
	private String mobileNumber;
	private String channel;
	private String templateName;
	private String language;
	private String message;

	public void setScheduledForLater(boolean scheduledForLater) {
		this.scheduledForLater = scheduledForLater;
	}

	public void setTransaction(String transaction) {
		this.transaction = transaction;
	}

	public void setUseTemplate(boolean useTemplate) {
		this.useTemplate = useTemplate;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
