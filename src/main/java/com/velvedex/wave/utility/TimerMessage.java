package com.velvedex.wave.utility;

/**
 * The event a Timer sends when a registered timer fires.
 */
public class TimerMessage {
	/**
	 * Built for each firing, with a name and a msgtype.
	 */
	public TimerMessage(String name, int msgtype) {
	}
}
