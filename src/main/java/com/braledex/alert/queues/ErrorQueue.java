/*
 * Wraps a bounded blocking queue of ErrorObject items for producers and consumers on separate
 * threads. Producers call enqueue, which waits and retries while the queue is full; consumers take
 * one item with a timed dequeue or take everything at once with flush.
 */
package com.braledex.alert.queues;

import com.braledex.alert.miscellaneous.ErrorObject;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ErrorQueue implements ErrorQueueImpl {
	
	//instances
	private String name;
	private LinkedBlockingQueue<ErrorObject> que;
	
	public ErrorQueue(String name){
		
		this.name = name;
		// Capacity is 16384 items; offers beyond that fail until a consumer removes some.
		que = new LinkedBlockingQueue<ErrorObject>(16384);
		
	}

	//enqueue data, retrying while the queue is full
	public void enqueue(ErrorObject data) throws Exception{

		boolean success = false;	
		int retry = 0;		
			
		// One first offer plus up to ten retries, one second apart, so a full queue makes the
		// caller wait about ten seconds before the exception; an interrupt during the sleep is
		// swallowed and the loop goes on.
		while (!(success = que.offer(data)) && retry < 10){
			
			try {Thread.sleep(1000);} catch (InterruptedException e) {}
			retry +=1;
			
		}
		
		if (!success){
			throw new Exception("Enqueue not successful: " +
								que.size() +
								" " +
								name);
		}
		
	}
	
	//dequeue data
	public ErrorObject dequeue(int timer) throws Exception{
		
		// Waits up to timer milliseconds; returns null on timeout, and also on interrupt, since
		// the exception is swallowed.
		try { return que.poll(timer, TimeUnit.MILLISECONDS); } catch (InterruptedException e) {}
		
		return null;

	}	
	
	//remove and read all data
	public ArrayList<ErrorObject> flush() throws Exception{
		
		ArrayList<ErrorObject> data = new ArrayList<ErrorObject>(); 
		int rc = que.drainTo(data);

		// An empty queue gives null, not an empty list, so callers must check for null before
		// iterating.
		if (rc <= 0){
			
			data = null;
		
		}

		return data;
		
	}
	
	public String getName(){
		return name;
	}
	
	public int getCount(){
		return que.size();
	}


}
