/*
 * Drains error objects from an error queue and writes them to the er table in JDBC batches on a
 * low-priority thread. Each pass waits up to a minute for one entry, takes whatever else the queue
 * holds via flush, and puts the first entry at the front. It then hands the list to logSQL, which
 * reuses a cached connection unless at least 120 seconds have passed since lastActivity. When
 * isEnd stops the loop, shutdownParent is called.
 */
package com.braledex.alert.services.logger;

import com.braledex.alert.connectivity.jdbc.JDBCConnectionTableImpl;
import com.braledex.alert.logger.ErrorLogger;
import com.braledex.alert.logger.EventLogger;
import com.braledex.alert.miscellaneous.ErrorObject;
import com.braledex.alert.miscellaneous.Reference;
import com.braledex.alert.queues.ErrorQueueImpl;
import com.braledex.alert.services.threads.ThreadChild;
import com.braledex.alert.services.threads.ThreadParentImpl;
import com.braledex.crossroads.phoenix.common.StringTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ErrorLoggerSQLService extends ThreadChild
{
	private ErrorQueueImpl mi;
	private JDBCConnectionTableImpl jdbc;
	private Connection conn;
	private long lastActivity;
	private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");
	private static SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HHmmss");
	private static SimpleDateFormat MILLIS_FORMAT = new SimpleDateFormat("SSS");

	public ErrorLoggerSQLService(ThreadParentImpl ti, String name, String parent_name, ErrorQueueImpl mi, JDBCConnectionTableImpl jdbc)
	{
		super(ti, name, parent_name);
		this.mi = mi;
		this.jdbc = jdbc;
	}

	@Override
	public void run()
	{
		try
		{
			setPriority(Thread.NORM_PRIORITY - 2);
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex.getMessage(), ex, null);
		}

		EventLogger.debug("Thread started: [" + Long.toString(Thread.currentThread().getId()) + "] " + getFullName() + ".");

		while (!isEnd)
		{
			try
			{
				// A null result skips straight back to the isEnd check.
				ErrorObject oerror = mi.dequeue(60 * 1000);

				if (oerror != null)
				{
					ArrayList<ErrorObject> oerror_ = mi.flush();

					if (oerror_ != null && oerror_.size() > 0)
					{
						// The dequeued entry goes ahead of the flushed ones, so the batch keeps
						// the order in which entries were taken from the queue.
						oerror_.add(0, oerror);
					}
					else
					{
						oerror_ = new ArrayList<ErrorObject>();
						oerror_.add(oerror);
					}

					logSQL(oerror_);
				}
			}
			catch (Exception ex)
			{
				ErrorLogger.log(ex.getMessage(), ex, null);
			}
		}

		shutdownParent();
	}

	private final void logSQL(ArrayList<ErrorObject> oerror) throws Exception
	{
		long now = System.currentTimeMillis();
		long elapsed = now - lastActivity;

		// A connection past the 120-second limit is closed and dropped; a failed close is ignored
		// because the connection is replaced anyway.
		if (conn != null && elapsed >= 120 * 1000)
		{
			try
			{
				conn.close();
			}
			catch (Exception ex1)
			{

			}

			conn = null;
		}

		if (conn == null)
		{
			conn = jdbc.getConnection("default");
		}

		PreparedStatement stmt = null;
		InputStreamReader isr = null;

		try
		{
			// Columns in order: date, time, milliseconds, thread name, message, stack trace,
			// reference, instance name; a null message, trace or reference becomes an empty
			// string.
			stmt = conn.prepareStatement("insert into er values(?, ?, ?, ?, ?, ?, ?, ?)");

			for (int i = 0; i < oerror.size(); i++)
			{
				String msg = oerror.get(i).getMessage();

				if (msg == null)
				{
					msg = "";
				}

				String er = null;
				Exception ex = oerror.get(i).getException();

				if (ex != null)
				{
					ByteArrayOutputStream baos = new ByteArrayOutputStream(4096);
					// The full stack trace is printed into an in-memory buffer and turned into a
					// string with StringTools.
					oerror.get(i).getException().printStackTrace(new PrintStream(baos));
					er = StringTools.toString(baos.toByteArray());
				}

				if (er == null)
				{
					er = "";
				}

				String ref = oerror.get(i).getReference();

				if (ref == null)
				{
					ref = "";
				}

				// All rows of a batch share the same now, and leading zeros vanish on parsing: at
				// 09:05:07.042 the time column gets 90507 and the milliseconds column 42.
				stmt.setInt(1, Integer.parseInt(DATE_FORMAT.format(new Date(now))));
				stmt.setInt(2, Integer.parseInt(TIME_FORMAT.format(new Date(now))));
				stmt.setInt(3, Integer.parseInt(MILLIS_FORMAT.format(new Date(now))));
				// A null thread name throws here; the catch below logs it, and no row of the batch
				// is written because executeBatch is never reached.
				stmt.setString(4, oerror.get(i).getThreadName().trim());

				// The message and trace are passed as readers over their bytes; InputStreamReader
				// decodes them with the platform default charset.
				isr = new InputStreamReader(new ByteArrayInputStream(StringTools.toByteArray(msg)));
				stmt.setCharacterStream(5, isr);

				isr = new InputStreamReader(new ByteArrayInputStream(StringTools.toByteArray(er)));
				stmt.setCharacterStream(6, isr);
				stmt.setString(7, ref);
				stmt.setString(8, Reference.getInstance().getInstanceName());

				stmt.addBatch();
			}

			// The whole list reaches the database in one batch.
			stmt.executeBatch();
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex.getMessage(), ex, null);
		}
		finally
		{
			if (isr != null)
			{
				try
				{
					isr.close();
				}
				catch (Exception ex1)
				{
				}

				isr = null;
			}

			if (stmt != null)
			{
				try
				{
					stmt.close();
				}
				catch (Exception ex1)
				{
				}

				stmt = null;
			}
		}
	}
}
