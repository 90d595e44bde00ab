package com.braledex.alert.connectivity.jdbc;

/**
 * The settings of one database connection: the driver class comes from the jar file named here.
 */
public class WebSQLConnectionObject {

	private String name;
	private String url;
	private String driver;
	private String jar;
	private String user;
	private String password;

	public WebSQLConnectionObject(String name, String url, String driver, String jar, String user, String password) {
		this.name = name;
		this.url = url;
		this.driver = driver;
		this.jar = jar;
		this.user = user;
		this.password = password;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getDriver() {
		return driver;
	}

	public String getJar() {
		return jar;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

}
