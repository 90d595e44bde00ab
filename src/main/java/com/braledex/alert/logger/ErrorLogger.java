package com.braledex.alert.logger;

import com.braledex.alert.miscellaneous.ErrorObject;
import com.braledex.alert.queues.ErrorQueueImpl;

/**
 * Queues each error, with the calling thread's name, for ErrorLoggerService. Until a queue is
 * set, errors go to standard error with their stack trace.
 */
public class ErrorLogger {

	private static volatile ErrorQueueImpl queue = null;

	public static void setMessageQueue(ErrorQueueImpl queue) {
		ErrorLogger.queue = queue;
	}

	public static void log(String message, Exception ex, String reference) {
		ErrorQueueImpl q = queue;
		if (q != null) {
			try {
				q.enqueue(new ErrorObject(message, ex, reference, Thread.currentThread().getName()));
				return;
			} catch (Exception ex1) {
				// A full queue falls through to standard error, so the error is not lost.
			}
		}
		System.err.println(message);
		if (ex != null) {
			ex.printStackTrace();
		}
	}

}
