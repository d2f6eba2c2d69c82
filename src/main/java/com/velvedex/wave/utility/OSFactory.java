/*
 * Hands out OS wrappers by data source name and reports on the sources registered with the shared
 * NCWDataSourceFactory. A single OSFactory is created lazily by getInstance. Each getOS call
 * builds a new OS, so wrappers are neither cached nor shared between callers.
 */
package com.velvedex.wave.utility;

import com.velvedex.ncw.datasource.NCWDataSource;
import com.velvedex.ncw.datasource.NCWDataSourceFactory;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

public class OSFactory {
    private static final String  OS_SERVER_NOT_FOUND = "Requested OS was not available, please check name in server.init. Requested OS=";

	private NCWDataSourceFactory		_dataSourceFactory = NCWDataSourceFactory.getInstance();
    static private OSFactory            _instance = null;

    private OSFactory(){
    }

    static public OSFactory getInstance(){
        if (_instance == null)
            _instance = new OSFactory();
        return _instance;
     }

    public OS getOS(String osName) throws OSFactoryException {
		OS os = null;
        try {
			if( (osName != null) && !"".equals(osName) ) {
				osName = escapeIP(osName);
				os = new OS(osName);
			} else {
				// A null or empty name gives an OS with an empty name, which resolves to the
				// default source each time it is used.
				os = new OS("");
			}
        } catch(Exception e) {
			Utility.printStackTrace(e);
            throw new OSFactoryException(OS_SERVER_NOT_FOUND + osName);
        }
        return os;
    }

    /**
     * The default name is read now, so the returned OS stays bound to that name even if the
     * default changes later. If the name cannot be read it is empty, and the OS follows the
     * default instead.
     */
    public OS getDefaultOS() throws OSFactoryException {
        // Can't just get at the default OS, so get the name and then request it
        return  getOS(getDefaultOSName());
    }

    public Enumeration getOSNames(){
        Vector vDataSources = new Vector();
		try {
			Collection dataSources = _dataSourceFactory.getDataSourcesList();
			Iterator i = dataSources.iterator();
			while (i.hasNext()) {
				NCWDataSource dataSource = (NCWDataSource) i.next(); 
				vDataSources.add(dataSource.getName());
			}
		} catch (Exception e) {
			Utility.printStackTrace(e);	
		}
		return vDataSources.elements();
     }

    /**
     * If listing or wrapping fails part way, the entries gathered so far are still returned.
     */
    public Enumeration getAllOS(){
        Vector vDataSources = new Vector();
		try {
			Collection dataSources = _dataSourceFactory.getDataSourcesList();
			Iterator i = dataSources.iterator();
			while (i.hasNext()) {
				NCWDataSource dataSource = (NCWDataSource) i.next(); 
				vDataSources.add(getOS(dataSource.getName()));
			}
		} catch (Exception e) {
			Utility.printStackTrace(e);	
		}
		return vDataSources.elements();
     }

    public String getDefaultOSName(){
		String name = "";
		try {
			name = _dataSourceFactory.getDefaultDataSourceName();
		} catch (Exception e) {
			Utility.printStackTrace(e);
		}
		return name;
     }

	public boolean existOS(String osName){
		return _dataSourceFactory.dataSourceExists(osName);
	 }

	 public boolean noObjectServersAvailable(){
		return _dataSourceFactory.noDataSourceAvailable();
	 }

	 /**
	  * An unknown name, a null source or any exception all count as unavailable.
	  */
	 public boolean noObjectServersAvailable(String dataSource){
		boolean isUnavailable = true;
		try {
			NCWDataSource os = _dataSourceFactory.getDataSource(dataSource);
			if (os != null)
				isUnavailable = os.isInAvailable();
		}
		catch (Exception osE) {
			isUnavailable = true;
		}

		return isUnavailable;
	 }
	 
	 private String escapeIP(String name) {
		if (name.indexOf('.') == -1)
			return name;
		return "IP_" + name.replace('.', '_');
	 }

    /**
     * Unlike the other methods, this one catches no exception from the factory.
     */
    public int getOSCount() {
        return  _dataSourceFactory.getDataSourcesList().size();
     }
}
