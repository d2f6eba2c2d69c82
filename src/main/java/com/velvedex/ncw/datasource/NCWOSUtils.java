package com.velvedex.ncw.datasource;

import java.sql.Connection;
import java.sql.PreparedStatement;

/**
 * Helpers for object server data sources.
 */
public class NCWOSUtils {

	private NCWOSUtils() { }

	/**
	 * True when the filter is a valid where clause for alerts.status on the named data source.
	 * The statement is only prepared, never run.
	 */
	public static boolean validateFilter(String filter, String dataSourceName) throws Exception {
		// Throws ClassCastException if the named source is not relational.
		NCWRelationalDataSource dataSource = (NCWRelationalDataSource) NCWDataSourceFactory.getInstance().getDataSource(dataSourceName);
		if (dataSource == null)
			throw new Exception("Unknown data source: " + dataSourceName);
		try (Connection conn = dataSource.getConnection();
			 PreparedStatement stmt = conn.prepareStatement("select * from alerts.status where (" + filter + ")")) {
			return true;
		}
	}
}
