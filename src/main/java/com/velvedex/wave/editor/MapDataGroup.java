package com.velvedex.wave.editor;

import com.velvedex.ncoweb.nova.Nova;
import com.velvedex.ncw.i18n.NCWTranslator;
import com.velvedex.wave.abstractmap.WaveMap;
import com.velvedex.wave.editor.glue.ACLGlue;
import com.velvedex.wave.editor.glue.DataSourceGlue;
import com.velvedex.wave.editor.glue.EntityGlue;
import com.velvedex.wave.editor.glue.MapGlue;
import com.velvedex.wave.editor.glue.UserGlue;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.JComponent;

/**
 * Holds one MapData per map name known to the server; a map's content is loaded lazily, on the
 * first getMap or getMapData for that name.
 */
public class MapDataGroup implements MapGroupServices {

	protected Hashtable _maps;
	protected String[] _entities;
	protected String[] _datasources;
	protected String[] _acls;
	protected WaveMap _lastMap;
	protected JComponent _canvas;
	protected String[] _emptyData = { "" };
	protected MapGlue _mapAPI;
	protected EntityGlue _entityAPI;
	protected DataSourceGlue _dataSourceAPI;
	protected UserGlue _userGlue;
	protected ACLGlue _aclAPI = null;
	protected static NCWTranslator translator = null;
	private Locale locale = Locale.getDefault();

	/**
	 * Every list is fetched from the server during construction, so building this object needs a
	 * working connection from StandardCommunication.
	 */
	public MapDataGroup() {
		_maps = new Hashtable();
		s_getMapList();
		s_getEntityList();
		s_getAclList();
		s_getDataSourceList();
	}

	/**
	 * Re-syncs the entity list, acl list and data source list, then reloads
	 * the map list from the server. Previously loaded maps are discarded.
	 */
	public void resync() {
		s_getEntityList();
		s_getAclList();
		s_getDataSourceList();

		// The old table and last map are captured before the fields are replaced, but nothing
		// further reads them, so unsaved edits in loaded maps are dropped.
		Hashtable oldMapList = _maps;
		WaveMap oldLastMap = _lastMap;

		if (_mapAPI == null)
			s_getMapAPI();

		// The table is replaced before reloading, so if the server returns no maps the group is
		// left empty rather than keeping the old entries.
		_maps = new Hashtable();
		_lastMap = null;

		s_getMapList();
	}

	/**
	 * 
	 * Gets the names of maps which are stored on the server, and which can be
	 * retreived.
	 * 
	 */
	public String[] getMapList() {
		int mapCount = _maps.size();
		String mapNames[] = new String[mapCount];
		Enumeration elements = _maps.keys();
		com.velvedex.wave.utility.Utility.debug(7, "There are " + mapCount
				+ " maps");
		// Names come back in hashtable key order, which is unspecified; callers that need an order
		// must sort the array themselves.
		int i = 0;
		while (elements.hasMoreElements()) {
			String name = (String) elements.nextElement();
			mapNames[i] = name;
			i++;
		}
		return mapNames;
	}

	/**
	 * Gets the named map. Object is returned from the hashtable _maps if
	 * contains it, otherwise the server is contacted to retreive it.
	 * 
	 * @param name
	 *            the name of the map
	 * @return WaveMap a WaveMap object, or null if the name is unknown.
	 */
	public WaveMap getMap(String name) throws CommunicationException {

		if (name == null)
			return null;

		// Ask the hashtable to get the mapdata object reponsible
		// for the map requested.
		MapData md = (MapData) _maps.get(name);

		// Only names already in the table are fetched, so a map that exists on the server but is
		// missing from the list returns null.
		if (md == null)
			return null;

		// The map itself has not been loaded yet, so fetch it from the server.
		if (md.getMap() == null)
			s_getMap(name);

		// Remembered as the most recently fetched map; resync clears it.
		_lastMap = md.getMap();
		return _lastMap;
	}

