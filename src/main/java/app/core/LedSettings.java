package app.core;

/**
 * Both a SettingsChangeSource and a DragTarget. It declares nothing of its own.
 */
public interface LedSettings extends SettingsChangeSource, DragTarget {
}
