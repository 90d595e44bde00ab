/*
 * Callbacks a parent offers its children, notified either by id or without one.
 */
package com.braledex.alert.services.threads;

public interface ThreadParentImpl
{
	public String getFullName();

	public void callbackShutdown(int id);

	public void callbackShutdown();

	public void shutdownServer();
}
