package com.velvedex.ncw.datasource.db;

/**
 * Names a table in a database of a data source, e.g. alerts.status.
 */
public class NCWTableReference {
	private String _database;
	private String _table;

	/**
	 * The database name serves as the schema when getFieldNames looks up columns.
	 */
	public NCWTableReference(String database, String table) {
		_database = database;
		_table = table;
	}

	public String getDatabase() {
		return _database;
	}

	public String getTable() {
		return _table;
	}
}
