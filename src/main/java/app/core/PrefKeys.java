/*
 * Maps any name of a source to one canonical colour key and builds every per-source preference key
 * from it, so the settings screens and the service find the same entries whichever name they hold.
 * colorKey is the hub: enabledKey, customLogoKey and the private key helper all call it. Each
 * setting comes as a key builder, used by writers such as the settings tabs and AppActions, and a
 * reader that falls back to a global preference or a fixed default. All lookups scan the main
 * activity's PREDEFINED table, whose rows hold the colour key, the enabled key and the package or
 * null at indices 0, 1 and 2.
 */
package app.core;

import android.content.Context;

import com.cydero.activity.CydeRoMainActivity;

import java.util.HashSet;
import java.util.Set;

import x.AppHelper;

/**
 * Keys of the LED sources and of each source's own settings, and the readers of those settings.
 * A source is named by its colour key (colorKey); an app may also be named by its package and a
 * predefined source by its package. A source's own setting is stored under the setting's name,
 * "_" and the source's colour key. A source without its own value reads the global one.
 */
public class PrefKeys {

    /**
     * Apps outside the table get this prefix before their package, and enabledKey strips it again
     * by its length.
     */
    public static final String GENERIC_APP_PREFIX = "#GENERIC#_APP_COLOR_KEY_";
    /**
     * Contact keys start with this and pass through colorKey unchanged.
     */
    public static final String CONTACT_PREFIX = "CONTACT$SPECIFIC";
    /**
     * The blink frequency that stands for the custom on and off times.
     */
    public static final int CUSTOM_FREQUENCY = 170786;

    /**
     * The key a source's colour is stored under: a predefined source's own key (its package leads
     * to it too), a contact's key as it is, "#GENERIC#_APP_COLOR_KEY_" + package for other apps.
     */
    public static String colorKey(String key) {
        // Keys already in canonical form pass through, which makes colorKey idempotent:
        // colorKey(colorKey(k)) equals colorKey(k), so callers may pass either form.
        if (key.startsWith(GENERIC_APP_PREFIX) || key.startsWith(CONTACT_PREFIX)) {
            return key;
        }
        // Own keys are checked in a full pass before packages, so a string that is both one row's
        // key and another row's package stays as it is.
        for (Object[] source : CydeRoMainActivity.PREDEFINED) {
            if (key.equals(source[0])) {
                return key;
            }
        }
        for (Object[] source : CydeRoMainActivity.PREDEFINED) {
            // A row whose package slot is null never matches, since equals with null is false.
            if (key.equals(source[2])) {
                return (String) source[0];
            }
        }
        // For example, "com.example.chat", which is not in the table, becomes
        // "#GENERIC#_APP_COLOR_KEY_com.example.chat".
        return GENERIC_APP_PREFIX + key;
    }

    /**
     * The key of a source's on/off switch: the predefined one, contact key + "_ENABLED", package +
     * "_enabled" for other apps.
     */
    public static String enabledKey(String key) {
        // Resolving first means a package and its colour key give the same switch key.
        String colorKey = colorKey(key);
        for (Object[] source : CydeRoMainActivity.PREDEFINED) {
            if (colorKey.equals(source[0])) {
                // Predefined sources keep their switch under the table's own key at index 1, not
                // under a derived one.
                return (String) source[1];
            }
        }
        if (colorKey.startsWith(CONTACT_PREFIX)) {
            return colorKey + "_ENABLED";
        }
        // Only generic keys reach this point, so removing the prefix leaves the package:
        // "com.example.chat" yields "com.example.chat_enabled", with a lower-case suffix unlike
        // contacts.
        return colorKey.substring(GENERIC_APP_PREFIX.length()) + "_enabled";
    }

    public static String customLogoKey(String key) {
        return "CUSTOM_LOGO_" + colorKey(key);
    }

