/*
 * Sends one error through ErrorLogger and checks that the same text and stack trace reach stderr,
 * the ER log file under a temporary base, and the er table. The two services pass the error on
 * through the in and sql queues, and the test waits only for the table row.
 */
package com.braledex.alert.services.logger;

import static com.braledex.alert.TestSupport.query;
import static com.braledex.alert.TestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.braledex.alert.TestSupport;
import com.braledex.alert.logger.ErrorLogger;
import com.braledex.alert.queues.ErrorQueue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ErrorLogger -> ErrorLoggerService (console, ER file) -> ErrorLoggerSQLService (table er), joined
 * as StartServices joins them.
 */
public class ErrorLoggingTest {

	@TempDir
	Path base;

	@Test
	public void errorReachesConsoleFileAndTable() throws Exception {
		// Removes only the UNITTEST rows, the instance set in TestSupport's static block.
		TestSupport.sql("delete from er where er_instance = 'UNITTEST'");
		ErrorQueue in = new ErrorQueue("mologerrors");
		ErrorQueue sql = new ErrorQueue("mologerrors-sql");
		ErrorLoggerService files = new ErrorLoggerService(null, "testErrors", "main", in, sql, base + "/", true, 100000, 2, false);
		ErrorLoggerSQLService table = new ErrorLoggerSQLService(null, "testErrorsSQL", "main", sql, TestSupport.jdbc());
		PrintStream err = System.err;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		System.setErr(new PrintStream(console, true));
		try {
			// The queue is attached before the services start, so the logged error is not lost.
			ErrorLogger.setMessageQueue(in);
			files.start();
			table.start();
			// The exception is created here, so the first frame of its trace is this test class,
			// as the expected trace below says.
			ErrorLogger.log("Connection refused", new java.net.ConnectException("Connection refused"), "REF1");
			// The er row comes from the last service in the chain, so the console and file checks
			// run after it appears.
			waitFor("the er row", 10000, () -> !query("select er_message from er where er_instance = 'UNITTEST'").isEmpty());
		} finally {
			// Detached first so that nothing logged during shutdown goes into this queue.
			ErrorLogger.setMessageQueue(null);
			files.shutdown();
			table.shutdown();
			System.setErr(err);
		}
		// A trace starts with the exception's toString and then its top frame.
		String trace = "java.net.ConnectException: Connection refused\n\tat com.braledex.alert.services.logger.ErrorLoggingTest";
		assertTrue(console.toString().contains("[main] [REF1] Connection refused\n" + trace), console.toString());
		String log = Files.readString(base.resolve("logs/UNITTEST/ER.0.log"));
		assertTrue(log.contains("[main] [REF1] Connection refused\n" + trace), log);
		String row = query("select er_thread || '|' || er_message || '|' || er_reference || '|' || er_trace from er where er_instance = 'UNITTEST'");
		assertTrue(row.startsWith("main|Connection refused|REF1|" + trace), row);
	}

}
