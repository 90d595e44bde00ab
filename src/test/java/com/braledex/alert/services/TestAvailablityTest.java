/*
 * Runs TestAvailablity against three local instances: one whose /favicon.ico answers 200, one that
 * answers faviconCode, and a port with nothing listening. The first pass must leave one
 * unprocessed row per failing instance. Once faviconCode is 200 and an interrupt starts the next
 * pass, the recovered row must be deleted while DOWN's stays.
 */
package com.braledex.alert.services;

import static com.braledex.alert.TestSupport.query;
import static com.braledex.alert.TestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.braledex.alert.TestSupport;
import com.braledex.alert.miscellaneous.ConfigMem;
import com.braledex.alert.objects.Instance;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

public class TestAvailablityTest {

	/**
	 * Volatile because the HttpServer's handler thread reads it while the test thread changes it.
	 */
	private volatile int faviconCode = 404;

	@Test
	public void recordsEachFailingInstanceOnceAndDeletesItWhenItAnswers() throws Exception {
		TestSupport.sql("delete from sickinst");
		HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		web.createContext("/favicon.ico", ex -> {
			// A length of -1 sends the status with no body.
			ex.sendResponseHeaders(faviconCode, -1);
			ex.close();
		});
		web.start();
		HttpServer ok = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		ok.createContext("/favicon.ico", ex -> {
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		ok.start();
		int closed;
		// The socket is closed again, so a connection to this port is refused, which gives DOWN
		// its Connection refused text.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		HashMap<String, Instance> svrs = new HashMap<String, Instance>();
		svrs.put("UP", new Instance("SBS", "UP", "127.0.0.1", String.valueOf(ok.getAddress().getPort())));
		svrs.put("NOTFOUND", new Instance("SBS", "NOTFOUND", "127.0.0.1", String.valueOf(web.getAddress().getPort())));
		svrs.put("DOWN", new Instance("SBS", "DOWN", "127.0.0.1", String.valueOf(closed)));
		// These are the instances the service probes. The finally block resets the map to null.
		ConfigMem.getInstance().storeSvrAddr(svrs);

		TestAvailablity test = new TestAvailablity(null, "Test Available", "main", TestSupport.jdbc());
		// The double bar joins the columns as text. Ordering by instance puts DOWN before
		// NOTFOUND.
		String rows = "select si_instance || '|' || si_port || '|' || si_desc || '|' || si_processed from sickinst order by si_instance";
		try {
			test.start();
			// UP answers 200 and never gets a row, so two rows mean both failures were recorded.
			waitFor("two sick rows", 20000, () -> query(rows).split("\n").length == 2);
			assertEquals("DOWN|" + closed + "|Connection refused|N\nNOTFOUND|" + web.getAddress().getPort() + "|Response Code : 404|N\n", query(rows));

			faviconCode = 200;
			// Wakes the service from its ten minutes' sleep for the next pass
			test.interrupt();
			waitFor("the recovered row deleted", 20000, () -> !query(rows).contains("NOTFOUND"));
			// DOWN still has exactly one row after a second failing pass, so a repeated failure is
			// not stored twice.
			assertEquals("DOWN|" + closed + "|Connection refused|N\n", query(rows));
		} finally {
			test.shutdown();
			web.stop(0);
			ok.stop(0);
			ConfigMem.getInstance().storeSvrAddr(null);
		}
	}

}
