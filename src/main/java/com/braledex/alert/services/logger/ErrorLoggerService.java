/*
 * Runs as a service thread that drains the error queue mi. It waits up to a minute for one
 * ErrorObject, then takes whatever else is waiting in one flush and handles the batch in order.
 * Each error becomes text with its stack trace, is written through a Logger whose only handler is
 * a rotating file handler, is echoed to standard error when console is set, and is passed on to
 * ou. Once isEnd is set, the loop ends and shutdownParent is called.
 */
package com.braledex.alert.services.logger;

import com.braledex.alert.logger.ErrorLogger;
import com.braledex.alert.logger.EventLogger;
import com.braledex.alert.logger.EventLoggerFormatter;
import com.braledex.alert.miscellaneous.ErrorObject;
import com.braledex.alert.miscellaneous.Reference;
import com.braledex.alert.queues.ErrorQueueImpl;
import com.braledex.alert.services.threads.ThreadChild;
import com.braledex.alert.services.threads.ThreadParentImpl;
import com.braledex.crossroads.phoenix.common.FileTools;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Writes each queued error (thread, reference, message and stack trace) to rotating UTF-8 files,
 * and optionally to the console. Each error is then passed on to the ou queue in the same order.
 */
public class ErrorLoggerService extends ThreadChild
{
	private ErrorQueueImpl mi;
	private ErrorQueueImpl ou;
	private boolean console;
	private Logger logger;

	public ErrorLoggerService(ThreadParentImpl ti, String name, String parent_name, ErrorQueueImpl mi, ErrorQueueImpl ou, String path, boolean console, int size, int maxs, boolean append) throws Exception
	{
		super(ti, name, parent_name);

		this.mi = mi;
		this.ou = ou;
		this.console = console;

		// Plain concatenation, so path must end with a separator: path "base/" and instance CITEST
		// give base/logs/CITEST.
		String dirPath = path + "logs/" + Reference.getInstance().getInstanceName();

		if (!FileTools.isDirectoryExists(dirPath))
		{
			FileTools.makeDirectory(dirPath);
		}

		// %g is the generation number: with maxs files of up to size bytes each, ER.0.log is the
		// newest and older files move up one number until the oldest is dropped.
		FileHandler fh = new FileHandler(dirPath + "/ER.%g.log", size, maxs, append);
		fh.setFormatter(new EventLoggerFormatter());
		fh.setEncoding("UTF-8");

		logger = Logger.getLogger(name);
		logger.setLevel(Level.INFO);
		// Otherwise each record would also reach the root logger's console handler, printing
		// output that the console flag is meant to control.
		logger.setUseParentHandlers(false);
		logger.addHandler(fh);
	}

	@Override
	public void run()
	{
		try
		{
			// One below normal, so writing errors yields to the working threads; a refusal is
			// logged and the loop runs anyway.
			setPriority(Thread.NORM_PRIORITY - 1);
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
				// The timeout lets the loop see isEnd within a minute when idle.
				ErrorObject oerror = mi.dequeue(60 * 1000);

				if (oerror != null)
				{
					ArrayList<ErrorObject> oerror_ = new ArrayList<ErrorObject>();
					oerror_.add(oerror);
					ArrayList<ErrorObject> rest = mi.flush();

					if (rest != null)
					{
						oerror_.addAll(rest);
					}

					for (ErrorObject eo : oerror_)
					{
						String text = format(eo);
						logger.info(text);

						if (console)
						{
							System.err.println(text);
						}

						// If enqueue throws, the rest of this batch is skipped and the catch below
						// reports the failure through ErrorLogger.
						ou.enqueue(eo);
					}
				}
			}
			catch (Exception ex)
			{
				ErrorLogger.log(ex.getMessage(), ex, null);
			}
		}

		shutdownParent();
	}

	private String format(ErrorObject eo)
	{
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		pw.print("[" + eo.getThreadName() + "] [" + eo.getReference() + "] " + eo.getMessage());

		if (eo.getException() != null)
		{
			pw.println();
			eo.getException().printStackTrace(pw);
		}

		pw.flush();
		// trim drops the line separator that printStackTrace leaves at the end, so each record
		// ends only with the formatter's separator.
		return sw.toString().trim();
	}
}
