/*
 * Robolectric tests for the settings hub and its screens: how they are opened, the UPDATE_UI flag
 * that makes the main screen come back anew, the blink frequency, the screen LED warning, a night
 * set for today, and a round trip through backup and restore. click, choose and setNight work
 * preference rows and their dialogs the way taps do. pick answers a document request as the system
 * picker would. Every value is read through prefs, the settings the screens write, and idle runs
 * main-looper work after each step so those writes are done before the checks.
 */
package com.cydero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TimePicker;

import com.cydero.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;

import app.core.PrefKeys;
import util.BackupClickListener;
import util.RestoreClickListener;
import x.AppHelper;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so this is looked up again for every test.
     */
    private final SharedPreferences prefs = CydeRoMainActivity.getSettings(context);

    @Test
    public void mainMenuOpensTheHubAndTheHubOpensEachOfItsScreens() {
        CydeRoMainActivity main = Robolectric.buildActivity(CydeRoMainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        // The settings item of the main menu starts the hub.
        assertEquals(CydeRoSettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        CydeRoSettingsActivity hub = Robolectric.buildActivity(CydeRoSettingsActivity.class).setup().get();
        // Rows and the screens they open are paired by index.
        int[] rows = {R.id.common_settings, R.id.use_screen_led, R.id.nightmode, R.id.extras, R.id.info};
        Class<?>[] screens = {CydeRoCommonSettingsActivity.class, CydeRoScreenLEDSettingsActivity.class,
                CydeRoNightModePreferenceActivity.class, CydeRoExtrasActivity.class, HelpActivity.class};
        for (int i = 0; i < rows.length; i++) {
            hub.findViewById(rows[i]).performClick();
            Intent intent = shadowOf(hub).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // each screen comes up with its toolbar
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
            assertTrue(screen.findViewById(R.id.toolbar) != null);
        }
        hub.findViewById(R.id.privacy).performClick();
        // The privacy row opens no screen; it shows a dialog with the policy text.
        assertEquals(context.getString(R.string.privacy_policy_text), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aGlobalSettingLeavesTheMainScreenUnmarkedAndAMarkedMainScreenComesBackOnceWithItsList() {
        // With one source switched on, the recreated main screen should list exactly one row.
        prefs.edit().putBoolean("SMS_ENABLED", true).commit();
        ActivityController<CydeRoMainActivity> main = Robolectric.buildActivity(CydeRoMainActivity.class).setup();
        CydeRoMainActivity first = main.get();
        main.pause().stop();
        // stays created, its change listener registered
        CydeRoCommonSettingsActivity common = Robolectric.buildActivity(CydeRoCommonSettingsActivity.class).setup().get();
        choose(common, "LED_TIMEOUT", "5 minutes");
        // A global setting leaves UPDATE_UI unset: false here is also the default.
        assertFalse(prefs.getBoolean("UPDATE_UI", false));

        // as a deleted source, the light theme or a restore marks it
        AppHelper.refreshAfterChange(context);
        main.restart().start().resume();
        idle();
        // Resuming with the flag set gives a new activity instance, not the stopped one.
        assertTrue(main.get() != first);
        // Read with a default of true, false means the flag was cleared once the main screen came
        // back.
        assertFalse(prefs.getBoolean("UPDATE_UI", true));
        assertEquals(1, ((ListView) main.get().findViewById(R.id.appList)).getAdapter().getCount());
    }

    @Test
    public void globalBlinkFrequencyStoresAndTheCustomValueOpensTheOnOffDialog() {
        CydeRoScreenLEDSettingsActivity activity = Robolectric.buildActivity(CydeRoScreenLEDSettingsActivity.class).setup().get();
        choose(activity, "GLOBAL_BLINKFREQUENCY", "Fast");
        // Choosing the Fast entry stores its value string "500".
        assertEquals("500", prefs.getString("GLOBAL_BLINKFREQUENCY", null));

        choose(activity, "GLOBAL_BLINKFREQUENCY", "Custom");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.editTextLEDOn)).setText("300");
        ((EditText) dialog.findViewById(R.id.editTextLEDOff)).setText("700");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // After the custom dialog is saved, the preference holds the value asserted here, not the
        // on and off times themselves. Those are read back through PrefKeys below.
        assertEquals("170786", prefs.getString("GLOBAL_BLINKFREQUENCY", null));
        // a source without its own setting blinks with the global custom times
        assertTrue(PrefKeys.isCustomBlink("SMS_COLOR_KEY", context));
        assertEquals(300, PrefKeys.getCustomOnTime("SMS_COLOR_KEY", context));
        assertEquals(700, PrefKeys.getCustomOffTime("SMS_COLOR_KEY", context));
    }

    @Test
    public void turningTheScreenLedOnShowsItsWarning() {
        CydeRoScreenLEDSettingsActivity activity = Robolectric.buildActivity(CydeRoScreenLEDSettingsActivity.class).setup().get();
        click(activity, "USE_SCREEN_LED_KEY");
        assertEquals(context.getString(R.string.screen_led_warning),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The setting stays on while the warning is shown.
        assertTrue(AppHelper.isScreenLedEnabled(context));
    }

    @Test
    public void aNightForTodayMakesTheNightModeCheckTrueInsideAndFalseOutside() {
        CydeRoNightModePreferenceActivity activity = Robolectric.buildActivity(CydeRoNightModePreferenceActivity.class).setup().get();
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so (d + 5) % 7 puts Monday at 0 and
        // Sunday at 6. For example, Sunday gives (1 + 5) % 7 = 6.
        String today = activity.nightModeDays.get((now.get(Calendar.DAY_OF_WEEK) + 5) % 7).key;

        // The start is held at 0 so that the window never begins before midnight. At 10:00 (minute
        // 600) the night runs from 09:30 to 10:30.
        setNight(activity, today, Math.max(minute - 30, 0), minute + 30);
        assertTrue(AppHelper.isNightModeActive(context));
        // Activating the day's dialog stores that day's key as true.
        assertTrue(prefs.getBoolean(today, false));

        setNight(activity, today, minute + 60, minute + 120);
        // A night that starts an hour from now is not active yet.
        assertFalse(AppHelper.isNightModeActive(context));
    }

    @Test
    public void backupWritesThePreferencesToThePickedDocumentAndRestoreReadsThemBack() throws Exception {
        // Each value type is covered. The long is outside int range, and the text values hold a
        // space, a comma, a newline and a percent sign, so the backup format must keep them apart.
        prefs.edit().putBoolean("SMS_ENABLED", true).putInt("SMS_COLOR_KEY", 0xff00ff00).putLong("LED_TIMEOUT_AT", 1L << 40)
                .putFloat("SCREEN_LED_CUSTOM_TEXT_ROTATION", 1.5f).putString("GLOBAL_BLINKFREQUENCY", "a b,c\n%")
                .putStringSet("TEXT_SETTINGS_EXTENDED_MUTLI_VALUES", new HashSet<>(Arrays.asList("show_time", "x,y")))
                .putLong("TRIAL_START_TIME", 5).putBoolean("ENABLED_MESSAGES_OVERVIEW_KEY", true).commit();
        CydeRoExtrasActivity activity = Robolectric.buildActivity(CydeRoExtrasActivity.class).setup().get();
        Preference backup = activity.findPreference("BACKUP_PREFS_KEY");
        // the free version keeps the rows disabled; their listeners are still the screen's own
        assertFalse(backup.isEnabled());
        // A temp file stands in for the document the user would pick.
        Uri document = Uri.fromFile(File.createTempFile("backup", ".txt"));

        // The listener is called directly, as the row itself is disabled.
        backup.getOnPreferenceClickListener().onPreferenceClick(backup);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // For backup, the confirmation comes before the document request.
        pick(activity, Intent.ACTION_CREATE_DOCUMENT, BackupClickListener.REQUEST_CODE, document);

        // After clearing, a different trial start is written so the restore can be seen to leave
        // it alone.
        prefs.edit().clear().putLong("TRIAL_START_TIME", 7).commit();
        Preference restore = activity.findPreference("RESTORE_PREFS_KEY");
        restore.getOnPreferenceClickListener().onPreferenceClick(restore);
        // For restore, the document is picked first and confirmed afterwards.
        pick(activity, Intent.ACTION_OPEN_DOCUMENT, RestoreClickListener.REQUEST_CODE, document);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(prefs.getBoolean("SMS_ENABLED", false));
        assertEquals(0xff00ff00, prefs.getInt("SMS_COLOR_KEY", 0));
        assertEquals(1L << 40, prefs.getLong("LED_TIMEOUT_AT", 0));
        assertEquals(1.5f, prefs.getFloat("SCREEN_LED_CUSTOM_TEXT_ROTATION", 0), 0);
        assertEquals("a b,c\n%", prefs.getString("GLOBAL_BLINKFREQUENCY", null));
        assertEquals(new HashSet<>(Arrays.asList("show_time", "x,y")), prefs.getStringSet("TEXT_SETTINGS_EXTENDED_MUTLI_VALUES", null));
        // the trial's start and the messages purchase are no settings to restore
        assertEquals(7, prefs.getLong("TRIAL_START_TIME", 0));
        assertFalse(prefs.contains("ENABLED_MESSAGES_OVERVIEW_KEY"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on the row of the preference with this key. */
    private static void click(PreferenceActivity activity, String key) {
        // Idling first lets the list's adapter fill with the screen's rows.
        idle();
        ListView list = activity.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Only Preference items are compared, so other entries in the list are passed over.
            if (adapter.getItem(i) instanceof Preference && key.equals(((Preference) adapter.getItem(i)).getKey())) {
                list.performItemClick(null, i, 0);
                return;
            }
        }
        // The missing key is the failure message.
        throw new AssertionError(key);
    }

    /** Picks the entry with this label in the list preference's dialog. */
    private static void choose(PreferenceActivity activity, String key, String label) {
        click(activity, key);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The entry is found by its label among the dialog's items.
        dialog.getListView().performItemClick(null, Arrays.asList(shadowOf(dialog).getItems()).indexOf(label), 0);
        // the list posts its dismiss to the dialog's window, which does not run here
        dialog.dismiss();
        idle();
    }

    /** The day's dialog: the start through its time picker, the end set on its button, Activate. */
    private static void setNight(CydeRoNightModePreferenceActivity activity, String day, int start, int end) {
        click(activity, day);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The start button opens its own time picker dialog, which becomes the latest dialog.
        dialog.findViewById(R.id.startTimeButton).performClick();
        AlertDialog pickerDialog = ShadowAlertDialog.getLatestAlertDialog();
        TimePicker picker = (TimePicker) shadowOf(pickerDialog).getView();
        // Minutes past 24 hours wrap around: 1470 gives hour 0 and minute 30.
        picker.setCurrentHour(start / 60 % 24);
        picker.setCurrentMinute(start % 60);
        pickerDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The end time goes in as a Date in the end button's tag, which the day's dialog reads
        // when Activate is pressed.
        dialog.findViewById(R.id.endTimeButton).setTag(timeToday(end));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static Date timeToday(int minute) {
        Calendar time = Calendar.getInstance();
        // Minute 90 becomes 01:30 today, with the seconds of the current time left as they are.
        time.set(Calendar.HOUR_OF_DAY, minute / 60 % 24);
        time.set(Calendar.MINUTE, minute % 60);
        return time.getTime();
    }

    /** The system picker answers the screen's request with the document. */
    private static void pick(Activity activity, String action, int requestCode, Uri document) {
        // Takes the next request started for a result and checks that it is the expected document
        // action and request code before answering it.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, request.intent.getAction());
        assertEquals(requestCode, request.requestCode);
        // The answer carries the document as its data Uri, as a picker's result would.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(document));
    }
}
