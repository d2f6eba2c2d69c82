package com.velvedex.ncw.datasource;

import java.util.List;

/**
 * The rows of a query, each an Object[] in column order; a status of 0 means success.
 */
public class NCWSimpleSQLQueryResult {
	private int		_status;
	private List	_resultsList;

	/**
	 * The list is stored, not copied; the caller and this result share it.
	 */
	public NCWSimpleSQLQueryResult(int status, List resultsList) {
		_status = status;
		_resultsList = resultsList;
	}

	public int getStatus() {
		return _status;
	}

	public List getResultsList() {
		return _resultsList;
	}
}
