/*
 * Starts the alert server: it reads cfg/server.xml under the base path, bumps a startup counter,
 * checks that the AS/400 answers, and, if enabled, probes the JDBC database to flag DB2. It then
 * builds the queue-linked logger services and the configuration, alert, availability and
 * shutdown-monitor services, each given this object as parent and the shared JDBC table. run()
 * starts them and logs JVM memory every five minutes until shutdownServer() sets isEnd and
 * notifies syncObject. It then shuts the services down, prints the live threads and exits the JVM.
 * initialize() must run before the starts, because every service field is null until it does.
 */
package com.braledex.alert;

import com.braledex.alert.connectivity.AS400Connectivity;
import com.braledex.alert.connectivity.jdbc.JDBCConnectionTable;
import com.braledex.alert.connectivity.jdbc.WebSQLConnectionObject;
import com.braledex.alert.logger.ErrorLogger;
import com.braledex.alert.logger.EventLogger;
import com.braledex.alert.miscellaneous.BusinessDate;
import com.braledex.alert.miscellaneous.Reference;
import com.braledex.alert.queues.ErrorQueue;
import com.braledex.alert.queues.ErrorQueueImpl;
import com.braledex.alert.queues.StringQueue;
import com.braledex.alert.queues.StringQueueImpl;
import com.braledex.alert.services.AlertService;
import com.braledex.alert.services.Configuration;
import com.braledex.alert.services.ServerOnlineShutdown;
import com.braledex.alert.services.TestAvailablity;
import com.braledex.alert.services.logger.ErrorLoggerSQLService;
import com.braledex.alert.services.logger.ErrorLoggerService;
import com.braledex.alert.services.logger.EventLoggerSQLService;
import com.braledex.alert.services.logger.EventLoggerService;
import com.braledex.alert.services.threads.ThreadParentImpl;
import com.braledex.crossroads.phoenix.common.FileTools;
import com.braledex.crossroads.phoenix.common.StringTools;
import com.braledex.crossroads.phoenix.common.XMLElement;
import com.braledex.crossroads.phoenix.parser.XMLParser;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.text.SimpleDateFormat;
import java.util.Set;

public class StartServices implements ThreadParentImpl {

	/**
	 * Always ends with "/" after the constructor, so the cfg paths below are built by plain
	 * concatenation.
	 */
	private String base_path;
	private String name_instance;

	/**
	 * One connection table shared by the SQL loggers and the configuration, alert and availability
	 * services; initialize() sets its DB2 flag once, before any of them exists.
	 */
	private JDBCConnectionTable jdbc;
	private EventLoggerService srv_logger_events;
	private ErrorLoggerService srv_logger_errors;
	private EventLoggerSQLService srv_logger_events_sql;
	private ErrorLoggerSQLService srv_logger_errors_sql;
	private ServerOnlineShutdown srv_shutdown;
	private Configuration srv_config;
	private AlertService srv_alert;
	private TestAvailablity srv_testAva;
	/**
	 * Set by shutdownServer() from another thread; run() reads it in the loop condition and again
	 * under syncObject's lock before waiting.
	 */
	private boolean isEnd = false;

	/**
	 * Produces stamps of the form year-month-day-hour.minute.second.millis for the start and
	 * shutdown lines printed by run().
	 */
	private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss.SSS");
	private volatile Object syncObject = new Object();

	/**
	 * For example, ("opt/alert", "server1") stores "opt/alert/" and "SERVER1".
	 */
	public StartServices(String base_path, String name_instance) {
		this.base_path = (base_path.endsWith("/") ? base_path : base_path + "/");
		this.name_instance = name_instance.toUpperCase();
	}
	
