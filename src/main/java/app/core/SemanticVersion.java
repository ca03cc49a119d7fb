/*
 * Represents a major.minor.patch version with an optional pre-release tag, parsed from text by the
 * nested VersionParser. Ordering packs the three numbers into one BigInteger key built by
 * BigIntegerInitializer, while equality and hashing compare the numbers directly. Both ignore the
 * pre-release tag, which shows up only in toString. Parsing returns null for null, blank or
 * non-matching input.
 */
package app.core;

import java.math.BigInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.jvm.functions.Function0;

public final class SemanticVersion implements Comparable {
    /**
     * Holds the packed comparison key; it is read through getBigInteger, which casts the produced
     * value to BigInteger.
     */
    public final LazyValue bigInteger;
    public final int major;
    public final int minor;
    public final int patch;

    public static final VersionParser PARSER;
    public final String preRelease;

    public static final SemanticVersion ZERO = new SemanticVersion(0, 0, 0, "");
    public static final SemanticVersion MINOR_ONE = new SemanticVersion(0, 1, 0, "");
    public static final SemanticVersion MAJOR_ONE = new SemanticVersion(1, 0, 0, "");
    /**
     * DEFAULT is the very same instance as MAJOR_ONE, not a separate 1.0.0 object.
     */
    public static final SemanticVersion DEFAULT = MAJOR_ONE;

    public static final SemanticVersion getMINOR_ONE() {
        return MINOR_ONE;
    }

    public int compare(SemanticVersion other) {
        Intrinsics.checkParameterNotNull(other, "other");
        // Compares packed keys, so 1.2.3 sorts before 1.10.0 because minor 2 is below 10 in the
        // middle 32-bit slot; pre-release tags never affect the order.
        return getBigInteger().compareTo(other.getBigInteger());
    }

    public final BigInteger getBigInteger() {
        Object value = this.bigInteger.getValue();
        Intrinsics.checkExpressionNotNull(value, "<get-bigInteger>(...)");
        return (BigInteger) value;
    }

    @Override
    public int compareTo(Object o) {
        return compare((SemanticVersion) o);
    }

    public final int getMajor() {
        return this.major;
    }

    public final int getMinor() {
        return this.minor;
    }

    public final int getPatch() {
        return this.patch;
    }

    public SemanticVersion(int major, int minor, int patch, String preRelease) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.preRelease = preRelease;

        this.bigInteger = Lazies.of(new BigIntegerInitializer());
    }


    public String toString() {
        String preRelease = "";
        // A blank tag adds nothing; otherwise the tag is appended after a dash, as in 1.2.3-rc1.
        if (!StringChecks.isBlank(this.preRelease)) {
            preRelease = Intrinsics.concat("-", this.preRelease);
        }
        int major = getMajor();
        int minor = getMinor();
        return major + "." + minor + "." + getPatch() + preRelease;
    }

    public boolean equals(Object other) {
        if (!(other instanceof SemanticVersion)) {
            return false;
        }

        SemanticVersion v2 = (SemanticVersion) other;
        // Versions that differ only in their pre-release tag are equal, which matches compare
        // returning zero for them.
        return this.major == v2.major && this.minor == v2.minor && this.patch == v2.patch;
    }

    public int hashCode() {
        // Mixes the same three fields that equals uses, so equal versions hash alike.
        int result = 17;
        result = result * 31 + this.major;
        result = result * 31 + this.minor;
        result = result * 31 + this.patch;
        return result;
    }

    static {
        PARSER = new VersionParser();
    }

    public static final class VersionParser {
        public VersionParser() {}

        public final SemanticVersion getMinOne() {
            return SemanticVersion.getMINOR_ONE();
        }

        public final SemanticVersion parse(String version) {
            Integer major;
            Integer minor;
            Integer patch;

            // Null and blank strings both end here with null, before any regex work.
            boolean emptyOrNull = true;
            if (version != null) {
                boolean empty = StringChecks.isBlank(version);
                if (!empty) {
                    emptyOrNull = false;
                }
            }
            if (emptyOrNull) return null;

            // All three numeric parts are required, so 1.2 fails to match and yields null.
            // Everything after the first dash becomes the tag, so 1.2.3-beta.1 gives the tag
            // beta.1.
            Pattern pattern = Pattern.compile("(\\d+)(?:\\.(\\d+))(?:\\.(\\d+))(?:-(.+))?");
            Matcher matcher = pattern.matcher(version);
            if (!matcher.matches()) return null;

            String group = matcher.group(1);
            if (group != null) {
                // Integer.parseInt throws NumberFormatException for digit runs beyond int range,
                // and this method does not catch it.
                major = Integer.parseInt(group);
            } else {
                major = null;
            }
            if (major == null) return null;

            group = matcher.group(2);
            if (group != null) {
                minor = Integer.parseInt(group);
            } else {
                minor = null;
            }
            if (minor == null) return null;

            group = matcher.group(3);
            if (group != null) {
                patch = Integer.parseInt(group);
            } else {
                patch = null;
            }
            if (patch == null) return null;

            String preRelease = "";
            if (matcher.group(4) != null) {
                preRelease = matcher.group(4);
            }
            return new SemanticVersion(major, minor, patch, preRelease);
        }
    }

    // Packs major, minor and patch into one number so versions compare in order
    class BigIntegerInitializer extends LambdaBase implements Function0 {
        BigIntegerInitializer() {
            super(0);
        }

        public BigInteger invoke() {
            // Shifts major left by 32, ors in minor, shifts again and ors in patch: 1.2.3 gives
            // 1×2^64 + 2×2^32 + 3.
            return BigInteger.valueOf(getMajor())
                    .shiftLeft(32)
                    .or(BigInteger.valueOf(getMinor()))
                    .shiftLeft(32)
                    .or(BigInteger.valueOf(getPatch()));
        }
    }
}
