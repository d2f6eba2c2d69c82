package com.velvedex.wave.identity;

/**
 * The product's name, version and release, as shown in window titles and the About box.
 */
public class Identity {

	private static final String PRODUCT = "Wave";
	private static final String VERSION = "1.0";
	private static final String RELEASE = "1.0.0";

	/**
	 * No instances. The class only holds constants behind static getters.
	 */
	private Identity() { }

	public static String getProduct() {
		return PRODUCT;
	}

	public static String getVersion() {
		return VERSION;
	}

	public static String getRelease() {
		return RELEASE;
	}
}
