/*
 * Runs as a thread that advances each registered named countdown once a second. When a countdown
 * reaches its period, it calls the listener with a TimerMessage carrying its name and type.
 * Periods repeat, so a 5-second timer fires on ticks 5, 10, 15 and so on.
 */
package com.velvedex.wave.utility;

import java.util.Enumeration;
import java.util.Hashtable;

public class Timer extends Thread {
	TimerListener tl;
	Hashtable timers = new Hashtable();

	public Timer(TimerListener tl){
		this.tl = tl;
	}

	class TimerEvent {
		String name;
		int secondstimer;
		int elapsedtimer;
		int msgtype;

		TimerEvent(String name, int secselapse, int msgtype) {
			this.name = name;
			this.secondstimer = secselapse;
			this.elapsedtimer = 0;
			this.msgtype = msgtype;
		}

		void tick() {
			this.elapsedtimer++;
			// A period of zero or less fires on every tick.
			if (elapsedtimer >= secondstimer) {
				Timer.this.tl.timerEvent(new TimerMessage(name, msgtype));
				elapsedtimer = 0;
			}
		}
	}

	/**
	 * Registering an existing name replaces its timer and restarts its count.
	 */
	public synchronized void registerTimer(String name, int secsElapse, int msgType) {
		TimerEvent t = new TimerEvent(name, secsElapse, msgType);
		timers.put(name, t);
	}

	public synchronized void deregisterTimer(String name) {
		timers.remove(name);
	}

	@Override
	public void run() {
		while(true) {
			// An interrupt only cuts the current sleep short and the loop carries on, so this
			// thread never ends by itself.
			try {
				doTicks();
				sleep(1000);
			} catch(InterruptedException ie) {				
			}
		}
	}

	/**
	 * The listener is called while this lock is held, so registration from other threads waits
	 * until the callbacks return.
	 */
	private synchronized void doTicks() {
		Enumeration e = timers.elements();
		while( e.hasMoreElements()) {
			TimerEvent t = (TimerEvent) e.nextElement();
			t.tick();
		}
	}
} // class Timer
