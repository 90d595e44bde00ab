package com.braledex.alert.logger;

import com.braledex.alert.queues.StringQueueImpl;

/**
 * Queues each event as "[LEVEL] text", the level padded to five characters, for
 * EventLoggerService. Until a queue is set, events go to standard output.
 */
public class EventLogger {

	private static volatile StringQueueImpl queue = null;

	public static void setMessageQueue(StringQueueImpl queue) {
		EventLogger.queue = queue;
	}

	public static void info(String message) {
		log("[INFO ] ", message);
	}

	public static void debug(String message) {
		log("[DEBUG] ", message);
	}

	public static void warn(String message) {
		log("[WARN ] ", message);
	}

	private static void log(String level, String message) {
		StringQueueImpl q = queue;
		if (q != null) {
			try {
				q.enqueue(level + message);
				return;
			} catch (Exception ex) {
				// A full queue falls through to standard output, so the event is not lost.
			}
		}
		System.out.println(level + message);
	}

}
