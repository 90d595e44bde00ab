package com.braledex.alert.miscellaneous;

/**
 * Names the schema, table and column that hold the business date.
 */
public class BusinessDate {

	private String schema;
	private String table;
	private String column;

	private static BusinessDate INSTANCE = null;

	private BusinessDate(String schema, String table, String column) {
		this.schema = schema;
		this.table = table;
		this.column = column;
	}

	/**
	 * Creates the singleton on the first call; later calls return it and ignore the arguments.
	 */
	public final static synchronized BusinessDate getInstance(String schema, String table, String column) {
		if (INSTANCE == null) {
			INSTANCE = new BusinessDate(schema, table, column);
		}

		return INSTANCE;
	}

}
