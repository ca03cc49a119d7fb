/*
 * Gathers static helpers for the per-app settings tabs and the LED position screen; no state is
 * kept between calls. Setting writes go through AppHelper's preference setters and reach the
 * running service through the listener that setupFragment installs, which calls the main service's
 * refreshSettings. The colour helpers turn a source's stored LED colour into toolbar and text
 * colours: getAppColor, then adjustColor, then getContrastTextColor. The position helpers work on
 * top-left corners in screen pixels and clamp them so that an LED of a given size stays inside the
 * size from getScreenSize. The last group reads which Bluetooth device or Wi-Fi network silences
 * the LED, and which context hosts it.
 */
package app.core;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.cydero.R;
import com.cydero.activity.CydeRoMainActivity;
import com.cydero.service.CydeRoMainService;

import java.util.Collections;
import java.util.Random;
import java.util.Set;

import util.CollectionUtil;
import x.AppHelper;

/**
 * What the per-app settings and the LED position screen share: the tabs' hooks, the custom blink
 * dialog, the toolbar's colours, starting the app, and the geometry of the screen LED.
 */
public class LedSettingsHelper {

    /**
     * The companion app that sets the blink frequency of the notification light.
     */
    public static final String MANAGER_PACKAGE = "com.cydero.manager";

    // The per-app tabs

