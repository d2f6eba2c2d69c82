package com.velvedex.wave.abstractmap;

import com.velvedex.ncw.i18n.NCWTranslator;
import com.velvedex.wave.utility.LogFile;

import java.awt.Color;
import java.awt.Image;
import java.util.Locale;
import java.util.Vector;

/**
 * The in memory map: its header (name, size, access list, background) and its visuals in depth
 * order, index 0 at the front. It reads and writes the map text, one element per line with the
 * map(...) header first, and passes every change of its visuals on to its own listeners. It is
 * the display context of its visuals and asks its MapDataSource for images and colours.
 */
public class WaveMap implements DisplayContext, MVisualChangeListener {
	/**
	 * Must be set before parseMap reads a map header, whose bgColor is passed through it; with a
	 * null translator that line throws a NullPointerException.
	 */
	public static NCWTranslator translator = null;

	MapDataSource _source;
	String _name = "";
	int _width = 250;
	int _height = 250;
	String _acl = "*";
	VisualColor _bgColor = new VisualColor(Color.white);
	String _bgImage = null;
	OrderedList _visuals = new OrderedList();
	Vector _listeners = new Vector();

	public WaveMap(MapDataSource source) {
		_source = source;
	}

	/**
	 * Reads map text into this map. Each visual line becomes the visual its tag names; a button,
	 * icon or line with an entity attribute is the active kind. A line that does not parse, has an
	 * unknown tag or lacks a required attribute is logged and skipped.
	 */
	public void parseMap(String mapText) {
		// A "\r" left over from Windows line ends is removed by the trim below.
		String[] lines = mapText.split("\n");

		for (int i = 0; i < lines.length; i++) {
			String line = lines[i].trim();
			if (line.length() == 0) {
				continue;
			}

			ParsedElement pe = new ParsedElement(line);
			String type = pe.getType();

			// The header may stand on any line; a second map line overwrites the values of the
			// first.
			if ("map".equals(type)) {
				_name = pe.getStringAttrib("name", "");
				_width = pe.getIntAttrib("w", 250);
				_height = pe.getIntAttrib("h", 250);
				_acl = pe.getStringAttrib("acl", "*");
				String c = pe.getStringAttrib("bgColor", "white");
				// The colour name is looked up as a key, with the name itself as the fallback.
				_bgColor = new VisualColor(translator.str(c, c));
				String image = pe.getStringAttrib("bgImage", "");
				// An empty bgImage is kept as null, so getMapText writes no bgImage attribute.
				_bgImage = image.equals("") ? null : image;
				continue;
			}

			MVisual v = createVisual(pe);
			if (v == null || !v.checkValidity(v.propertyList(), pe)) {
				LogFile.println("WaveMap: skipped map line " + (i + 1) + ": " + line);
				continue;
			}
			// Visuals are appended in text order, so the first visual line ends up at the front.
			v.addMVChangeListener(this);
			_visuals.addElement(v);
		}
	}

	MVisual createVisual(ParsedElement pe) {
		String type = pe.getType();
		// An entity attribute with any value makes a button, icon or line the active kind; text
		// and monitor have no active kind.
		boolean active = pe.getAttribs().get("entity") != null;

		if ("button".equals(type)) {
			return active ? new MActiveButton(pe, this) : new MButton(pe, this);
		} else if ("icon".equals(type)) {
			return active ? new MActiveIcon(pe, this) : new MIcon(pe, this);
		} else if ("line".equals(type)) {
			return active ? new MLineEntity(pe, this) : new MLine(pe, this);
		} else if ("text".equals(type)) {
			return new MText(pe, this);
		} else if ("monitor".equals(type)) {
			return new MMonitor(pe, this);
		}
		return null;
	}

