package com.braledex.crossroads.phoenix.sockets;

import java.util.HashMap;

/**
 * An HTTP answer's headers; "ResponseCode" holds the status code as text.
 */
public class HTTPMessage {

	private HashMap<String, String> headers;

	public HTTPMessage(HashMap<String, String> headers) {
		this.headers = headers;
	}

	public HashMap<String, String> getHeaders() {
		return headers;
	}

}
