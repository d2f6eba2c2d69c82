package com.velvedex.wave.utility;

/**
 * The event a Timer sends when a registered timer fires: the timer's name and message type.
 */
public class TimerMessage {
	String name;
	int msgtype;

	public TimerMessage(String name, int msgtype) {
		this.name = name;
		this.msgtype = msgtype;
	}

	public String getName() {
		return name;
	}

	public int getMsgType() {
		return msgtype;
	}
}
