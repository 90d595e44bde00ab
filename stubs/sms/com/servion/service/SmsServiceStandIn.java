/*
 * Stand-in for the vendor's SMS web service, which can't be had here. It publishes
 * SmsserviceInterface on a localhost port and prints each SMS it receives instead of sending it.
 * Start: java -cp target/backend.jar com.servion.service.SmsServiceStandIn [port]; its WSDL is
 * then at http://127.0.0.1:<port>/sms?wsdl (default port 8089).
 */
package com.servion.service;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.jws.WebService;
import javax.xml.ws.Endpoint;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.handler.MessageContext;

@WebService(serviceName = "SmsServiceService", portName = "SmsServicePort",
		targetNamespace = SmsServiceService.NAMESPACE, endpointInterface = "com.servion.service.SmsserviceInterface")
public class SmsServiceStandIn implements SmsserviceInterface {

	@Resource
	private WebServiceContext context;

	public void smse(Smse smse) {
		String user = "";
		@SuppressWarnings("unchecked")
		Map<String, List<String>> headers = (Map<String, List<String>>) context.getMessageContext().get(MessageContext.HTTP_REQUEST_HEADERS);
		for (Map.Entry<String, List<String>> h : headers.entrySet()) {
			if ("USERNAME".equalsIgnoreCase(h.getKey())) {
				user = String.join(",", h.getValue());
			}
		}
		Data d = smse.getSend().getData();
		System.out.println("SMS from " + user + " to " + d.getMobileNumber() + ": " + d.getMessage());
	}

	/**
	 * Publishes the service at http://127.0.0.1:<port>/sms and returns the endpoint.
	 */
	public static Endpoint publish(int port) {
		return Endpoint.publish("http://127.0.0.1:" + port + "/sms", new SmsServiceStandIn());
	}

	public static void main(String[] args) {
		publish(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("SMS stand-in listening.");
	}

}
