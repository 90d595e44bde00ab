/*
 * Client class of the vendor's SMS web service, which can't be had here: the service's port,
 * served on this machine by SmsServiceStandIn.
 */
package com.servion.service;

import javax.jws.WebParam;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

@WebService(name = "SmsserviceInterface", targetNamespace = SmsServiceService.NAMESPACE)
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface SmsserviceInterface {

	public void smse(@WebParam(name = "Smse", targetNamespace = SmsServiceService.NAMESPACE) Smse smse);

}
