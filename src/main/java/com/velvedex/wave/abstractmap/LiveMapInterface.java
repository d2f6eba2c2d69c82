package com.velvedex.wave.abstractmap;

/**
 * The live map viewer that a visual calls back into when it is clicked.
 */
public interface LiveMapInterface {
}
