/*
 * Tests the map model. It parses map text into visuals and writes it back, skips bad lines,
 * applies header defaults, draws each kind of visual while counting pixels of a colour, and runs
 * hit testing. It also covers OrderedList moves, change events, VisualColor and EntityState. setUp
 * assigns a translator to static fields of MVisual and WaveMap, then builds a fresh map over
 * TestSource before every test.
 */
package com.velvedex.wave.abstractmap;

import static org.junit.Assert.*;

import com.velvedex.ncw.i18n.NCWTranslator;
import com.velvedex.wave.utility.LogFile;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Locale;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

public class WaveMapTest {
	/**
	 * State text for setSeverity. As the EntityState test shows, the fields after the fifth form
	 * the distribution, here {10, 2, 3}.
	 */
	static final String STATE = "0,0,0,5,3,10,2,3";

	/**
	 * Eleven items, indexed 0 to 10 by the tests below, written exactly as getMapText emits them
	 * so the round trip can compare whole text.
	 */
	static final String MAP = "map(name=\"demo\",w=400,h=300,acl=\"*\",bgColor=\"white\")\n"
		+ "button(name=\"b1\",label=\"Home\",x=10,y=10,action=\"go\",url=\"http://host/\",target=\"_top\",w=50,h=25,color=\"red\",type=\"rectangle\",arc diameter=20,transparent=false,legend=Label,font=\"Helvetica\",size=10,font color=\"black\")\n"
		+ "button(name=\"b2\",label=\"R\",x=70,y=10,action=\"Open URL\",url=\"\",target=\"\",w=50,h=25,color=\"#1e90ff\",type=\"rounded\",arc diameter=20,transparent=false,legend=None,font=\"Helvetica\",size=10,font color=\"black\")\n"
		+ "button(name=\"b3\",label=\"E\",x=130,y=10,action=\"Open URL\",url=\"\",target=\"\",w=25,h=25,color=\"gray\",type=\"ellipse\",arc diameter=20,transparent=false,legend=None,font=\"Helvetica\",size=10,font color=\"black\")\n"
		+ "button(name=\"ab\",label=\"A\",x=10,y=50,action=\"Open URL\",url=\"\",target=\"\",entity=\"router1\",datasource=\"ds1\",flash=\"true\",w=50,h=25,type=\"rectangle\",arc diameter=20,legend=Count,font=\"Helvetica\",size=10,font color=\"black\",style=\"p\")\n"
		+ "icon(name=\"i1\",label=\"I\",x=10,y=90,image=\"\")\n"
		+ "icon(name=\"ai\",label=\"AI\",x=60,y=90,action=\"Open URL\",url=\"\",target=\"\",entity=\"sw1\",datasource=\"ds1\",flash=\"true\",w=0,h=0,type=\"rectangle\",arc diameter=20,legend=None,font=\"Helvetica\",size=10,font color=\"black\",style=\"p\",image=\"\",entity status indicator=\"Highlight Bar\")\n"
		+ "line(name=\"l1\",label=\"L\",x=10,y=150,color=\"black\",thickness=1,x2=100,y2=150)\n"
		+ "line(name=\"al\",label=\"AL\",x=10,y=170,action=\"Open URL\",url=\"\",target=\"\",entity=\"link1\",datasource=\"ds1\",flash=\"true\",thickness=3,x2=100,y2=190)\n"
		+ "text(name=\"t1\",label=\"Core\",x=200,y=120,action=\"Open URL\",url=\"\",target=\"\",entity=\"\",datasource=\"\",flash=\"true\",font=\"Helvetica\",size=12,justify=\"left\",style=\"b\",color=\"black\")\n"
		+ "monitor(name=\"m1\",label=\"M\",x=200,y=10,action=\"Open URL\",url=\"\",target=\"\",entity=\"router1\",datasource=\"ds1\",flash=\"true\",w=100,h=50,type=\"lavalamp\",foreground color=\"black\",background color=\"lightGray\")\n"
		+ "monitor(name=\"m2\",label=\"H\",x=200,y=150,action=\"Open URL\",url=\"\",target=\"\",entity=\"router1\",datasource=\"ds1\",flash=\"true\",w=100,h=120,type=\"histogram\",foreground color=\"black\",background color=\"lightGray\")\n";

