package com.velvedex.wave.abstractmap;

import java.awt.Color;
import java.awt.Image;
import java.util.Locale;

/**
 * The source a WaveMap draws its images, severity colours and locale from (the editor's
 * MapData).
 */
public interface MapDataSource {
	public Image getImage(String imageName, String mapName);

	public void prepareImage(String imageName, String mapName);

	/**
	 * Colours are asked per data source, so one severity can look different on two sources.
	 */
	public Color getColor(int severity, String dataSourceName);

	public Color getFlashOnColor(int severity, String dataSourceName);

	public Locale getLocale();
}