    /**
     * While a tab is shown, every changed setting makes the service reload its settings.
     */
    public static void setupFragment(PreferenceFragmentCompat fragment) {
        // The preferences and the listener are created once per fragment, so the same listener
        // instance is registered and later unregistered; a fresh lambda in onPause would not match
        // and would stay registered.
        final SharedPreferences preferences = AppHelper.getPreferences(fragment.requireContext());
        final SharedPreferences.OnSharedPreferenceChangeListener refresh = (prefs, key) -> CydeRoMainService.refreshSettings();
        fragment.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onResume(@NonNull LifecycleOwner owner) {
                // Listening only between resume and pause keeps a hidden tab from triggering
                // reloads, and each resume registers again after the previous pause removed the
                // listener.
                preferences.registerOnSharedPreferenceChangeListener(refresh);
            }

            @Override
            public void onPause(@NonNull LifecycleOwner owner) {
                preferences.unregisterOnSharedPreferenceChangeListener(refresh);
            }
        });
    }

    public static boolean isManagerInstalled(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that
            // exception is the only sign of absence used here; flags 0 asks for no extra data.
            context.getPackageManager().getPackageInfo(MANAGER_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the manager's store page.
     */
    public static void installManager(Context context) {
        AppHelper.openUrl(context, "https://play.google.com/store/apps/details?id=" + MANAGER_PACKAGE);
    }

    /**
     * The custom blink: asks for the LED's on and off times in ms. OK stores both and the custom
     * frequency under the source's keys and selects the custom entry; a value that is no number
     * stores nothing.
     */
    public static void handleCustomFrequency(final String key, final ListPreference pref, final Context context) {
        // Inflated with no parent because setView attaches it to the dialog.
        View view = LayoutInflater.from(context).inflate(R.layout.preferencecustomled, null);
        final EditText ledOn = view.findViewById(R.id.editTextLEDOn);
        // Both fields start with the current on and off times, which fall back to the global times
        // and then to 1000 ms when the source has none of its own.
        ledOn.setText(String.valueOf(PrefKeys.getCustomOnTime(key, context)));
        final EditText ledOff = view.findViewById(R.id.editTextLEDOff);
        ledOff.setText(String.valueOf(PrefKeys.getCustomOffTime(key, context)));

        // The dialog cannot be dismissed by back or by a tap outside, so it closes only through OK
        // or Cancel, and Cancel writes nothing.
        new AlertDialog.Builder(context)
                .setTitle(R.string.custom_blink_title)
                .setView(view)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    try {
                        // Both numbers are parsed before any write, so if either one is not a
                        // number the exception skips all four writes and the old settings stay; on
                        // "500" with off "x", for example, nothing is stored.
                        int timeOn = Integer.parseInt(ledOn.getText().toString());
                        int timeOff = Integer.parseInt(ledOff.getText().toString());
                        // The frequency is switched to CUSTOM_FREQUENCY and the list shows the
                        // custom entry, so readers such as isCustomBlink then use the on and off
                        // times stored just after.
                        AppHelper.setIntPref(context, PrefKeys.getBlinkFrequencyKey(key), PrefKeys.CUSTOM_FREQUENCY);
                        pref.setValue(String.valueOf(PrefKeys.CUSTOM_FREQUENCY));
                        AppHelper.setIntPref(context, PrefKeys.getCustomOnTimeKey(key), timeOn);
                        AppHelper.setIntPref(context, PrefKeys.getCustomOffTimeKey(key), timeOff);
                    } catch (NumberFormatException e) {
                        Toast.makeText(context, R.string.invalid_value, Toast.LENGTH_LONG).show();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Builds the screen anew, so that it shows values written behind its back.
     */
    public static void refreshActivity(Activity activity) {
        activity.recreate();
    }

    // The per-app screen's toolbar and menu

    /**
     * The source's LED colour; for the marks that stand for an icon (-2 the app's, -4 a custom
     * one, -6 both) the icon's colour.
     */
    public static int getAppColor(Context context, AppInfo appInfo, Bitmap icon) {
        // The colour is looked up with the source's id, not its package.
        int color = CydeRoMainActivity.getLedColor(context, appInfo.id);
        // With a null icon a mark is returned unchanged, so callers can receive one of these
        // negative marks.
        return (color == -2 || color == -4 || color == -6) && icon != null ? dominantColor(icon) : color;
    }

    /**
     * The average colour of the bitmap.
     */
    public static int dominantColor(Bitmap bitmap) {
        // Scaling to a single pixel with filtering on blends all the pixels into one, which
        // getPixel then returns.
        return Bitmap.createScaledBitmap(bitmap, 1, 1, true).getPixel(0, 0);
    }

    /**
     * A colour to fill a bar with: opaque.
     */
    public static int adjustColor(int color) {
        // OR-ing sets the top byte to ff, making alpha full while keeping red, green and blue:
        // 0x80123456 becomes 0xff123456.
        return color | 0xff000000;
    }

    /**
     * The text colour if it stands out on the background, else black or white, whichever does.
     */
    public static int getContrastTextColor(int textColor, int background) {
        // Brightness lies between 0 and 1, so a gap of at least half counts as enough contrast.
        // For example, white text (1.0) on a yellow 0xffffff00 background (about 0.886) leaves a
        // gap of 0.114, which is too small, and the bright background gets black.
        if (Math.abs(brightness(textColor) - brightness(background)) >= 0.5) {
            return textColor;
        }
        return brightness(background) > 0.5 ? Color.BLACK : Color.WHITE;
    }

    private static double brightness(int color) {
        // The weights sum to 1, so white gives 1.0 and black gives 0.0; alpha is ignored.
        return (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
    }

    public static void startApp(String key, Activity activity) {
        // openApp's result is dropped here, so a missing app leaves the screen as it is.
        openApp(key, activity);
    }

    /**
     * Opens the app of the source: a predefined source's app, else the package the key names.
     * False when there is no such app to open.
     */
    public static boolean openApp(String key, Context context) {
        // A key that is not in PREDEFINED is taken as the package itself, so "com.example.chat"
        // opens that package.
        String packageName = key;
        // The loop does not stop at a match, so when several rows share a key the last one with a
        // package wins; a row whose package slot is null leaves the key in use.
        for (Object[] source : CydeRoMainActivity.PREDEFINED) {
            if (key.equals(source[0]) && source[2] != null) {
                packageName = (String) source[2];
            }
        }
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch == null) {
            return false;
        }
        // FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an activity, since
        // openApp accepts any Context.
        context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    // The screen LED's place: points are the top-left corners, in screen pixels

    public static Point getScreenSize(WindowManager windowManager) {
        Point size = new Point();
        // getRealSize includes the system bars, so the size covers the whole display.
        windowManager.getDefaultDisplay().getRealSize(size);
        return size;
    }

    /**
     * How far the LED and its text sit from the screen's edges unless moved.
     */
    public static int getDefaultOffset(Context context) {
        // 40 dp converted to pixels for the current density.
        return CollectionUtil.dpToPx(40, context);
    }

    /**
     * Whether the LED is kept inside the screen (KEEP_LED_INSIDE_SCREEN, on unless set).
     */
    public static boolean isSnapEnabled(Context context) {
        return AppHelper.getBooleanPrefOrDefault(context, "KEEP_LED_INSIDE_SCREEN", true);
    }

    /**
     * The point moved so that the LED of the given size lies inside the screen.
     */
    public static Point snapToBounds(Point point, Point size, Point screen) {
        // The left and top edges are pushed to 0 first, then the right and bottom edges are pulled
        // in. With screen 1080x2400 and size 100x100, (1050, 2390) becomes (980, 2300) and (-10,
        // 500) becomes (0, 500).
        return snapVertical(snapHorizontal(adjustVertical(adjustHorizontal(point)), size, screen), size, screen);
    }

    /**
     * The point with its left edge on the screen.
     */
    public static Point adjustHorizontal(Point point) {
        return new Point(Math.max(0, point.x), point.y);
    }

    /**
     * The point with its top edge on the screen.
     */
    public static Point adjustVertical(Point point) {
        return new Point(point.x, Math.max(0, point.y));
    }

    /**
     * The point with the LED's right edge on the screen.
     */
    public static Point snapHorizontal(Point point, Point size, Point screen) {
        // When the LED is wider than the screen, screen.x - size.x is negative and the outer max
        // pins x at 0, so the left edge wins over the right.
        return new Point(Math.max(0, Math.min(point.x, screen.x - size.x)), point.y);
    }

    /**
     * The point with the LED's bottom edge on the screen.
     */
    public static Point snapVertical(Point point, Point size, Point screen) {
        // The same rule holds vertically: an LED taller than the screen is placed at y 0.
        return new Point(point.x, Math.max(0, Math.min(point.y, screen.y - size.y)));
    }

    public static void applyTranslation(View view, Point point) {
        // Translation offsets the view from its laid-out place, so the point is a screen position
        // only for a view laid out at the top-left corner.
        view.setTranslationX(point.x);
        view.setTranslationY(point.y);
    }

    /**
     * A random place for an LED of the given size inside the screen.
     */
    public static Point randomPointIn(Point size, Point screen) {
        Random random = new Random();
        // nextInt's bound is exclusive, hence the +1 so the last fitting position can be chosen,
        // and it must be positive, hence max(1, ...). Screen 1080 and size 100 give nextInt(981),
        // so 0 to 980, and an LED larger than the screen always gets 0.
        return new Point(random.nextInt(Math.max(1, screen.x - size.x + 1)), random.nextInt(Math.max(1, screen.y - size.y + 1)));
    }

    /**
     * Moves the point itself so that the LED of the given size lies inside the screen.
     */
    public static void clampPoint(Point point, Point size, Point screen) {
        Point inside = snapToBounds(point, size, screen);
        // Unlike the snap helpers, this overwrites the caller's Point, so everyone holding that
        // object sees the moved place.
        point.set(inside.x, inside.y);
    }

    /**
     * The burn-in shift's step of a protection mode: the number it starts with ("1", "1_slow": one
     * pixel), one pixel for a mode without one.
     */
    public static Point parseStartPoint(String mode) {
        int step;
        try {
            // Only the part before the first underscore is parsed: "1_slow" gives 1 and "3" gives
            // 3, while a mode whose leading part is no number falls back to 1.
            step = Integer.parseInt(mode.split("_")[0]);
        } catch (NumberFormatException e) {
            step = 1;
        }
        // The same step is used on both axes.
        return new Point(step, step);
    }

    // What turns the screen LED off, and who hosts it

    /**
     * The name of a connected Bluetooth device that is listed in BLUETOOTH_DEVICES_SILENT_MODE (by
     * name or address), null if none.
     */
    public static String getConnectedBluetoothName(Context context) {
        // An unset preference yields an empty set, which returns null before the adapter is
        // touched.
        Set<String> silent = AppHelper.getPreferences(context).getStringSet("BLUETOOTH_DEVICES_SILENT_MODE", Collections.<String>emptySet());
        if (silent.isEmpty()) {
            return null;
        }
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // No adapter means the device has no Bluetooth, and a disabled adapter has no
            // connections.
            if (adapter == null || !adapter.isEnabled()) {
                return null;
            }
            // Only bonded devices are checked, and the first connected match in their order is
            // returned; its name is returned even when the address was what matched.
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                // the platform tells a bonded device's connection only through this hidden method
                if ((silent.contains(device.getName()) || silent.contains(device.getAddress()))
                        && Boolean.TRUE.equals(device.getClass().getMethod("isConnected").invoke(device))) {
                    return device.getName();
                }
            }
        } catch (Exception e) {
            // Any failure here, such as a missing Bluetooth permission or the method not being
            // found, is only logged and yields null.
            AppHelper.logIfDebugEnabled(context, "Bluetooth devices not read: " + e);
        }
        return null;
    }

    /**
     * The name of the Wi-Fi network the phone is on if WIFI_DEVICES_SILENT_MODE lists it (names
     * separated by commas), null otherwise.
     */
    public static String getConnectedWifiName(Context context) {
        // An unset or blank list returns null before the Wi-Fi service is queried.
        String silent = AppHelper.getPreferences(context).getString("WIFI_DEVICES_SILENT_MODE", "");
        if (CollectionUtil.isBlank(silent)) {
            return null;
        }
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // No manager or no connection info yields null.
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        // The platform reports a named network's SSID in double quotes, which are stripped so the
        // name compares with the stored names.
        String name = info == null || info.getSSID() == null ? null : info.getSSID().replace("\"", "");
        // The stored list is split at commas and the name must equal one entry exactly: list
        // "Home,Office" with SSID "Office" returns "Office".
        return name != null && CollectionUtil.split(silent, ',', true, true).contains(name) ? name : null;
    }

    /**
     * The screen LED is the accessibility service's always-on overlay, not the blink screen.
     */
    public static boolean isAodEnabled(Context context) {
        // Decided by the context's type alone, so the same call answers differently for the
        // service and for an activity.
        return context instanceof AccessibilityService;
    }

    /**
     * A tap on an LED opens its app while the screen is on.
     */
    public static boolean isTouchEnabled(Context context) {
        // Follows the screen state at the time of the call, so a caller must ask again after the
        // screen turns off.
        return AppHelper.isScreenOn(context);
    }
}
