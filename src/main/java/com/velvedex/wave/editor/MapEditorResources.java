package com.velvedex.wave.editor;

/**
 * Marks the classes that make up the map editor's window.
 */
public interface MapEditorResources {
}
