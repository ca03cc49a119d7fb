/*
 * Supplies the FirebaseInstallations instance for the stored FirebaseApp on each get call, so the
 * lookup happens when get is called rather than at construction.
 */
package app.core;

import com.google.firebase.FirebaseApp;
import com.google.firebase.inject.Provider;
import com.google.firebase.installations.FirebaseInstallations;

public final class FirebaseInstallationsProvider implements Provider {
    public final FirebaseApp firebaseApp;

    public FirebaseInstallationsProvider(FirebaseApp firebaseApp) {
        this.firebaseApp = firebaseApp;
    }

    @Override
    public final Object get() {
        return FirebaseInstallations.e(firebaseApp);
    }
}
