/*
 * Stand-in for jt400's AS400 (the IBM i system), built by the "stubs" profile in place of jt400.
 * No IBM i can be had here: signing on succeeds when the system name resolves, and the data
 * queues are folders on this machine (see DataQueue).
 */
package com.ibm.as400.access;

import java.net.InetAddress;

public class AS400 {

	public static final int SIGNON = 7;

	private String systemName;

	public AS400(String systemName, String userId, String password) {
		this.systemName = systemName;
	}

	/**
	 * Signs on; throws when the system name doesn't resolve.
	 */
	public void connectService(int service) throws java.io.IOException {
		InetAddress.getByName(systemName);
	}

	public void disconnectAllServices() {
	}

}
