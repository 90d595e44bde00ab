/*
 * Takes event strings from one queue, writes each to a rotating UTF-8 log file, optionally echoes
 * it to standard output, and forwards it to a second queue. The constructor creates the log
 * directory and attaches a FileHandler to a named Logger. run then loops until isEnd, handling the
 * first dequeued string and then any flushed ones, and calls shutdownParent when done.
 */
package com.braledex.alert.services.logger;

import com.braledex.alert.logger.ErrorLogger;
import com.braledex.alert.logger.EventLogger;
import com.braledex.alert.logger.EventLoggerFormatter;
import com.braledex.alert.miscellaneous.Reference;
import com.braledex.alert.queues.StringQueueImpl;
import com.braledex.alert.services.threads.ThreadChild;
import com.braledex.alert.services.threads.ThreadParentImpl;
import com.braledex.crossroads.phoenix.common.FileTools;

import java.util.ArrayList;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EventLoggerService extends ThreadChild
{
	private StringQueueImpl mi;
	private StringQueueImpl ou;
	private String path;
	private boolean console;
	private Logger logger;

	public EventLoggerService(ThreadParentImpl ti, String name, String parent_name, StringQueueImpl mi, StringQueueImpl ou, String path, boolean console, int size, int maxs, boolean append) throws Exception
	{
		super(ti, name, parent_name);

		this.mi = mi;
		this.ou = ou;
		this.path = path;
		this.console = console;

		// Plain concatenation, so path must end with a separator: "data/" with instance name N
		// gives "data/logs/N".
		String dirPath = this.path + "logs/" + Reference.getInstance().getInstanceName();

		if (!FileTools.isDirectoryExists(dirPath))
		{
			FileTools.makeDirectory(dirPath);
		}

		// %g is the generation number; with maxs of 3 the handler rotates through EV.0.log to
		// EV.2.log, starting a new file when one reaches about size bytes, and append decides
		// whether existing files are added to on start.
		FileHandler fh = new FileHandler(dirPath + "/EV.%g.log", size, maxs, append);
		fh.setFormatter(new EventLoggerFormatter());
		fh.setEncoding("UTF-8");

		logger = Logger.getLogger(name);
		logger.setLevel(Level.INFO);
		// Records go only to this file handler, not also to the root logger's console handler.
		logger.setUseParentHandlers(false);
		logger.addHandler(fh);
	}

	@Override
	public void run()
	{
		try
		{
			// Priority one below normal, one step above the SQL writer threads.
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
				String sdata = mi.dequeue(60 * 1000);

				if (sdata != null)
				{
					ArrayList<String> sdata_ = mi.flush();

					if (sdata_ != null && sdata_.size() > 0)
					{
						// output the first event
						logger.info(sdata);

						if (console)
						{
							System.out.println(sdata);
						}

						ou.enqueue(sdata);

						// output the rest of the events
						for (String str : sdata_)
						{
							logger.info(str);

							if (console)
							{
								System.out.println(str);
							}

							ou.enqueue(str);
						}
					}
					else
					{
						// no further events were queued
						logger.info(sdata);

						if (console)
						{
							System.out.println(sdata);
						}

						ou.enqueue(sdata);
					}
				}
			}
			catch (Exception ex)
			{
				ErrorLogger.log(ex.getMessage(), ex, null);
			}
		}

		// Reached only after isEnd ends the loop.
		shutdownParent();
	}
}
