/*
 * Polls every ten seconds, until isEnd is set, for pending job-log messages, MSGW jobs, stack
 * messages and instances. It alerts each operator contact by an HTML email and a fixed SMS text,
 * then marks the fetched items processed. The four lists and the operator list are fields that run
 * refills each cycle. buildMessage reads them to render one table per non-empty list, and
 * updateProcessed later reads the same lists, so both work on that cycle's fetch. Whether email
 * and SMS go out is read from the shared ConfigMem on every cycle.
 */
package com.braledex.alert.services;

import com.servion.service.Data;
import com.servion.service.Send;
import com.servion.service.SmsServiceService;
import com.servion.service.Smse;
import com.servion.service.SmsserviceInterface;
import com.braledex.alert.connectivity.AS400Connectivity;
import com.braledex.alert.connectivity.jdbc.JDBCConnectionTableImpl;
import com.braledex.alert.logger.ErrorLogger;
import com.braledex.alert.logger.EventLogger;
import com.braledex.alert.miscellaneous.ConfigMem;
import com.braledex.alert.objects.Instance;
import com.braledex.alert.objects.Job;
import com.braledex.alert.objects.JobLog;
import com.braledex.alert.objects.Operator;
import com.braledex.alert.objects.StackMessage;
import com.braledex.alert.services.threads.ThreadParentImpl;

import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.handler.MessageContext;

/**
 * This class will handle the alerting required for monitoring of job log.
 */

public class AlertService extends ServerAbstract {
    /**
     * Connection built from the constructor's IP, user and password with no data-queue paths; the
     * only call made on it here is disconnectAll at thread exit.
     */
    private AS400Connectivity as400;
   
    
    /**
     * Each poll overwrites these four lists; they carry one cycle's items from the fetch through
     * buildMessage to updateProcessed.
     */
    private ArrayList<JobLog> aaJobLog = new ArrayList<JobLog>();
    private ArrayList<Job> aaJobs = new ArrayList<Job>();
    private ArrayList<StackMessage> aaStckMsg = new ArrayList<StackMessage>();
    private ArrayList<Instance> aaInst = new ArrayList<Instance>();
    /**
     * Operator contacts, set by loadOperator each cycle before the send loops read them.
     */
    private ArrayList<Operator> oprs;
    
    private ConfigMem configMem;
    /**
     * Short local host name and a serial number; both are printed in the email greeting as the
     * environment.
     */
    private String wsName;
    private String wsSNum;
    
    public AlertService(ThreadParentImpl ti, String name, String parent_name,
            String ip, String user, String password, JDBCConnectionTableImpl jdbc) throws Exception {
        super(ti, name, parent_name, jdbc);
        as400 = new AS400Connectivity(ip, user, password, null, null);
        wsName = InetAddress.getLocalHost().getHostName();
        
        // indexOf > 0 keeps the part before the first dot: 'app01.corp.local' becomes 'app01',
        // while a name with no dot, or one starting with a dot, is kept whole.
        if (wsName.indexOf(".") > 0)
            wsName = wsName.substring(0, wsName.indexOf("."));
        // getSerialNumber comes from the base class; trimmed because it is printed inline after
        // the host name.
        wsSNum = getSerialNumber().trim();
        // Same ConfigMem singleton that the Configuration thread fills from config.xml, so mail
        // and SMS settings read here follow its reloads.
        configMem = ConfigMem.getInstance();
    }
    
