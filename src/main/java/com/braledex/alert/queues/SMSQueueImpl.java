/*
 * Declares a string queue contract of enqueue, timed dequeue, flush, name and count, matching
 * StringQueueImpl method for method.
 */
package com.braledex.alert.queues;

import java.util.ArrayList;

public interface SMSQueueImpl {

	public abstract void enqueue(String datares) throws Exception;

	public abstract String dequeue(int timer) throws Exception;

	public abstract ArrayList<String> flush() throws Exception;

	public abstract String getName();

	public abstract int getCount();

}
