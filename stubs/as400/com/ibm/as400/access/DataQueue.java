/*
 * Stand-in for jt400's DataQueue, built by the "stubs" profile in place of jt400. The queue is
 * the folder named by its path on this machine: each file is one entry, read oldest first and
 * removed when read.
 */
package com.ibm.as400.access;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;

public class DataQueue {

	private File folder;

	public DataQueue(AS400 system, String path) {
		this.folder = new File(path);
	}

	/**
	 * Waits up to wait seconds for an entry; null when none came or the wait was interrupted.
	 */
	public DataQueueEntry read(int wait) throws IOException {
		long until = System.currentTimeMillis() + wait * 1000L;
		do {
			File[] files = folder.listFiles(File::isFile);
			if (files == null) {
				throw new IOException("Data queue " + folder + " does not exist.");
			}
			if (files.length > 0) {
				Arrays.sort(files, Comparator.comparingLong(File::lastModified).thenComparing(File::getName));
				byte[] data = Files.readAllBytes(files[0].toPath());
				String sender = Files.getOwner(files[0].toPath()).getName();
				Files.delete(files[0].toPath());
				return new DataQueueEntry(data, sender);
			}
			try {
				Thread.sleep(200);
			} catch (InterruptedException ex) {
				return null;
			}
		} while (System.currentTimeMillis() < until);
		return null;
	}

}