    public void run() {
        
        EventLogger.debug("Thread started: [" + Long.toString(Thread.currentThread().getId()) + "] " + getFullName() + ".");
        
        while (!isEnd) {
            try {
                // Fetch order does not affect the email, since buildMessage lays out its tables in
                // a fixed order: instances, MSGW jobs, job logs, stack messages.
                aaJobLog   = getPendingJobLogProcess();
                aaJobs     = getPendingMSGWJobProcess();
                aaStckMsg  = getPendingStckMsgProcess();
                aaInst = getPendingInstProcess();
                
                loadOperator();
                // The message is built even when nothing is pending; it is sent only when the
                // check below passes.
                String msgContent = buildMessage();
                
                // Stack messages alone do not trigger an alert: the check covers only job logs,
                // MSGW jobs and instances, so aaStckMsg entries are emailed and marked only in a
                // cycle where one of those is also non-empty.
                if (aaJobLog.size() != 0 || aaJobs.size() != 0 || aaInst.size() != 0) {
                    // One email per operator whose trimmed address is non-empty, each carrying the
                    // same HTML body.
                    if (configMem.isEmailAvaible()) {
                        for (Operator opr : oprs) {
                            if (!opr.getEmail().trim().isEmpty())
                                sendEmail(opr, msgContent);
                        }
                    }
                    // SMS carries a fixed short text rather than the HTML, pointing the reader to
                    // the email.
                    if (configMem.isSMSAvailable()) {
                        String smsMsg = "Abnormal status detected on DSPC job. Please check email for more details.";
                        for (Operator opr : oprs) {
                            if (!opr.getPhone().trim().isEmpty())
                                sendSMS(opr, smsMsg);
                        }
                    }
                    // Marking runs after both send loops; sendEmail and sendSMS log send failures
                    // inside their own try blocks, so such a failure does not stop the items being
                    // marked.
                    updateProcessed();
                }
                // The sleep sits inside the outer try, so an exception thrown earlier in the cycle
                // skips it and the next poll starts at once; an interrupt is swallowed and polling
                // continues.
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {}
            } catch (Exception ex) {
                // A failure ends only the current cycle; the loop keeps polling until isEnd is
                // set.
                ErrorLogger.log(ex.getMessage(), ex, null);
            }
        }
        
        // Teardown order: the AS400 link, then the base class's connections, then the parent.
        as400.disconnectAll();
        disconnectAll();
        shutdownParent();
    }
    
    private void loadOperator() throws Exception {
        oprs = getOprContact();
    }
    
