package com.braledex.alert.connectivity;

import com.braledex.alert.miscellaneous.DataQueueMessage;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.DataQueue;
import com.ibm.as400.access.DataQueueEntry;

/**
 * Signs on to the AS/400 and reads the data queue at dtaq_getpath.
 */
public class AS400Connectivity {

	// A read waits at most this many seconds, so a reading loop sees its end flag.
	private static final int READ_WAIT = 5;

	private AS400 system;
	private String dtaq_getpath;
	private String dtaq_putpath;
	private DataQueue dtaq_get;

	public AS400Connectivity(String ip, String user, String password, String dtaq_getpath, String dtaq_putpath) {
		this.system = new AS400(ip, user, password);
		this.dtaq_getpath = dtaq_getpath;
		this.dtaq_putpath = dtaq_putpath;
	}

	/**
	 * Throws when the system can't be reached or refuses the user.
	 */
	public void checkConnection() throws Exception {
		system.connectService(AS400.SIGNON);
	}

	/**
	 * Returns the next entry of the read queue, or null when none came within READ_WAIT seconds.
	 */
	public DataQueueMessage readDataQueue() throws Exception {
		if (dtaq_get == null) {
			dtaq_get = new DataQueue(system, dtaq_getpath);
		}
		DataQueueEntry entry = dtaq_get.read(READ_WAIT);
		if (entry == null) {
			return null;
		}
		return new DataQueueMessage(entry.getData(), entry.getSenderInformation());
	}

	public void disconnectAll() {
		system.disconnectAllServices();
	}

}
