package com.velvedex.wave.abstractmap;

/**
 * Marks the visuals (and editor panels) that deal with linked, monitored map entities.
 */
public interface MVConstants {
}
