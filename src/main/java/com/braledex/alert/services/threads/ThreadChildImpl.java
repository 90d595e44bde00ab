/*
 * Shutdown control and parent-name lookup that a child thread exposes.
 */
package com.braledex.alert.services.threads;

public interface ThreadChildImpl
{
	public boolean isShutdown();

	public void shutdown();

	public String getParentName();
}
