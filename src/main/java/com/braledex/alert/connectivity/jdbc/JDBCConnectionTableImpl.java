package com.braledex.alert.connectivity.jdbc;

import java.sql.Connection;

/**
 * Hands out new database connections by the name they were registered under.
 */
public interface JDBCConnectionTableImpl {

	public abstract Connection getConnection(String name) throws Exception;

}
