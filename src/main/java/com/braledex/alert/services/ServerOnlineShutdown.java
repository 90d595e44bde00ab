/*
 * Waits on an AS400 data queue for a shutdown command and, on '*End', shuts the whole server down
 * through the thread parent. Each message is decoded from CP037 EBCDIC bytes, trimmed and compared
 * ignoring case; any other content is ignored.
 */
package com.braledex.alert.services;

import com.braledex.alert.connectivity.AS400Connectivity;
import com.braledex.alert.logger.ErrorLogger;
import com.braledex.alert.logger.EventLogger;
import com.braledex.alert.miscellaneous.DataQueueMessage;
import com.braledex.alert.services.threads.ThreadChild;
import com.braledex.alert.services.threads.ThreadParentImpl;
import com.braledex.crossroads.phoenix.common.StringTools;

/**
 * This class will shutdown server.
 */

public class ServerOnlineShutdown extends ThreadChild {
    private AS400Connectivity as400;
    
    public ServerOnlineShutdown(ThreadParentImpl ti, String name, String parent_name,
                                String dtaq_ip, String dtaq_user, String dtaq_password, String dtaq_getpath) throws Exception {
        super(ti, name, parent_name);
        as400 = new AS400Connectivity(dtaq_ip, dtaq_user, dtaq_password, dtaq_getpath, null);
    }
    
    public void run() {
        try {
            // A failure to set the priority is only logged and the thread runs on.
            setPriority(2);
        } catch (Exception ex) {
            ErrorLogger.log(ex.getMessage(), ex, null);
        }
        
        EventLogger.debug("Thread started: [" + Long.toString(Thread.currentThread().getId()) + "] " + getFullName() + ".");

        try {
            // An initial connection failure is only logged; the loop still starts reading.
            as400.checkConnection();
        } catch (Exception ex) {
            ErrorLogger.log(ex.getMessage(), ex, null);
        }
        
        while (isEnd == false) {
            DataQueueMessage dqe = null;
            
            try {
                dqe = as400.readDataQueue();
                // A null message or empty payload is skipped and the loop reads again.
                if (dqe != null) {
                    byte[] b = dqe.getData();
                    if (b.length > 0) {
                        String s = StringTools.fromCp037ByteArray(b);
                        // Trimmed and case-blind, so '*END  ' also matches.
                        if (s.trim().equalsIgnoreCase("*End")) {
                            EventLogger.warn("Shutdown requested by " + dqe.getSenderInfo());
                            // isEnd is set after shutdownServer returns, so the loop exits on its
                            // next check; the sender is logged first.
                            ti.shutdownServer();
                            isEnd = true;
                        }
                    }
                }
            } catch (Exception ex) {
                // A read error is logged and the loop reads again with no pause.
                ErrorLogger.log(ex.getMessage(), ex, null);
            }
        }
        
        as400.disconnectAll();
        shutdownParent();
    }
}
