/*
 * Base for worker threads tracked by a parent: shutdown() sets a flag once and interrupts the
 * thread, and a finishing child calls shutdownParent to log and notify the parent.
 */
package com.braledex.alert.services.threads;

import com.braledex.alert.logger.EventLogger;

public abstract class ThreadChild extends Thread implements ThreadChildImpl
{
	protected ThreadParentImpl ti;
	protected int id;
	/**
	 * Volatile, so a shutdown requested from another thread is visible to the running thread.
	 */
	protected volatile boolean isEnd;
	protected String parent_name;

	public ThreadChild(ThreadParentImpl ti, String name, String parent_name)
	{
		// An id of -1 makes shutdownParent use the parent's no-argument callback.
		this(ti, name, parent_name, -1);
	}

	public ThreadChild(ThreadParentImpl ti, String name, String parent_name,
			int id)
	{
		super(name);
		this.isEnd = false;
		this.ti = ti;
		this.parent_name = parent_name;
		this.id = id;
	}

	@Override
	public synchronized boolean isShutdown()
	{
		return isEnd;
	}

	@Override
	public synchronized void shutdown()
	{
		// Only the first call interrupts the thread; later calls do nothing.
		if (!isEnd)
		{
			isEnd = true;
			this.interrupt();
		}
	}

	@Override
	public String getParentName()
	{
		return this.parent_name;
	}

	public String getFullName()
	{
		// Uses the calling thread's name, so it names this child only when called from inside it.
		return this.parent_name + " > " + Thread.currentThread().getName();
	}

	public void shutdownParent()
	{
		shutdownParent(true);
	}

	public void shutdownParent(boolean log)
	{
		if (log)
		{
			EventLogger.info("Thread ended: "
					+ Thread.currentThread().getName());
		}
		// With a null parent, only the log line happens.
		if (ti != null)
		{
			// A negative id means the child was created without an id
			if (id >= 0)
			{
				ti.callbackShutdown(id);
			}
			else
			{
				ti.callbackShutdown();
			}
		}
	}
}
