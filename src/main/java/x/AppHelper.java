/*
 * Static helpers shared across the app, all working on the default shared preferences. They cover
 * typed getters that accept numbers stored as text, theme, locale and toolbar setup for screens,
 * and the debug log. They also hold the night-mode and low-battery checks that getDisabledReasons
 * combines, the camera flash, and a line-based backup format. The checks read the preferences on
 * every call, so a change is seen at once. The static maps are filled once, when the class loads,
 * partly from the main screen's predefined list.
 */
package x;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.telecom.TelecomManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceFragmentCompat;

import com.cydero.R;
import com.cydero.activity.BlinkActivity;
import com.cydero.activity.CydeRoMainActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import app.core.PrefKeys;

/**
 * The helpers shared by the screens, the services and the screen LED: preferences, theme and
 * toolbar, the debug log, night mode and the LED's state.
 */
public class AppHelper {

    private static final String TAG = "CydeRo";

    /**
     * The apps that stand for a source key whose app has another name, the first enabled one wins.
     */
    public static final Map<String, List<String>> alternativePackages = new HashMap<>();
    /**
     * The icons of the sources that are no app.
     */
    public static final Map<String, Integer> iconResources = new HashMap<>();

    static {
        // Each predefined row is read with its key at index 0 and its package at index 2; a row
        // whose package differs from its key maps the key to that one package.
        for (Object[] source : CydeRoMainActivity.PREDEFINED) {
            if (source[2] != null && !source[2].equals(source[0])) {
                alternativePackages.put((String) source[0], Collections.singletonList((String) source[2]));
            }
        }
        // These two are put after the loop, so they replace any mapping the predefined rows made
        // for the same keys.
        alternativePackages.put("org.kman.AquaMail", Arrays.asList("org.kman.AquaMail", "org.kman.AquaMail.UnlockerMarket"));
        alternativePackages.put("com.android.email", Arrays.asList("com.android.email", "com.google.android.email"));

        // Sources that are not apps get system icons; the two charging keys share one icon.
        iconResources.put("SMS_COLOR_KEY", android.R.drawable.sym_action_chat);
        iconResources.put("CALL_COLOR_KEY", android.R.drawable.sym_call_missed);
        iconResources.put("BATTERY_COLOR_KEY", android.R.drawable.ic_lock_idle_low_battery);
        iconResources.put("BATTERY_CHARGING_COLOR_KEY", android.R.drawable.ic_lock_idle_charging);
        iconResources.put("BATTERY_CHARGING_WHILE_CHARGING_COLOR_KEY", android.R.drawable.ic_lock_idle_charging);
        iconResources.put("BLUETOOTH_COLOR_KEY", android.R.drawable.stat_sys_data_bluetooth);
        iconResources.put("PHONE_SIGNAL", android.R.drawable.stat_sys_phone_call);
        iconResources.put("NO_PHONE_SIGNAL", android.R.drawable.presence_offline);
        iconResources.put("LED_SILENT_MODE", android.R.drawable.ic_lock_silent_mode);
        iconResources.put("CALENDAR", android.R.drawable.ic_menu_my_calendar);
    }

    /**
     * Disabled with a note in the free version.
     */
    private static final String[] PRO_ONLY_KEYS = {"SHOW_TIME_KEY", "LOW_BATTERY_LIMIT_KEY",
            "SHOW_BATTERY_STASTS_KEY", "CLEAR_NOTIFICATIONS_METHOD_KEY", "LED_CHANGE_MODE_METHOD_KEY",
            "CYDERO_LIGHT_THEME_KEY", "MANAGE_PREDEFINED_APPS_KEY", "DISABLE_BACK_BUTTON_ON_SCREEN_KEY",
            "BACKUP_PREFS_KEY", "RESTORE_PREFS_KEY", "IS_POCKET_MODE_ENABLED_KEY", "TEXT_COLOR_KEY",
            "TEXT_SIZE_KEY", "ENABLE_LED_IN_DND_MODE_KEY"};

