package com.velvedex.wave.utility;

/**
 * Receives the events of a Timer.
 */
public interface TimerListener {
	/**
	 * Called once for each message the Timer sends.
	 */
	public void timerEvent(TimerMessage msg);
}
