/*
 * Parses a string of the form type(name=value,name=value,...) into a type and a table of
 * name/value pairs, which the accessors then read and update. The constructor reads one character
 * at a time through a state machine kept in local variables. The type runs up to '(' and each name
 * runs up to '='. Each value is either quoted with ' or " (backslash escapes allowed) or unquoted.
 * Names are trimmed before they are stored, but types and values keep their spacing. Any exception
 * during the walk, such as running past the end of a string with no closing ')', is caught and
 * logged, and whatever was parsed so far is kept.
 */
package com.velvedex.wave.abstractmap;

import com.velvedex.wave.utility.LogFile;
import com.velvedex.wave.utility.Utility;

import java.util.Enumeration;
import java.util.Hashtable;

public class ParsedElement {
	private static final int OBJECT_NAME = 1;
	private static final int VALUE_NAME = 2;
	private static final int NVP_TERMINATION = 8;

	private static final int VALUE_DATASEARCH = 3;
	private static final int VALUE_DATA_QUOTED = 4;
	private static final int VALUE_DATA_QUOTED_END = 5;
	private static final int VALUE_DATA_UNQUOTED = 6;

	private static final int PARSE_COMPLETE = 7;
	private static final int ESCAPED_CHARACTER = 8;

	private static final char SINGLE_QUOTE = '\'';
	private static final char DOUBLE_QUOTE = '"';
	private static final char ESCAPE_CHAR = '\\';

	private static final char TERM_OBJECT_NAME = '(';
	private static final char TERM_VALUE_NAME = '=';
	private static final char TERM_NVP = ')';
	private static final char NEXT_VALUE_DATASEARCH = ',';

	private String _objtype = null;
	/**
	 * Maps attribute names to values, filled by the constructor and later by setAttrib.
	 */
	private Hashtable _nvp = new Hashtable();


