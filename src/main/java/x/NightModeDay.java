/*
 * Holds one weekday's preference key and the name resource of the next day as immutable public
 * fields, which the night-mode toggle listener passes on.
 */
package x;

/**
 * A weekday of night mode: the key of its switch (its times are stored under key + "Start" and
 * key + "End") and the name of the next day, where a night whose end comes before its start ends.
 */
public class NightModeDay {

    public final String key;
    public final int nextDayRes;

    /**
     * dayRes, the day's own name, is the title of its switch in preferences_night_mode.
     */
    public NightModeDay(String key, int dayRes, int nextDayRes) {
        this.key = key;
        this.nextDayRes = nextDayRes;
    }
}