    /**
     * The predefined keys that are no package: removing one of them removes that entry only, while
     * a package also removes the entries whose keys start with it (its groups, its "#" variants).
     */
    public static Set<String> exactMatchKeys() {
        // A fresh set is built on each call, so callers may change it.
        Set<String> keys = new HashSet<>();
        for (Object[] source : CydeRoMainActivity.PREDEFINED) {
            // Rows whose key equals their package are packages and are left out; rows with a null
            // package are kept, because equals with null is false.
            if (!source[0].equals(source[2])) {
                keys.add((String) source[0]);
            }
        }
        return keys;
    }

    private static String key(String setting, String source) {
        // Setting "LED_BLOCKED" and source "com.example.chat" give
        // "LED_BLOCKED_#GENERIC#_APP_COLOR_KEY_com.example.chat", and the colour key itself gives
        // the same string.
        return setting + "_" + colorKey(source);
    }

    private static boolean getBoolean(Context context, String key, boolean defValue) {
        return AppHelper.getBooleanPrefOrDefault(context, key, defValue);
    }

    private static String getString(Context context, String key, String defValue) {
        // Returns defValue, which may be null, when the key is absent.
        return AppHelper.getPreferences(context).getString(key, defValue);
    }

    // Blink: a frequency in ms for on and off each, 0 for a steady light, or CUSTOM_FREQUENCY

    public static String getBlinkFrequencyKey(String key) {
        return key("CUSTOM_NOTIFICATION_BLINK_FREQUENCY", key);
    }

    public static String getCustomOnTimeKey(String key) {
        return key("blinkfrequency_on", key);
    }

    public static String getCustomOffTimeKey(String key) {
        return key("blinkfrequency_off", key);
    }

    /**
     * The global blink frequency (the list value GLOBAL_BLINKFREQUENCY), 1000 ms unless set.
     */
    public static int getDefaultDuration(Context context) {
        return AppHelper.getIntPref(context, "GLOBAL_BLINKFREQUENCY", 1000);
    }

    public static int getBlinkFrequency(String key, Context context) {
        // A source without its own frequency inherits the global one, so changing the global value
        // changes every such source.
        return AppHelper.getIntPref(context, getBlinkFrequencyKey(key), getDefaultDuration(context));
    }

    public static boolean isCustomBlink(String key, Context context) {
        // True only when the stored or inherited frequency equals the mark exactly, so a global
        // value set to the mark makes every source without its own value custom.
        return getBlinkFrequency(key, context) == CUSTOM_FREQUENCY;
    }

    public static int getCustomOnTime(String key, Context context) {
        // The fallback has two levels: the source's value, then the global "blinkfrequency_on",
        // then 1000 ms; the global key is the setting name without a source suffix.
        return AppHelper.getIntPref(context, getCustomOnTimeKey(key), AppHelper.getIntPref(context, "blinkfrequency_on", 1000));
    }

    public static int getCustomOffTime(String key, Context context) {
        // The off time follows the same chain with "blinkfrequency_off".
        return AppHelper.getIntPref(context, getCustomOffTimeKey(key), AppHelper.getIntPref(context, "blinkfrequency_off", 1000));
    }

    // Sound; the repeat count is shared with the vibration

    public static String soundUriKey(String key) {
        return key("CUSTOM_NOTIFICATION_SOUND_URI_KEY", key);
    }

    public static String getSoundUri(String key, Context context) {
        // Null when no sound is chosen; this setting has no global fallback.
        return getString(context, soundUriKey(key), null);
    }

    public static String repeatSoundUriKey(String key) {
        return key("CUSTOM_NOTIFICATION_REPEAT_SOUND_URI_KEY", key);
    }

    public static String getRepeatSoundUri(String key, Context context) {
        // Stored apart from the first sound's URI, and also null unless set.
        return getString(context, repeatSoundUriKey(key), null);
    }

    public static String silentModeKey(String key) {
        return key("CUSTOM_NOTIFICATION_SOUND_IN_SILENT_MODE_KEY", key);
    }

    public static boolean isSilentModeSound(String key, Context context) {
        return getBoolean(context, silentModeKey(key), false);
    }

    public static String repeatIntervalKey(String key) {
        return key("CUSTOM_NOTIFICATION_REPEAT_INTERVAL_SOUND_KEY", key);
    }