	/** The editor's MapData in small: a red 20x10 image for every name, colours by severity. */
	static class TestSource implements MapDataSource {
		/**
		 * Every name yields a new red 20x10 image, so a drawn icon shows up as red pixels.
		 */
		public Image getImage(String imageName, String mapName) {
			BufferedImage im = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
			Graphics g = im.getGraphics();
			g.setColor(Color.red);
			g.fillRect(0, 0, 20, 10);
			return im;
		}
		public void prepareImage(String imageName, String mapName) {}
		public Color getColor(int severity, String ds) { return Severity.toColor(severity); }
		public Color getFlashOnColor(int severity, String ds) { return Color.white; }
		public Locale getLocale() { return Locale.US; }
	}

	static class Listener implements MVisualChangeListener {
		Vector events = new Vector();
		/**
		 * Keeps every event so tests can count them and inspect the last one.
		 */
		public void MVStateChanged(MVisualChangeEvent e) { events.addElement(e); }
		MVisualChangeEvent last() { return (MVisualChangeEvent) events.lastElement(); }
	}

	WaveMap map;

	@Before
	public void setUp() {
		// Returns keys or defaults unchanged, except that str maps "white" to "weiss". The header
		// test relies on this to read a translated colour name.
		NCWTranslator t = new NCWTranslator() {
			public String str(String key) { return key; }
			public String str(String key, String def) { return "white".equals(key) ? "weiss" : def; }
			public String format(String key, Object[] p) { return key; }
			public String format(String key, String def, Object[] p) { return def; }
		};
		MVisual.translator = t;
		WaveMap.translator = t;
		map = new WaveMap(new TestSource());
	}

	MVisual button(String name, int x) {
		// A minimal 50-wide button at (x, 10). Buttons at x 10 and x 30 overlap between 30 and 60,
		// which the hit test uses.
		return new MButton(new ParsedElement("button(name=\"" + name + "\",x=" + x + ",y=10,w=50,h=25)"), map);
	}

	@Test
	public void mapTextParsesIntoEveryKindInOrderAndIsWrittenBackUnchanged() {
		// CRLF line ends are read, but the written text must use \n, so the final comparison
		// checks both.
		map.parseMap(MAP.replace("\n", "\r\n"));

		// The lines without an entity become MButton, MIcon and MLine; the ones with an entity
		// become the active kinds. File order is kept.
		Class[] kinds = {MButton.class, MButton.class, MButton.class, MActiveButton.class, MIcon.class,
			MActiveIcon.class, MLine.class, MLineEntity.class, MText.class, MMonitor.class, MMonitor.class};
		assertEquals(kinds.length, map.size());
		for (int i = 0; i < kinds.length; i++) {
			assertEquals(kinds[i], map.getItemAt(i).getClass());
		}
		assertEquals(MAP, map.getMapText());
	}

	@Test
	public void badLinesAreSkippedAndLoggedAndTheRestLoads() {
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// The skipped lines are expected in what reaches System.out. It is redirected only for the
		// parse and restored in finally so later tests print normally.
		LogFile.enableTestMode();
		System.setOut(new PrintStream(log, true));
		try {
			String[] lines = MAP.split("\n");
			// An unknown keyword, a line with no parentheses, an empty line and a button cut off
			// before its closing parenthesis sit between b1 and lines[7], which is l1.
			map.parseMap(lines[0] + "\n" + lines[1] + "\ncircle(name=\"c\",x=1,y=1,label=\"\")\nnonsense\n\n"
				+ "button(name=\"cut\",label=\"x\",x=1\n" + lines[7] + "\n");
		} finally {
			System.setOut(out);
		}
		// Only b1 and l1 load; the header is not counted by size.
		assertEquals(2, map.size());
		assertEquals("b1", map.getItemAt(0).getName());
		assertEquals("l1", map.getItemAt(1).getName());
		String text = log.toString();
		// Each rejected line must appear in the captured output.
		assertTrue(text, text.contains("circle(") && text.contains("nonsense") && text.contains("cut"));
	}

	@Test
	public void headerDefaultsAndBackgroundRoundTrip() {
		// The header gives only a name: width defaults to 250, acl to "*", and "weiss" reads as
		// white through the translator.
		map.parseMap("map(name=\"n\",bgColor=\"weiss\")\n");
		assertEquals(250, map.getWidth());
		assertEquals("*", map.getAcl());
		assertEquals(Color.white, map.getBgColor());
		assertNull(map.getBgImageName());

		// A background image and a colour set afterwards must survive writing and reparsing.
		map.setBgImage("sky.gif");
		map.setBgColor(new Color(1, 2, 3));
		WaveMap copy = new WaveMap(new TestSource());
		copy.parseMap(map.getMapText());
		assertEquals("sky.gif", copy.getBgImageName());
		assertEquals(new Color(1, 2, 3), copy.getBgColor());
		assertEquals(map.getMapText(), copy.getMapText());
	}

