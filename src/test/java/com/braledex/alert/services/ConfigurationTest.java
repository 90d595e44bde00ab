/*
 * Checks that Configuration loads cfg/config.xml under a temporary base into the shared ConfigMem.
 * It must reload when the file's modified time moves past the date ConfigMem recorded, and keep
 * the previous settings when the new file fails. The service works on its own thread, so the test
 * polls ConfigMem. Interrupts make it check again at once.
 */
package com.braledex.alert.services;

import static com.braledex.alert.TestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.braledex.alert.TestSupport;
import com.braledex.alert.logger.ErrorLogger;
import com.braledex.alert.miscellaneous.ConfigMem;
import com.braledex.alert.objects.Instance;
import com.braledex.alert.queues.ErrorQueue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.HashMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ConfigurationTest {

	@TempDir
	Path base;

	/**
	 * Mail is on, SMS off and TestFire on. B is the only disabled instance, which is why the map
	 * checked below holds two entries.
	 */
	private static final String CONFIG = "<Config>"
			+ "<Mail Enabled='true'><SMTP>smtp.test</SMTP><Port>25</Port><Subject>S</Subject><Sender>a@b.c</Sender><User/><Pass/></Mail>"
			+ "<SMS Enabled='false'><User>u</User><Pass>p</Pass><Url>http://127.0.0.1:1/sms?wsdl</Url></SMS>"
			+ "<TestFire Enabled='true'>"
			+ "<Subsystem Name='SBS1' Ip='10.0.0.1'><I Name='A' Port='81' Enabled='true'/><I Name='B' Port='82' Enabled='false'/></Subsystem>"
			+ "<Subsystem Name='SBS2' Ip='10.0.0.2'><I Name='C' Port='83' Enabled='true'/></Subsystem>"
			+ "</TestFire></Config>";

	@Test
	public void loadsAtStartAndReloadsWhenTheFileChanges() throws Exception {
		Path cfg = base.resolve("cfg/config.xml");
		Files.createDirectories(cfg.getParent());
		Files.writeString(cfg, CONFIG);
		ConfigMem mem = ConfigMem.getInstance();
		// Path.toString has no trailing separator, so one is added for the service's relative
		// paths.
		Configuration service = new Configuration(null, "Configuration", "main", base + "/", TestSupport.jdbc());
		service.start();
		try {
			waitFor("the load", 10000, () -> "smtp.test".equals(mem.getSmtp()));
			assertTrue(mem.isEmailAvaible() && !mem.isSMSAvailable() && mem.isTestAva());
			HashMap<String, Instance> svrs = mem.getServerAddress();
			assertEquals(2, svrs.size());
			// Instances are keyed by name, and each carries its subsystem's name and IP.
			assertEquals("SBS1 10.0.0.1 81", svrs.get("A").getSbs() + " " + svrs.get("A").getIp() + " " + svrs.get("A").getPort());
			assertEquals("SBS2 10.0.0.2 83", svrs.get("C").getSbs() + " " + svrs.get("C").getIp() + " " + svrs.get("C").getPort());

			// Turning TestFire off must also clear the instance map, to null rather than empty, as
			// checked below.
			Files.writeString(cfg, CONFIG.replace("smtp.test", "smtp2.test").replace("TestFire Enabled='true'", "TestFire Enabled='false'"));
			// Setting the time 5 s past the recorded date makes the change visible, however coarse
			// the file system's timestamps are.
			Files.setLastModifiedTime(cfg, FileTime.fromMillis(mem.getLastModDate() + 5000));
			// Wakes the service from its minute's sleep for the next check
			service.interrupt();
			waitFor("the reload", 10000, () -> "smtp2.test".equals(mem.getSmtp()));
			assertNull(mem.getServerAddress());

			// A file with a mistake: logged, then the minute's wait, the previous settings kept
			long loaded = mem.getLastModDate();
			// This queue catches what ErrorLogger receives, so the errors from the bad file can be
			// counted.
			ErrorQueue errors = new ErrorQueue("mologerrors");
			ErrorLogger.setMessageQueue(errors);
			// The greedy match runs from <Mail to the last </Mail>, removing the whole Mail
			// element.
			Files.writeString(cfg, CONFIG.replaceAll("<Mail .*</Mail>", ""));
			Files.setLastModifiedTime(cfg, FileTime.fromMillis(loaded + 5000));
			service.interrupt();
			waitFor("the error", 10000, () -> errors.getCount() > 0);
			Thread.sleep(2000);
			// Fewer than five errors after two more seconds shows the service waits before trying
			// the bad file again.
			assertTrue(errors.getCount() < 5, errors.getCount() + " errors");
			// The failed file must be neither applied nor recorded as loaded.
			assertEquals("smtp2.test " + loaded, mem.getSmtp() + " " + mem.getLastModDate());
		} finally {
			// Detached before shutdown so that later logging does not land in this queue.
			ErrorLogger.setMessageQueue(null);
			service.shutdown();
		}
	}

}
