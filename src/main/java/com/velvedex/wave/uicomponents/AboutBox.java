package com.velvedex.wave.uicomponents;

import com.velvedex.ncw.i18n.NCWTranslator;
import com.velvedex.ncw.i18n.NCWTranslatorFactory;
import com.velvedex.wave.identity.Identity;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;

/**
 * Has only static members; each call to show builds a new frame.
 */
public class AboutBox {

	/**
	 * Class-path folder for the two background images; each image name is appended to it.
	 */
	static final String NCW_APPLET_RESOURCES = "/com/velvedex/ncw/applet/resources/";

	/**
	 * Base name of the about-box strings, passed to the translator factory.
	 */
	static final String ABOUTBOX_RESOURCES = "aboutbox";

	/**
	 * Text comes from the "aboutbox" translator resources at the applet codebase, or on the class
	 * path for the locale when there is no applet, falling back to the English defaults given here.
	 * Layout direction follows the locale.
	 */
	public static void show(JApplet parent, String title, String aboutString, Locale locale) {
		NCWTranslatorFactory tranFactory = NCWTranslatorFactory.getInstance();
		NCWTranslator translator = parent == null ? tranFactory.getTranslator(locale, ABOUTBOX_RESOURCES)
				: tranFactory.getTranslator(parent.getCodeBase(), ABOUTBOX_RESOURCES);

		// The leading slash makes Class.getResource resolve the path from the class-path root, not
		// relative to this package.
		URL topImageUrl = AboutBox.class
				.getResource(NCW_APPLET_RESOURCES + "about_top.gif");
		URL mosaicImageUrl = AboutBox.class
				.getResource(NCW_APPLET_RESOURCES + "about_btm.gif");

		ImageIcon bgTop = new ImageIcon(topImageUrl);
		ImageIcon bgBottom = new ImageIcon(mosaicImageUrl);

		Toolkit toolkit = Toolkit.getDefaultToolkit();

		// Screen size in whole pixels, used only to center the frame at the end.
		int width = new Double(toolkit.getScreenSize().getWidth()).intValue();
		int height = new Double(toolkit.getScreenSize().getHeight()).intValue();

		// Applied to the text components and the button panel. In a right-to-left locale, the text
		// aligns from the right and the two buttons swap sides.
		ComponentOrientation orientation = ComponentOrientation.getOrientation(locale);
		// Colors (gray)
		final Color white = Color.white;
		final Color gradientGray1 = new Color(239, 239, 239);
		final Color gradientGray2 = new Color(160, 160, 160);
		final Color darkGrayBorderColor = new Color(100, 100, 100);

		Font textFont = new Font("Helvetica", Font.BOLD, 10);

		// This is the About box itself
		final JFrame aboutBox = new JFrame();

		aboutBox.setResizable(false);
		// With no title bar or window controls, the box itself closes only through the OK button's
		// dispose.
		aboutBox.setUndecorated(true);
		aboutBox.setBackground(white);

		// Panel on the JFrame
		JPanel backgroundPanel = new JPanel();
		backgroundPanel.setBorder(BorderFactory.createEtchedBorder(Color.LIGHT_GRAY,
				Color.DARK_GRAY));
		backgroundPanel.setLayout(new BorderLayout());
		backgroundPanel.setBackground(Color.BLACK);
		aboutBox.getContentPane().add(backgroundPanel);

		String release = translator.str("about.release", "Release");

		// Shows the translated word for "Release" followed by the value from Identity.getRelease.
		JLabel labelProductVersion = new JLabel(release + " " + Identity.getRelease());
		labelProductVersion.setFont(textFont);

		JLabel licensedMaterials = new JLabel(translator.str("about.licensed.materials",
				"Licensed Materials - Property of Example Corp."));

		String copyright = translator
				.str(
						"about.copyright",
						"Copyright (C) Example Corporation and other(s). Example and Sample are trademarks or registered trademarks of Example Corporation, in the United States, other countries, or both.");

		// The trailing newline gives the text area one extra empty line below the text.
		copyright = copyright + "\n";

		JTextArea productCopyright = new JTextArea();
		productCopyright.setFont(textFont);
		productCopyright.setEditable(false);
		productCopyright.setFocusable(false);
		productCopyright.setWrapStyleWord(true);
		productCopyright.setLineWrap(true);
		productCopyright.setComponentOrientation(orientation);
		productCopyright.setText(copyright);

		// Holds the licensed materials line, the copyright and trademark text
		// and the release label.
		JPanel textSection = new JPanel() {

			@Override
			public Insets getInsets() {
				// Indents the text 15 pixels on the left and 8 on the right, with no top or bottom
				// padding.
				return new Insets(0, 15, 0, 8);
			}
		};

		textSection.setLayout(new BorderLayout());

		licensedMaterials.setComponentOrientation(orientation);
		textSection.add(licensedMaterials, BorderLayout.NORTH);
		textSection.add(productCopyright, BorderLayout.CENTER);
		labelProductVersion.setComponentOrientation(orientation);
		textSection.add(labelProductVersion, BorderLayout.SOUTH);
		textSection.setBackground(white);

		// Panel for the top image
		ImagePanel topImagePanel = new ImagePanel(bgTop.getImage());
		topImagePanel.setLayout(new BorderLayout());

		JPanel topPanel = new JPanel() {

			@Override
			public Insets getInsets() {
				return new Insets(0, 0, 0, 0);
			}
		};
		topPanel.setLayout(new BorderLayout());
		topPanel.setBackground(Color.WHITE);
		// Add the image panel and text section to the top panel
		topPanel.add(topImagePanel, BorderLayout.NORTH);
		topPanel.add(textSection, BorderLayout.SOUTH);
		// top panel added to the background panel
		backgroundPanel.add(topPanel, BorderLayout.NORTH);
		// Built now but not added. DetailsActionListener places it in the CENTER of
		// backgroundPanel when Details is pressed.
		JPanel detailsPanel = createDetails(aboutString, orientation, white);

		// panel containing our two buttons '[Details]' and '[Ok]'
		JPanel buttonPanel = new JPanel() {

			@Override
			public Insets getInsets() {
				return new Insets(5, 8, 5, 8);
			}

			@Override
			protected void paintComponent(Graphics g) {
				Graphics2D g2 = (Graphics2D)g;

				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
				int w = getWidth();
				int h = getHeight();

				// A vertical, non-cyclic gradient from the lighter gray at y = 0 to the darker
				// gray at the panel's height.
				GradientPaint gradient = new GradientPaint(0, 0, gradientGray1, 0, h,
						gradientGray2, false);

				g2.setPaint(gradient);
				g2.fillRect(0, 0, w, h);

			}
		};
		// Non-opaque, so Swing skips its own background fill; paintComponent covers the whole area
		// with the gradient.
		buttonPanel.setOpaque(false);
		buttonPanel.setLayout(new BorderLayout());
		buttonPanel.applyComponentOrientation(orientation);

		// listener which closes the about box
		JButton okButton = new JButton(translator.str("about.button.ok", "OK"));
		okButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				aboutBox.dispose();
			}
		});
		okButton.setMinimumSize(new Dimension(75, 26));

		// object which displays an animated picture when the user holds down
		// both the control and alt keys and clicks within the about box
		EGG egg = new EGG(10);

		// Listener and container for the details about the installation
		DetailsActionListener actionListener = new DetailsActionListener(aboutBox,
				backgroundPanel, detailsPanel, egg);
		JButton detailsButton = new JButton(translator.str("about.button.details",
				"Details"));
		detailsButton.addActionListener(actionListener);

		// This transparent child of the top image receives the mouse presses for the EGG panel. It
		// shares one listener with the Details button.
		JPanel eggEnabler = new JPanel();
		eggEnabler.setOpaque(false);
		topImagePanel.add(eggEnabler);
		eggEnabler.addMouseListener(actionListener);

		// Because the panel's orientation is already set, BEFORE_LINE_BEGINS is the left side in
		// left-to-right locales and the right side in right-to-left locales.
		buttonPanel.add(detailsButton, BorderLayout.BEFORE_LINE_BEGINS);
		buttonPanel.add(okButton, BorderLayout.AFTER_LINE_ENDS);

		ImagePanel imagePanel = new ImagePanel(bgBottom.getImage());
		imagePanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, darkGrayBorderColor));

		JPanel bottomPanel = new JPanel() {

			@Override
			public Insets getInsets() {
				return new Insets(0, 0, 0, 0);
			}
		};
		bottomPanel.setLayout(new BorderLayout());
		bottomPanel.setBackground(white);
		bottomPanel.add(imagePanel, BorderLayout.NORTH);
		bottomPanel.add(buttonPanel, BorderLayout.SOUTH);
		backgroundPanel.add(bottomPanel, BorderLayout.SOUTH);

		aboutBox.pack();

		// pack sizes the frame from the preferred sizes. The height is then cut to the top and
		// bottom panels only, so the empty CENTER takes no room. For example, 180 + 60 gives 240,
		// and showing the details later adds 230 to that.
		int topPanelheight = topPanel.getPreferredSize().height;
		int bottomPanelheight = bottomPanel.getPreferredSize().height;

		int aboutBoxHeight = topPanelheight + bottomPanelheight;

		Dimension aboutBoxDimension = aboutBox.getPreferredSize();
		aboutBoxDimension.height = aboutBoxHeight;

		aboutBox.setSize(aboutBoxDimension);

		aboutBox.validate();
		// Centers the frame: on a 1280 x 1024 screen, a 400 x 240 box is placed at (440, 392).
		aboutBox.setLocation((width / 2) - (aboutBox.getWidth() / 2), (height / 2)
				- (aboutBox.getHeight() / 2));
		aboutBox.setVisible(true);
	}

	/**
	 * Returns the panel shown by Details: aboutString, then one line per system property in the
	 * form "name:value", sorted by name.
	 */
	private static JPanel createDetails(String aboutString, ComponentOrientation orientation,
			Color background) {
		// Panel containing all the details
		Font detailsFont = new Font("Helvetica", Font.PLAIN, 11);

		JPanel detailsPanel = new JPanel() {

			@Override
			public Insets getInsets() {
				return new Insets(0, 17, 0, 8);
			}
		};

		detailsPanel.setLayout(new BorderLayout());
		detailsPanel.setBackground(background);
		JTextPane details = new JTextPane();
		details.setFont(detailsFont);
		details.setEditable(false);
		details.setComponentOrientation(orientation);

		Properties props = System.getProperties();
		Enumeration e = props.propertyNames();
		// The names are collected into a list so they can be sorted; the capacity of 20 only
		// presizes the list.
		Vector<String> propertyNames = new Vector<String>(20);
		StringBuffer sb = new StringBuffer(aboutString
				+ "\n\n\n***** Java System Properties *****");

		while (e.hasMoreElements()) {
			propertyNames.add((String) e.nextElement());
		}

		// Uses natural String order, which is case-sensitive, so "file.encoding" comes before
		// "java.version".
		Collections.sort(propertyNames);

		for (int i = 0; i < propertyNames.size(); i++) {
			String prop = propertyNames.get(i);
			sb.append("\n");
			sb.append(prop);
			sb.append(":");
			sb.append(System.getProperty(prop));
		}

		details.setText(sb.toString());
		// Sets the caret back to the start so the scroll pane opens at the top of the text.
		details.setCaretPosition(0);
		JScrollPane detailsScrollPane = new JScrollPane(details);
		detailsScrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
		detailsPanel.add(detailsScrollPane, BorderLayout.CENTER);

		return detailsPanel;
	}

}