    public static int getRepeatInterval(String key, Context context) {
        // Falls back to the global repeat interval, then to 5000 ms.
        return AppHelper.getIntPref(context, repeatIntervalKey(key),
                AppHelper.getIntPref(context, "GLOBAL_NOTIFICATION_REPEAT_SOUND_KEY", 5000));
    }

    // Vibration: type 0 is off, 1 to 6 the built-in patterns, 99 the pattern of its own

    public static String getVibrationTypeKey(String key) {
        return key("CUSTOM_NOTIFICATION_VIBRATION_KEY", key);
    }

    public static int getVibrationType(String key, Context context) {
        // 0, which is off, unless the source sets a type; there is no global fallback.
        return AppHelper.getIntPref(context, getVibrationTypeKey(key), 0);
    }

    public static String getVibrationPatternKey(String key) {
        return key("CUSTOM_VIB_PATTERN", key);
    }

    public static String getVibrationPattern(String key, Context context) {
        return getString(context, getVibrationPatternKey(key), "");
    }

    public static String getVibrateInSilentModeKey(String key) {
        return key("CUSTOM_NOTIFICATION_VIBRATION_IN_SILENT_MODE_KEY", key);
    }

    public static boolean getVibrateInSilentMode(String key, Context context) {
        return getBoolean(context, getVibrateInSilentModeKey(key), false);
    }

    public static String getRepeatVibrationCountKey(String key) {
        return key("CUSTOM_NOTIFICATION_REPEAT_VIBRATION_SOUND_COUNT_KEY", key);
    }

    public static int getRepeatVibrationCount(String key, Context context) {
        // Falls back to the global count, then to 0; per the section note, the same count also
        // drives the sound's repeats.
        return AppHelper.getIntPref(context, getRepeatVibrationCountKey(key),
                AppHelper.getIntPref(context, "GLOBAL_NOTIFICATION_REPEAT_VIBRATION_SOUND_COUNT_KEY", 0));
    }

    public static String getRepeatVibrationTypeKey(String key) {
        return key("CUSTOM_NOTIFICATION_REPEAT_VIBRATION_KEY", key);
    }

    public static int getRepeatVibrationType(String key, Context context) {
        return AppHelper.getIntPref(context, getRepeatVibrationTypeKey(key), 0);
    }

    public static String getRepeatVibrationPatternKey(String key) {
        return key("CUSTOM_VIB_PATTERN_REPEAT", key);
    }

    public static String getRepeatVibrationPattern(String key, Context context) {
        return getString(context, getRepeatVibrationPatternKey(key), "");
    }

    public static String getRepeatVibrationIntervalKey(String key) {
        return key("CUSTOM_NOTIFICATION_REPEAT_INTERVAL_VIBRATION_KEY", key);
    }

    public static int getRepeatVibrationInterval(String key, Context context) {
        // Falls back to the global vibration interval, then to 5000 ms, the same default as the
        // sound interval.
        return AppHelper.getIntPref(context, getRepeatVibrationIntervalKey(key),
                AppHelper.getIntPref(context, "GLOBAL_NOTIFICATION_REPEAT_VIBRATION_KEY", 5000));
    }

    // Flash light

    public static String customFlashLightEnabledKey(String key) {
        return key("CUSTOM_FLASH_LIGHT_ENABLED_KEY", key);
    }

    public static boolean isCustomFlashLightEnabled(String key, Context context) {
        return getBoolean(context, customFlashLightEnabledKey(key), false);
    }

    public static String repeatFlashLightCountKey(String key) {
        return key("CUSTOM_NOTIFICATION_REPEAT_FLASH_LIGHT_COUNT_KEY", key);
    }

    /**
     * How many flashes in all; one unless set.
     */
    public static int getRepeatFlashLightCount(String key, Context context) {
        return AppHelper.getIntPref(context, repeatFlashLightCountKey(key), 1);
    }

