/*
 * Runs the server end to end in a child JVM against a temporary base directory holding edited
 * copies of default/cfg, then checks its console output, log files, database rows and
 * cfg/control.dat. serverXml prepares the files and points the shutdown queue at a directory. put
 * writes each entry in code page 037 beside that directory and then moves it in, so the entry only
 * appears there once it is complete. One test stops the server with an end entry; the other makes
 * startup fail twice.
 */
package com.braledex.alert;

import static com.braledex.alert.TestSupport.query;
import static com.braledex.alert.TestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the server as its own process, from StartServices.main, on a copy of default/cfg.
 */
public class StartServicesTest {

	@TempDir
	Path base;

	private Path queue;

	private String serverXml(String from, String to) throws Exception {
		queue = base.resolve("dtaq");
		Files.createDirectories(base.resolve("cfg"));
		Files.createDirectories(queue);
		// Mail, SMS and TestFire off: this test reaches no other host
		Files.writeString(base.resolve("cfg/config.xml"), Files.readString(Path.of("default/cfg/config.xml")).replace("Enabled=\"true\"", "Enabled=\"false\""));
		String xml = Files.readString(Path.of("default/cfg/server.xml"))
				.replace("default/dtaq/SHUTDOWN", queue.toString()).replace(from, to);
		Files.writeString(base.resolve("cfg/server.xml"), xml);
		return xml;
	}

	private Process start(Path out) throws Exception {
		// Same JVM and class path as the test, with instance name citest and the temporary base;
		// standard error is merged into standard output, and both go to out.
		return new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"com.braledex.alert.StartServices", "citest", base.toString())
				.redirectErrorStream(true).redirectOutput(out.toFile()).start();
	}

	private void put(String name, String entry) throws Exception {
		Path tmp = base.resolve(name);
		Files.write(tmp, entry.getBytes(Charset.forName("Cp037")));
		Files.move(tmp, queue.resolve(name));
	}

	@Test
	public void startsLogsEventsAndStopsOnEndEntry() throws Exception {
		// Removes rows left by earlier runs, so the later ev query sees only this run's rows.
		TestSupport.sql("delete from ev where ev_instance = 'CITEST'");
		serverXml("", "");
		Path out = base.resolve("out.txt");
		Process p = start(out);
		waitFor("start", 30000, () -> Files.readString(out).contains("Server started at"));

		// Any other entry is read and ignored
		put("1", "HELLO");
		// The file disappears once the server has read it, which shows the reader is running
		// before the end entry is sent.
		waitFor("the entry read", 15000, () -> !queue.resolve("1").toFile().exists());
		assertTrue(p.isAlive());

		// The server is expected to treat this as the end entry despite the blanks and the lower
		// case.
		put("2", "  *end ");
		assertTrue(p.waitFor(30, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());
		String console = Files.readString(out);
		assertTrue(console.contains("[WARN ] Shutdown requested by "), console);
		assertTrue(console.contains("Server shutdown at"), console);

		String log = Files.readString(base.resolve("logs/CITEST/EV.0.log"));
		assertTrue(log.matches("(?s)\\d{4}-\\d\\d-\\d\\d-\\d\\d\\.\\d\\d\\.\\d\\d\\.\\d{3} \\[DEBUG\\] Thread started: .*"), log);
		assertTrue(log.contains("[WARN ] Shutdown requested by "), log);
		String rows = query("select ev_level || ' ' || ev_text from ev where ev_instance = 'CITEST'");
		assertTrue(rows.contains("DEBUG Thread started: ") && rows.contains("moLogEventsSQL."), rows);
		// One start in a fresh base leaves the count at 1.
		assertEquals("1", Files.readString(base.resolve("cfg/control.dat")));
	}

	@Test
	public void failedStartsStopWithTheErrorAndStillCount() throws Exception {
		serverXml("<Ip>localhost</Ip>", "<Ip>nosuchhost.invalid</Ip>");
		Path out = base.resolve("out.txt");
		assertTrue(start(out).waitFor(30, TimeUnit.SECONDS));
		String console = Files.readString(out);
		assertTrue(console.contains("java.net.UnknownHostException: nosuchhost.invalid"), console);
		assertTrue(!console.contains("Server started at"), console);

		// serverXml starts again from default/cfg, so this time only the password is wrong and the
		// host is reachable, which is why "Connection successful." appears.
		serverXml("<Password>backend</Password>", "<Password>wrong</Password>");
		assertTrue(start(out).waitFor(30, TimeUnit.SECONDS));
		console = Files.readString(out);
		assertTrue(console.contains("Connection successful.") && console.contains("password authentication failed"), console);
		assertTrue(!console.contains("Server started at"), console);
		// Both failed starts count in the same base, so control.dat reads 2.
		assertEquals("2", Files.readString(base.resolve("cfg/control.dat")));
	}

}
