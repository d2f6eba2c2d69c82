/*
 * Holds one JDBC URL, user and password, set at construction, and opens a DriverManager connection
 * from them whenever one is needed. isInAvailable, doQuery, doUpdate and getFieldNames each get
 * their own connection through getConnection. NCWOSUtils in this package also calls getConnection
 * to prepare a statement.
 */
package com.velvedex.ncw.datasource;

import com.velvedex.ncw.datasource.db.NCWTableReference;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * A data source reached over JDBC. Each request opens its own connection and closes it again.
 * The SQL of a request is run as it is written.
 */
public class NCWRelationalDataSource implements NCWDataSource {
	private String _name;
	private String _url;
	private String _user;
	private String _password;

	public NCWRelationalDataSource(String name, String url, String user, String password) {
		_name = name;
		_url = url;
		_user = user;
		_password = password;
	}

	public String getName() {
		return _name;
	}

	/**
	 * Package-private so helpers in this package can reach the same database. The caller owns the
	 * connection and must close it.
	 */
	Connection getConnection() throws SQLException {
		return DriverManager.getConnection(_url, _user, _password);
	}

	/**
	 * isValid waits at most five seconds. Its answer is negated because this method returns true
	 * when the source is unreachable. Failing to connect at all also returns true.
	 */
	public boolean isInAvailable() {
		try (Connection conn = getConnection()) {
			return !conn.isValid(5);
		} catch (SQLException e) {
			return true;
		}
	}

	public NCWSimpleSQLQueryResult doQuery(NCWSimpleSQLQueryRequest request) throws SQLException {
		List rows = new ArrayList();
		try (Connection conn = getConnection();
			 Statement stmt = conn.createStatement();
			 ResultSet rs = stmt.executeQuery(request.getSQL())) {
			// The column count is read once, so every row array has the same width. The loop adds
			// 1 because JDBC columns start at 1.
			int columns = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				Object[] row = new Object[columns];
				for (int i = 0; i < columns; i++)
					row[i] = rs.getObject(i + 1);
				rows.add(row);
			}
		}
		// The status is always 0 here, because any failure leaves as an SQLException instead. The
		// rows were copied out before the result set was closed, so they remain usable.
		return new NCWSimpleSQLQueryResult(0, rows);
	}

	public NCWUpdateResponse doUpdate(NCWSimpleSQLUpdateRequest request) throws SQLException {
		try (Connection conn = getConnection();
			 Statement stmt = conn.createStatement()) {
			// The update count is discarded, so the response does not say how many rows changed.
			stmt.executeUpdate(request.getSQL());
		}
		return new NCWUpdateResponse(0);
	}

	/**
	 * The columns of the table in their order, named as the database stores them.
	 */
	public String[] getFieldNames(NCWTableReference tableRef) throws SQLException {
		List names = new ArrayList();
		try (Connection conn = getConnection()) {
			DatabaseMetaData meta = conn.getMetaData();
			// The database name serves as the schema pattern and the table name as the table
			// pattern. "%" asks for every column.
			try (ResultSet rs = meta.getColumns(null, storedName(meta, tableRef.getDatabase()),
					storedName(meta, tableRef.getTable()), "%")) {
				while (rs.next()) {
					names.add(rs.getString("COLUMN_NAME"));
				}
			}
		}
		return (String[]) names.toArray(new String[names.size()]);
	}

	/**
	 * Converts a name to the case the database stores identifiers in. For example, "status"
	 * becomes "STATUS" on a database that stores upper case, otherwise the metadata lookup would
	 * find nothing. Mixed-case storage leaves the name unchanged.
	 */
	private static String storedName(DatabaseMetaData meta, String name) throws SQLException {
		if (meta.storesUpperCaseIdentifiers())
			return name.toUpperCase();
		if (meta.storesLowerCaseIdentifiers())
			return name.toLowerCase();
		return name;
	}
}
