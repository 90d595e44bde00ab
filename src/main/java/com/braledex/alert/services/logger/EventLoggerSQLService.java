/*
 * Drains event strings from a string queue and writes them to the ev table in JDBC batches on a
 * low-priority thread. It uses the same dequeue-then-flush batching and the same cached connection
 * as the error SQL service. Each string is cut at fixed positions into a short code field and a
 * text field before insertion.
 */
package com.braledex.alert.services.logger;

import com.braledex.alert.connectivity.jdbc.JDBCConnectionTableImpl;
import com.braledex.alert.logger.ErrorLogger;
import com.braledex.alert.logger.EventLogger;
import com.braledex.alert.miscellaneous.Reference;
import com.braledex.alert.queues.StringQueueImpl;
import com.braledex.alert.services.threads.ThreadChild;
import com.braledex.alert.services.threads.ThreadParentImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EventLoggerSQLService extends ThreadChild
{
	private StringQueueImpl mi;
	private JDBCConnectionTableImpl jdbc;
	private Connection conn;
	private long lastActivity;
	private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");
	private static SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HHmmss");
	private static SimpleDateFormat MILLIS_FORMAT = new SimpleDateFormat("SSS");

	public EventLoggerSQLService(ThreadParentImpl ti, String name, String parent_name, StringQueueImpl mi, JDBCConnectionTableImpl jdbc)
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
				String sdata = mi.dequeue(60 * 1000);

				if (sdata != null)
				{
					ArrayList<String> sdata_ = mi.flush();

					if (sdata_ != null && sdata_.size() > 0)
					{
						// The dequeued string is put ahead of the flushed ones, so the batch keeps
						// queue order.
						sdata_.add(0, sdata);
					}
					else
					{
						sdata_ = new ArrayList<String>();
						sdata_.add(sdata);
					}

					logSQL(sdata_);
				}
			}
			catch (Exception ex)
			{
				ErrorLogger.log(ex.getMessage(), ex, null);
			}
		}

		shutdownParent();
	}

	private final void logSQL(ArrayList<String> sdata) throws Exception
	{
		long now = System.currentTimeMillis();
		long elapsed = now - lastActivity;

		// A connection for which 120 seconds or more have passed since lastActivity is closed and
		// replaced by a new "default" one.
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

		try
		{
			stmt = conn.prepareStatement("insert into ev values(?, ?, ?, ?, ?, ?)");

			for (int i = 0; i < sdata.size(); i++)
			{
				// Fixed positions: for "xABCDEyz text", column 4 gets "ABCDE" and this field gets
				// "z text"; a string shorter than seven characters throws, and the catch below
				// drops the whole batch.
				String data = sdata.get(i).substring(7).trim();

				// The text is capped at its first 1024 characters after trimming.
				if (data.length() > 1024)
				{
					data = data.substring(0, 1024);
				}

				// Every row of one batch gets the same date, time and millisecond values taken
				// from now.
				stmt.setInt(1, Integer.parseInt(DATE_FORMAT.format(new Date(now))));
				stmt.setInt(2, Integer.parseInt(TIME_FORMAT.format(new Date(now))));
				stmt.setInt(3, Integer.parseInt(MILLIS_FORMAT.format(new Date(now))));
				// Characters 1 to 5, trimmed, form the fourth column.
				stmt.setString(4, sdata.get(i).substring(1, 6).trim());
				stmt.setString(5, data.trim());
				stmt.setString(6, Reference.getInstance().getInstanceName());

				stmt.addBatch();
			}

			stmt.executeBatch();
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex.getMessage(), ex, null);
		}
		finally
		{
			// The statement is closed but the connection is kept for the next batch.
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