    /**
     * Builds one HTML document by concatenation: a greeting with host name and serial number, then
     * a table for each non-empty list. Values go in as returned, with only the job-log message
     * text and the stack procedure trimmed; with all lists empty only the greeting remains.
     */
    private String buildMessage() throws Exception {
        String html = "<html><head><title>Job Message Details</title></head><body>" +
                      "<p>Hi all,</p>\n\n" +
                      "<p>Kindly review the abnormal job listing: \n(Env: " + wsName + " " + wsSNum + ")</p>\n";
        
        if (aaInst.size() != 0) {
            html += "<b>Abnormal Instance List</b>\n" +
                      "<table width='900' cellpadding='0' cellspacing='0' border='1'><tr bgColor=#CD919E class='centerheading' align='left'><td width='30' style='color: #FFFFFF;'><b>DATE</b></td><td width='30' style='color: #FFFFFF;'><b>TIME</b></td><td width='30' style='color: #FFFFFF;'><b>SUBSYSTEM</b></td><td width='30' style='color: #FFFFFF;'><b>INSTANCE</b></td><td width='30' style='color: #FFFFFF;'><b>PORT</b></td><td width='600' style='color: #FFFFFF;'><b>MESSAGE DETAILS</b></td></tr>";
            for (Instance i : aaInst) {
                html += "<tr>" +
                          "<td width='30'>" + i.getDate() + "</td>" +
                          "<td width='30'>" + i.getTime() + "</td>" +
                          "<td width='30'>" + i.getSbs() + "</td>" +
                          "<td width='30'>" + i.getInstance() + "</td>" +
                          "<td width='30'>" + i.getPort() + "</td>" +
                          "<td width='600'>" + i.getDesc() + "</td>" +
                        "</tr>";
            }
            html += "</table>\n\n<br>";
        }
        
        if (aaJobs.size() != 0) {
            html += "<b>MSGW Job List</b>\n" +
                      "<table width='900' cellpadding='0' cellspacing='0' border='1'><tr bgColor=#CD919E class='centerheading' align='left'><td width='30' style='color: #FFFFFF;'><b>DATE</b></td><td width='30' style='color: #FFFFFF;'><b>TIME</b></td><td width='30' style='color: #FFFFFF;'><b>NAME</b></td><td width='30' style='color: #FFFFFF;'><b>USER</b></td><td width='30' style='color: #FFFFFF;'><b>NUMBER</b></td><td width='30' style='color: #FFFFFF;'><b>SUBSYSTEM</b></td></tr>";
            for (Job j : aaJobs) {
                html += "<tr>" +
                          "<td width='30'>" + j.getDateEntry() + "</td>" +
                          "<td width='30'>" + j.getTimeEntry() + "</td>" +
                          "<td width='30'>" + j.getName() + "</td>" +
                          "<td width='30'>" + j.getUser() + "</td>" +
                          "<td width='30'>" + j.getNumber() + "</td>" +
                          "<td width='30'>" + j.getSubsystem() + "</td>" +
                        "</tr>";
            }
            html += "</table>\n\n<br>";
        }
        
        if (aaJobLog.size() != 0) {
            html += "<b>Abnormal Job List</b>\n" +
                      "<table width='900' cellpadding='0' cellspacing='0' border='1'><tr bgColor=#CD919E class='centerheading' align='left'><td width='30' style='color: #FFFFFF;'><b>DATE</b></td><td width='30' style='color: #FFFFFF;'><b>TIME</b></td><td width='30' style='color: #FFFFFF;'><b>SUBSYSTEM</b></td><td width='30' style='color: #FFFFFF;'><b>NAME</b></td><td width='30' style='color: #FFFFFF;'><b>USER</b></td><td width='30' style='color: #FFFFFF;'><b>NUMBER</b></td><td width='30' style='color: #FFFFFF;'><b>MSG ID</b></td><td width='600' style='color: #FFFFFF;'><b>MESSAGE DETAILS</b></td></tr>";
            for (int j = 0; j < aaJobLog.size(); j++) {
                JobLog jl = aaJobLog.get(j);
                html += "<tr>" +
                          "<td width='30'>" + jl.getMsgDate() + "</td>" +
                          "<td width='30'>" + jl.getMsgTime() + "</td>" +
                          "<td width='30'>" + jl.getSubsystem() + "</td>" +
                          "<td width='30'>" + jl.getName() + "</td>" +
                          "<td width='30'>" + jl.getUser() + "</td>" +
                          "<td width='30'>" + jl.getNumber() + "</td>" +
                          "<td width='30'>" + jl.getMsgId() + "</td>" +
                          "<td width='600'>" + jl.getMsgL1().trim() + "</td>" +
                        "</tr>";
            }
            html += "</table>\n\n<br>";
        }
        
        // Consecutive stack rows with the same job name, user and number, compared ignoring case,
        // share one set of date, time, subsystem and job cells through rowspan.
        if (aaStckMsg.size() != 0) {
            html += "<b>Job Log Stack Message Details</b>\n" +
                      "<table width='900' cellpadding='0' cellspacing='0' border='1'><tr bgColor=#CD919E class='centerheading' align='left'><td width='30' style='color: #FFFFFF;'><b>DATE</b></td><td width='30' style='color: #FFFFFF;'><b>TIME</b></td><td width='30' style='color: #FFFFFF;'><b>SUBSYSTEM</b></td><td width='30' style='color: #FFFFFF;'><b>NAME</b></td><td width='30' style='color: #FFFFFF;'><b>USER</b></td><td width='30' style='color: #FFFFFF;'><b>NUMBER</b></td><td width='30' style='color: #FFFFFF;'><b>PROGRAM</b></td><td width='30' style='color: #FFFFFF;'><b>PGM LIB</b></td><td width='30' style='color: #FFFFFF;'><b>STMT ID</b></td><td width='300' style='color: #FFFFFF;'><b>PROCEDURE</b></td></tr>";
            // Each group's cells are written with the placeholder ':rows'. It is replaced with the
            // real count once the group ends or the last row is reached, the first row included.
            int rowspans = 1;
            // Example with rows for jobs A, A, B: k=0 writes A's six cells with ':rows'; k=1
            // matches A, so rowspans becomes 2 and no shared cells are written; k=2 differs, so
            // the pending ':rows' become 2, rowspans resets to 1 and B's cells are written; k=2 is
            // also last, so B's become 1.
            for (int k = 0; k < aaStckMsg.size(); k++) {
                StackMessage sm = aaStckMsg.get(k);
                html += "<tr>";
                if (k == 0) {
                    html += "<td rowspan=':rows' width='30'>" + sm.getMsgDate() + "</td>" +
                              "<td rowspan=':rows' width='30'>" + sm.getMsgTime() + "</td>" +
                              "<td rowspan=':rows' width='30'>" + sm.getSubsystem() + "</td>" +
                              "<td rowspan=':rows' width='30'>" + sm.getJobName() + "</td>" +
                              "<td rowspan=':rows' width='30'>" + sm.getJobUser() + "</td>" +
                              "<td rowspan=':rows' width='30'>" + sm.getJobNumber() + "</td>";
                }
                else {
                    // Only the previous row is compared, so rows of one job separated by another
                    // job form separate groups; the list order decides the grouping.
                    if (sm.getJobName().equalsIgnoreCase(aaStckMsg.get(k - 1).getJobName()) &&
                        sm.getJobUser().equalsIgnoreCase(aaStckMsg.get(k - 1).getJobUser()) &&
                        sm.getJobNumber().equalsIgnoreCase(aaStckMsg.get(k - 1).getJobNumber())) {
                        rowspans++;
                    }
                    else {
                        // replace acts on the whole html string, yet only the current group's
                        // cells still hold ':rows', since each earlier group was resolved when it
                        // closed.
                        html = html.replace(":rows", String.valueOf(rowspans));
                        rowspans = 1;
                                
                        html += "<td rowspan=':rows' width='30'>" + sm.getMsgDate() + "</td>" +
                                  "<td rowspan=':rows' width='30'>" + sm.getMsgTime() + "</td>" +
                                  "<td rowspan=':rows' width='30'>" + sm.getSubsystem() + "</td>" +
                                  "<td rowspan=':rows' width='30'>" + sm.getJobName() + "</td>" +
                                  "<td rowspan=':rows' width='30'>" + sm.getJobUser() + "</td>" +
                                  "<td rowspan=':rows' width='30'>" + sm.getJobNumber() + "</td>";
                    }
                }
                // Placed after the group logic so the last group, a single-row list included, gets
                // its count.
                if (k == aaStckMsg.size() - 1)
                    html = html.replace(":rows", String.valueOf(rowspans));
                // These four program cells are written on every row, beside the group's shared
                // cells.
                html+= "<td width='30'>" + sm.getPgmName() + "</td>" +
                          "<td width='30'>" + sm.getPgmLib() + "</td>" +
                          "<td width='30'>" + sm.getStmtId() + "</td>" +
                          "<td width='300'>" + sm.getProcedure().trim() + "</td>" +
                        "</tr>";
            }
            html += "</table>\n\n<br>";
        }
        
        html += "</body></html>";
        
        return html;
    }
    
