package com.velvedex.ncw.datasource;

/**
 * A named source of data, what would have been called an object server. Requests and
 * answers travel as request and response objects; a status of 0 means success.
 */
public interface NCWDataSource {

	/**
	 * The key under which NCWDataSourceFactory files the source.
	 */
	public String getName();

	/**
	 * True when the source cannot be reached at the moment.
	 */
	public boolean isInAvailable();

	/**
	 * Failures may arrive as exceptions instead of a non-zero status.
	 */
	public NCWSimpleSQLQueryResult doQuery(NCWSimpleSQLQueryRequest request) throws Exception;

	public NCWUpdateResponse doUpdate(NCWSimpleSQLUpdateRequest request) throws Exception;
}