    /**
     * The night-mode switches of the week, Monday first.
     */
    private static final String[] NIGHT_MODE_DAYS = {"updateNightModeMonday", "updateNightModeThuesday",
            "updateNightModeWednesday", "updateNightModeThursday", "updateNightModeFriday",
            "updateNightModeSaturday", "updateNightModeSunday"};

    /**
     * These packages count as the phone app without asking the system; isPhonePackage still
     * accepts the current default dialer as well.
     */
    private static final List<String> PHONE_PACKAGES = Arrays.asList("com.android.phone", "com.android.dialer",
            "com.google.android.dialer", "com.android.server.telecom", "com.samsung.android.dialer");

    // Preferences. Numbers are read whether a list stored them as text or the code as a number.

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getBooleanPrefOrDefault(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static boolean isPrefEnabled(Context context, String key) {
        return getBooleanPrefOrDefault(context, key, false);
    }

    public static long getLongPref(Context context, String key, long defValue) {
        // Reads through getAll instead of getLong, so a value stored as an Integer, a Long or text
        // does not throw a ClassCastException.
        Object value = getPreferences(context).getAll().get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            // Text is trimmed before parsing: " 30 " gives 30, while "abc" or a stored Boolean
            // falls back to defValue.
            return value == null ? defValue : Long.parseLong(value.toString().trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static int getIntPref(Context context, String key, int defValue) {
        // Narrows the long, so a stored value beyond the int range wraps around instead of
        // failing.
        return (int) getLongPref(context, key, defValue);
    }

    public static float getFloat(Context context, String key, float defValue) {
        // Follows the same rules as getLongPref: the text "1.5" gives 1.5f.
        Object value = getPreferences(context).getAll().get(key);
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        try {
            return value == null ? defValue : Float.parseFloat(value.toString().trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static void setBooleanPref(Context context, String key, boolean value) {
        // apply writes to disk in the background but updates the in-memory values at once, so a
        // read right afterwards sees the new value.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void setIntPref(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static void setStringPref(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static void setLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    /**
     * Marks the main screen to be rebuilt when it shows again (UPDATE_UI).
     */
    public static void refreshAfterChange(Context context) {
        setBooleanPref(context, "UPDATE_UI", true);
    }

    public static void setAppSelected(Context context, String key, boolean selected) {
        setBooleanPref(context, PrefKeys.enabledKey(key), selected);
    }

    // Comparing

    /**
     * Null-safe; texts compare by their characters, so a styled title equals the same string.
     */
    public static boolean isEqual(Object a, Object b) {
        if (a instanceof CharSequence && b instanceof CharSequence) {
            // A styled text and a String with the same characters compare equal, which equals
            // alone would not give.
            return a.toString().equals(b.toString());
        }
        // Two nulls are equal; null and a value are not.
        return a == null ? b == null : a.equals(b);
    }

    public static <T> boolean isOneOf(T value, T[] values) {
        // A null value matches only a null entry.
        for (T candidate : values) {
            if (isEqual(value, candidate)) {
                return true;
            }
        }
        return false;
    }

    // The debug log, on with DEBUG_LOG_KEY

    public static void logIfDebugEnabled(Context context, String message) {
        // The switch is read on every call, so turning DEBUG_LOG_KEY on or off takes effect at
        // once.
        if (isPrefEnabled(context, "DEBUG_LOG_KEY")) {
            Log.d(TAG, message);
        }
    }

    /**
     * The message is only built when the log is on.
     */
    public static void logLazyIfDebug(Context context, Callable<?> message) {
        if (isPrefEnabled(context, "DEBUG_LOG_KEY")) {
            try {
                // Any exception thrown by the callable is caught and logged in place of the
                // message.
                Log.d(TAG, String.valueOf(message.call()));
            } catch (Exception e) {
                Log.d(TAG, "log message failed: " + e);
            }
        }
    }

    // Screens

    /**
     * Before super.onCreate: the dark theme, or the light one with CYDERO_LIGHT_THEME_KEY. Both
     * leave the action bar to the toolbar of setupToolbar/createToolbar.
     */
    public static void applyTheme(Activity activity) {
        // This must run before the content view is inflated, or the theme does not apply to it.
        activity.setTheme(isPrefEnabled(activity, "CYDERO_LIGHT_THEME_KEY") ? R.style.AppTheme_Light : R.style.AppTheme_Dark);
    }

    /**
     * After the content is set: the status bar in the theme's dark colour.
     */
    public static void applyWindowSettings(Activity activity) {
        // The same colour resource is used for both the light and the dark theme.
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.primaryDarkColor));
    }

    /**
     * The language chosen under APP_LANGUAGE_KEY (a language tag), the system's if none.
     */
    public static void applyLocale(Activity activity) {
        // An empty tag leaves the system's language untouched.
        String language = getPreferences(activity).getString("APP_LANGUAGE_KEY", "");
        if (!language.isEmpty()) {
            // Works on a copy of the current configuration, so only the locale changes.
            Configuration config = new Configuration(activity.getResources().getConfiguration());
            config.setLocale(Locale.forLanguageTag(language));
            // Updates the resources in place: strings loaded after this call use the chosen
            // language, while those loaded earlier keep theirs.
            activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
        }
    }

    /**
     * The screen's title bar: the content's own R.id.toolbar, or a toolbar put above the content.
     * Up goes back. A screen that wants it as its action bar sets it so itself.
     */
    public static Toolbar setupToolbar(View content, Activity activity, CharSequence title) {
        // The content must be a ViewGroup, or the cast fails.
        return addToolbar((ViewGroup) content, activity, title, true);
    }

    /**
     * The same for the preference screens, which pass it to setSupportToolbar; homeAsUp shows Up.
     */
    public static Toolbar createToolbar(Activity activity, CharSequence title, boolean homeAsUp) {
        // Works on the window's content frame, so it must run after setContentView for the
        // content's own toolbar to be found.
        return addToolbar(activity.findViewById(android.R.id.content), activity, title, homeAsUp);
    }

    private static Toolbar addToolbar(ViewGroup content, final Activity activity, CharSequence title, boolean homeAsUp) {
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            // the theme's own action bar would be a second title bar
            ((AppCompatActivity) activity).getSupportActionBar().hide();
        }
        View own = content.findViewById(R.id.toolbar);
        // A view that has the toolbar id but is not a Toolbar is left alone, and a new Toolbar is
        // made instead.
        Toolbar toolbar = own instanceof Toolbar ? (Toolbar) own : new Toolbar(activity);
        if (toolbar != own) {
            // The new toolbar takes the id only when no view holds it, so ids stay unique.
            if (own == null) {
                toolbar.setId(R.id.toolbar);
            }
            toolbar.setTitleTextColor(Color.WHITE);
            toolbar.setBackgroundColor(activity.getResources().getColor(R.color.primaryColor));
            LinearLayout column = new LinearLayout(activity);
            column.setOrientation(LinearLayout.VERTICAL);
            column.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Moves the existing children one at a time, always taking the first, so their order
            // is kept. Each child must leave its old parent before joining the column, and a
            // weight of 1 with height 0 gives the children the space below the toolbar.
            while (content.getChildCount() > 0) {
                View child = content.getChildAt(0);
                content.removeViewAt(0);
                column.addView(child, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            }
            // The column fills the content's whole area.
            content.addView(column, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        toolbar.setTitle(title);
        if (homeAsUp) {
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
            // Up calls onBackPressed, so it behaves like the back key.
            toolbar.setNavigationOnClickListener(v -> activity.onBackPressed());
        }
        return toolbar;
    }

    /**
     * Each button of the row whose tag holds a web address opens it.
     */
    public static void configureSocialButtons(View buttons) {
        // Anything that is not a ViewGroup is ignored, and only direct children are looked at.
        if (!(buttons instanceof ViewGroup)) {
            return;
        }
        ViewGroup row = (ViewGroup) buttons;
        for (int i = 0; i < row.getChildCount(); i++) {
            View button = row.getChildAt(i);
            if (button.getTag() != null) {
                // The tag is read again at click time, so changing it later changes the address
                // that opens.
                button.setOnClickListener(v -> openUrl(v.getContext(), v.getTag().toString()));
            }
        }
    }

    public static void openUrl(Context context, String url) {
        try {
            // A link that no app can open is only logged, and only with the debug log on.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            logIfDebugEnabled(context, "No app opens " + url);
        }
    }

    /**
     * The free version: the full version's settings stay visible, disabled, with a note.
     */
    public static void setupFreeVersion(PreferenceActivity activity) {
        // Locks the rows without checking isPurchased, unlike lockPremiumPreferences, so the
        // caller decides that this is the free version.
        for (String key : PRO_ONLY_KEYS) {
            Preference pref = activity.findPreference(key);
            // Keys that this screen does not have are skipped.
            if (pref != null) {
                pref.setEnabled(false);
                CharSequence summary = pref.getSummary();
                CharSequence note = activity.getText(R.string.onlyInProVersion);
                // The note goes on a new line below any existing summary.
                pref.setSummary(summary == null ? note : summary + "\n" + note);
            }
        }
    }

    // Time, night mode and the screen LED's text

    /**
     * A night-mode day's start, stored under the day's key + "Start"; only its time of day counts.
     */
    public static long getStartTime(Context context, String dayKey) {
        // Defaults to 0 when unset; minuteOfDay later reads only the time of day, in the local
        // time zone.
        return getLongPref(context, dayKey + "Start", 0L);
    }

    /**
     * A night-mode day's end (6:00 unless set), stored under the day's key + "End".
     */
    public static long getEndTime(Context context, String dayKey) {
        return getLongPref(context, dayKey + "End", 6 * 60 * 60 * 1000L);
    }

    /**
     * Night mode is on from a switched-on day's start until its end, on the next day when the end
     * comes before the start: Monday 22:00-6:00 covers Monday 23:00 and Tuesday 5:00.
     */
    public static boolean isNightModeActive(Context context) {
        Calendar now = Calendar.getInstance();
        int minute = minuteOfDay(now.getTimeInMillis());
        // Maps Calendar's Sunday=1 to Saturday=7 onto the Monday-first array: Monday (2) gives 0
        // and Sunday (1) gives 6.
        int today = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // Checks today's window from its start, and yesterday's ((today + 6) % 7, so Monday looks
        // at Sunday) for a night that runs past midnight.
        return isNightOf(context, NIGHT_MODE_DAYS[today], minute, true)
                || isNightOf(context, NIGHT_MODE_DAYS[(today + 6) % 7], minute, false);
    }

    /**
     * Night mode is switched on for at least one day.
     */
    public static boolean isNightModeEnabled(Context context) {
        // Only the switches count here; the times are not looked at.
        for (String day : NIGHT_MODE_DAYS) {
            if (isPrefEnabled(context, day)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isNightOf(Context context, String dayKey, int minute, boolean sameDay) {
        if (!isPrefEnabled(context, dayKey)) {
            return false;
        }
        // Only hours and minutes are kept, so the date part of the stored millis has no effect.
        int start = minuteOfDay(getStartTime(context, dayKey));
        int end = minuteOfDay(getEndTime(context, dayKey));
        // A window inside one day, such as 13:00-15:00, counts only on its own day; equal start
        // and end times give an empty window.
        if (start <= end) {
            return sameDay && minute >= start && minute < end;
        }
        // An overnight window such as 22:00 (1320) to 6:00 (360) covers minutes 1320 and later on
        // its own day and 0 to 359 on the next day, so Tuesday 5:00 (300) falls in Monday's night.
        return sameDay ? minute >= start : minute < end;
    }

    private static int minuteOfDay(long millis) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(millis);
        // Hours times 60 plus minutes, from 0 to 1439: 22:30 gives 1350.
        return time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE);
    }

    /**
     * LOW_BATTERY_APP_DISABLED_KEY holds a battery percentage ("-1" for none) below which the LED
     * stays off.
     */
    public static boolean isLowBatteryDisabled(Context context) {
        int limit = getIntPref(context, "LOW_BATTERY_APP_DISABLED_KEY", -1);
        // Any negative value, including the stored "-1", turns the check off.
        if (limit < 0) {
            return false;
        }
        // A null receiver returns the last sticky battery broadcast without registering anything;
        // the call goes through the application context.
        Intent battery = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return false;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // The level is turned into a percentage with integer division: level 12 of scale 100
        // against a limit of 15 gives 12 < 15, so the LED stays off. A missing level or scale
        // never disables the LED.
        return level >= 0 && scale > 0 && level * 100 / scale < limit;
    }

    public static boolean isScreenOn(Context context) {
        return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive();
    }

    public static int getTextColor(Context context) {
        // A colour stored as text also works here; the default is white.
        return getIntPref(context, "TEXT_COLOR_KEY", Color.WHITE);
    }

    /**
     * 20 sp in pixels.
     */
    public static int getDefaultTextSize(Context context) {
        // Converting from sp makes the size follow the user's font scale.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, context.getResources().getDisplayMetrics());
    }

    /**
     * What the screen LED shows besides the dots: show_time, show_date, show_battery,
     * clock_24_hour_mode, center_text_mode.
     */
    public static Set<String> getTextOptions(Context context) {
        // Gives an empty set when nothing is stored.
        return getPreferences(context).getStringSet("TEXT_SETTINGS_EXTENDED_MUTLI_VALUES", Collections.<String>emptySet());
    }

    public static DateFormat getTimeFormat(Context context) {
        // This option forces a 24-hour HH:mm clock. Otherwise the system's time format is used,
        // which follows the user's 12/24-hour setting.
        if (getTextOptions(context).contains("clock_24_hour_mode")) {
            return new SimpleDateFormat("HH:mm", Locale.getDefault());
        }
        return android.text.format.DateFormat.getTimeFormat(context);
    }

    public static DateFormat getDateFormat(Context context) {
        return android.text.format.DateFormat.getDateFormat(context);
    }

    // The LED's state

    public static boolean isScreenLedEnabled(Context context) {
        return isPrefEnabled(context, "USE_SCREEN_LED_KEY");
    }

    /**
     * Why no LED shows now: switched off, night mode, low battery, do not disturb.
     */
    public static List<String> getDisabledReasons(Context context) {
        List<String> reasons = new ArrayList<>();
        // Counts as enabled unless set to false, so a fresh install has no "disabled" reason.
        if (!getBooleanPrefOrDefault(context, "CYDERO_ENABLED_KEY", true)) {
            reasons.add(context.getString(R.string.disabled));
        }
        if (isNightModeActive(context)) {
            reasons.add(context.getString(R.string.nightmode));
        }
        if (isLowBatteryDisabled(context)) {
            reasons.add(context.getString(R.string.low_battery_app_disabled));
        }
        // A zen_mode of 0 means do not disturb is off, and any other value counts as on. The
        // reason is added only when the LED is not allowed to show in that mode.
        if (!getBooleanPrefOrDefault(context, "ENABLE_LED_IN_DND_MODE_KEY", true)
                && Settings.Global.getInt(context.getContentResolver(), "zen_mode", 0) != 0) {
            reasons.add(context.getString(R.string.do_not_disturb));
        }
        // An empty list means nothing holds the LED back; the reasons always come in this fixed
        // order.
        return reasons;
    }

    /**
     * The blink screen also comes without notifications when the screen LED has texts to show,
     * unless the LED is off now.
     */
    public static boolean shouldShowBlinkActivity(Context context) {
        // All three conditions must hold. The cheap preference checks come first, so
        // getDisabledReasons, with its battery and settings reads, runs last.
        return isScreenLedEnabled(context) && !getTextOptions(context).isEmpty() && getDisabledReasons(context).isEmpty();
    }

    /**
     * Whether the LED's status comes up when the service starts (SHOW_STATUS_ICON_KEY).
     */
    public static boolean isAutoStartEnabled(Context context) {
        return getBooleanPrefOrDefault(context, "SHOW_STATUS_ICON_KEY", true);
    }

    public static void onScreenOn(Context context) {
        setBooleanPref(context, "SCREEN_ON", true);
    }

    /**
     * Clearing one notification clears them all (SCREEN_LED_CLEAR_ONE_STOPS_ALL).
     */
    public static boolean isStopOnRemoveEnabled(Context context) {
        return isPrefEnabled(context, "SCREEN_LED_CLEAR_ONE_STOPS_ALL");
    }

    /**
     * The older single switches of the screen LED's texts.
     */
    public static boolean isTextSettingsEnabled(Context context) {
        return isPrefEnabled(context, "SHOW_TIME_KEY") || isPrefEnabled(context, "SHOW_DATE_KEY")
                || isPrefEnabled(context, "SHOW_BATTERY_STASTS_KEY") || isPrefEnabled(context, "CLOCK_HOUR_24_MODE_KEY");
    }

    /**
     * The white placeholder logo gets a grey backdrop on the light theme.
     */
    public static boolean showLogoBackground(Context context) {
        return isPrefEnabled(context, "CYDERO_LIGHT_THEME_KEY");
    }

    // Device

    public static boolean isNexus5Device() {
        return Build.MODEL != null && Build.MODEL.toUpperCase(Locale.ROOT).contains("NEXUS 5");
    }

    public static boolean isSamsungDevice() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * The store key of the in-app products. The sources hold none; billing answers unpaid without.
     */
    public static String getLicenseKey() {
        return "";
    }

    /**
     * True for the phone app, whose notifications are the missed calls.
     */
    public static boolean isPhonePackage(String packageName, Context context) {
        // The fixed list is checked first. On API 23 and later the current default dialer also
        // counts, and a null package never matches.
        if (PHONE_PACKAGES.contains(packageName)) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TelecomManager telecom = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            return telecom != null && packageName != null && packageName.equals(telecom.getDefaultDialerPackage());
        }
        return false;
    }

    public static Drawable loadContactPhoto(Context context, String name, String lookupKey) {
        // Without a lookup key there is no contact to look up, so null is returned without a
        // query.
        if (lookupKey == null) {
            return null;
        }
        try {
            // lookupContact resolves the lookup key to the contact's current address, or gives
            // null once the contact is gone.
            Uri contact = ContactsContract.Contacts.lookupContact(context.getContentResolver(),
                    Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey));
            if (contact == null) {
                return null;
            }
            // The stream is closed after decoding; a contact without a photo gives null.
            try (InputStream photo = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), contact)) {
                return photo == null ? null : Drawable.createFromStream(photo, name);
            }
        } catch (Exception e) {
            // Any failure, including a missing contacts permission, gives null.
            return null;
        }
    }

    /**
     * The lookup key of a contact key split at '#': [CONTACT$SPECIFIC, lookupKey].
     */
    public static String extractContactId(List<String> elements) {
        // A list of fewer than two parts, such as a key with no '#', gives null.
        return elements.size() > 1 ? elements.get(1) : null;
    }

    // Flash light

    /**
     * One short flash of the camera light, when flashing is on for the source.
     */
    public static void flashLight(Context context, String key) {
        // Torch control needs API 23; below that, or when flashing is off for the source, nothing
        // happens.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !PrefKeys.isCustomFlashLightEnabled(key, context)) {
            return;
        }
        final CameraManager cameras = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            for (final String id : cameras.getCameraIdList()) {
                // Only the first camera that reports a flash is used, and the method returns right
                // after it.
                if (Boolean.TRUE.equals(cameras.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                    cameras.setTorchMode(id, true);
                    // Switches the torch off 200 ms later on the main thread; a failure there is
                    // logged even when the debug log is off.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        try {
                            cameras.setTorchMode(id, false);
                        } catch (Exception e) {
                            Log.d(TAG, "flash off failed: " + e);
                        }
                    }, 200);
                    return;
                }
            }
        } catch (Exception e) {
            // Any failure while listing or switching the cameras is only logged.
            logIfDebugEnabled(context, "flash failed: " + e);
        }
    }