    /**
     * Calls the SOAP SMS service once for one operator: the WSDL is loaded from the configured
     * URL, the same URL is set as endpoint, and user and password travel as USERNAME and PASSWORD
     * HTTP headers. A malformed URL throws to run from outside the try; failures inside the try
     * are logged and swallowed.
     */
    private void sendSMS(Operator opr, String smsMsg) throws Exception {
        
        String user     = configMem.getUser();
        String password = configMem.getPass();
        String swsdlURL = configMem.getUrl();
        URL wsdlURL = new URL(swsdlURL);
        Data d = new Data();
        Send snd = new Send();
        Smse smsg = new Smse();

        try { 
            SmsserviceInterface ssi = new SmsServiceService(wsdlURL).getSmsServicePort();
            Map<String, List<String>> headers = new HashMap<String, List<String>>();
            headers.put("USERNAME", Collections.singletonList(user));
            headers.put("PASSWORD", Collections.singletonList(password));
            Map<String, Object> req_ctx = ((BindingProvider)ssi).getRequestContext();
            // Set explicitly so the call goes to the configured URL rather than the address
            // declared in the WSDL.
            req_ctx.put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, swsdlURL);
            req_ctx.put(MessageContext.HTTP_REQUEST_HEADERS, headers);

            // Every request is immediate, template-free, on channel 'OTP' in English with empty
            // transaction and template name; only the mobile number and text vary.
            d.setScheduledForLater(false);
            d.setTransaction("");
            d.setUseTemplate(false);
            d.setMobileNumber(opr.getPhone());
            d.setChannel("OTP");
            d.setTemplateName("");
            d.setLanguage("English");
            d.setMessage(smsMsg);
            // Data is wrapped in Send, which is wrapped in Smse, the argument the smse operation
            // takes.
            snd.setData(d);
            smsg.setSend(snd);
            ssi.smse(smsg);
        } catch(Exception ex) {
            ErrorLogger.log(ex.getMessage(), ex, null);
        }
    }
    
    /**
     * Sends msg as the single text/html part of a multipart message to one operator, with SMTP
     * host, port, sender and subject from ConfigMem. Any failure, a malformed address included, is
     * logged and swallowed, so run goes on to the next operator.
     */
    private void sendEmail (Operator opr, String msg) throws Exception {
        try {
            String recipient = opr.getEmail();
            String subject = configMem.getSubject();
            String smtpHost = configMem.getSmtp();
            String smtpPort = configMem.getSmtpport();
            String sender = configMem.getSender();

            Properties properties = new Properties();
            properties.put("mail.smtp.host", smtpHost);
            properties.put("mail.smtp.port", smtpPort);

            Session session = Session.getDefaultInstance(properties);

            // Create a default MimeMessage object.
            InternetAddress iaSender = new InternetAddress(sender);
            InternetAddress iaRecipient = new InternetAddress(recipient);
            MimeMessage mimeMessage = new MimeMessage(session);
            mimeMessage.setFrom(iaSender);
            mimeMessage.setSubject(subject);
            mimeMessage.addRecipient(Message.RecipientType.TO,iaRecipient);

            //Define message
            BodyPart messageBodyPart = new MimeBodyPart();
            messageBodyPart.setContent(msg, "text/html");//message is the string format of this HTML
            //Create a multi part message
            Multipart multipart = new MimeMultipart();
            multipart.addBodyPart(messageBodyPart);
            //Set text message part
            mimeMessage.setContent(multipart);

         // Send message
            Transport.send(mimeMessage);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex.getMessage(), ex, null);
        }
    }
    
    /**
     * Marks every item of the four lists processed, one update per item, each with its own
     * retries.
     */
    private void updateProcessed() throws Exception {
        for (JobLog jl : aaJobLog) {
            boolean success = false;
            int retry = 0;
            int maxretry = 5;
            
            // Pre-increment against maxretry 5 allows at most four attempts: retry is 1, 2, 3, 4
            // on entry and the test fails at 5. Every failure waits 5000 ms, the last included, so
            // an item that keeps failing takes about 20 s before the loop moves on without
            // throwing.
            while (success == false && ++retry < maxretry) {
                try {
                    // Job-log items are keyed by job name, user, number and message ID.
                    updateJobLogProcessed(jl.getName(), jl.getUser(), jl.getNumber(), jl.getMsgId());
                    success = true;
                }
                catch (Exception ex) {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {}
                }
            }
        }
        
        for (Job j : aaJobs) {
            boolean success = false;
            int retry = 0;
            int maxretry = 5;
            
            while (success == false && ++retry < maxretry) {
                try {
                    // MSGW jobs are keyed by name, user and number.
                    updateMSGWJobProcessed(j.getName(), j.getUser(), j.getNumber());
                    success = true;
                }
                catch (Exception ex) {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {}
                }
            }
        }
        
        for (StackMessage sm : aaStckMsg) {
            boolean success = false;
            int retry = 0;
            int maxretry = 5;
            
            while (success == false && ++retry < maxretry) {
                try {
                    // One update per stack row, keyed by job only, so a job with several rows is
                    // updated once per row.
                    updateStckMsgProcessed(sm.getJobName(), sm.getJobUser(), sm.getJobNumber());
                    success = true;
                }
                catch (Exception ex) {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {}
                }
            }
        }
        
        for (Instance inst : aaInst) {
            boolean success = false;
            int retry = 0;
            int maxretry = 5;
            
            while (success == false && ++retry < maxretry) {
                try {
                    // Instances are keyed by subsystem and instance name.
                    updateInstProcessed(inst.getSbs(), inst.getInstance());
                    success = true;
                }
                catch (Exception ex) {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {}
                }
            }
        }
    }
}
