package app.core;

/**
 * View ids of the dot indicator views.
 */
public abstract class DotIndicatorRes {
    /**
     * Fixed ids that must match the packaged view ids.
     */
    public static int dot = 2131296519;
    public static int spring_dot = 2131296949;
    public static int worm_dot = 2131297103;
}