    /**
     * The next flash of the source after its repeat interval, through the
     * FlashLightRepeatingReceiver broadcast.
     */
    public static void scheduleFlashLight(Context context, String key, int currentRepeats) {
        // The broadcast is limited to this app's own package.
        Intent intent = new Intent("com.cydero.receiver.FlashLightRepeatingReceiver")
                .setPackage(context.getPackageName())
                .putExtra("PACKAGE_NAME", key)
                .putExtra("CURRENT_REPEATS", currentRepeats);
        // Extras are not part of intent matching, so every source shares this one pending intent.
        // FLAG_UPDATE_CURRENT swaps in the newest extras, and set replaces any earlier alarm,
        // whatever its source.
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device; the source's interval is added to the current wall-clock
        // time.
        alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + PrefKeys.getRepeatIntervalFlashLight(key, context), pending);
    }

    /**
     * The blink screen shows now.
     */
    public static boolean isBlinkActivityRunning(Context context) {
        // Reads a static field of the blink screen, so the context is not needed.
        return BlinkActivity.instance != null;
    }

    // The per-app tabs

    /**
     * setupFreeVersion for the tabs: in the free version the full version's settings are
     * disabled, with a note.
     */
    public static void lockPremiumPreferences(PreferenceFragmentCompat fragment) {
        // The full version keeps every row enabled.
        if (util.DeviceCheck.isPurchased(fragment.requireContext())) {
            return;
        }
        for (String key : PRO_ONLY_KEYS) {
            androidx.preference.Preference pref = fragment.findPreference(key);
            if (pref != null) {
                pref.setEnabled(false);
                CharSequence summary = pref.getSummary();
                CharSequence note = fragment.getText(R.string.onlyInProVersion);
                pref.setSummary(summary == null ? note : summary + "\n" + note);
            }
        }
    }

    /**
     * After a tab's rows are set up: the window settings of its screen.
     */
    public static void onPreferencesAttached(PreferenceFragmentCompat fragment) {
        // Uses the fragment's host activity, so the fragment must be attached when this is called.
        applyWindowSettings(fragment.requireActivity());
    }

    // Night mode's times as shown

    public static String getStartTimeText(Context context, NightModeDay day) {
        // The stored millis are formatted with the current time format, so only the time of day
        // shows.
        return getTimeFormat(context).format(new Date(getStartTime(context, day.key)));
    }

    /**
     * The end's time, with the next day's name when the night runs into it (end before start).
     */
    public static String getEndTimeText(Context context, NightModeDay day) {
        long end = getEndTime(context, day.key);
        String text = getTimeFormat(context).format(new Date(end));
        // Start and end are compared as minutes of the day: a start of 22:00 with an end of 6:00
        // adds the name from day.nextDayRes, while equal times add nothing.
        if (minuteOfDay(end) < minuteOfDay(getStartTime(context, day.key))) {
            text += " (" + context.getString(day.nextDayRes) + ")";
        }
        return text;
    }

    // Backup and restore: one line per preference, "type key value" (b, i, l, f, s or S for a
    // string set), key and value URL-encoded, a set's items each encoded and joined with ",".

    public static boolean exportPreferences(Context context, Uri uri) {
        StringBuilder text = new StringBuilder();
        // Every stored key is written, whatever its type.
        for (Map.Entry<String, ?> entry : getPreferences(context).getAll().entrySet()) {
            Object value = entry.getValue();
            // Any value that is not a boolean, int, long, float or set is written as text.
            String type = value instanceof Boolean ? "b" : value instanceof Integer ? "i" : value instanceof Long ? "l"
                    : value instanceof Float ? "f" : value instanceof Set ? "S" : "s";
            List<String> items = new ArrayList<>();
            // A single value goes through the same loop as a one-item list, so it is encoded the
            // same way and gets no comma.
            for (Object item : value instanceof Set ? (Set<?>) value : Collections.singleton(value)) {
                // Uri.encode escapes spaces and commas, so the line's separators stay unambiguous:
                // key "A B" with the text "x,y" becomes "s A%20B x%2Cy".
                items.add(Uri.encode(String.valueOf(item)));
            }
            text.append(type).append(' ').append(Uri.encode(entry.getKey())).append(' ').append(TextUtils.join(",", items)).append('\n');
        }
        // Mode "wt" truncates the document, so a longer earlier backup leaves no tail behind;
        // try-with-resources closes the stream.
        try (OutputStream out = context.getContentResolver().openOutputStream(uri, "wt")) {
            out.write(text.toString().getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            // Any failure, including a null stream, returns false.
            logIfDebugEnabled(context, "Backup failed: " + e);
            return false;
        }
    }

    /**
     * Reads a backup into the preferences; false, with nothing stored, for a document that is none.
     * The trial's start (TRIAL_START_TIME) and the messages purchase (ENABLED_MESSAGES_OVERVIEW_KEY)
     * keep their values.
     */
    public static boolean importPreferences(Context context, Uri uri) {
        // Values collect in one editor and are stored only by the commit at the end, so a failure
        // partway through stores nothing.
        SharedPreferences.Editor editor = getPreferences(context).edit();
        int count = 0;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(context.getContentResolver().openInputStream(uri), StandardCharsets.UTF_8))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                // The limit -1 keeps empty trailing parts, so "s key " is read as a key with an
                // empty text value rather than skipped.
                String[] parts = line.split(" ", -1);
                // Lines of any other shape, such as blank lines, are skipped, as are the two
                // protected keys; none of these add to the count.
                if (parts.length != 3 || isOneOf(Uri.decode(parts[1]), new String[]{"TRIAL_START_TIME", "ENABLED_MESSAGES_OVERVIEW_KEY"})) {
                    continue;
                }
                String key = Uri.decode(parts[1]);
                String value = Uri.decode(parts[2]);
                switch (parts[0]) {
                    case "b": editor.putBoolean(key, Boolean.parseBoolean(value)); break;
                    // A bad number throws, and the catch below turns the whole restore into false.
                    case "i": editor.putInt(key, Integer.parseInt(value)); break;
                    case "l": editor.putLong(key, Long.parseLong(value)); break;
                    case "f": editor.putFloat(key, Float.parseFloat(value)); break;
                    case "s": editor.putString(key, value); break;
                    case "S":
                        Set<String> items = new HashSet<>();
                        // The raw field is split at commas before decoding, so an encoded comma
                        // inside an item stays in that item; an empty field gives an empty set.
                        for (String item : parts[2].isEmpty() ? new String[0] : parts[2].split(",")) {
                            items.add(Uri.decode(item));
                        }
                        editor.putStringSet(key, items);
                        break;
                    // An unknown type marks the document as no backup, and returning here skips
                    // the commit.
                    default: return false;
                }
                count++;
            }
        } catch (Exception e) {
            logIfDebugEnabled(context, "Restore failed: " + e);
            return false;
        }
        // A document with no usable lines gives false. commit writes synchronously and reports
        // whether it succeeded.
        return count > 0 && editor.commit();
    }

    /**
     * The source's custom logo (ImageStore, under customLogoKey), size pixels square; null if none
     * is stored.
     */
    public static Bitmap loadCustomIcon(Context context, String key, int size) {
        byte[] image = util.ImageStore.loadImage(context, PrefKeys.customLogoKey(key));
        // Bytes that do not decode as an image give null.
        Bitmap bitmap = image == null ? null : BitmapFactory.decodeByteArray(image, 0, image.length);
        // Scales to exactly size by size, so a logo that is not square gets stretched; a size of 0
        // or less keeps the decoded size.
        return bitmap == null || size <= 0 ? bitmap : Bitmap.createScaledBitmap(bitmap, size, size, true);
    }
}
