/*
 * Holds the editor's state around one WaveMap: the current selection, the visual under the mouse,
 * a clipboard, the kind of visual to add next, and flags for unsaved changes and a pending
 * repaint. Editing methods create, rename, reorder, duplicate, cut, paste and delete visuals in
 * the map, then notify change, selection or add-state listeners, each kept in a Vector created on
 * first registration. The object registers itself as the map's change listener, so map change
 * events set the unsaved flag and are forwarded to change listeners. Images are served from a
 * table of resource entries filled on demand through the server's resource glue. A map must be
 * loaded with initialiseMap before any method that uses the map is called.
 */
package com.velvedex.wave.editor;

import com.velvedex.ncw.i18n.NCWTranslator;
import com.velvedex.wave.abstractmap.MActiveButton;
import com.velvedex.wave.abstractmap.MActiveIcon;
import com.velvedex.wave.abstractmap.MButton;
import com.velvedex.wave.abstractmap.MIcon;
import com.velvedex.wave.abstractmap.MLine;
import com.velvedex.wave.abstractmap.MLineEntity;
import com.velvedex.wave.abstractmap.MMonitor;
import com.velvedex.wave.abstractmap.MText;
import com.velvedex.wave.abstractmap.MVisual;
import com.velvedex.wave.abstractmap.MVisualChangeEvent;
import com.velvedex.wave.abstractmap.MVisualChangeListener;
import com.velvedex.wave.abstractmap.MapDataSource;
import com.velvedex.wave.abstractmap.OrderedList;
import com.velvedex.wave.abstractmap.ParsedElement;
import com.velvedex.wave.abstractmap.WaveMap;
import com.velvedex.wave.editor.glue.ResourceGlue;
import com.velvedex.wave.editor.glue.WVMResource;
import com.velvedex.wave.editor.glue.WVMResourceException;
import com.velvedex.wave.utility.Utility;

import java.awt.Color;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * MapData - Editor state for the current map. The MapData object contains an instance of the
 * WaveMap, which is the actual in memory map model.
 */
