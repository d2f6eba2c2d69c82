/*
 * Tests object-server access through OSFactory and OS against an in-memory H2 database that class
 * setup fills with alerts.status rows. Tests run queries, updates, filter checks and availability
 * checks, and all of them share the same rows; queries filter on Node, so the row added by the
 * update test does not change their results.
 */
package com.velvedex.wave.utility;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Collections;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** OS and OSFactory against the data sources of src/test/resources/datasources.xml. */
public class OSTest {

	@BeforeClass
	public static void createAlertsStatus() throws Exception {
		LogFile.enableTestMode();
		// DB_CLOSE_DELAY=-1 keeps the in-memory database after this connection closes, so the data
		// sources opened later still find the table.
		try (Connection c = DriverManager.getConnection("jdbc:h2:mem:ds1;DB_CLOSE_DELAY=-1", "sa", "")) {
			c.createStatement().execute("create schema if not exists alerts;"
					+ "create table alerts.status (Identifier varchar(64) primary key, Node varchar(64),"
					+ " Severity int, Summary varchar(255));"
					+ "insert into alerts.status values ('X1', 'a', 5, 'link down'), ('X2', 'b', 3, null)");
		}
	}

	@Test
	public void namesDefaultAndLookup() throws Exception {
		OSFactory f = OSFactory.getInstance();
		// Names come in the order DS1 then DOWN, and DS1 is the default.
		assertEquals("[DS1, DOWN]", Collections.list(f.getOSNames()).toString());
		assertEquals("DS1", f.getDefaultOS().getOSName());
	}

	@Test
	public void fieldNames() throws Exception {
		String[] fields = OSFactory.getInstance().getDefaultOS().getFieldNames();
		// Field names come back in upper case, as H2 stores unquoted identifiers that way.
		assertArrayEquals(new String[] {"IDENTIFIER", "NODE", "SEVERITY", "SUMMARY"}, fields);
	}

	@Test
	public void queryGivesRowsOfStringsNullOnANullColumn() throws Exception {
		Vector rows = OSFactory.getInstance().getOS("DS1")
				.doQuery("select Node, Severity, Summary from alerts.status where Node = 'a'");
		assertEquals(1, rows.size());
		// Each row is a String[]; the int 5 becomes "5" and a null column stays null.
		assertArrayEquals(new String[] {"a", "5", "link down"}, (String[]) rows.get(0));
		assertArrayEquals(new String[] {null},
				(String[]) OSFactory.getInstance().getOS("DS1").doQuery("select Summary from alerts.status where Node = 'b'").get(0));
	}

	@Test
	public void updateChangesRowsAndSaysSo() throws Exception {
		OS os = OSFactory.getInstance().getDefaultOS();
		// doUpdate returns true when the statement runs and false when it fails, as with the
		// unknown column below.
		assertTrue(os.doUpdate("insert into alerts.status values ('X3', 'c', 1, 'new')"));
		assertTrue(os.doUpdate("update alerts.status set Severity = 4 where Node = 'c'"));
		assertEquals("4", ((String[]) os.doQuery("select Severity from alerts.status where Node = 'c'").get(0))[0]);
		assertFalse(os.doUpdate("update alerts.status set NoSuchField = 1"));
	}

	@Test
	public void filterValidation() {
		// A filter fails when it is incomplete or names an unknown field.
		assertTrue(OS.validateFilter("Severity > 3 and Node like 'a%'"));
		assertFalse(OS.validateFilter("Severity >"));
		assertFalse(OS.validateFilter("NoSuchField = 1"));
	}

	@Test
	public void availability() throws Exception {
		// DOWN reports no available server, yet the factory as a whole does not, since DS1 is
		// available.
		assertFalse(OSFactory.getInstance().getOS("DS1").noObjectServersAvailable());
		assertTrue(OSFactory.getInstance().getOS("DOWN").noObjectServersAvailable());
		assertFalse(OSFactory.getInstance().noObjectServersAvailable());
	}
}
