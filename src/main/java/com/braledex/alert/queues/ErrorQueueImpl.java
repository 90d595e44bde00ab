/*
 * Declares the contract for a named ErrorObject queue: add with enqueue, take one with a timed
 * dequeue, take all with flush, and read its name and current size.
 */
package com.braledex.alert.queues;

import com.braledex.alert.miscellaneous.ErrorObject;

import java.util.ArrayList;

public interface ErrorQueueImpl {

	public abstract void enqueue(ErrorObject datares) throws Exception;

	/**
	 * The timer value is a wait limit whose unit each implementation chooses; ErrorQueue reads it
	 * as milliseconds.
	 */
	public abstract ErrorObject dequeue(int timer) throws Exception;

	public abstract ArrayList<ErrorObject> flush() throws Exception;

	public abstract String getName();

	public abstract int getCount();

}
