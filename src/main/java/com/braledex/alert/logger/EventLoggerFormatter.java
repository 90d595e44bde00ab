package com.braledex.alert.logger;

import java.text.SimpleDateFormat;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Writes each record on a line of its own behind its time, e.g.
 * "2018-09-28-09.05.07.042 [INFO ] text".
 */
public class EventLoggerFormatter extends Formatter {

	private final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss.SSS");

	@Override
	public synchronized String format(LogRecord record) {
		return DATE_FORMAT.format(record.getMillis()) + " " + formatMessage(record) + System.lineSeparator();
	}

}
