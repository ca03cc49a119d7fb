/*
 * Carries one LED source's package key, label and id between screens; being Serializable lets it
 * travel as an intent extra.
 */
package app.core;

import java.io.Serializable;

/**
 * The LED source that a per-app settings screen edits, passed under "APP_INFO_GUI_KEY".
 * packageName is the source's key (its package for an app), from which PrefKeys builds the
 * source's setting keys; id is handed on to the test blink as its colour key.
 */
public class AppInfo implements Serializable {

    public final String packageName;
    public final String label;
    public final String id;

    public AppInfo(String packageName, String label, String id) {
        this.packageName = packageName;
        this.label = label;
        this.id = id;
    }

    @Override
    public String toString() {
        // Gives a readable form such as "Mail (com.example.mail)".
        return label + " (" + packageName + ")";
    }
}