	public ParsedElement(String s) {
		// state_store holds the state to return to after an escape. quote_term is the quote that
		// opened the current value, so a value opened with ' may contain " without escaping.
		int state_store = 0;
		char quote_term = 0;
		boolean done = false;
		String value_name = null;
		StringBuffer buffer = new StringBuffer(255);
		int state = OBJECT_NAME;
		int pos = 0;
		
		if (Utility.debug()) {
			Utility.debug(20, "Parsing entity :" + s);			
		}

		try {
			while (!done) {
				char ch =0;

				// only advance when the parse is not yet complete
				if (state != PARSE_COMPLETE)
					ch = s.charAt(pos++);

				switch (state)
				{
					case OBJECT_NAME:
						if (ch == TERM_OBJECT_NAME) {
							_objtype = new String(buffer);

							if (Utility.debug()) {
								Utility.debug(20, "Entity type =" + _objtype);
							}
							
							buffer.setLength(0);
							state = VALUE_NAME;
							break;
						} else {
							buffer.append(ch);
						}
						break;

					case VALUE_NAME:
						if (ch == TERM_VALUE_NAME) {
							value_name = new String(buffer);
							buffer.setLength(0);
							state = VALUE_DATASEARCH;
						} else {
							buffer.append(ch);
						}
						break;

					// After '=' only one character is examined. A ')' ends the parse and drops the
					// pending name. A quote opens a quoted value. Anything else is pushed back by
					// decrementing pos, so the unquoted state reads it again as the value's first
					// character.
					case VALUE_DATASEARCH:
						switch (ch)
						{
							case TERM_NVP:
								state = PARSE_COMPLETE;
								done = true;
								break;
							case SINGLE_QUOTE:
							case DOUBLE_QUOTE:
								quote_term = ch;
								state = VALUE_DATA_QUOTED;
								break;
							default:							
								pos--;
								state = VALUE_DATA_UNQUOTED;
								break;
						}
						break;

					case VALUE_DATA_QUOTED:
						if (ch == quote_term) {
							String data = new String(buffer);
							buffer.setLength(0);

							if (Utility.debug()) {
								Utility.debug(30, "NVP (" + value_name + "/" + data + ")");
							}
							// Quoted values are stored exactly as they appear between the quotes,
							// with escapes already applied; only the name is trimmed.
							_nvp.put(value_name.trim(), data);
							data = null;
							value_name = null;
							state = VALUE_DATA_QUOTED_END;
						} else {
							if (ch == ESCAPE_CHAR) {	// escape sequence
								state_store = state;
								state = ESCAPED_CHARACTER;
							} else {
								buffer.append(ch);
							}
						}
						break;
						
					// Characters between a closing quote and the next ',' or ')' are skipped, so
					// name='a' , b='c' still yields a and b, since the leading space in " b" is
					// trimmed.
					case VALUE_DATA_QUOTED_END:
						if (ch == NEXT_VALUE_DATASEARCH) {
							state = VALUE_NAME;
						} else {
							if (ch == TERM_NVP) {
								state = PARSE_COMPLETE;
							}
						}
						break;

					case VALUE_DATA_UNQUOTED:
						if (ch == NEXT_VALUE_DATASEARCH) {
							String data = new String(buffer);
							buffer.setLength(0);

							if (Utility.debug()) {
								Utility.debug(30, "Unquoted NVP (" + value_name + "," + data + ")");
							}

							_nvp.put(value_name.trim(), data);
							data = null;
							value_name = null;
							state = VALUE_NAME;
						} else {
							// An unquoted value ends at ',' or when the next character, peeked at
							// without advancing, is ')'; in that case the current character is the
							// value's last. For sev=3) the '3' is read, ')' is seen ahead, and sev
							// maps to "3". A space after '=' stays in the value, so sev= 3) stores
							// " 3".
							if (s.charAt(pos) == TERM_NVP) {
								buffer.append(ch);
								String data = new String(buffer);
								buffer.setLength(0);

								_nvp.put(value_name.trim(), data);
								data = null;
								value_name = null;
								state = PARSE_COMPLETE;
							} else {
								buffer.append(ch);
							}
						}
						break;

					// Reached on the pass after PARSE_COMPLETE was set, which reads no character,
					// so pos may already be at the end of the string.
					case PARSE_COMPLETE:
						done = true;
						if (Utility.debug()) {
							Utility.debug(30, "ParsedElement: Parse Complete \\");
							Utility.debug(30, "    type:" + _objtype );
						}

						// debugging..
						Enumeration e1 = _nvp.keys();
						Enumeration e2 = _nvp.elements();
						while (e1.hasMoreElements()) {
							Utility.debug(30,  "      " + e1.nextElement() + ":" + e2.nextElement());
						}
						break;

					// Handles the character after a backslash in a quoted value and then returns
					// to the saved state, so an escaped quote is kept instead of ending the value.
					// A backslash followed by n becomes a newline, and an unrecognised escape
					// keeps both the backslash and the character.
					case ESCAPED_CHARACTER:
						switch (ch)
						{
							case 'n': buffer.append('\n');
								break;
							case '"': buffer.append('"');
								break;
							case '\'': buffer.append('\'');
								break;
							case '\\': buffer.append('\\');
									   buffer.append('\\');
									   break;
							default: buffer.append('\\');
									 buffer.append(ch);
									 break;
						}
						state = state_store;
						break;

					default:
						if (Utility.debug()) {
							Utility.debug(20, "Bad entity!");
						}
						break;
				}
			}
		} catch (Exception e) {
			Utility.debug(10, "Bad entity! " + e.getMessage());
			LogFile.println("Bad entity parsed in EntityEngine : " + e.getMessage());
		}
	}
	
	public String getType() {
		return _objtype;
	}

	/**
	 * Returns the table itself, so changes made through it are seen by the getters.
	 */
	public Hashtable getAttribs() {
		return _nvp;
	};

	public String getStringAttrib(String name, String def) {
		String v = (String) _nvp.get(name);
		if (v == null)
			return def;
		return v;
	}


	/**
	 * A null name or value throws here, since Hashtable rejects nulls.
	 */
	public void setAttrib(String name, String def) {
		_nvp.put(name, def);
	}

	/**
	 * Returns val when the name is absent or its value is not a plain decimal int, such as "3 "
	 * with a trailing space or "x".
	 */
	public int getIntAttrib(String name, int val) {
		String v = (String) _nvp.get(name);
		if (v == null)
			return val;

		try {
			return Integer.parseInt(v);
		} catch (NumberFormatException nfe) {
			return val;
		}
	}
} // class ParsedElement
