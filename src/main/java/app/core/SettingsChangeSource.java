package app.core;

public interface SettingsChangeSource {
}