	/**
	 * If initialize() throws, no service has been started and the exception reaches the caller,
	 * because the try/finally below begins only after the starts; the four loggers are started
	 * before the services that may log.
	 */
	public void run() throws Exception {

		this.initialize();
		this.srv_logger_errors.start();
		this.srv_logger_events.start();
		this.srv_logger_errors_sql.start();
		this.srv_logger_events_sql.start();
		this.srv_config.start();
		this.srv_alert.start();
		this.srv_testAva.start();
		this.srv_shutdown.start();

		System.out.println("Server started at " + DATE_FORMAT.format(System.currentTimeMillis()) + ".");
		
		Runtime rt = Runtime.getRuntime();

		// Pauses six seconds before the first memory report; an interrupt only ends the pause
		// early.
		try {
			Thread.sleep(6000);
		} catch (InterruptedException ex) {
		}

		long memAllocated;
		long memFree;
		long memUsed;
		long memMax;

		try {

			while (!this.isEnd) {

				// 1048576 is 1024 * 1024, so these are whole megabytes truncated by integer
				// division; for example, 1572864 bytes reports as 1MB.
				memAllocated = (rt.totalMemory() / 1048576);
				memFree = (rt.freeMemory() / 1048576);
				memUsed = ((rt.totalMemory() - rt.freeMemory()) / 1048576);
				memMax = (rt.maxMemory() / 1048576);
				EventLogger.info("Monitoring State "
								+ "[Allocated] " + memAllocated + "MB " 
								+ "[Free] " + memFree + "MB "
								+ "[Used] " + memUsed + "MB "
								+ "[Maximum] " + memMax + "MB");
				
				// wait 5 minutes or until shutdownServer() notifies
				synchronized (this.syncObject) {
					try {
						// 1000 * 60 * 5 = 300000 ms. A notify from shutdownServer() ends the wait
						// early, and the loop then re-reads isEnd. The check under the lock keeps a
						// notify sent before the wait from being lost.
						if (!this.isEnd)
							this.syncObject.wait(1000 * 60 * 5);
					} catch (InterruptedException ex) {
					}
				}
				
			}

		} catch (Exception ex) {
			// Any exception in the loop is logged here, and the finally still stops every service
			// that was built.
			ErrorLogger.log(ex.getMessage(), ex, null);
		} finally {
			
			// The monitor, alert, availability and configuration services stop first and the four
			// loggers last, so the loggers are still running while the others shut down.
			if (this.srv_shutdown != null) {
				this.srv_shutdown.shutdown();
			}
			if (this.srv_alert != null) {
				this.srv_alert.shutdown();
			}
			if (this.srv_testAva != null) {
				this.srv_testAva.shutdown();
			}
			if (this.srv_config != null) {
				this.srv_config.shutdown();
			}
			if (this.srv_logger_errors != null) {
				this.srv_logger_errors.shutdown();
			}
			if (this.srv_logger_events != null) {
				this.srv_logger_events.shutdown();
			}
			if (this.srv_logger_errors_sql != null) {
				this.srv_logger_errors_sql.shutdown();
			}
			if (this.srv_logger_events_sql != null) {
				this.srv_logger_events_sql.shutdown();
			}

		}

		// After a short pause, it prints the name and id of every live thread, which shows what is
		// still running when the JVM exits.
		try {
			Thread.sleep(500);
		} catch (InterruptedException ex) {
		}

		Set<Thread> threadSet = Thread.getAllStackTraces().keySet();
        for (Thread t: threadSet) {
            System.out.println(t.getName() + " : " + t.getId());
        }
        
		System.out.println("Server shutdown at " + DATE_FORMAT.format(System.currentTimeMillis()) + ".");

		// Ends the process even if service threads are still alive.
		System.exit(0);

	}

