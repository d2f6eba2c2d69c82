/*
 * Wraps one named data source that is looked up through the shared NCWDataSourceFactory on every
 * call rather than held. An empty or null name means the factory's default source. Queries and
 * updates are sent as plain SQL strings. Query rows come back as String arrays and updates report
 * success as a boolean, with exceptions logged instead of thrown. The query, update and field-name
 * methods are synchronized, so on one instance they run one at a time.
 */
package com.velvedex.wave.utility;

import com.velvedex.ncw.datasource.NCWDataSource;
import com.velvedex.ncw.datasource.NCWDataSourceFactory;
import com.velvedex.ncw.datasource.NCWOSUtils;
import com.velvedex.ncw.datasource.NCWRelationalDataSource;
import com.velvedex.ncw.datasource.NCWSimpleSQLQueryRequest;
import com.velvedex.ncw.datasource.NCWSimpleSQLQueryResult;
import com.velvedex.ncw.datasource.NCWSimpleSQLUpdateRequest;
import com.velvedex.ncw.datasource.NCWUpdateResponse;
import com.velvedex.ncw.datasource.db.NCWTableReference;

import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
This acts as a wrapper for the NCWDataSource and its sub-classes. An 
NCWDataSource is what is basically what we would have called an 
ObjectServer if we were using NCO.
*/
public class OS implements Observer {
	public static final String	MSG_BAD_FILTER = "Unable to parse filter: ";
	private static final String	_exceptionQuery = "Exception while performing query. Error: ";
	private static final String	_exceptionUpdate = "Exception while performing update. Error: ";
	/**
	 * The table whose field names getFieldNames reports.
	 */
	protected static final NCWTableReference _tableRef = new NCWTableReference("alerts", "status");
	private String				_dataSourceName = "";
	
	public OS(String dataSourceName) {
		setDataSourceName(dataSourceName);
	}
	
	protected void setDataSourceName(String dataSourceName) {
		_dataSourceName = dataSourceName;
	}

	/**
	 * Resolved on each call instead of cached, so every method works against whatever the factory
	 * returns for this name at that moment.
	 */
	protected NCWDataSource getDataSource() throws Exception {
		NCWDataSource dataSource = null;
		String dataSourceName = getDataSourceName();
		if ( (dataSourceName != null) && !"".equals(dataSourceName)) {
			dataSource = NCWDataSourceFactory.getInstance().getDataSource(dataSourceName);
		} else {
			dataSource = NCWDataSourceFactory.getInstance().getDefaultDataSource();
		}
		return dataSource;
	}

    /**
     * Returns false, not true, when the data source cannot be obtained or the check throws; only
     * the source's own report gives true.
     */
    public boolean noObjectServersAvailable(){
		boolean isUnavailable = false;
		try {
			isUnavailable = getDataSource().isInAvailable();		
		} catch (Exception e) {
			Utility.printStackTrace(e);	
		}
		return isUnavailable;
     }

	public synchronized String[] getFieldNames() {
		String[] fields = null;
		try {
			// The cast requires a relational source; any exception, including a failed cast, is
			// printed and null is returned.
			fields = ((NCWRelationalDataSource) getDataSource()).getFieldNames(_tableRef);
		} catch (Exception e) {
			Utility.printStackTrace(e);
		}
		return fields;	
	}

	/**
	 * Returns a Vector of String[] rows with one element per column. It returns an empty Vector
	 * when the result status is non-zero and null when anything throws, so callers must handle
	 * both.
	 */
	public synchronized Vector doQuery(String query) {
		Vector v = new Vector(100, 100);
		try {
			// create the data source request
			NCWSimpleSQLQueryRequest request = new NCWSimpleSQLQueryRequest(query); 

			// make the request
			NCWSimpleSQLQueryResult result = getDataSource().doQuery(request);
		
			if (result.getStatus() == 0) {
				List resultsList = result.getResultsList();
				// process results
				// convert results from java.util.List to Vector (this is horrible!)
				Iterator i = resultsList.iterator();
				while (i.hasNext()) {
					Object[] rowData = (Object[]) i.next();
					String[] convertedRowData = new String[rowData.length];
					for (int j = 0; j < rowData.length; j++) {
						// Every column is turned into its toString(); a SQL NULL stays null.
						convertedRowData[j] = rowData[j] == null ? null : rowData[j].toString();
					}					
					v.addElement(convertedRowData);
				}				
			}
		} catch (Exception e) {
			LogFile.println(_exceptionQuery + e.toString());
			return null;
		}
		return v;
	}

	public synchronized boolean doUpdate(String update) {
		boolean executed = false;
		try {
			NCWSimpleSQLUpdateRequest updateRequest = new NCWSimpleSQLUpdateRequest();
			updateRequest.setSQL(update);
			// The SQL text goes to the debug log before it is sent.
			Utility.debug(5, update);
			NCWUpdateResponse updateResponse = getDataSource().doUpdate(updateRequest);
			// Only status 0 counts as success; a non-zero status or an exception gives false.
			if (updateResponse.getStatus() == 0) {
				executed = true;
			}
		} catch (Exception e) {
			Utility.printStackTrace(e);
			LogFile.println(_exceptionUpdate + e.toString());
		}
		return executed;
	}

	public String getOSName() {
		return getDataSourceName();	
	}

	protected String getDataSourceName() {
		return _dataSourceName;	
	}
	
	/**
	 * Checks the filter against the default data source, not any instance's source. Any exception
	 * gives false, with the stack trace printed only when debugging is on.
	 */
	public static boolean validateFilter(String filter) {
		boolean isValidated = false;
		try {
			isValidated = NCWOSUtils.validateFilter(filter, NCWDataSourceFactory.getInstance().getDefaultDataSourceName());
		} catch (Exception e) {
			if (Utility.debug()) {
				Utility.printStackTrace(e);
			}
		}
		return isValidated;
	}

	public void addObserver(Observer o) {	}

	public void update(Observable o, Object arg) { }
}
