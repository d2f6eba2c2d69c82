// Stand-in for the JClass value listener (third-party com.klg.jclass, not available from any registry).
package com.klg.jclass.util.value;

import java.util.EventListener;

/**
 * Told by a JCSpinNumberBox when its value changes: valueChanging first, then valueChanged.
 */
public interface JCValueListener extends EventListener {
    void valueChanging(JCValueEvent e);

    void valueChanged(JCValueEvent e);
}
