package com.velvedex.ncw.datasource;

/**
 * An SQL select, run on the data source as it is written.
 */
public class NCWSimpleSQLQueryRequest {
	private String _sql;

	/**
	 * Kept as given and passed to Statement.executeQuery unchanged.
	 */
	public NCWSimpleSQLQueryRequest(String sql) {
		_sql = sql;
	}

	public String getSQL() {
		return _sql;
	}
}
