/*
 * Runs a background loop that probes each configured server instance over HTTP and keeps one
 * sick-instance record per failing subsystem and instance. Each pass reloads the instance map from
 * ConfigMem and sends a GET for /favicon.ico to every entry. It then calls the inherited
 * getSickInstance, logSickInstance and deleteSickInstance to add a record on the first failure and
 * remove it on the first success. Each pass ends with a ten-minute sleep, and between Friday 02:30
 * and 04:00 the loop first sleeps ninety minutes; it repeats until isEnd is set.
 */
package com.braledex.alert.services;

import com.braledex.alert.connectivity.jdbc.JDBCConnectionTableImpl;
import com.braledex.alert.logger.ErrorLogger;
import com.braledex.alert.logger.EventLogger;
import com.braledex.alert.miscellaneous.ConfigMem;
import com.braledex.alert.objects.Instance;
import com.braledex.alert.services.threads.ThreadParentImpl;
import com.braledex.crossroads.phoenix.sockets.HTTPClient;
import com.braledex.crossroads.phoenix.sockets.HTTPMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class TestAvailablity extends ServerAbstract
{
        /**
         * The "EE" pattern yields the abbreviated day name in the default locale, which the Friday
         * check compares to "Fri"; these formatters belong to this object and are used only from
         * run.
         */
        private SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("EE");
        private SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");
        private SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HHmmss");
        private SimpleDateFormat HOUR_MINUTE_FORMAT = new SimpleDateFormat("HH:mm");

        /**
         * Both maps stay empty in this class and are passed as the parameter and header maps of
         * every probe request.
         */
        private HashMap<String, String> hhead = new HashMap<String, String>();
        private HashMap<String, String> hparm = new HashMap<String, String>();
        /**
         * Reassigned from ConfigMem at the start of every pass.
         */
        private HashMap<String, Instance> hmSvrs;
        private ConfigMem configMem;

        public TestAvailablity(ThreadParentImpl ti, String name, String parent_name, JDBCConnectionTableImpl jdbc) throws Exception
        {
                super (ti, name, parent_name, jdbc);
                configMem = ConfigMem.getInstance();
        }

        @Override
        public void run()
        {
                EventLogger.debug("Thread started: [" + Long.toString(Thread.currentThread().getId()) + "] " + getFullName() + ".");

                // Quiet-window bounds; parsing them and the current time with the same HH:mm
                // format puts all three on the same day, so the comparisons below are by time of
                // day only.
                String startTime = "02:30";
                String endTime = "04:00";

                while (!isEnd)
                {
                        try
                        {
                                // Check the time to avoid testing at Friday quiet time
                                String day = DAY_FORMAT.format(System.currentTimeMillis());

                                String time = HOUR_MINUTE_FORMAT.format(System.currentTimeMillis());
                                Date start = HOUR_MINUTE_FORMAT.parse(startTime);
                                Date end = HOUR_MINUTE_FORMAT.parse(endTime);
                                Date currTime = HOUR_MINUTE_FORMAT.parse(time);

                                if (day.equalsIgnoreCase("Fri"))
                                {
                                        // Both comparisons are strict: at 03:10 the test passes,
                                        // while at exactly 02:30 or 04:00 it fails and probing
                                        // goes ahead.
                                        if (currTime.after(start) && currTime.before(end))
                                        {
                                                try
                                                {
                                                        // 90 * 60000 = 5,400,000 ms, so entering at 02:31
                                                        // resumes about 04:01, past the window; an interrupt
                                                        // ends the sleep early, is ignored, and probing then
                                                        // proceeds.
                                                        Thread.sleep(90 * 60000);
                                                }
                                                catch (InterruptedException e1)
                                                {
                                                }
                                        }
                                }

                                hmSvrs = configMem.getServerAddress();
                                // With no map the probes are skipped but the ten-minute sleep
                                // still happens.
                                if (hmSvrs != null)
                                {
                                        for (String instance : hmSvrs.keySet())
                                        {
                                                String subsystem = hmSvrs.get(instance).getSbs();
                                                String ip = hmSvrs.get(instance).getIp();
                                                int port = hmSvrs.get(instance).getPort();
                                                try
                                                {
                                                        // A new client is built and connected for each
                                                        // instance on every pass; any failure in connecting
                                                        // or in the request falls to the catch below.
                                                        HTTPClient client = new HTTPClient(ip, port, false, 10 * 1000, 30 * 1000);
                                                        client.connect();
                                                        HTTPMessage resp = client.writeAndRead("127.0.0.1","/favicon.ico", hparm, hhead, "GET", null, true, true);
                                                        // The status comes from the "ResponseCode" header;
                                                        // if it is absent, code is null, the comparison
                                                        // throws, and the catch records the instance as
                                                        // sick.
                                                        String code = resp.getHeaders().get("ResponseCode");

                                                        if (!code.equalsIgnoreCase("200"))
                                                        {
                                                                // Only the first failure is recorded: while a record
                                                                // exists for this subsystem and instance, later
                                                                // failures add nothing, so the stored date and time
                                                                // are those of the first failed probe.
                                                                if (getSickInstance(subsystem, instance).size() == 0)
                                                                        logSickInstance(DATE_FORMAT.format(System.currentTimeMillis()), TIME_FORMAT.format(System.currentTimeMillis()), subsystem, instance, ip, port, "Response Code : " + code);
                                                        }
                                                        else
                                                        {
                                                                // A 200 response clears any existing record, so the
                                                                // next failure is recorded afresh.
                                                                if (getSickInstance(subsystem, instance).size() > 0)
                                                                        deleteSickInstance(subsystem, instance);
                                                        }
                                                }
                                                catch (Exception ex)
                                                {
                                                        // Same first-failure rule, with the trimmed
                                                        // exception message as the reason or an empty string
                                                        // if there is none; the error log below is still
                                                        // written on every failed pass.
                                                        if (getSickInstance(subsystem, instance).size() == 0)
                                                                logSickInstance(DATE_FORMAT.format(System.currentTimeMillis()), TIME_FORMAT.format(System.currentTimeMillis()), subsystem, instance, ip, port, ex.getMessage() != null ? ex.getMessage().trim() : "");
                                                        ErrorLogger.log(ex.getMessage(), ex, null);
                                                }
                                        }
                                }

                                try
                                {
                                        // The cycle period is ten minutes plus however long the
                                        // probes took.
                                        Thread.sleep(10 * 60000); // Test every 10 minute
                                }
                                catch (InterruptedException e)
                                {
                                }
                        }
                        catch (Exception ex)
                        {
                                // Errors outside the per-instance try, such as from parsing the
                                // times or reading the server map, are logged and the loop
                                // restarts at once without the ten-minute sleep.
                                ErrorLogger.log(ex.getMessage(), ex, null);
                        }
                }
        }
}