	/**
	 * 
	 * This returns the map data object for a named map on the list of accessed
	 * maps. This returns null if the map name is not on the list.
	 * 
	 * @param name
	 *            the name of the map
	 * @return MapData object responsible for a map.
	 */
	public MapData getMapData(String name) throws CommunicationException {

		if (name == null)
			return null;

		MapData md = (MapData) _maps.get(name);
		if (md == null) {
			com.velvedex.wave.utility.Utility
					.debug(1,
							"Tried to select a map not in the list retreived from the server");
			return null;
		}

		if (md.getMap() == null)
			s_getMap(name);

		return md;
	}

	/**
	 * Check the name is not already in use and that it conforms with the
	 * allowable characters for map names.
	 * 
	 * @param name
	 *            is the new map name proposed for validation.
	 */
	public boolean isValidName(String name) {

		if (_mapAPI == null)
			s_getMapAPI();

		// The server-side character rule is checked first; a name that passes is still refused if
		// the table already holds it, even when its content is not yet loaded.
		if (!_mapAPI.validateName(name))
			return false;
		else if ((_maps.get(name)) != null)
			return false;
		else
			return true;
	}

	public boolean isExistingMap(String name) {
		if ((_maps.get(name)) != null)
			return true;
		else
			return false;
	}

	/**
	 * Create a new map entry with the given name.
	 * 
	 * Returns the name used, or null if a map with that name already exists.
	 * 
	 * @param name
	 *            is the requested name.
	 */
	public String newMap(String name) {

		Object existing = null;
		if ((existing = _maps.get(name)) != null) {
			com.velvedex.wave.utility.Utility.debug(6, "Existing map:"
					+ existing);
			return null;
		}

		// Make a new map skeleton and get on with it.
		MapData.translator = translator;
		// The static translator is copied into MapData before each construction so the new object
		// uses the group's current translator.
		MapData md = new MapData(this, name);

		_maps.put(name, md);

		return name;
	}

	/**
	 * 
	 * Saves the named map to the server.
	 * 
	 */
	public void saveMap(String name) throws MapException, CommunicationException {
		if (name == null)
			return;

		WaveMap m = getMap(name);

		if (m != null) {
			boolean mapOnServer = false;
			if (_mapAPI == null)
				s_getMapAPI();

			// The server list is read before the put so we can tell afterwards whether this was a
			// save over an existing map or the first save of a new one.
			Nova serverMapList = _mapAPI.getMapList();
			if (serverMapList == null) {
				throw new CommunicationException("the server "
						+ EditorProps.getProperty("wave.server", "")
						+ " is down");
			}
			for (int i = 0; i < serverMapList.getNovaCount(); i++) {
				try {
					if (name.equals(serverMapList.getNovaAt(i)
							.getProperty("mapname"))) {
						mapOnServer = true;
					}
				} catch (Exception x) {
				}
			}
			// The put happens even when the name is missing from the server list, so a new map is
			// still stored; the MapException then only tells the caller it was newly created.
			s_putMap(m.getMapText());

			// The map is now saved.
			getMapData(name).clearChanged();

			// Thrown after clearChanged, so the map counts as saved even though the caller
			// receives an exception.
			if (!mapOnServer)
				throw new MapException("Map does not exist on server");
		}

	}
	
	
	/*
	 * Copies an existing map under a new name and loads its MapData object
	 * into the _maps hashtable.
	 */
	public boolean saveAsMap(String existingName, String newName) throws CommunicationException {

		if (existingName == null || newName == null)
			return false;

		// Do this in case we never opened it.
		WaveMap existingMap = getMap(existingName);
		if (existingMap == null)
			return false;
			
	   
	    // clone map resources from old map, which is existingMap, to the one we are
		// going to create 
		if (s_cloneMap(existingName, newName)) {   
		   		   	
		   	MapData.translator = translator;
			MapData md = new MapData(this);
		
			if (md != null) {
				md.initialiseMap(existingMap.getMapText());
				_maps.put(newName,md);
				// The copy starts from the old map's text, so the name must be changed before the
				// text is sent back, or the server would store it under the old name.
				md.getMap().setName(newName);
				com.velvedex.wave.utility.Utility.debug(8,"New map is called \"" + newName + "\"");
				
				// The map is built on the client and its text is then saved on the server.
				s_putMap(md.getMap().getMapText());
				return true;
			}
			else {
				com.velvedex.wave.utility.Utility.debug(2,"Unable to create new map in Save as");
				return false;
			}
		}
		else {
			com.velvedex.wave.utility.Utility.debug(1,"Failed to duplicated Map resource on server, oldmap=\"" + existingName + "\", new=\"" + newName + "\"");
			throw new CommunicationException("Unable to duplicate resources for map " + newName);
		}
	}

