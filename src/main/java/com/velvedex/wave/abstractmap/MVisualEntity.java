/*
 * Adds an entity name, a data source and a flash switch to the link-level visual. These are read
 * from the parsed element and share the superclass's property list, getProperty/setProperty chain
 * and serialization. The colour helpers ask the display context for the colour of the highest or
 * lowest current severity for this data source. They use the flash-on colour only while flashing
 * is enabled and the flash-now flag is set.
 */
package com.velvedex.wave.abstractmap;

import java.awt.Color;
import java.util.Vector;

public class MVisualEntity extends MVisualLink implements MVConstants {

	protected static final String DISPLAY_NONE = "None";

	protected static final String DISPLAY_LABEL = "Label";

	protected static final String DISPLAY_COUNT = "Count";

	protected static final String DISPLAY_METRIC = "Metric";

	protected String entity = "";
	protected String _datasource = "";
	protected boolean _flashEnabled = true;

	/**
	 * All three rows carry "r", so checkValidity rejects an element that lacks any of these
	 * attributes.
	 */
	private static final String[][] properties = {
			{"entity", "entity", "r"},
			{"datasource", "datasource", "r"},
			{"flash", "str", "r", "boolean"}
	};

	public MVisualEntity(ParsedElement pe, DisplayContext dc) {
		super(pe, dc);

		entity = pe.getStringAttrib("entity", "");

		_datasource = pe.getStringAttrib("datasource", "");

		// Boolean(String) is true only for "true" in any letter case, and any other text disables
		// flashing. A missing attribute defaults to enabled.
		_flashEnabled = new Boolean(pe.getStringAttrib("flash", "true")).booleanValue();
	}

	public Vector propertyList() {
		Vector v = super.propertyList();

		for (int i = 0; i < properties.length; i++) {
			v.addElement(properties[i]);
		}
		return v;
	}

	public String getEntityName() {
		return entity;
	}

	protected String propertyValues() {
		String upperProps = super.propertyValues();
		return (upperProps + ",entity=\"" + entity + "\"" + "," + "datasource" + "=\"" + _datasource + "\"" + "," + "flash" + "=\"" + _flashEnabled + "\"");
	}

	public Object getProperty(String pname) {
		Object tmp = super.getProperty(pname);

		if (tmp != null) {
			return tmp;
		} else if (pname.equals(properties[0][0])) {
			return entity;
		} else if (pname.equals(properties[1][0])) {
			return _datasource;
		} else if (pname.equals(properties[2][0])) {
			return new Boolean(_flashEnabled);
		} else {
			return null;
		}
	}

	/**
	 * Names the superclass chain accepts are consumed there first, so only the three properties
	 * declared here fall through.
	 */
	public boolean setProperty(String pname, Object value) {
		if (super.setProperty(pname, value)) {
			return true;
		} else if (pname.equals(properties[0][0])) {
			entity = value.toString();
			fireMVChange(this, 3, properties[0][0]);
			return true;
		} else if (pname.equals(properties[1][0])) {
			_datasource = value.toString();
			fireMVChange(this, 3, properties[1][0]);
			return true;
		} else if (pname.equals(properties[2][0])) {
			_flashEnabled = new Boolean(value.toString()).booleanValue();
			fireMVChange(this, 3, properties[2][0]);
			return true;
		} else {
			return false;
		}
	}

	protected Color getHighestSeverityColor() {
		// For example, with flashing enabled, a true flash-now flag gives the flash-on colour and
		// a false one gives the normal colour.
		if (_flashEnabled && _flashNow) {
			return _displayContext.getFlashOnColor(severity.getMaxSeverity(), _datasource);
		}
		return _displayContext.getColor(severity.getMaxSeverity(), _datasource);
	}

	protected Color getLowestSeverityColor() {
		if (_flashEnabled && _flashNow) {
			return _displayContext.getFlashOnColor(severity.getMinSeverity(), _datasource);
		}
		return _displayContext.getColor(severity.getMinSeverity(), _datasource);
	}
}
