/*
 * Checks that Timer passes a registered timer's message to its listener, and that IntHashtable's
 * increments and decrements return the old or the new count.
 */
package com.velvedex.wave.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class TimerTest {

    @Test
    public void deliversEventsToListener() throws Exception {
        final BlockingQueue<TimerMessage> events = new LinkedBlockingQueue<>();
        // The listener puts each message in the queue; the daemon flag keeps the timer thread from
        // holding the JVM open.
        Timer timer = new Timer(events::add);
        timer.setDaemon(true);
        timer.registerTimer("refresh", 1, 7);
        timer.start();
        // Waits up to 5 seconds for the first message.
        assertNotNull(events.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void intHashtableCountsInPlace() {
        IntHashtable counts = new IntHashtable();
        counts.putInt("a", 1);
        // Starting from 1: post-increment returns 1 and leaves 2, pre-increment returns 3,
        // post-decrement returns 3 and leaves 2, pre-decrement returns 1.
        assertEquals(1, counts.postIncrement("a"));
        assertEquals(3, counts.preIncrement("a"));
        assertEquals(3, counts.postDecrement("a"));
        assertEquals(1, counts.preDecrement("a"));
        assertEquals("{a=1}", counts.toString());
    }
}