	/**
	 * The map text: the header line, then one line per visual in depth order.
	 */
	public String getMapText() {
		StringBuffer sb = new StringBuffer();

		sb.append("map(name=\"" + _name + "\",w=" + _width + ",h=" + _height + ",acl=\"" + _acl
				+ "\",bgColor=\"" + _bgColor.colorString() + "\"");
		if (_bgImage != null) {
			sb.append(",bgImage=\"" + _bgImage + "\"");
		}
		sb.append(")\n");

		for (int i = 0; i < _visuals.size(); i++) {
			String text = getItemAt(i).entityText();
			// A visual whose entity text is empty is left out, so it is gone after a save and
			// reload.
			if (text.length() > 0) {
				sb.append(text + "\n");
			}
		}
		return sb.toString();
	}

	public int size() {
		return _visuals.size();
	}

	public MVisual getItemAt(int i) {
		return (MVisual) _visuals.elementAt(i);
	}

	/**
	 * The front-most visual at the point, or null. Every visual is asked, so each one knows
	 * whether the mouse is over it.
	 */
	public MVisual getItemAtPos(int x, int y) {
		MVisual found = null;

		for (int i = 0; i < _visuals.size(); i++) {
			MVisual v = getItemAt(i);
			// isClicked is called on every visual, even after a hit; found keeps the first,
			// front-most one.
			if (v.isClicked(x, y) != null && found == null) {
				found = v;
			}
		}
		return found;
	}

	/** The live list of visuals, front first. */
	public OrderedList getVisualList() {
		return _visuals;
	}

	/**
	 * Adds the visual at the front.
	 */
	public void addVisual(MVisual v) {
		// MapRenderer paints index 0 last, so the new visual lies on top.
		_visuals.insertElementAt(v, 0);
		// Clones share their listener list with the original, so this map may already be in it.
		if (v.visualListeners == null || !v.visualListeners.contains(this)) {
			v.addMVChangeListener(this);
		}
		// Fired only once the visual is in the list and wired to this map.
		fireMVChange(new MVisualChangeEvent(v, 3, (String) null));
	}

	public void addMVChangeListener(MVisualChangeListener listener) {
		_listeners.addElement(listener);
	}

	public void removeMVChangeListener(MVisualChangeListener listener) {
		_listeners.removeElement(listener);
	}

	/** Passes a visual's change on to this map's listeners. */
	public void MVStateChanged(MVisualChangeEvent e) {
		fireMVChange(e);
	}

	void fireMVChange(MVisualChangeEvent e) {
		// A copy, so a listener may add or remove listeners while the event is being passed on.
		Vector listeners = (Vector) _listeners.clone();

		for (int i = 0; i < listeners.size(); i++) {
			((MVisualChangeListener) listeners.elementAt(i)).MVStateChanged(e);
		}
	}

	void fireMapChange(String prop) {
		// The map itself is the source; prop names the header field that changed.
		fireMVChange(new MVisualChangeEvent(this, 3, prop));
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
		fireMapChange("name");
	}

	public String getAcl() {
		return _acl;
	}

	public void setAcl(String acl) {
		_acl = acl;
		fireMapChange("acl");
	}

	public Color getBgColor() {
		return _bgColor.getColor();
	}

	public void setBgColor(Color c) {
		_bgColor = new VisualColor(c);
		fireMapChange("bgColor");
	}

	/** The background image's name, or null when there is none. */
	public String getBgImageName() {
		return _bgImage;
	}

	/** Null clears the background image. */
	public void setBgImage(String imageName) {
		_bgImage = imageName;
		fireMapChange("bgImage");
	}

	public int getWidth() {
		return _width;
	}

	public int getHeight() {
		return _height;
	}

	public void setSize(int w, int h) {
		_width = w;
		_height = h;
		fireMapChange("size");
	}

	// DisplayContext, answered by the map's source for this map

	public void imageRequest(String imageName) {
		// Images are asked for under the map's current name, so a rename changes the name used
		// from then on.
		_source.prepareImage(imageName, getName());
	}

	public Image getCacheImage(String imageName) {
		return _source.getImage(imageName, getName());
	}

	public Color getColor(int severity, String dataSource) {
		return _source.getColor(severity, dataSource);
	}

	public Color getFlashOnColor(int severity, String dataSource) {
		return _source.getFlashOnColor(severity, dataSource);
	}

	public Locale getLocale() {
		return _source.getLocale();
	}
}
