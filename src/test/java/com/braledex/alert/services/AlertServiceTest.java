package com.braledex.alert.services;

import static com.braledex.alert.TestSupport.query;
import static com.braledex.alert.TestSupport.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.braledex.alert.TestSupport;
import com.braledex.alert.miscellaneous.ConfigMem;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.servion.service.SmsServiceStandIn;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.Arrays;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.xml.ws.Endpoint;

import org.junit.jupiter.api.Test;

public class AlertServiceTest {

	@Test
	public void mailsAndTextsOperatorsOnceAndMarksRowsProcessed() throws Exception {
		// Emptying the tables means the counts and the four-Y check below see only the rows
		// inserted here.
		for (String table : Arrays.asList("joblog", "msgwjob", "stckmsg", "sickinst", "oprcontact")) {
			sql("delete from " + table);
		}
		// OP2 has no phone, so exactly one SMS is expected, to 5550001.
		sql("insert into oprcontact values ('OP1', 'op1@test.example', '5550001'), ('OP2', 'op2@test.example', null)");
		sql("insert into stckmsg (sm_msg_date, sm_job_name, sm_job_user, sm_job_number, sm_pgm_name, sm_procedure) values ('2018-09-28', 'JOBA', 'USR', '000001', 'PGM1', 'PROC1')");

		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		Endpoint sms = SmsServiceStandIn.publish(port);
		GreenMail smtp = new GreenMail(ServerSetupTest.SMTP);
		smtp.start();
		ConfigMem.getInstance().storeConfig("true", "127.0.0.1", "3025", "Alert", "alert@test.example", "", "", "true",
				"smsuser", "smspass", "http://127.0.0.1:" + port + "/sms?wsdl", "false", 1);
		PrintStream out = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		System.setOut(new PrintStream(console, true));
		AlertService alert = new AlertService(null, "Alert", "main", "localhost", "ALERT", "ALERT", TestSupport.jdbc());
		try {
			alert.start();
			// A pending stack message alone sends nothing and stays pending
			Thread.sleep(2000);
			assertEquals(0, smtp.getReceivedMessages().length);
			assertEquals("N\n", query("select sm_processed from stckmsg"));

			sql("insert into joblog (jl_msg_date, jl_name, jl_user, jl_number, jl_msg_id, jl_msg_l1) values ('2018-09-28', 'JOBB', 'USR', '000002', 'CPF1234', 'Job ended abnormally ')");
			sql("insert into msgwjob (jb_entry_date, jb_name, jb_user, jb_number, jb_subsystem) values ('2018-09-28', 'JOBC', 'USR', '000003', 'QBATCH')");
			sql("insert into sickinst values ('20180928', '101010', 'WEBSBS', 'WEB1', '127.0.0.1', 8081, 'Connection refused', 'N')");
			// The interrupt starts the next cycle without waiting out the service's sleep, as the
			// other service tests also do.
			alert.interrupt();
			assertTrue(smtp.waitForIncomingEmail(30000, 2));
			// All four values must be Y, so it does not matter in which order the database returns
			// the parts of the union.
			TestSupport.waitFor("the rows marked", 20000, () -> query("select jl_processed from joblog union all select jb_processed from msgwjob"
					+ " union all select sm_processed from stckmsg union all select si_processed from sickinst").equals("Y\nY\nY\nY\n"));

			MimeMessage[] mails = smtp.getReceivedMessages();
			// The two mails may arrive in either order, so the recipients are sorted before
			// comparing.
			String[] to = { mails[0].getAllRecipients()[0].toString(), mails[1].getAllRecipients()[0].toString() };
			Arrays.sort(to);
			assertEquals("[op1@test.example, op2@test.example]", Arrays.toString(to));
			String html = (String) ((MimeMultipart) mails[0].getContent()).getBodyPart(0).getContent();
			// The joblog text was inserted as 'Job ended abnormally ' with a trailing space and
			// must appear without it.
			assertTrue(html.contains("<td width='600'>Job ended abnormally</td>") && html.contains("<td width='30'>QBATCH</td>")
					&& html.contains("<b>Abnormal Instance List</b>") && html.contains("<td width='600'>Connection refused</td>"), html);
			// rowspan='1' matches the single JOBA row, and no ':rows' text may be left in the
			// HTML.
			assertTrue(html.contains("<td rowspan='1' width='30'>JOBA</td>") && !html.contains(":rows"), html);

			// Nothing more on the next cycle
			alert.interrupt();
			Thread.sleep(2000);
			assertEquals(2, smtp.getReceivedMessages().length);
			// A limit of -1 keeps trailing empty pieces, so the pieces minus one equal the number
			// of matches. One SMS gives 2 pieces, which counts as 1.
			assertEquals(1, console.toString().split("SMS from smsuser to 5550001: Abnormal status detected", -1).length - 1, console.toString());
		} finally {
			alert.shutdown();
			System.setOut(out);
			smtp.stop();
			sms.stop();
		}
	}

}
