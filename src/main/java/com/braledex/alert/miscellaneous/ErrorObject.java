package com.braledex.alert.miscellaneous;

/**
 * One logged error: its message, exception, reference and the name of the thread that logged it.
 */
public class ErrorObject {

	private String message;
	private Exception exception;
	private String reference;
	private String threadName;

	public ErrorObject(String message, Exception exception, String reference, String threadName) {
		this.message = message;
		this.exception = exception;
		this.reference = reference;
		this.threadName = threadName;
	}

	public String getMessage() {
		return message;
	}

	public Exception getException() {
		return exception;
	}

	public String getReference() {
		return reference;
	}

	public String getThreadName() {
		return threadName;
	}

}