public class MapData implements MapDataSource, MVisualChangeListener {
/**
 * Name of the fallback image; prepareImage and getImage cache it in _defaultImage instead of the
 * _resources table.
 */
private static final String DEFAULT_IMAGE_NAME = "_wvdefault.gif";

// Severities

public static final int NORMAL = 0;
public static final int OVER = 1;
public static final int SELECTED = 2;
/**
 * Severity strings passed to setSeverity; initialiseMap applies NORMAL_SEVERITY to every loaded
 * visual.
 */
public static final String NORMAL_SEVERITY = "0,0,0,5,3,10,2,3";
public static final String OVER_SEVERITY = "1,0,0,5,3,10,2,3";
public static final String SELECTED_SEVERITY = "2,0,0,5,3,10,2,3";

// States

public static final int SELECT = 1000;
/**
 * Add modes read by addVisual's switch; SELECT has no case there, so in that mode addVisual adds
 * nothing and returns null.
 */
public static final int BUTTON = 1001;
public static final int ACTIVEBUTTON = 1002;
public static final int ICON = 1003;
public static final int ACTIVEICON = 1004;
public static final int LINE = 1005;
public static final int ACTIVELINE = 1006;
public static final int TEXT = 1007;
public static final int ELIPSE_BUTTON = 1008;
public static final int ACTIVE_ELIPSE_BUTTON = 1009;
public static final int ROUND_BUTTON = 1010;
public static final int ACTIVE_ROUND_BUTTON = 1011;
public static final int MONITOR_LAVALAMP = 1012;
public static final int MONITOR_HISTOGRAM = 1013;

/**
 * Static, so one base colour is shared by every MapData instance; getColor(int) derives its
 * brighter and darker variants from it.
 */
private static Color __itemColor = Color.blue;

public static void setColor(Color c) {
    __itemColor = c;
}

public static Color getColor() {
    return __itemColor;
}

int _track_id = 0;

// Map resources, keyed by resource name

Hashtable _resources;

WaveMap _map;

JComponent _dummyComponent;

MediaTracker _tracker;

/**
 * Each listener Vector stays null until its first add call, so the fire and remove methods return
 * early while it is null.
 */
Vector _changeListeners;
Vector _addStateListeners;
Vector _selectionListeners;
MVisual _selectedVisual;

MVisual _overVisual;

MVisual _clipboard = null;

/**
 * Set by selection changes, deletions and severity-3 change events; paintRequired reads it and
 * resets it to false.
 */
boolean _requireRepaint;
int _addMode;
MapGroupServices _MGServices;

/**
 * Set by MVStateChanged and reset by clearChanged, which initialiseMap also calls after loading.
 */
boolean _mapIsChanged = false;

/**
 * Default image resource, held apart from _resources so that doResResync, which clears that table,
 * does not discard it.
 */
WVMResource _defaultImage;

/**
 * Starts as null and is copied into the MVisual and WaveMap statics by both constructors, so it
 * must be assigned before a MapData is built; the first constructor also calls it directly.
 */
static NCWTranslator translator = null;

/**
 * Builds a new 250 by 250 map by passing initialiseMap a one-line map description with the given
 * name and a translated white background.
 */
public MapData(MapGroupServices services, String mapname) {
	MVisual.translator = translator;
	WaveMap.translator = translator;
	_resources = new Hashtable();
	_dummyComponent = new JLabel("");
	// MediaTracker needs a component to attach to, so a blank JLabel is created for it.
	_tracker = new MediaTracker(_dummyComponent);

	_requireRepaint = false;
	_MGServices = services;

	initialiseMap("map(name=\"" + mapname + "\",w=250,h=250,acl=\"*\",bgColor=\"" + translator.str("visualcolor.white", "white") + "\")\n");
}

/**
 * Leaves the map null and creates no MediaTracker; initialiseMap must be called before methods
 * that dereference _map.
 */
public MapData(MapGroupServices services) {
	MVisual.translator = translator;
	WaveMap.translator = translator;
	_resources = new Hashtable();
	_dummyComponent = new JLabel("");
	_MGServices = services;
	_map = null;
}

/**
 * Initialise map would be used when the map is first loaded or when a new map is created
 */
public void initialiseMap(String mapData) {
	// Detaching from the old map first keeps its later change events from reaching MVStateChanged.
	if (_map != null) {
		_map.removeMVChangeListener(this);
	}

	// Maps cannot be unloaded, so null map data means the map has been wiped
	// and the map manager is cleared down

	if (mapData == null) {
		_map = null;
		clearChanged();

		return;
	}

	// The map is built with this object as its data source, which supplies it with images, colours
	// and labels.
	_map = new WaveMap(this);

	_map.parseMap(mapData);

	// Every parsed visual starts at NORMAL_SEVERITY, regardless of what the map text held.
	for (int i = _map.size() - 1; i >= 0; i--) {
		MVisual mvis = _map.getItemAt(i);

		mvis.setSeverity(NORMAL_SEVERITY);
	}

	// Selection and hover refer to visuals of the previous map, so both are dropped.
	_selectedVisual = null;

	_overVisual = null;

	// Fills _resources with entries for the new map's resources; it runs after _map is set because
	// it asks for resources by _map.getName().
	s_getResourceList();

	// The listener is attached only after parsing and severity setup, so change events from those
	// steps do not reach MVStateChanged, and clearChanged then leaves the new map marked
	// unchanged.
	_map.addMVChangeListener(this);

	clearChanged();
}

/**
 * Helper via GroupServices
 */
public String[] getEntityList() {
	return _MGServices.getEntityList();
}

public String[] getDataSourceList() {
	return _MGServices.getDataSourceList();
}

public String[] getAclList() {
	return _MGServices.getAclList();
}

/**
 * Sets the kind of visual added next and notifies the add state listeners
 */
public void setAddState(int state) {
	_addMode = state;

	fireWVAddStateListener();
}

public int getAddState() {
	return _addMode;
}

/**
 * Adds a new VisualObject to the current map
 */
public MVisual addVisual(int xpos, int ypos) {
	// Negative coordinates add nothing and return null.
	if (xpos < 0) {
		return null;
	}
	if (ypos < 0) {
		return null;
	}

	MVisual newObject = null;

	// Every new visual gets a single-space name and the translated "untitled" label.
	String untitled = translator.str("addvisual.untitled", "untitled");
	// Plain, ellipse and rounded buttons default to 50 by 25, except the ellipse types at 25 by
	// 25; a lavalamp monitor is 100 by 50 and a histogram 100 by 120.
	switch (_addMode) {
		case BUTTON:
			newObject = new MButton(new ParsedElement("button(x=" + xpos + ",y=" + ypos + ","
						+ "w=\"50\",h=\"25\", name=\" \",label=\"" + untitled + "\")"), _map);

			break;

		case ELIPSE_BUTTON:
			newObject = new MButton(new ParsedElement("button(x=" + xpos + ",y=" + ypos + ",type=\"" + "ellipse" + "\","
						+ "w=\"25\",h=\"25\", name=\" \",label=\"" + untitled + "\")"), _map);

			break;

		case ROUND_BUTTON:
			newObject = new MButton(new ParsedElement("button(x=" + xpos + ",y=" + ypos + ",type=\"" + "rounded" + "\","
						+ "w=\"50\",h=\"25\", name=\" \",label=\"" + untitled + "\")"), _map);

			break;

		case ACTIVEBUTTON:
			newObject = new MActiveButton(new ParsedElement("button(x=" + xpos + ",y=" + ypos + ","
						+ "w=\"50\",h=\"25\", name=\" \",label=\"" + untitled + "\")"), _map);

			break;

		case ACTIVE_ELIPSE_BUTTON:
			newObject = new MActiveButton(new ParsedElement("button(x=" + xpos + ",y=" + ypos + ",type=\"" + "ellipse" + "\","
						+ "w=\"25\",h=\"25\", name=\" \",label=\"" + untitled + "\")"), _map);

			break;

		case ACTIVE_ROUND_BUTTON:
			newObject = new MActiveButton(new ParsedElement("button(x=" + xpos + ",y=" + ypos + ",type=\"" + "rounded" + "\","
						+ "w=\"50\",h=\"25\", name=\" \",label=\"" + untitled + "\")"), _map);

			break;

		case ICON:
			newObject = new MIcon(new ParsedElement("icon(x=" + xpos + ",y=" + ypos + ",name=\" \",label=\"" + untitled + "\")"), _map);

			break;

		case ACTIVEICON:
			newObject = new MActiveIcon(new ParsedElement("icon(x=" + xpos + ",y=" + ypos + ",name=\" \",label=\"" + untitled + "\")"), _map);

			break;

		case LINE:
			newObject = new MLine(new ParsedElement("line(x=" + xpos + ",y=" + ypos + ",name=\" \",label=\"" + untitled + "\")"), _map);

			break;

		case ACTIVELINE:
			newObject = new MLineEntity(new ParsedElement("line(x=" + xpos + ",y=" + ypos + ",name=\" \",label=\"" + untitled + "\")"), _map);

			break;

		case TEXT:
			// Text visuals are built at x=0,y=0, not at xpos and ypos.
			newObject = new MText(new ParsedElement("text(x=0,y=0,name=\" \",label=\"" + untitled + "\")"), _map);

			break;

		case MONITOR_LAVALAMP:
			newObject =
				new MMonitor(new ParsedElement("monitor(x=" + xpos + ",y=" + ypos + "," + "w=\"100\",h=\"50\", name=\" \"," + "label=\""
					+ untitled + "\",type=\"" + "lavalamp" + "\")"), _map);

			break;

		case MONITOR_HISTOGRAM:
			newObject =
				new MMonitor(new ParsedElement("monitor(x=" + xpos + ",y=" + ypos + "," + "w=\"100\",h=\"120\", name=\" \","
					+ "label=\"" + untitled + "\",type=\"" + "histogram" + "\")"), _map);

			break;
	}

	// An unhandled mode leaves newObject null, which addVisualToMap ignores, so the caller
	// receives null.
	addVisualToMap(newObject);

	return newObject;
}

private void addVisualToMap(MVisual m) {
	if (m == null) {
		return;
	}

	_map.addVisual(m);
}

/**
 * Returns false without changing anything when the property is "name" and another visual already
 * has that name; otherwise returns whatever setProperty on the visual returns.
 */
public boolean setVisualProperty(MVisual mvis, String property, Object value) {
	// If we're setting the name, check for non-unique name.

	if ("name".equals(property)) {
		OrderedList vislist = getMap().getVisualList();

		for (int i = vislist.size() - 1; i >= 0; i--) {
			MVisual element = (MVisual)(vislist.elementAt(i));

			// The visual being renamed is skipped so that keeping its own name is allowed.
			if ((element != mvis) && (value.equals(element.getName()))) {
				return (false);
			}
		}
	}

	return (mvis.setProperty(property, value));
}

/**
 * Move selected visual forward in the depth ordering of the visuals in the map.
 */
public void moveVisualForward() {
	if (_selectedVisual == null) {
		return;
	}

	// Forward maps to decrement of the selected visual's place in the ordered list, and back to
	// increment; each reorder then fires a change event with the visual as source.
	_map.getVisualList().decrement(_selectedVisual);

	fireChangeEvent(_selectedVisual);
}

/**
 * Move selected visual back in the depth ordering of the visuals in the map.
 */
public void moveVisualBack() {
	if (_selectedVisual == null) {
		return;
	}

	_map.getVisualList().increment(_selectedVisual);

	fireChangeEvent(_selectedVisual);
}

/**
 * Move selected visual to the front of the depth ordering of the map model
 */
public void moveVisualToFront() {
	if (_selectedVisual == null) {
		return;
	}

	_map.getVisualList().moveToFront(_selectedVisual);

	fireChangeEvent(_selectedVisual);
}

/**
 * Move selected visual to the back of the depth ordering of the map model
 */
public void moveVisualToBack() {
	if (_selectedVisual == null) {
		return;
	}

	_map.getVisualList().moveToBack(_selectedVisual);

	fireChangeEvent(_selectedVisual);
}

/**
 * Duplicate the selected visual object.
 */
public void duplicateSelected() {
	if (_selectedVisual == null) {
		return;
	}

	String visualNVPString = _selectedVisual.entityText();

	try {
		MVisual clone = (MVisual) _selectedVisual.clone();

		// Shifted 5 pixels right and down so the copy does not exactly cover the original.
		clone.moveBy(5, 5); // Offset it a little.

		// Make the name unique by giving it the next free numeric suffix.

		String name = (String)clone.getProperty("name");

		// Splits the name at its last underscore; a numeric tail becomes the start index, anything
		// else keeps the whole name as stub. For "tank_2" with tank_2 and tank_3 in the map, the
		// stub is "tank" and the loop tries 3, then settles on "tank_4".
		int indexOfUnder = name.lastIndexOf('_');

		int nameIndex = 0;

		try {
			if (indexOfUnder != -1) {
				nameIndex = Integer.parseInt(name.substring(indexOfUnder + 1));
			}
		} catch (Exception nfe) {

			// Suffix is not a number; use the whole name as stub.
			indexOfUnder = -1;
		}

		String nameStub;

		if (indexOfUnder != -1) {
			nameStub = name.substring(0, indexOfUnder);
		} else {
			nameStub = name;
		}

		_map.getVisualList();

		Vector existingNames = new Vector();

		for (int i = 0; i < _map.size(); i++) {
			existingNames.addElement(_map.getItemAt(i).getName());
		}

		// The index is always incremented at least once, so a name without a numeric tail such as
		// "pump" becomes "pump_1" even when that name is free.
		do {
			nameIndex++;
		} while (existingNames.contains(nameStub + "_" + Integer.toString(nameIndex)));

		clone.setProperty("name", nameStub + "_" + Integer.toString(nameIndex));

		visualNVPString = clone.entityText();

		Utility.debug(7, "Duplicating visual:" + visualNVPString);
		_map.addVisual(clone);

		// Selecting the copy makes it the target of the next edit and fires a selection event.
		select(clone);
	} catch (CloneNotSupportedException cnse) {
		Utility.debug(7, "Clone not supported on MVisual");
	}
}

public void deleteSelected() {
	deleteVisual(_selectedVisual);
}

/**
 * Delete the specified visual from the map.
 */
public void deleteVisual(MVisual mvis) {
	// Removes the visual from the list directly and fires a change event with this MapData as
	// source, not the removed visual.
	_map.getVisualList().removeElement(mvis);

	_requireRepaint = true;

	// Clears the selection reference if the deleted visual was selected, so later edits do not act
	// on a visual no longer in the map.
	if (mvis == _selectedVisual) {
		_selectedVisual = null;
	}

	fireChangeEvent(this);
}

public void selectAt(int xi, int yi) {
	MVisual mvis = _map.getItemAtPos(xi, yi);

	select(mvis);
}

/**
 * Select the specified visual object
 */
public void select(MVisual m) {
	// Selecting a different visual deselects the old one, marks a repaint and fires a selection
	// event; selecting the already-selected visual does nothing.
	if (m != null) {
		if (m != _selectedVisual) {
			if (_selectedVisual != null) {
				_selectedVisual.setSelected(false);

				_requireRepaint = true;
			}

			_selectedVisual = m;

			m.setSelected(true);

			_requireRepaint = true;

			fireSelectionEvent(m);
		}
	} else {
		// Clearing the selection fires a change event and then a selection event with a null item;
		// with nothing selected it does nothing.
		if (_selectedVisual != null) {
			MVisual source = _selectedVisual;

			_selectedVisual.setSelected(false);

			_requireRepaint = true;

			_selectedVisual = null;

			fireChangeEvent(this);

			fireSelectionEvent(m);
		}
	}
}

/**
 * Returns the selected visual
 */
public MVisual getSelected() {
	return _selectedVisual;
}

/**
 * Static paste position shared by all instances; copy and cut reset it to 0,0 and each
 * pasteVisual() without coordinates advances it by 10, so successive pastes land at 0,0 then 10,10
 * and so on.
 */
protected static int nextX = 0;
protected static int nextY = 0;

public void copyVisual() {
	nextX = 0;
	nextY = 0;
	// Stores a reference to the selected visual; pastes clone it, so later edits to that visual
	// show up in future pastes.
	_clipboard = _selectedVisual;
}

public void cutVisual() {
	nextX = 0;
	nextY = 0;
	_clipboard = _selectedVisual;
	// The selection is cleared first so deleteVisual does not have to, and listeners see the
	// deselection before the removal.
	select(null);
	deleteVisual(_clipboard);
}

public void pasteVisual() {
	try {
		MVisual clone = (MVisual) _clipboard.clone();

		String name = (String)clone.getProperty("name");

		// Make the name unique.
		name = getUniqueName(name);

		clone.setProperty("name", name);
		clone.setProperty("x", new Integer(nextX));
		nextX += 10;
		clone.setProperty("y", new Integer(nextY));
		nextY += 10;

		_map.addVisual(clone);

		select(clone);
	} catch (CloneNotSupportedException cnse) {
		Utility.debug(7, "Clone not supported on MVisual");
	}
}

public void pasteVisual(int x, int y) {
	try {
		MVisual clone = (MVisual) _clipboard.clone();

		// Places the copy at the given point instead of the static paste position; naming follows
		// the same rule as duplicateSelected.
		clone.moveTo(x, y);

		// Make the name unique, as in duplicateSelected().

		String name = (String)clone.getProperty("name");

		int indexOfUnder = name.lastIndexOf('_');

		int nameIndex = 0;

		try {
			if (indexOfUnder != -1) {
				nameIndex = Integer.parseInt(name.substring(indexOfUnder + 1));
			}
		} catch (Exception nfe) {

			// Suffix is not a number; use the whole name as stub.
			indexOfUnder = -1;
		}

		String nameStub;

		if (indexOfUnder != -1) {
			nameStub = name.substring(0, indexOfUnder);
		} else {
			nameStub = name;
		}

		_map.getVisualList();

		Vector existingNames = new Vector();

		for (int i = 0; i < _map.size(); i++) {
			existingNames.addElement(_map.getItemAt(i).getName());
		}

		do {
			nameIndex++;
		} while (existingNames.contains(nameStub + "_" + Integer.toString(nameIndex)));

		clone.setProperty("name", nameStub + "_" + Integer.toString(nameIndex));

		_map.addVisual(clone);

		select(clone);
	} catch (CloneNotSupportedException cnse) {
		Utility.debug(7, "Clone not supported on MVisual");
	}
}

public boolean isClipboardFull() {
	return (_clipboard != null);
}

/**
 * Determine what object is under the mouse
 *
 * Returns true if the object under the mouse has changed
 */
public boolean mouseAt(int xi, int yi) {
	// The hit test uses the map's own lookup; the result replaces _overVisual only when it
	// differs.
	MVisual mvis = _map.getItemAtPos(xi, yi);

	if (_overVisual == mvis) {
		return (false);
	}

	if (mvis == null) {
		if (_overVisual != null) {
			if (_overVisual == _selectedVisual) {
			}

			_overVisual = null;
		} else {
			_overVisual = null;
		}
	} else {
		_overVisual = mvis;
	}

	// True means the visual under the mouse changed, including a change to or from nothing, so the
	// caller knows to redraw the hover state.
	return true;
}

public MVisual getOverVisual() {
	return _overVisual;
}

/**
 * Returns the actual in memory map model
 */
public WaveMap getMap() {
	return _map;
}

/**
 * Client querys whether the map has any unsaved changes
 */
public boolean isChanged() {
	return _mapIsChanged;
}

/**
 * Client is responsible for calling this once it has committed the changes
 */
public void clearChanged() {
	_mapIsChanged = false;
}

/**
 * Returns the sorted names of all resources of the map. These are used as lookups
 */
public String[] getImageList() {
	// Copies the table keys into an array and returns it sorted by Utility; an empty table gives
	// an empty array.
	String[] imagenames = new String[_resources.size()];
	Enumeration e = _resources.keys();

	int i = 0;

	while (e.hasMoreElements()) {
		imagenames[i] = (String)e.nextElement();
		i++;
	}

	return (Utility.sortStringArray(imagenames));
}

/**
 * Checks that the file is a supported image file
 */
public void addResourceFile(File f) throws FileFormatException {
	// Only validates the file: anything that is not a regular file, or whose name does not end in
	// lower-case ".gif", ".jpg" or ".jpeg", raises FileFormatException.
	if (!f.isFile()) {
		throw new FileFormatException("Directory passed as an image file");
	}

	String ext = f.getName();

	if (ext.endsWith(".gif") || ext.endsWith(".jpg") || ext.endsWith(".jpeg")) {
		return;
	}

	throw new FileFormatException("Unsuported file extension - supported types are \".jpg\",\".jpeg\",\".gif\"");
}

/**
 * Fetches the image from the server if it is not loaded yet, so that it is ready for rendering
 */
public void prepareImage(String image_name, String map_name) {
	if ((image_name == null) || image_name.equals("")) {
		return;
	}

	// Names not in the table are not fetched, except the default image, which is fetched once into
	// _defaultImage.
	if (_resources.get(image_name) == null) {
		if (image_name.equals(DEFAULT_IMAGE_NAME)) {
			if (_defaultImage == null) {
				try {
					_defaultImage = s_getWVMRes(DEFAULT_IMAGE_NAME, map_name);
				} catch (CommunicationException ce) {
					// A failed fetch is only printed, leaving the image absent; getImage then
					// returns null for it.
					Utility.printStackTrace(ce);
				}
			}

			return;
		}

		return;
	}

	// Only entries without data are fetched, so an image already loaded is not requested again.
	if (((WVMResource)_resources.get(image_name)).getData() == null) {
		try {
			s_getResource(image_name, map_name);
		} catch (CommunicationException ce) {
			Utility.printStackTrace(ce);
		}
	}
}

/**
 * A client requests an image from the map data
 */
public Image getImage(String image_name, String map_name) {
	if ((image_name == null) || image_name.equals("")) {
		return (null);
	}

	// An empty or null map name falls back to the current map's name.
	if ((map_name == null) || map_name.equals("")) {
		map_name = _map.getName();
	}

	if (image_name.equals(DEFAULT_IMAGE_NAME)) {
		if (_defaultImage == null) {
			prepareImage(DEFAULT_IMAGE_NAME, map_name);
		}

		// If fetching the default image failed, _defaultImage is still null here and there is no
		// image.
		return (_defaultImage == null ? null : (Image)_defaultImage.getData());
	}

	WVMResource res = (WVMResource)_resources.get(image_name);

	if (res == null) {
		return (null);
	}

	if (res.getData() == null) {
		prepareImage(image_name, map_name);

		// Read again after the fetch because s_getResource may have put a new entry under this
		// name instead of filling the old one.
		res = (WVMResource)_resources.get(image_name);
	}

	return ((Image)res.getData());
}

/**
 * The data source name is ignored; colours depend only on the state number and the shared base
 * colour.
 */
public Color getColor(int n, String dataSourceName) {
	return (getColor(n));
}

public Color getColor(int n) {
	Color result;

	switch (n) {
		case NORMAL: {
			result = __itemColor;

			break;
		}

		case OVER: {
			// OVER gives the brighter variant and SELECTED the darker one; NORMAL and any other
			// number give the base colour.
			result = __itemColor.brighter();

			break;
		}

		case SELECTED: {
			result = __itemColor.darker();

			break;
		}

		default: {
			result = __itemColor;

			break;
		}
	}

	return result;
}

public Color getFlashOnColor(int n, String dataSourceName) {
	return (getColor(n));
}

/**
 * Any change event from the map marks it unsaved and is forwarded to change listeners with the
 * visual as source; only severity 3 also requests a repaint.
 */
public void MVStateChanged(MVisualChangeEvent e) {
	_mapIsChanged = true;

	if (e.getSeverity() == 3) {
		_requireRepaint = true;
	}

	fireChangeEvent(e.getSource());
}

/**
 * Returns whether a repaint is required and resets the flag
 */
public boolean paintRequired() {
	// Reading the flag also resets it, so two calls in a row return true at most once.
	boolean s = _requireRepaint;

	_requireRepaint = false;

	return s;
}

public void addChangeListener(ChangeListener cl) {
	if (_changeListeners == null) {
		_changeListeners = new Vector();
	}

	_changeListeners.addElement(cl);
}

public void removeChangeListener(ChangeListener cl) {
	if (_changeListeners == null) {
		return;
	}

	_changeListeners.removeElement(cl);
}

protected void fireChangeEvent(Object source) {
	if (_changeListeners == null) {
		return;
	}

	ChangeEvent changeEvt = new ChangeEvent(source);

	// Listeners are notified from the last registered to the first; the same order holds for the
	// add-state and selection listeners.
	for (int i = _changeListeners.size() - 1; i >= 0; i--) {
		ChangeListener l = (ChangeListener)_changeListeners.elementAt(i);

		l.stateChanged(changeEvt);
	}
}

public void addWVAddStateListener(AddStateListener asl) {
	if (_addStateListeners == null) {
		_addStateListeners = new Vector();
	}

	_addStateListeners.addElement(asl);
}

public void removeWVAddStateListener(AddStateListener asl) {
	if (_addStateListeners == null) {
		return;
	}

	_addStateListeners.removeElement(asl);
}

protected void fireWVAddStateListener() {
	if (_addStateListeners == null) {
		return;
	}

	// The event carries the mode just set by setAddState.
	AddStateEvent e = new AddStateEvent(_addMode);

	for (int i = _addStateListeners.size() - 1; i >= 0; i--) {
		AddStateListener l = (AddStateListener)_addStateListeners.elementAt(i);

		l.wvAddStateChanged(e);
	}
}

public void addSelectionListener(SelectionListener listener) {
	if (_selectionListeners == null) {
		_selectionListeners = new Vector();
	}

	_selectionListeners.addElement(listener);
}

public void removeSelectionListener(SelectionListener listener) {
	if (_selectionListeners == null) {
		return;
	}

	_selectionListeners.removeElement(listener);
}

protected void fireSelectionEvent(Object selectedItem) {
	if (_selectionListeners == null) {
		return;
	}

	SelectionEvent event = new SelectionEvent(this, selectedItem);

	for (int i = _selectionListeners.size() - 1; i >= 0; i--) {
		SelectionListener l = (SelectionListener)_selectionListeners.elementAt(i);

		l.selectionPerformed(event);
	}
}

///////////////////////////////////////////////////////
////// Resource Handling
///////////////////////////////////////////////////////

/**
 * Clears the resources and reloads the resource list from the server.
 */
public void doResResync() {
	// Clearing drops every loaded image, so all entries are placeholders again until prepareImage
	// fetches them.
	_resources.clear();

	s_getResourceList();
}

ResourceGlue _resourceAPI = null;

public ResourceGlue getResourceAPI() {
	// Fetches the resource glue again on every call, whereas the private helpers fetch it only
	// while it is null.
	s_getResourceAPI();

	return _resourceAPI;
}

private void s_getResourceAPI() {
	_resourceAPI = StandardCommunication.getServer().getResourceGlue();
}

/**
 * Retrieve the list of resources from the server
 */
private void s_getResourceList() {
	if (_resourceAPI == null) {
		s_getResourceAPI();
	}

	// Asks for the current map's resources, so _map must be set before this runs.
	String[] res = _resourceAPI.getMapResourceList(_map.getName());

	if (res == null) {
		return;
	}

	for (int i = 0; i < res.length; i++) {
		// Names already in the table keep their entry and any loaded data; only new names get an
		// empty WVMResource placeholder.
		if (_resources.get(res[i]) == null) {
			_resources.put(res[i], new WVMResource());
		}
	}
}

/**
 * Retrieve resource from server
 */
private void s_getResource(String name, String mapName) throws CommunicationException {
	// The resource is fetched before the table is touched, so a failed fetch throws and leaves the
	// table unchanged.
	WVMResource res = s_getWVMRes(name, mapName);

	// If theres no resources in the hashtable, we need to do a getResourceList first.

	if (_resources.size() == 0) {
		s_getResourceList();
	}

	WVMResource stored = (WVMResource)_resources.get(name);

	if (stored == null) {
		_resources.put(name, res);
	} else {
		stored.setType(res.getType());
		stored.setData(res.getData());
	}
}

private WVMResource s_getWVMRes(String name, String mapName) throws CommunicationException {
	if (_resourceAPI == null) {
		s_getResourceAPI();
	}

	try {
		return _resourceAPI.getMapResource(mapName, name);
	} catch (WVMResourceException re) {
		// A resource error is rethrown as CommunicationException naming the resource and map,
		// which prepareImage catches and prints.
		throw new CommunicationException("Unable to retreive resource " + name + " from map " + mapName);
	}
}

/**
 * Saving resources is not supported; always throws
 */
private void s_putResource(String name) throws CommunicationException {
	throw new CommunicationException("Saving resource is not supported in this version");
}

/**
 * Returns the name unchanged only when no map is loaded; otherwise it strips a numeric underscore
 * suffix and counts up from it to the first unused form. For "valve" it returns "valve_1" if free,
 * and for "a_b" the tail is not a number, so the result starts from "a_b_1".
 */
public String getUniqueName(String name) {
	String uniqueName = name;

	int indexOfUnder = name.lastIndexOf('_');

	int nameIndex = 0;

	try {
		if (indexOfUnder != -1) {
			nameIndex = Integer.parseInt(name.substring(indexOfUnder + 1));
		}
	} catch (Exception nfe) {

		// Suffix is not a number; use the whole name as stub.
		indexOfUnder = -1;
	}

	String nameStub = "";

	if (indexOfUnder != -1) {
		nameStub = name.substring(0, indexOfUnder);
	} else {
		nameStub = name;
	}

	if (_map == null) {
		return (name);
	}

	_map.getVisualList();

	Vector existingNames = new Vector();

	for (int i = 0; i < _map.size(); i++) {
		existingNames.addElement(_map.getItemAt(i).getName());
	}

	do {
		nameIndex++;
		uniqueName = nameStub + "_" + Integer.toString(nameIndex);
	} while (existingNames.contains(nameStub + "_" + Integer.toString(nameIndex)));

	return uniqueName;
}

/**
 * Both arguments are ignored; the result is always the translated "N/A".
 */
public String getSeverityConversion(int severity, String dataSourceName) {
	return translator.str("getseverityconversion.na", "N/A");
}

public String getEntityLabel(String labelId) {
	// A null default means an id with no translation yields whatever the translator returns for a
	// missing key.
	return (translator.str(labelId, null));
}

public String getEntityMetricLabel(String entity) {
	return translator.str("getentitymetriclabel", "Metric:");
}

/**
 * The locale comes from the shared static translator, so every instance reports the same one.
 */
public Locale getLocale() {
	return translator.getLocale();
}
}
