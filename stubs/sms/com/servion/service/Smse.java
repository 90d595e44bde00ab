/*
 * Client class of the vendor's SMS web service, which can't be had here: the body of the smse
 * operation.
 */
package com.servion.service;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class Smse {

	private Send send;

	public Send getSend() {
		return send;
	}

	public void setSend(Send send) {
		this.send = send;
	}

}
