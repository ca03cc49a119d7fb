/*
 * Static helpers that treat null like empty for collections, arrays and text, join and split lists
 * of texts, turn dp into pixels and tidy app labels.
 */
package util;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Null-safe checks and small conversions of collections and texts.
 */
public class CollectionUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNullOrEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmptyArray(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * True for null and for text of white space only.
     */
    public static boolean isBlank(CharSequence text) {
        // trim removes every character up to the space character, so tabs and line breaks also
        // count as blank.
        return text == null || text.toString().trim().isEmpty();
    }

    /**
     * The items' texts with separator between them, e.g. "A/B"; ifEmpty for no items.
     */
    public static String join(Collection<?> items, String separator, String ifEmpty) {
        if (isEmpty(items)) {
            return ifEmpty;
        }
        StringBuilder joined = new StringBuilder();
        for (Object item : items) {
            // The separator is added only once something has been written, so a single item gives
            // "A" with no separator.
            if (joined.length() > 0) {
                joined.append(separator);
            }
            joined.append(item);
        }
        return joined.toString();
    }

    /**
     * Splits at each separator, optionally trimming the parts and dropping empty ones:
     * " 1, ,2" with both flags gives [1, 2]. Null gives an empty list.
     */
    public static List<String> split(String text, char separator, boolean trim, boolean skipEmpty) {
        List<String> parts = new ArrayList<>();
        if (text == null) {
            return parts;
        }
        int start = 0;
        // The loop runs while start equals the length, which keeps a trailing empty part: "a,"
        // gives [a, ""] without skipEmpty, and "" gives one empty part.
        while (start <= text.length()) {
            int end = text.indexOf(separator, start);
            if (end < 0) {
                end = text.length();
            }
            String part = trim ? text.substring(start, end).trim() : text.substring(start, end);
            if (!skipEmpty || !part.isEmpty()) {
                parts.add(part);
            }
            // Steps past the separator; after the last part, start is length + 1, which ends the
            // loop.
            start = end + 1;
        }
        return parts;
    }

    public static int dpToPx(int dp, Context context) {
        // Rounds to the nearest pixel: 8 dp at density 2.625 gives 21.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * An app label as shown: trimmed, and empty for none.
     */
    public static String formatLabel(CharSequence label) {
        return label == null ? "" : label.toString().trim();
    }
}
