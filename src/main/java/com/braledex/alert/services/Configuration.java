/*
 * Keeps the shared ConfigMem in step with cfg/config.xml under the base path: the thread loads the
 * file at start and reloads it whenever its modification time changes. loadConfig parses the XML,
 * passes mail, SMS and test-fire settings with the file's time to storeConfig, then stores the map
 * of test-fire instances, or null when test fire is off. Other threads such as AlertService read
 * these values from the same singleton.
 */
package com.braledex.alert.services;

import com.braledex.alert.connectivity.jdbc.JDBCConnectionTableImpl;
import com.braledex.alert.logger.ErrorLogger;
import com.braledex.alert.logger.EventLogger;
import com.braledex.alert.miscellaneous.ConfigMem;
import com.braledex.alert.objects.Instance;
import com.braledex.alert.services.threads.ThreadParentImpl;
import com.braledex.crossroads.phoenix.common.FileTools;
import com.braledex.crossroads.phoenix.common.XMLElement;
import com.braledex.crossroads.phoenix.parser.XMLParser;

import java.util.HashMap;

/**
 * This class will load the configuration file from XML in memory.
 */

public class Configuration extends ServerAbstract {
    
    private String cfg_path;    
    /**
     * File time read on each tick; passed to loadConfig so it is stored with the settings it came
     * from.
     */
    private long lastModDate;
    
    private ConfigMem configMem;
    
    public Configuration(ThreadParentImpl ti, String name, String parent_name, String base_path,
            JDBCConnectionTableImpl jdbc) throws Exception {
        super(ti, name, parent_name, jdbc);
        // Plain concatenation, so base_path needs a trailing separator: '/opt/alert/' gives
        // '/opt/alert/cfg/config.xml'.
        cfg_path = base_path + "cfg/config.xml";   
        configMem = ConfigMem.getInstance();
    }
    
    /**
     * Loads the file once, then checks every 60 seconds whether its modification time changed. A
     * failed load is only logged, and the 60 seconds' wait follows it too. The loop then retries on
     * the next tick, provided configMem's stored time differs from the file's.
     */
    public void run() {
        try {
            EventLogger.debug("Thread started: [" + Long.toString(Thread.currentThread().getId()) + "] " + getFullName() + ".");
            
            lastModDate = FileTools.getLastModified(cfg_path);
            loadConfig(lastModDate); 
            
        } catch (Exception ex) {
            ErrorLogger.log(ex.getMessage(), ex, null);
        }
        
        // The first check runs at once, before any sleep; after a good initial load the stored
        // time matches and nothing is reloaded.
        while (!isEnd) {
            try {    
                lastModDate = FileTools.getLastModified(cfg_path);
                if (configMem.getLastModDate() != lastModDate) {
                    loadConfig(lastModDate);
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex.getMessage(), ex, null);
            }
            
            try {
                Thread.sleep(60000);
            } catch (InterruptedException e) {}
        }
       
        disconnectAll();
        shutdownParent();
    }
    
    /**
     * All arguments are read before storeConfig is called, so an exception while reading an
     * element leaves ConfigMem's settings and stored time as they were.
     */
    private void loadConfig(long lastModDate) throws Exception {
            
        byte[] bconfig = FileTools.readFromTextFile(cfg_path);
        XMLParser xconfig = new XMLParser(bconfig);
        XMLElement rconfig = xconfig.getRootElement();

        configMem.storeConfig(rconfig.getChild("Mail").getAttribute("Enabled"),
                              rconfig.getChild("Mail").getChild("SMTP").getValue(), 
                              rconfig.getChild("Mail").getChild("Port").getValue(), 
                              rconfig.getChild("Mail").getChild("Subject").getValue(), 
                              rconfig.getChild("Mail").getChild("Sender").getValue(),
                              rconfig.getChild("Mail").getChild("User").getValue(),
                              rconfig.getChild("Mail").getChild("Pass").getValue(), 
                              rconfig.getChild("SMS").getAttribute("Enabled"),
                              rconfig.getChild("SMS").getChild("User").getValue(),
                              rconfig.getChild("SMS").getChild("Pass").getValue(),
                              rconfig.getChild("SMS").getChild("Url").getValue(),
                              rconfig.getChild("TestFire").getAttribute("Enabled"),
                              lastModDate);
        
        // isTestAva reflects the TestFire Enabled attribute just stored, so storeConfig must run
        // first.
        if (configMem.isTestAva()) {
            HashMap<String, Instance> hmSvrs = new HashMap<String, Instance>();
            // Each TestFire child supplies a subsystem name and IP, and its own enabled instances
            // are tested at that IP.
            for (XMLElement elem : rconfig.getChild("TestFire").getChildren()) {
                String sbs = elem.getAttribute("Name");
                String host = elem.getAttribute("Ip");
                for (XMLElement e : elem.getChildren()) {
                    // Boolean.valueOf is true only for 'true' in any case; a missing or other
                    // value leaves the instance out.
                    if (Boolean.valueOf(e.getAttribute("Enabled"))) {
                        // Keyed by instance Name alone, so the same name under two subsystems
                        // keeps only the later one.
                        hmSvrs.put(e.getAttribute("Name"), new Instance(sbs, e.getAttribute("Name"), host, e.getAttribute("Port")));
                    }
                }
            }
            
            configMem.storeSvrAddr(hmSvrs);
        }
        else {
            // Replaces any earlier instance map, so turning test fire off takes effect on the next
            // reload.
            configMem.storeSvrAddr(null);
        }
    }
    
}
