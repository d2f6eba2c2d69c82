/*
 * Checks small Swing components: documents that refuse bad inserts, a border painted in two
 * colours, a menu whose popup stays lightweight, and two distribution meters painted into images
 * whose pixels are sampled.
 */
package com.velvedex.wave.uicomponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvedex.wave.uicomponents.meter.DistributionMeter;
import com.velvedex.wave.uicomponents.meter.Histogram;
import com.velvedex.wave.uicomponents.meter.LavaLamp;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import org.junit.Test;

public class UiComponentsTest {

    @Test
    public void documentsRefuseBadInput() throws Exception {
        DateDocument date = new DateDocument();
        date.insertString(0, "yyyy-MM-dd", null);
        // Appending q to the date pattern is refused, so the text stays unchanged.
        date.insertString(date.getLength(), "q", null);
        assertEquals("yyyy-MM-dd", date.getText(0, date.getLength()));
        // A quoted literal is accepted, and a letter inserted inside the quotes is kept, giving
        // 'ocn'.
        date.insertString(0, "'on' ", null);
        date.insertString(2, "c", null); // inside the quotes
        assertEquals("'ocn' yyyy-MM-dd", date.getText(0, date.getLength()));

        // The range is 1 to 100: x is refused, 7 would make 427, which is above 100, and the long
        // digit run would make 4212345678, which is past the int range, so 42 stays.
        IntDocument num = new IntDocument(1, 100);
        num.insertString(0, "42", null);
        num.insertString(2, "x", null);
        num.insertString(2, "7", null);
        num.insertString(2, "12345678", null); // past the int range
        assertEquals("42", num.getText(0, num.getLength()));
    }

    @Test
    public void dualColorBorderPaintsTwoHalves() {
        BufferedImage img = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
        DualColorBorder border = new DualColorBorder(2, 2, 2, 2);
        border.setColors(Color.red, Color.blue);
        Graphics g = img.getGraphics();
        border.paintBorder(new JPanel(), g, 0, 0, 20, 20);
        g.dispose();
        // Samples one pixel in the upper half and one in the lower half.
        assertEquals(Color.red.getRGB(), img.getRGB(10, 5));
        assertEquals(Color.blue.getRGB(), img.getRGB(10, 15));
    }

    @Test
    public void menuPopupStaysLightweight() {
        JLightWeightMenu menu = new JLightWeightMenu("File");
        menu.getPopupMenu().setLightWeightPopupEnabled(false);
        // The request for a heavyweight popup is ignored.
        assertTrue(menu.getPopupMenu().isLightWeightPopupEnabled());
    }

    /**
     * Two distributions with values 3 and 1 are drawn in red and blue; setBounds comes before
     * paint so the meter draws at w by h.
     */
    private static BufferedImage paint(DistributionMeter meter, int w, int h) {
        Hashtable values = new Hashtable();
        values.put(0, 3L);
        values.put(1, 1L);
        Vector colors = new Vector();
        colors.add(Color.red);
        colors.add(Color.blue);
        meter.setNumDistributions(2);
        meter.setValues(values);
        meter.setColors(colors);
        meter.setBounds(0, 0, w, h);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        meter.paint(g);
        g.dispose();
        return img;
    }

    @Test
    public void metersPaintValues() {
        BufferedImage lamp = paint(new LavaLamp(), 100, 40);
        // Red covers 3 of the 4 parts of width 100, so up to about x 75; x 80 falls in the blue
        // part.
        assertEquals(Color.red.getRGB(), lamp.getRGB(70, 20)); // 3 of 4 parts
        assertEquals(Color.blue.getRGB(), lamp.getRGB(80, 20));

        BufferedImage hist = paint(new Histogram(), 200, 100);
        assertEquals(Color.red.getRGB(), hist.getRGB(60, 70)); // bar of 3 on an axis up to 5
        assertEquals(Color.blue.getRGB(), hist.getRGB(150, 85));
        // Above the shorter blue bar the plot shows light gray.
        assertEquals(Color.lightGray.getRGB(), hist.getRGB(150, 50));
    }
}
