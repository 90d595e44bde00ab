/*
 * Client class of the vendor's SMS web service, which can't be had here: the service, read from
 * the WSDL at the SMS Url setting.
 */
package com.servion.service;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;

@WebServiceClient(name = "SmsServiceService", targetNamespace = SmsServiceService.NAMESPACE)
public class SmsServiceService extends Service {

	public static final String NAMESPACE = "http://service.servion.com/";

	public SmsServiceService(URL wsdlLocation) {
		super(wsdlLocation, new QName(NAMESPACE, "SmsServiceService"));
	}

	@WebEndpoint(name = "SmsServicePort")
	public SmsserviceInterface getSmsServicePort() {
		return super.getPort(new QName(NAMESPACE, "SmsServicePort"), SmsserviceInterface.class);
	}

}
