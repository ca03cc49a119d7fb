/*
 * Gson object constructor bound to one Class: each construct call passes that stored class to a
 * static ConstructorConstructor helper and returns whatever it gives back.
 */
package app.core;

import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;

public final class ClassObjectConstructor implements ObjectConstructor {
    public final Class type;

    public ClassObjectConstructor(Class cls) {
        this.type = cls;
    }

    @Override
    public final Object construct() {
        return ConstructorConstructor.k(this.type);
    }
}
