package core;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the screen that was shown last.
 */
public class ActivityTracker {

    private static final ActivityTracker INSTANCE = new ActivityTracker();

    private WeakReference<Activity> current = new WeakReference<>(null);

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public void track(Activity activity) {
        current = new WeakReference<>(activity);
    }
}
