/*
 * Represents a text alignment as a plain int, with a boxed object form for places that need an
 * Object. The named constants are raw ints 1 to 6 plus Integer.MIN_VALUE, and constructorImpl
 * passes values through unchanged. The static equals, hashCode and toString helpers work on the
 * raw int, and the instance methods delegate to them with the stored value.
 */
package app.core;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TextAlign {
    public static final Companion Companion = new Companion(null);
    public static final int Left = constructorImpl(1);
    public static final int Right = constructorImpl(2);
    public static final int Center = constructorImpl(3);
    public static final int Justify = constructorImpl(4);
    public static final int Start = constructorImpl(5);
    public static final int End = constructorImpl(6);
    /**
     * Integer.MIN_VALUE keeps Unspecified apart from the small positive constants.
     */
    public static final int Unspecified = constructorImpl(Integer.MIN_VALUE);
    public final int value;

    public TextAlign(int value) {
        this.value = value;
    }

    public static final int getUnspecified() {
        return Unspecified;
    }

    public static final TextAlign box(int value) {
        return new TextAlign(value);
    }

    public static int constructorImpl(int value) {
        return value;
    }

    public static boolean equals(int value, Object other) {
        // Only a boxed TextAlign can be equal: equals(3, Integer.valueOf(3)) is false, while
        // equals(3, box(3)) is true.
        return (other instanceof TextAlign) && value == ((TextAlign) other).unboxImpl();
    }

    public static final boolean equalsImpl0(int value, int other) {
        return value == other;
    }

    public static int hashCode(int value) {
        return Integer.hashCode(value);
    }

    public static String toStringImpl(int value) {
        // Values outside the seven constants give "Invalid"; for example, toStringImpl(7) returns
        // "Invalid" and toStringImpl(3) returns "Center".
        return equalsImpl0(value, Left) ? "Left" : equalsImpl0(value, Right) ? "Right" : equalsImpl0(value, Center) ? "Center" : equalsImpl0(value, Justify) ? "Justify" : equalsImpl0(value, Start) ? "Start" : equalsImpl0(value, End) ? "End" : equalsImpl0(value, Unspecified) ? "Unspecified" : "Invalid";
    }

    @Override
    public boolean equals(Object obj) {
        return equals(this.value, obj);
    }

    public final int unboxImpl() {
        return this.value;
    }

    @Override
    public int hashCode() {
        return hashCode(this.value);
    }

    @Override
    public String toString() {
        return toStringImpl(this.value);
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Delegates to the no-argument constructor; the marker argument is not read.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final int getUnspecified() {
            return TextAlign.getUnspecified();
        }
    }
}
