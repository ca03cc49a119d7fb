/*
 * Carries a name and a workSpecId together as one value that cannot be changed after construction,
 * readable through public final fields or the matching getters.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds a name and a workSpecId, both checked non-null at construction.
 */
public final class WorkSpecKey {
    /**
     * Public and final, so callers can read the fields directly but never reassign them.
     */
    public final String name;
    public final String workSpecId;

    public WorkSpecKey(String name, String workSpecId) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(workSpecId, "workSpecId");
        this.name = name;
        this.workSpecId = workSpecId;
    }

    public final String getName() {
        return this.name;
    }

    public final String getWorkSpecId() {
        return this.workSpecId;
    }
}