	/**
	 * 
	 * Returns the list of entities obtained from the wave server, as an array
	 * of strings.
	 */
	public String[] getEntityList() {
		return _entities;
	}

	public String[] getDataSourceList() {
		return _datasources;
	}

	public String[] getAclList() {
		return _acls;
	}

	private void s_getMapAPI() {
		_mapAPI = StandardCommunication.getServer().getMapGlue();
	}

	/**
	 * Gets the maplist from the wave server and puts into a hashtable
	 * populated with Mapdata objects, ready for when a map is requested to be
	 * loaded.
	 * 
	 */
	private void s_getMapList() {
		if (_mapAPI == null)
			s_getMapAPI();

		Nova mapNames = null;
		if (_mapAPI != null) {
			mapNames = _mapAPI.getMapList();
		}

		// An empty or missing server list leaves the table untouched, which the constructor and
		// resync treat as having no maps.
		if ((mapNames != null) && (mapNames.getNovaCount() != 0)) {

			_maps.clear();

			// An entry whose mapname is missing or not a String is skipped by the empty catch; the
			// remaining entries still load.
			for (int i = 0; i < mapNames.getNovaCount(); i++) {
				try {
					String name = (String) mapNames.getNovaAt(i).getProperty(
							"mapname");
 
					MapData.translator = translator;
					MapData md = new MapData(this);

					_maps.put(name, md);
				}
				catch (Exception x) {}
			}
		}

	}

	
	// Duplicates only map resources...
	private boolean s_cloneMap(String oldName, String newName) {
		if (_mapAPI == null)
			s_getMapAPI();
		   
		return _mapAPI.duplicateMapResources(oldName, newName);
	}
	
	private void s_getMap(String name) throws CommunicationException {
		MapData md = (MapData) _maps.get(name);
		if (md != null) {
			if (_mapAPI == null)
				s_getMapAPI();
			String mapString = _mapAPI.getMap(name);
			if (mapString == null)
				throw new CommunicationException("Unable to connect to the server");
			else if ((mapString.indexOf("<HTML") != -1) && (mapString.indexOf("</HTML>") != -1)) { 
				throw new CommunicationException("Access to map \"" + name + "\" forbidden");	
			}
			else 
				md.initialiseMap(mapString);
		}
		else {
			throw new CommunicationException("Unable to retreive map \"" + name + "\" from the server");
		}
	}

	private void s_putMap(String mapData) throws CommunicationException {
		if (mapData != null) { 
			if (_mapAPI == null)
				s_getMapAPI();
				
			com.velvedex.wave.utility.Utility.debug(8, mapData);
			if (!_mapAPI.saveMap(mapData)) {
				throw new CommunicationException("Unable to save map to server "
						+ EditorProps.getProperty("wave.server", ""));
			}
		}
		
	}

	private void s_getAclAPI() {
		_aclAPI = StandardCommunication.getServer().getACLGlue();
	}

	private void s_getAclList() {
		if (_aclAPI == null)
			s_getAclAPI();
	
		// Assumes the glue was obtained; a null from the server lookup would fail here.
		_acls = _aclAPI.getACLList();
	}

	private void s_getEntityAPI() {
		_entityAPI = StandardCommunication.getServer().getEntityGlue();
	}

	private void s_getDataSourceAPI() {
		_dataSourceAPI = StandardCommunication.getServer().getDataSourceGlue();
	}

	private void s_getEntityList() {
		if (_entityAPI == null)
			s_getEntityAPI();

		_entities = _entityAPI.getEntitiesList();
	}

	private void s_getDataSourceList() {
		if (_dataSourceAPI == null)
			s_getDataSourceAPI();

		_datasources = _dataSourceAPI.getDataSourceList();

	}
	
	public void setLocale(Locale locale) {
		this.locale = locale;
	}
}
