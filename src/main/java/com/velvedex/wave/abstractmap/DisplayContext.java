package com.velvedex.wave.abstractmap;

import java.awt.Color;
import java.awt.Image;
import java.util.Locale;

/**
 * What a visual needs from the map it is drawn in: its images, its severity colours and the
 * locale.
 */
public interface DisplayContext {
	/** Starts loading the named image of this map. */
	public void imageRequest(String imageName);

	/** The named image if it is available, otherwise null. */
	public Image getCacheImage(String imageName);

	/** The steady colour of a severity for the given data source. */
	public Color getColor(int severity, String dataSource);

	/** The colour of a severity on the "on" frame of a flash. */
	public Color getFlashOnColor(int severity, String dataSource);

	/** May be null. */
	public Locale getLocale();
}
