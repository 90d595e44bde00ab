/*
 * Helpers that the service tests share. jdbc reads the Database element of default/cfg/server.xml
 * and builds a fresh connection table from it. sql and query each call jdbc again and run one
 * prepared statement on the connection named default. waitFor polls a Check until it holds or its
 * time runs out.
 */
package com.braledex.alert;

import com.braledex.alert.connectivity.jdbc.JDBCConnectionTable;
import com.braledex.alert.connectivity.jdbc.WebSQLConnectionObject;
import com.braledex.alert.miscellaneous.Reference;
import com.braledex.crossroads.phoenix.common.FileTools;
import com.braledex.crossroads.phoenix.common.XMLElement;
import com.braledex.crossroads.phoenix.parser.XMLParser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * The database that default/cfg/server.xml names, and waiting for what a service does.
 */
public class TestSupport {

	static {
		// Runs once, when the class loads. Reference is therefore set up before any helper runs.
		// ReferenceTest makes the same call, so it does not matter which class loads first. The
		// later tests look for UNITTEST in the er table and in the logs folder.
		Reference.getInstance(7, "UNITTEST");
	}

	public static JDBCConnectionTable jdbc() throws Exception {
		XMLElement db = new XMLParser(FileTools.readFromTextFile("default/cfg/server.xml")).getRootElement().getChild("Database");
		JDBCConnectionTable jdbc = new JDBCConnectionTable();
		// Opening and closing one connection here makes a wrong URL, driver, jar or password fail
		// in the test that asked for it.
		jdbc.getConnection(new WebSQLConnectionObject("default", db.getChild("Url").getValue(), db.getChild("Driver").getValue(),
				db.getChild("Jar").getValue(), db.getChild("User").getValue(), db.getChild("Password").getValue())).close();
		return jdbc;
	}

	public static void sql(String sql, Object... params) throws Exception {
		// Parameters bind by position from 1, so params[0] fills the first question mark.
		try (Connection conn = jdbc().getConnection("default"); PreparedStatement stmt = conn.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				stmt.setObject(i + 1, params[i]);
			}
			stmt.execute();
		}
	}

	/**
	 * The first column of every row, joined by newlines.
	 */
	public static String query(String sql, Object... params) throws Exception {
		StringBuilder sb = new StringBuilder();
		try (Connection conn = jdbc().getConnection("default"); PreparedStatement stmt = conn.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				stmt.setObject(i + 1, params[i]);
			}
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				// A SQL null comes back as the text null, and no rows give an empty string.
				// ErrorLoggingTest relies on that with isEmpty.
				sb.append(rs.getString(1)).append('\n');
			}
		}
		return sb.toString();
	}

	public static void waitFor(String what, long millis, Check done) throws Exception {
		long until = System.currentTimeMillis() + millis;
		// The check runs before the deadline test. A check that already holds returns without
		// sleeping. The timeout is raised only after a failed check made past the deadline, so
		// with 10000 ms the last check can come up to about 100 ms late.
		while (!done.test()) {
			if (System.currentTimeMillis() > until) {
				throw new AssertionError("Timed out waiting for " + what);
			}
			Thread.sleep(100);
		}
	}

	/**
	 * Unlike BooleanSupplier, it may throw any exception, which waitFor passes on to the test.
	 */
	public interface Check {
		boolean test() throws Exception;
	}
}
