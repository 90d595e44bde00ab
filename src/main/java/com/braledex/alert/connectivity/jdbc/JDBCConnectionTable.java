package com.braledex.alert.connectivity.jdbc;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.Driver;
import java.util.HashMap;
import java.util.Properties;

/**
 * Registers connection settings by name and opens a new connection for each request. Each driver
 * is loaded from its jar file through a class loader of its own, so it need not be on the class
 * path.
 */
public class JDBCConnectionTable implements JDBCConnectionTableImpl {

	private HashMap<String, WebSQLConnectionObject> objects = new HashMap<String, WebSQLConnectionObject>();
	private HashMap<String, Driver> drivers = new HashMap<String, Driver>();
	private boolean db2 = false;

	/**
	 * Registers the object under its name and returns a new connection for it.
	 */
	public synchronized Connection getConnection(WebSQLConnectionObject wco) throws Exception {
		objects.put(wco.getName(), wco);
		return getConnection(wco.getName());
	}

	public synchronized Connection getConnection(String name) throws Exception {
		WebSQLConnectionObject wco = objects.get(name);
		if (wco == null) {
			throw new Exception("No database connection registered as " + name);
		}

		Driver driver = drivers.get(name);
		if (driver == null) {
			URLClassLoader loader = new URLClassLoader(new URL[] { new File(wco.getJar()).toURI().toURL() },
					getClass().getClassLoader());
			driver = (Driver) Class.forName(wco.getDriver(), true, loader).getDeclaredConstructor().newInstance();
			drivers.put(name, driver);
		}

		Properties props = new Properties();
		props.put("user", wco.getUser());
		props.put("password", wco.getPassword());
		Connection conn = driver.connect(wco.getUrl(), props);
		if (conn == null) {
			throw new Exception("Driver " + wco.getDriver() + " does not accept " + wco.getUrl());
		}
		return conn;
	}

	public void setDB2(boolean db2) {
		this.db2 = db2;
	}

}
