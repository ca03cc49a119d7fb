/*
 * Builds two parallel lookup tables, indexed by character code up to 92, for escaping characters
 * in JSON strings: one of escape strings and one of bytes. Both are filled once in the static
 * initializer, and the getters return the same shared arrays.
 */
package app.core;

public abstract class JsonEscapes {
    public static final byte[] escapeBytes;
    public static final String[] escapeStrings;

    public static final byte[] getEscapeBytes() {
        return escapeBytes;
    }

    public static final String[] getEscapeStrings() {
        return escapeStrings;
    }

    public static final char hexDigit(int x) {
        int i = x & 15;
        // Gives the lowercase hex digit for the low four bits of x; for example, 31 gives 'f'.
        return (char) (i < 10 ? i + 48 : i + 87);
    }

    static {
        String[] strings = new String[93];
        for (int i = 0; i < 32; i++) {
            strings[i] = "\\u" + hexDigit(i >> 12) + hexDigit(i >> 8) + hexDigit(i >> 4) + hexDigit(i);
        }
        strings[34] = "\\\"";
        strings[92] = "\\\\";
        strings[9] = "\\t";
        strings[8] = "\\b";
        strings[10] = "\\n";
        strings[13] = "\\r";
        strings[12] = "\\f";
        escapeStrings = strings;
        byte[] bytes = new byte[93];
        // The byte table marks every control code below 32 with 1, then gives each character that
        // has a short escape its own nonzero entry; all other slots stay 0.
        for (int i = 0; i < 32; i++) {
            bytes[i] = 1;
        }
        bytes[34] = 34;
        bytes[92] = 92;
        bytes[9] = 116;
        bytes[8] = 98;
        bytes[10] = 110;
        bytes[13] = 114;
        bytes[12] = 102;
        escapeBytes = bytes;
    }
}
