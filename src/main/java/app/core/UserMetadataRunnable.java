/*
 * Holds a UserMetadata so that UserMetadata.a is called with it only when run() executes.
 */
package app.core;

import com.google.firebase.crashlytics.internal.metadata.UserMetadata;

public final class UserMetadataRunnable implements Runnable {

    public UserMetadataRunnable(UserMetadata metadata) {
        this.metadata = metadata;
    }

    public final UserMetadata metadata;

    @Override
    public final void run() {
        UserMetadata.a(metadata);
    }
}