	private final void initialize() throws Exception {

		byte[] bserver;
		XMLElement rserver;
		XMLParser xserver;
		String remoteIP;
		String remoteUser;
		String remotePassword;
		AS400Connectivity as400;
		boolean dbenabled;
		Connection conn;

		// Read the server's configuration file and create an XML parser
		bserver = FileTools.readFromTextFile(this.base_path + "cfg/server.xml");
		xserver = new XMLParser(bserver);
		rserver = xserver.getRootElement();
		xserver = null;
		bserver = null;

		// Assign the current server instance a startup count number.
		Reference.getInstance(
				this.getStartupCount(this.base_path + "cfg/control.dat", true), 
				this.name_instance);
		
		// =======================================
		// BACK-END
		// =======================================
		// Test connection to AS400
		remoteIP = rserver.getChild("AS400").getChild("Ip").getValue();
		remoteUser = rserver.getChild("AS400").getChild("User").getValue();
		remotePassword = rserver.getChild("AS400").getChild("Password").getValue();

		EventLogger.info("Attempting connection to AS/400.");
		
		// The connection only proves the AS/400 is reachable: if checkConnection() throws, startup
		// aborts; otherwise it is closed at once.
		as400 = new AS400Connectivity(remoteIP, remoteUser, remotePassword, null, null);
		as400.checkConnection();
		
		EventLogger.info("Connection successful.");
		
		as400.disconnectAll();
		as400 = null;
		
		// =======================================
		// FRONT-END
		// =======================================
		// Set up the JDBC connection table and detect whether the database is DB2
		this.jdbc = new JDBCConnectionTable();
		// When Enabled is false, no connection is opened and the table keeps its default DB2
		// setting.
		dbenabled = rserver.getChild("Database").getAttributeBoolean("Enabled");
		if (dbenabled) {
			WebSQLConnectionObject wco =new WebSQLConnectionObject(
					"default",
					rserver.getChild("Database").getChild("Url").getValue(),
					rserver.getChild("Database").getChild("Driver").getValue(),
					rserver.getChild("Database").getChild("Jar").getValue(),
					rserver.getChild("Database").getChild("User").getValue(),
					rserver.getChild("Database").getChild("Password").getValue());
			
			conn = null;
			try {

				conn = this.jdbc.getConnection(wco);
				DatabaseMetaData meta = conn.getMetaData();
				// Name and versions are joined only to test for the substring "DB2" anywhere in
				// them.
				String dbproduct = meta.getDatabaseProductName() + " " +
						meta.getDatabaseMajorVersion() + " " +
						meta.getDatabaseMinorVersion() + " " +
						meta.getDatabaseProductVersion();
				meta = null;
				if (dbproduct.indexOf("DB2") >= 0) {
					this.jdbc.setDB2(true);
				}

			} catch (Exception ex) {
				// The rethrow aborts startup, while the finally still closes the probe connection
				// and ignores any close error.
				throw ex;
			} finally {
				if (conn != null) {
					try { conn.close(); } catch (Exception ex) { }
					conn = null;
				}
			}
			
		}

		// Initialize Business Date
		BusinessDate.getInstance(
				rserver.getChild("BusinessDate").getChild("Schema").getValue(),
				rserver.getChild("BusinessDate").getChild("Table").getValue(),
				rserver.getChild("BusinessDate").getChild("Column").getValue());
		
		// Initialize logger Events Queue, Errors Queue, Control and ShutdownMonitor Services
		
		// =======================================
		// Set the log events queue
		StringQueueImpl q_logger_events = new StringQueue("mologevents");
		StringQueueImpl q_logger_events_sql = new StringQueue("mologevents-sql");

		EventLogger.setMessageQueue(q_logger_events);

		// parseBoolean yields true only for "true" in any case, while parseInt throws on a
		// non-numeric size or generation and aborts startup; the error logger below reads the same
		// four settings.
		this.srv_logger_events = new EventLoggerService(this, "moLogEvents", 
				this.getFullName(),
				q_logger_events,
				q_logger_events_sql,
				this.base_path,
				Boolean.parseBoolean(rserver.getChild("Logging").getChild("OutputConsole").getValue()),
				Integer.parseInt(rserver.getChild("Logging").getChild("MaximumSize").getValue()),
				Integer.parseInt(rserver.getChild("Logging").getChild("MaximumGeneration").getValue()),
				Boolean.parseBoolean(rserver.getChild("Logging").getChild("Append").getValue()));

		this.srv_logger_events_sql = new EventLoggerSQLService(this, "moLogEventsSQL",
				this.getFullName(),
				q_logger_events_sql,
				this.jdbc);

		// =======================================
		// Set the log errors queue
		ErrorQueueImpl q_logger_errors = new ErrorQueue("mologerrors");
		ErrorQueueImpl q_logger_errors_sql = new ErrorQueue("mologerrors-sql");

		ErrorLogger.setMessageQueue(q_logger_errors);

		this.srv_logger_errors = new ErrorLoggerService(this, "moLogErrors", 
				this.getFullName(),
				q_logger_errors,
				q_logger_errors_sql,
				this.base_path,
				Boolean.parseBoolean(rserver.getChild("Logging").getChild("OutputConsole").getValue()),
				Integer.parseInt(rserver.getChild("Logging").getChild("MaximumSize").getValue()),
				Integer.parseInt(rserver.getChild("Logging").getChild("MaximumGeneration").getValue()),
				Boolean.parseBoolean(rserver.getChild("Logging").getChild("Append").getValue()));

		this.srv_logger_errors_sql = new ErrorLoggerSQLService(this, "moLogErrorsSQL",
				this.getFullName(),
				q_logger_errors_sql,
				this.jdbc);

		// =======================================
		// Configuration service

		this.srv_config = new Configuration(this, "Configuration",
				this.getFullName(),
				this.base_path,
				this.jdbc);
		
		// =======================================
		// Alert service

		this.srv_alert = new AlertService(this, "Alert",
				this.getFullName(),
				rserver.getChild("AS400").getChild("Ip").getValue(),
				rserver.getChild("AS400").getChild("User").getValue(),
				rserver.getChild("AS400").getChild("Password").getValue(),
				jdbc);

		// =======================================
		// Availability test service
		
		this.srv_testAva = new TestAvailablity(this, "Test Available",
				this.getFullName(),
				jdbc);
		
		// =======================================
		// Shutdown monitor reading the AS400 queue
		
		this.srv_shutdown = new ServerOnlineShutdown(this, "ServerShutdownMonitor",
				this.getFullName(),
				rserver.getChild("AS400").getChild("Ip").getValue(),
				rserver.getChild("AS400").getChild("User").getValue(),
				rserver.getChild("AS400").getChild("Password").getValue(),
				rserver.getChild("AS400").getChild("System").getChild("QueueRead").getChild("Path").getValue());

	}
	