    public static String repeatIntervalFlashLightKey(String key) {
        return key("CUSTOM_NOTIFICATION_REPEAT_INTERVAL_FLASH_LIGHT_KEY", key);
    }

    public static int getRepeatIntervalFlashLight(String key, Context context) {
        // Unlike the sound and vibration intervals, no global value is read here: unset means 5000
        // ms.
        return AppHelper.getIntPref(context, repeatIntervalFlashLightKey(key), 5000);
    }

    // What is shown besides the LED

    public static String getShowPopupKey(String key) {
        return key("CUSTOM_NOTIFICATION_SHOW_POPUP_KEY", key);
    }

    /**
     * A toast for each new notification while the screen is on.
     */
    public static boolean isShowPopup(String key, Context context) {
        return getBoolean(context, getShowPopupKey(key), false);
    }

    /**
     * Sound and vibration also while the screen is on.
     */
    public static boolean isAlertEnabled(String key, Context context) {
        // The key is built inline here, so a writer has to build the same setting name plus colour
        // key string to reach this value.
        return getBoolean(context, key("CUSTOM_NOTIFICATION_SHOW_SOUND_AND_VIB_WHEN_SCREEN_ON_KEY", key), false);
    }

    public static String getSmartNotificationFilterKey(String key) {
        return key("CUSTOM_NOTIFICATION_SMART_NOTIFICATION_KEY", key);
    }

    public static String getSmartNotificationFilter(String key, Context context) {
        return getString(context, getSmartNotificationFilterKey(key), "");
    }

    public static String getSmartNotificationDisabledKey(String key) {
        return key("CUSTOM_NOTIFICATION_SMART_NOTIFICATION_DISABLED", key);
    }

    /**
     * Set by blocking the source from its settings screen.
     */
    public static String getLedBlockedKey(String key) {
        // AppActions.blockApp reads this flag and flips it.
        return key("LED_BLOCKED", key);
    }

    public static boolean isLedBlocked(String key, Context context) {
        // Unset means not blocked, so the first toggle blocks.
        return getBoolean(context, getLedBlockedKey(key), false);
    }

    public static String getPersistentNotificationKey(String key) {
        // The literal is the stored key, so it must stay exactly as written or saved values stop
        // being found.
        return key("CUSTOM_NOTIFICATION_PERSISTANT_NOTIFICATION_KEY", key);
    }

    public static boolean isPersistentNotification(String key, Context context) {
        return getBoolean(context, getPersistentNotificationKey(key), false);
    }

    // The screen LED: edge light, the dot and its place

    public static String getEdgeLightingKey(String key) {
        return key("CUSTOM_NOTIFICATION_EDGE_LIGHTING_KEY", key);
    }

    public static boolean isEdgeLightingEnabled(String key, Context context) {
        // On unless set, unlike most flags here.
        return getBoolean(context, getEdgeLightingKey(key), true);
    }

    /**
     * The edge light's colour; black stands for none set.
     */
    public static String getEdgeLightingColorKey(String key) {
        return key("CUSTOM_EDGE_LIGHTING_COLOR_KEY", key);
    }

    public static String getLedLightEnabledKey(String key) {
        return key("CUSTOM_NOTIFICATION_LED_LIGHT_ENABLED_KEY", key);
    }

    public static boolean isLedLightEnabled(String key, Context context) {
        // Also on unless set.
        return getBoolean(context, getLedLightEnabledKey(key), true);
    }

    public static String getPosXKey(String key) {
        // These four position and size keys have no readers here; their values are read and
        // written through the returned strings.
        return key("CUSTOM_LED_POS_X9", key);
    }

    public static String getPosYKey(String key) {
        return key("CUSTOM_LED_POS_Y9", key);
    }

    public static String getWidthKey(String key) {
        return key("CUSTOM_LED_WIDTH9", key);
    }

    public static String getHeightKey(String key) {
        return key("CUSTOM_LED_HEIGHT9", key);
    }

    /**
     * The label of a source the user added (an app or a contact), shown on the main screen.
     */
    public static String labelKey(String key) {
        return key("APP_LABEL", key);
    }
}