	/**
	 * Counts pixels of exactly colour c inside r, clipped to the image. For example, r at x -5
	 * with width 10 covers columns 0 to 4.
	 */
	static int count(BufferedImage im, Rectangle r, Color c) {
		int n = 0;
		for (int x = Math.max(0, r.x); x < Math.min(im.getWidth(), r.x + r.width); x++) {
			for (int y = Math.max(0, r.y); y < Math.min(im.getHeight(), r.y + r.height); y++) {
				if (im.getRGB(x, y) == c.getRGB()) {
					n++;
				}
			}
		}
		return n;
	}

	static BufferedImage draw(MVisual v) {
		// White canvas the size of the map header, so any drawing shows as non-white pixels.
		BufferedImage im = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		Graphics g = im.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 400, 300);
		v.draw(g);
		return im;
	}

	@Test
	public void eachKindDrawsAndSelectedOnesDrawTheirHandles() {
		map.parseMap(MAP);
		Rectangle all = new Rectangle(0, 0, 400, 300);
		for (int i = 0; i < map.size(); i++) {
			MVisual v = map.getItemAt(i);
			v.setSeverity(STATE);
			BufferedImage plain = draw(v);
			String what = v.getName();
			// Each kind must draw something other than white.
			assertTrue(what, count(plain, all, Color.white) < 400 * 300);

			v.setSelected(true);
			BufferedImage sel = draw(v);
			Rectangle b = v.getBounds();
			// The box is grown 3 pixels each way so that handles drawn just outside the bounds are
			// counted.
			b.grow(3, 3);
			if (v instanceof MLine || v instanceof MLineEntity) {
				// For lines, only a 10x10 box around the start point is compared.
				b = new Rectangle(v.x - 5, v.y - 5, 10, 10);
			}
			// Selection must add black pixels that the unselected drawing lacked.
			assertTrue(what, count(sel, b, Color.black) > count(plain, b, Color.black));
		}
		// an active button takes its severity's colour, the icon its image
		assertTrue(count(draw(map.getItemAt(3)), new Rectangle(10, 50, 50, 25), Severity.toColor(0)) > 0);
		// Item 4 is icon i1 at (10, 90), and TestSource makes its image red, so red must fall
		// inside that 20x10 box.
		assertTrue(count(draw(map.getItemAt(4)), new Rectangle(10, 90, 20, 10), Color.red) > 0);
	}

	@Test
	public void iconsClearedOfTheirImageDrawTheDefaultOne() {
		// Only the image named _wvdefault.gif is painted blue, so blue pixels can only come from
		// the default image.
		map = new WaveMap(new TestSource() {
			public Image getImage(String imageName, String mapName) {
				Image im = super.getImage(imageName, mapName);
				if (imageName.equals("_wvdefault.gif")) {
					Graphics g = im.getGraphics();
					g.setColor(Color.blue);
					g.fillRect(0, 0, 20, 10);
				}
				return im;
			}
		});
		// Icons first get a named image, and are drawn with it, before it is cleared.
		map.parseMap(MAP.replace("image=\"\"", "image=\"a.gif\""));
		for (int i = 4; i <= 5; i++) {
			MVisual icon = map.getItemAt(i);
			icon.setSeverity(STATE);
			draw(icon);
			// Clearing the image property must make the next drawing use the default image.
			icon.setProperty("image", "");
			assertTrue(icon.getName(), count(draw(icon), icon.getBounds(), Color.blue) > 0);
		}
	}

	@Test
	public void monitorsDrawTheirMeterInTheDistributionColours() {
		map.parseMap(MAP);
		// Items 9 and 10 are the lava lamp and histogram monitors.
		for (int i = 9; i <= 10; i++) {
			MVisual m = map.getItemAt(i);
			m.setSeverity(STATE);
			BufferedImage im = draw(m);
			Rectangle r = m.getBounds();
			for (int s = 0; s < 3; s++) {
				assertTrue(m.getName() + s, count(im, r, Severity.toColor(s)) > 0);
			}
			// The distribution has only three entries, so severity 3's colour must not appear.
			assertEquals(0, count(im, r, Severity.toColor(3)));
		}
		// a type change swaps the meter
		MMonitor lamp = (MMonitor) map.getItemAt(9);
		// The meter is checked after a redraw at the new type.
		lamp.setProperty("type", "histogram");
		lamp.setSeverity(STATE);
		draw(lamp);
		assertTrue(lamp.getMeter() instanceof AWTHistogram);
	}

	@Test
	public void hitTestingFindsTheFrontMost() {
		MVisual back = button("back", 10);
		MVisual front = button("front", 30);
		map.addVisual(back);
		map.addVisual(front);
		// addVisual places the newest visual at the front, index 0.
		assertSame(front, map.getItemAt(0));

		// The point (40, 20) lies in both buttons, so the front one wins; (15, 20) lies only in
		// back.
		assertSame(front, map.getItemAtPos(40, 20));
		// A hit test updates the over flag of each visual it checks.
		assertTrue(((MButton) back).over); // every visual learns the mouse is over it
		assertSame(back, map.getItemAtPos(15, 20));
		assertFalse(((MButton) front).over);
		assertNull(map.getItemAtPos(300, 200));
	}

	@Test
	public void orderedListMovesAreNoOpsAtTheEndsAndForAbsentElements() {
		OrderedList l = new OrderedList();
		l.addElement("a");
		l.addElement("b");
		l.addElement("c");
		// Each call here is at an end it cannot pass or names an absent element, so the list stays
		// [a, b, c].
		l.decrement("a");
		l.increment("c");
		l.moveToFront("a");
		l.moveToBack("c");
		l.moveToFront("x");
		l.increment("x");
		assertEquals("[a, b, c]", l.toString());
		// decrement moves one place toward index 0: [a, b, c] becomes [a, c, b]. increment then
		// moves a one place away from it.
		l.decrement("c");
		assertEquals("[a, c, b]", l.toString());
		l.increment("a");
		assertEquals("[c, a, b]", l.toString());
		l.moveToBack("c");
		assertEquals("[a, b, c]", l.toString());
	}

	@Test
	public void changesOfVisualsAndOfTheMapReachTheMapsListeners() {
		map.parseMap(MAP);
		Listener l = new Listener();
		map.addMVChangeListener(l);

		MVisual text = map.getItemAt(8);
		// A property change on a visual reaches the map's listener with that visual as source.
		text.setProperty("url", "http://x/");
		assertSame(text, l.last().getSource());
		assertEquals(3, l.last().getSeverity());

		// A change to the map itself is reported with the map as source and shows in the written
		// header.
		map.setName("renamed");
		assertSame(map, l.last().getSource());
		assertTrue(map.getMapText().startsWith("map(name=\"renamed\""));

		MVisual b = button("b", 10);
		map.addVisual(b);
		assertSame(b, l.last().getSource());
		int before = l.events.size();
		// Moving a visual added after registration gives exactly one event.
		b.moveTo(5, 5);
		assertEquals(before + 1, l.events.size());
	}

	@Test
	public void aClonedVisualAddedToTheMapIsReportedOnce() throws Exception {
		map.parseMap(MAP);
		Listener l = new Listener();
		map.addMVChangeListener(l);
		// A clone of a visual already on the map is added. Moving the clone must still give
		// exactly one event.
		MVisual copy = (MVisual) map.getItemAt(0).clone();
		map.addVisual(copy);
		int before = l.events.size();
		copy.moveTo(1, 1);
		assertEquals(before + 1, l.events.size());

		// After removal the listener hears nothing more.
		map.removeMVChangeListener(l);
		copy.moveTo(2, 2);
		assertEquals(before + 1, l.events.size());
	}

	@Test
	public void visualColorsReadNamesInAnyCaseAndFallBackToLightGray() {
		// "LIGHTGRAY" shows that names match in any case. A bad hex string and an unknown name
		// both fall back to lightGray.
		assertEquals(Color.lightGray, new VisualColor("LIGHTGRAY").getColor());
		assertEquals(Color.lightGray, new VisualColor("#zz").getColor());
		assertEquals(Color.lightGray, new VisualColor("chartreuse").getColor());
	}

	@Test
	public void entityStateReadsItsFieldsAndKeepsDefaultsForBadOnes() {
		EntityState s = new EntityState();
		// A new state has max severity -1 and an empty distribution.
		assertEquals(-1, s.getMaxSeverity());
		assertEquals(0, s.getDistribution().length);

		// The fields in order are max severity, min severity, flash, total and metric. Spaces are
		// allowed, and the bad "x" leaves metric at 0 with no distribution.
		s.setState("4, 1,2,7,x");
		assertEquals(4, s.getMaxSeverity());
		assertEquals(1, s.getMinSeverity());
		assertEquals(2, s.getFlash());
		assertEquals(7, s.getTotal());
		assertEquals(0, s.getMetric());
		assertEquals(0, s.getDistribution().length);

		s.setState(STATE);
		assertArrayEquals(new long[] {10, 2, 3}, s.getDistribution());
		// Empty text resets max severity to -1.
		s.setState("");
		assertEquals(-1, s.getMaxSeverity());
	}
}
