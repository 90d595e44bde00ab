/*
 * Declares the operations a named string queue offers: enqueue, timed dequeue, flush of all items,
 * its name and its current item count.
 */
package com.braledex.alert.queues;

import java.util.ArrayList;

public interface StringQueueImpl {

	public abstract void enqueue(String datares) throws Exception;

	public abstract String dequeue(int timer) throws Exception;

	public abstract ArrayList<String> flush() throws Exception;

	public abstract String getName();

	public abstract int getCount();

}
