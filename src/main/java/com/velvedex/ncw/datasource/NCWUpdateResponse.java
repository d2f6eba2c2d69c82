package com.velvedex.ncw.datasource;

/**
 * The answer to an update; a status of 0 means success.
 */
public class NCWUpdateResponse {
	private int _status;

	/**
	 * NCWRelationalDataSource.doUpdate passes 0 and reports failures by exception.
	 */
	public NCWUpdateResponse(int status) {
		_status = status;
	}

	public int getStatus() {
		return _status;
	}
}
