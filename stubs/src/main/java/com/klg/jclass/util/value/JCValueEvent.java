// Stand-in for the JClass value event (third-party com.klg.jclass, not available from any registry).
package com.klg.jclass.util.value;

import java.util.EventObject;

/**
 * The event a JCSpinNumberBox sends to its JCValueListeners.
 */
public class JCValueEvent extends EventObject {
    public JCValueEvent(Object source) {
        super(source);
    }
}
