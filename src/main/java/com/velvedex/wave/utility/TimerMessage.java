package com.velvedex.wave.utility;

/**
 * The event a Timer sends when a registered timer fires: the timer's name.
 */
public class TimerMessage {
	String name;

	public TimerMessage(String name, int msgtype) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
