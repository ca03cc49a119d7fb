/*
 * Abstract base that keeps a single Function2, fixed at construction, which callers read through
 * the final field or getWrapped. The static Companion instance has no fields or methods of its
 * own.
 */
package app.core;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ConfigHolder {
    public static final Companion Companion = new Companion(null);
    /**
     * Holds the wrapped two-argument function; the marker constructor only delegates to the plain
     * one.
     */
    public final Function2 wrapped;

    public ConfigHolder(Function2 wrapped, DefaultConstructorMarker defaultConstructorMarker) {
        this(wrapped);
    }

    public ConfigHolder(Function2 wrapped) {
        this.wrapped = wrapped;
    }

    public final Function2 getWrapped() {
        return this.wrapped;
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * As in the outer class, the marker argument is ignored and only the no-argument
         * constructor runs.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