	/**
	 * An unreadable, missing or non-numeric file leaves the count at 0. With update, values 0 to
	 * 98 go up by one and anything else wraps to 0, so a missing file gives 1, 98 gives 99 and 99
	 * gives 0. The new value is written back, and a failed write aborts startup.
	 */
	private final int getStartupCount(String path_vers, boolean update) throws Exception {
		
		byte[] bvers = null;
		String svers = null;
		int ivers = 0;
		
		try {
			bvers = FileTools.readFromTextFile(path_vers);
			svers = StringTools.toString(bvers);
			ivers = Integer.parseInt(svers);
		} catch (Exception ex) { }
		
		if (update) {

			if (ivers >= 0 && ivers < 99) {
				ivers++;
			} else {
				ivers = 0;
			}
			
			svers = Integer.toString(ivers);
			bvers = StringTools.toByteArray(svers);
			try {
				FileTools.updateTextFile(path_vers, bvers, false);
			} catch (Exception ex) {
				throw ex;
			}

		}
		
		return ivers;
		
	}

	/**
	 * It is read from the calling thread each time, not stored, so the result depends on which
	 * thread calls it.
	 */
	public String getFullName() {
		return Thread.currentThread().getName();
	}
	
	/**
	 * The id is ignored, and both callback forms do nothing here; only shutdownServer() ends
	 * run()'s loop.
	 */
	public void callbackShutdown(int id) {
		this.callbackShutdown();
	}

	public void callbackShutdown() {
	}

	/**
	 * isEnd is set before notifying, so run() either sees it before waiting or is woken and then
	 * exits its loop.
	 */
	public void shutdownServer() {
		this.isEnd = true;
		synchronized (this.syncObject) {
			this.syncObject.notify();
		}
	}

	/**
	 * args[0] is the instance name (default "server1") and args[1] the base path (default
	 * "default"); an empty argument keeps the default, and trimming happens only after that
	 * choice.
	 */
	public static void main(String[] args) {

		try {
			String name_instance = "server1";
			if (args.length >= 1) {
				if (args[0].length() > 0) {
					name_instance = args[0];
				}
			}
			name_instance = name_instance.trim();

			String path_base = "default";
			if (args.length >= 2) {
				if (args[1].length() > 0) {
					path_base = args[1];
				}
			}
			path_base = path_base.trim();

			StartServices ss = new StartServices(path_base, name_instance);
			ss.run();

		} catch (Exception ex) {

			ErrorLogger.log(ex.getMessage(), ex, null);

		}

	}

}
