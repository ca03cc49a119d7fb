/*
 * Turns a font weight, a style and an optional family name into an Android Typeface; the
 * two-argument form delegates with no family.
 */
package app.core;

import android.graphics.Typeface;

public final class TypefaceLoader implements TypefaceFactory {
    @Override
    public Typeface createTypeface(FontWeight fontWeight, int fontStyle) {
        return createTypeface(null, fontWeight, fontStyle);
    }

    public final Typeface createTypeface(String familyName, FontWeight fontWeight, int fontStyle) {
        // Normal style, normal weight and a null or empty family give Typeface.DEFAULT. Otherwise,
        // an empty family uses defaultFromStyle and a named family uses Typeface.create, both with
        // the converted style.
        return (!FontStyle.equalsImpl0(fontStyle, FontStyle.Companion.getNormal()) || !Intrinsics.areEqual(fontWeight, FontWeight.Companion.getNormal()) || (familyName != null && familyName.length() != 0)) ? (familyName == null || familyName.length() == 0) ? Typeface.defaultFromStyle(AndroidTypefaceStyle.toAndroidStyle(fontWeight, fontStyle)) : Typeface.create(familyName, AndroidTypefaceStyle.toAndroidStyle(fontWeight, fontStyle)) : Typeface.DEFAULT;
    }
}
