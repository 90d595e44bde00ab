/*
 * Provides a named, bounded blocking queue of strings under the StringQueueImpl contract, shared
 * by producer and consumer threads. enqueue retries while full, dequeue waits a limited time for
 * one item and flush drains everything present at that moment.
 */
package com.braledex.alert.queues;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class SMSQueue implements StringQueueImpl {
	
	//instances
	private String name;
	private LinkedBlockingQueue<String> que;
	
	public SMSQueue(String name){
		
		this.name = name;
		// Holds at most 16384 strings at a time.
		que = new LinkedBlockingQueue<String>(16384);
		
	}

	//enqueue data, retrying while the queue is full
	public void enqueue(String data) throws Exception{

		boolean success = false;	
		int retry = 0;		
			
		// Gives up after eleven offers spaced one second apart, then throws with the current size
		// and the queue name.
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
	public String dequeue(int timer) throws Exception{
		
		// Returns null when nothing arrives within timer milliseconds, or when the wait is
		// interrupted.
		try { return que.poll(timer, TimeUnit.MILLISECONDS); } catch (InterruptedException e) {}
		
		return null;

	}	
	
	//remove and read all data
	public ArrayList<String> flush() throws Exception{
		
		ArrayList<String> data = new ArrayList<String>(); 
		int rc = que.drainTo(data);

		// Returns null rather than an empty list when nothing was drained.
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
