package com.velvedex.ncw.datasource;

/**
 * An SQL insert, update or delete, run on the data source as it is written.
 */
public class NCWSimpleSQLUpdateRequest {
	private String _sql;

	/**
	 * The SQL stays null until setSQL is called.
	 */
	public NCWSimpleSQLUpdateRequest() {
	}

	public void setSQL(String sql) {
		_sql = sql;
	}

	public String getSQL() {
		return _sql;
	}
}
