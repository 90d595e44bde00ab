/*
 * Sends one HTTP/1.1 request per writeAndRead call over the socket opened by connect, which must
 * run first. The request line, Host and caller headers go out as ISO-8859-1 text, followed by the
 * raw body. Only the status line and the headers of the answer are read, into a map that holds the
 * status code under "ResponseCode"; any body of the answer is left unread on the socket.
 */
package com.braledex.crossroads.phoenix.sockets;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

/**
 * A plain HTTP/1.1 client over one socket, with TLS when ssl is set.
 */
public class HTTPClient {

	private String ip;
	private int port;
	private boolean ssl;
	private int connectTimeout;
	private int readTimeout;
	private Socket socket;

	public HTTPClient(String ip, int port, boolean ssl, int connectTimeout, int readTimeout) {
		this.ip = ip;
		this.port = port;
		this.ssl = ssl;
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
	}

	/**
	 * Opens the connection within the connect timeout.
	 */
	public void connect() throws Exception {
		socket = new Socket();
		socket.connect(new InetSocketAddress(ip, port), connectTimeout);
		socket.setSoTimeout(readTimeout);
		if (ssl) {
			// autoClose true makes closing the TLS socket close the plain socket too; the
			// handshake happens on the first read or write.
			socket = ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, ip, port, true);
		}
	}

	/**
	 * Sends one request and reads the status line and headers of the answer. The params form the
	 * query string, URL-encoded when encodeParams is set; closeConnection asks the server to
	 * close and closes the socket once the headers are read.
	 */
	public HTTPMessage writeAndRead(String host, String path, Map<String, String> params, Map<String, String> headers,
			String method, byte[] body, boolean encodeParams, boolean closeConnection) throws Exception {
		StringBuilder req = new StringBuilder(method).append(' ').append(path);
		// "?" starts the query string and "&" separates the pairs after it, e.g. {a=1, b=2} gives
		// path?a=1&b=2 in the map's iteration order.
		char sep = '?';
		for (Map.Entry<String, String> p : params.entrySet()) {
			req.append(sep).append(encodeParams ? URLEncoder.encode(p.getKey(), "UTF-8") : p.getKey())
					.append('=').append(encodeParams ? URLEncoder.encode(p.getValue(), "UTF-8") : p.getValue());
			sep = '&';
		}
		req.append(" HTTP/1.1\r\nHost: ").append(host).append("\r\n");
		for (Map.Entry<String, String> h : headers.entrySet()) {
			req.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
		}
		if (body != null) {
			// Counts the body's bytes, which are written raw after the blank line.
			req.append("Content-Length: ").append(body.length).append("\r\n");
		}
		if (closeConnection) {
			req.append("Connection: close\r\n");
		}
		req.append("\r\n");

		OutputStream out = socket.getOutputStream();
		out.write(req.toString().getBytes(StandardCharsets.ISO_8859_1));
		if (body != null) {
			out.write(body);
		}
		out.flush();

		InputStream in = socket.getInputStream();
		HashMap<String, String> answer = new HashMap<String, String>();
		String status = readLine(in);
		String[] parts = status.split(" ");
		// For example, "HTTP/1.1 200 OK" splits into "HTTP/1.1", "200" and "OK", so parts[1] is
		// "200".
		if (parts.length < 2 || !parts[0].startsWith("HTTP/")) {
			throw new Exception("Not an HTTP answer from " + ip + ":" + port + ": " + status);
		}
		answer.put("ResponseCode", parts[1]);
		// Headers end at the first empty line; a line with no colon after its first character is
		// skipped, and a repeated header keeps its last value.
		for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
			int colon = line.indexOf(':');
			if (colon > 0) {
				answer.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
			}
		}

		if (closeConnection) {
			socket.close();
		}
		return new HTTPMessage(answer);
	}

	private static String readLine(InputStream in) throws Exception {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		// Reads one byte at a time up to LF and drops CR; end of stream with nothing read throws,
		// and after some bytes it returns the partial line.
		for (int c = in.read(); c != '\n'; c = in.read()) {
			if (c < 0) {
				if (line.size() == 0) {
					throw new Exception("Connection closed before the answer ended");
				}
				break;
			}
			if (c != '\r') {
				line.write(c);
			}
		}
		return line.toString(StandardCharsets.ISO_8859_1);
	}

}
