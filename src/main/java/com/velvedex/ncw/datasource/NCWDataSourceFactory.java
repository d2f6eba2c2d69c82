package com.velvedex.ncw.datasource;

import com.velvedex.wave.utility.Utility;
import com.velvedex.wave.utility.WebtopProps;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Holds the data sources by name. They are read once, on first use, from the file that
 * WebtopProps names under "datasource.definitions.file": a java.util.Properties XML file with
 * <pre>
 *   datasources     = NAME1,NAME2       the names, in order
 *   default         = NAME1             the default data source
 *   NAME1.url       = jdbc:...          and NAME1.user, NAME1.password
 * </pre>
 * Without that file there are no data sources.
 */
public class NCWDataSourceFactory {
	/**
	 * Built on first use; later edits to the definitions file are not seen by this instance.
	 */
	private static NCWDataSourceFactory _instance = null;

	/**
	 * Keeps the order of the "datasources" list; a name listed twice gives one entry.
	 */
	private Map		_dataSources = new LinkedHashMap();
	private String	_defaultName = "";

	private NCWDataSourceFactory() {
		String file = WebtopProps.getInstance().getFileProperty(WebtopProps.DATASOURCE_DEFINITIONS_FILE);
		Properties defs = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			defs.loadFromXML(in);
		} catch (Exception e) {
			Utility.debug(1, "NCWDataSourceFactory: no data sources, cannot read " + file + ": " + e);
			// Leaves the map empty, so every lookup, the default included, returns null.
			return;
		}
		// e.g. "A, ,B" gives A and B; blank entries are skipped.
		String[] names = defs.getProperty("datasources", "").split(",");
		for (int i = 0; i < names.length; i++) {
			String name = names[i].trim();
			if (name.length() > 0) {
				// A missing url is stored as null and only fails when a connection is opened.
				_dataSources.put(name, new NCWRelationalDataSource(name, defs.getProperty(name + ".url"),
						defs.getProperty(name + ".user", ""), defs.getProperty(name + ".password", "")));
			}
		}
		// Not checked against the list; an undefined name makes getDefaultDataSource return null.
		_defaultName = defs.getProperty("default", "").trim();
	}

	/**
	 * Synchronized so concurrent first calls build one instance.
	 */
	public static synchronized NCWDataSourceFactory getInstance() {
		if (_instance == null)
			_instance = new NCWDataSourceFactory();
		return _instance;
	}

	/**
	 * Null when no data source has that name.
	 */
	public NCWDataSource getDataSource(String name) {
		return (NCWDataSource) _dataSources.get(name);
	}

	public NCWDataSource getDefaultDataSource() {
		return getDataSource(_defaultName);
	}

	public String getDefaultDataSourceName() {
		return _defaultName;
	}

	/**
	 * The data sources (NCWDataSource), in the order of the definitions file.
	 */
	public Collection getDataSourcesList() {
		return _dataSources.values();
	}

	public boolean dataSourceExists(String name) {
		return _dataSources.containsKey(name);
	}

	/**
	 * True when no data source can be reached, or none is defined.
	 */
	public boolean noDataSourceAvailable() {
		Iterator i = _dataSources.values().iterator();
		while (i.hasNext()) {
			// Each check opens a connection; the loop stops at the first source that answers.
			if (!((NCWDataSource) i.next()).isInAvailable())
				return false;
		}
		return true;
	}
}
