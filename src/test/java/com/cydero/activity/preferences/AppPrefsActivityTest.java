/*
 * Robolectric tests that drive the per-source settings screen as a user would and check what it
 * stores. Each test opens the screen for one source through an AppInfo extra, switches
 * bottom-navigation tabs, and calls preference change listeners or clicks. It then reads the
 * values back from shared preferences through PrefKeys. Most checks on KEY are paired with a check
 * on OTHER, which shows that a change lands only under the opened source's keys. The helpers
 * open() and tab() share the activity field, so tab() works only after open() or a direct
 * assignment of activity.
 */
package com.cydero.activity.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.cydero.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.LedSettingsHelper;
import app.core.AppInfo;
import app.core.AppSoundPrefsFragment;
import app.core.PrefKeys;
import app.core.VibrationPrefsFragment;
import util.CollectionUtil;
import x.AppHelper;

@RunWith(RobolectricTestRunner.class)
public class AppPrefsActivityTest {

    /**
     * KEY is both the source key and the package given to AppInfo; OTHER is a second source key
     * whose values must stay at their defaults.
     */
    private static final String KEY = "com.whatsapp";
    private static final String OTHER = "SMS_COLOR_KEY";

    /**
     * The tests read the same preference store the screen writes, so they can seed values before
     * open() and read results afterwards.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = AppHelper.getPreferences(context);
    private AppPrefsActivity activity;

    /**
     * setup() runs the activity through its lifecycle until it is visible; the AppInfo under
     * "APP_INFO_GUI_KEY" picks the source whose settings are shown.
     */
    private AppPrefsActivity open() {
        Intent intent = new Intent(context, AppPrefsActivity.class)
                .putExtra("APP_INFO_GUI_KEY", new AppInfo(KEY, "WhatsApp", KEY));
        // The result is also kept in the activity field, which tab() and the menu and permission
        // calls rely on.
        return activity = Robolectric.buildActivity(AppPrefsActivity.class, intent).setup().get();
    }

    /**
     * The cast is unchecked: the caller's declared type must match the fragment the tab shows, or
     * the assignment at the call site throws ClassCastException.
     */
    @SuppressWarnings("unchecked")
    private <T extends PreferenceFragmentCompat> T tab(int item) {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(item);
        // Selecting the item only queues the fragment transaction; without idling,
        // findFragmentById could still return the previous tab's fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    @Test
    public void eachTabShowsTheSourcesValuesAndStoresChangesUnderItsKeys() {
        // Each tab gets its own seeded value so the test can see that it reads the source's data:
        // frequency 500, popup on, vibration type 99, pattern "100,200", flash repeat 3. commit()
        // writes them before the screen reads them.
        prefs.edit().putInt(PrefKeys.getBlinkFrequencyKey(KEY), 500).putBoolean(PrefKeys.getShowPopupKey(KEY), true)
                .putInt(PrefKeys.getVibrationTypeKey(KEY), 99).putString(PrefKeys.getVibrationPatternKey(KEY), "100,200")
                .putInt(PrefKeys.repeatFlashLightCountKey(KEY), 3).commit();
        open();

        PreferenceFragmentCompat led = tab(R.id.action_common);
        ListPreference frequency = led.findPreference("CUSTOM_NOTIFICATION_BLINK_FREQUENCY");
        // ListPreference holds strings, so the stored int 500 shows as "500".
        assertEquals("500", frequency.getValue());
        assertTrue(((SwitchPreferenceCompat) led.findPreference("CUSTOM_NOTIFICATION_SHOW_POPUP_KEY")).isChecked());
        // callChangeListener returns true only when the listener accepts the value; the accepted
        // "250" must then read back as the int 250.
        assertTrue(frequency.callChangeListener("250"));
        assertEquals(250, PrefKeys.getBlinkFrequency(KEY, context));
        // A source that was never touched still reads 1000.
        assertEquals(1000, PrefKeys.getBlinkFrequency(OTHER, context));

        PreferenceFragmentCompat vibration = tab(R.id.action_vibration);
        ListPreference type = vibration.findPreference("CUSTOM_NOTIFICATION_VIBRATION_KEY");
        assertEquals("99", type.getValue());
        assertEquals("100,200", ((EditTextPreference) vibration.findPreference("CUSTOM_VIB_PATTERN")).getText());
        assertTrue(type.callChangeListener("3"));
        assertEquals(3, PrefKeys.getVibrationType(KEY, context));
        // The untouched source keeps type 0, so the "3" went only to KEY.
        assertEquals(0, PrefKeys.getVibrationType(OTHER, context));

        PreferenceFragmentCompat sound = tab(R.id.action_sound);
        Preference soundUri = sound.findPreference("CUSTOM_NOTIFICATION_SOUND_URI_KEY");
        // No sound URI is seeded, so the summary shows the silent choice.
        assertEquals("Sound: Silent", soundUri.getSummary().toString());
        // The click starts the system ringtone picker for a result instead of storing anything
        // itself.
        soundUri.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri picked = Uri.parse("content://media/internal/audio/media/7");
        // Hands back the result a picker would send; the screen then stores the picked URI as a
        // string under KEY.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, picked));
        assertEquals(picked.toString(), PrefKeys.getSoundUri(KEY, context));
        assertNull(PrefKeys.getSoundUri(OTHER, context));

        PreferenceFragmentCompat flash = tab(R.id.action_flash);
        assertEquals("3", ((ListPreference) flash.findPreference("CUSTOM_NOTIFICATION_REPEAT_FLASH_LIGHT_COUNT_KEY")).getValue());
        SwitchPreferenceCompat flashOn = flash.findPreference("CUSTOM_FLASH_LIGHT_ENABLED_KEY");
        // No enabled value was seeded, so the switch starts off.
        assertFalse(flashOn.isChecked());
        // without the camera permission it is asked for and the switch stays off
        assertFalse(flashOn.callChangeListener(true));
        assertFalse(PrefKeys.isCustomFlashLightEnabled(KEY, context));
        // Once CAMERA is granted, the same change is accepted and stored.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(flashOn.callChangeListener(true));
        assertTrue(PrefKeys.isCustomFlashLightEnabled(KEY, context));
        assertFalse(PrefKeys.isCustomFlashLightEnabled(OTHER, context));
    }

    @Test
    public void afterARotationTheTabsStillChangeTheSettingsShown() {
        // The controller is kept so that recreate() can destroy and rebuild the activity with its
        // saved state, as a rotation does.
        ActivityController<AppPrefsActivity> controller = Robolectric.buildActivity(AppPrefsActivity.class, new Intent(context, AppPrefsActivity.class)
                .putExtra("APP_INFO_GUI_KEY", new AppInfo(KEY, "WhatsApp", KEY))).setup();
        activity = controller.get();
        tab(R.id.action_sound);

        // recreate() yields a new instance; activity must be reassigned, or tab() would act on the
        // destroyed one.
        activity = controller.recreate().get();

        // The restored container still holds the sound tab chosen before the rotation.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof AppSoundPrefsFragment);
        // The navigation listener is wired again on the new instance, so switching tabs still
        // replaces the fragment.
        assertTrue(tab(R.id.action_vibration) instanceof VibrationPrefsFragment);
    }

    @Test
    public void theCustomFrequencyAsksForTheOnAndOffTimesAndStoresBoth() {
        open();
        ListPreference frequency = tab(R.id.action_common).findPreference("CUSTOM_NOTIFICATION_BLINK_FREQUENCY");

        // The listener refuses 170786 and opens the on/off time dialog instead; only a valid entry
        // there stores the choice.
        assertFalse(frequency.callChangeListener("170786"));
        // "x" cannot be read as an off time, so a toast is shown and no custom blink is stored.
        enterTimes("300", "x");
        assertEquals("Invalid value", ShadowToast.getTextOfLatestToast());
        assertFalse(PrefKeys.isCustomBlink(KEY, context));

        // The dialog opens again on each attempt, and the listener again returns false.
        assertFalse(frequency.callChangeListener("170786"));
        enterTimes("300", "700");
        assertTrue(PrefKeys.isCustomBlink(KEY, context));
        // After a valid entry the dialog path sets the list value itself, and both times are
        // stored, here 300 and 700.
        assertEquals("170786", frequency.getValue());
        assertEquals(300, PrefKeys.getCustomOnTime(KEY, context));
        assertEquals(700, PrefKeys.getCustomOffTime(KEY, context));
        assertFalse(PrefKeys.isCustomBlink(OTHER, context));
    }

    /**
     * Precondition: the latest dialog must be the one with the two LED time fields. Idling lets
     * the work the OK button posts, and its toast, run before the test asserts.
     */
    private static void enterTimes(String on, String off) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.editTextLEDOn)).setText(on);
        ((EditText) dialog.findViewById(R.id.editTextLEDOff)).setText(off);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theVibrationPatternNeedsAnEvenCountAndTheFullVersionOrItsTrial() {
        open();
        PreferenceFragmentCompat vibration = tab(R.id.action_vibration);
        EditTextPreference pattern = vibration.findPreference("CUSTOM_VIB_PATTERN");

        // Three numbers form an odd count, so the pattern is refused with the check message.
        assertFalse(pattern.callChangeListener("100,200,300"));
        assertEquals(context.getString(R.string.vibration_pattern_check), ShadowToast.getTextOfLatestToast());
        // Even count but not numeric: refused too, and the stored pattern stays empty.
        assertFalse(pattern.callChangeListener("100,x"));
        assertEquals("", PrefKeys.getVibrationPattern(KEY, context));
        // Spaces after the commas are accepted and the text is stored exactly as typed.
        assertTrue(pattern.callChangeListener("100, 200"));
        assertEquals("100, 200", PrefKeys.getVibrationPattern(KEY, context));

        // the own pattern is editable only with type 99, in the free version only during the trial
        ListPreference type = vibration.findPreference("CUSTOM_NOTIFICATION_VIBRATION_KEY");
        // Without a trial start time, choosing type 99 still leaves the pattern disabled.
        type.callChangeListener("99");
        assertFalse(pattern.isEnabled());
        // A trial start of now puts the free version inside its trial, so choosing 99 again
        // enables the pattern.
        prefs.edit().putLong("TRIAL_START_TIME", System.currentTimeMillis()).commit();
        type.callChangeListener("99");
        assertTrue(pattern.isEnabled());
        // Any other type disables the pattern again, even during the trial.
        type.callChangeListener("2");
        assertFalse(pattern.isEnabled());
    }

    @Test
    public void blockAndDeleteActOnThatSource() {
        // Two sources are enabled so the test can show that delete clears only the opened one.
        prefs.edit().putBoolean("WHATSAPP_ENABLED", true).putBoolean("SMS_ENABLED", true).commit();
        open();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();

        // Block toggles: the first selection sets the block for KEY only, and the second clears
        // it.
        activity.onOptionsItemSelected(menu.findItem(R.id.menu_block_app));
        assertTrue(PrefKeys.isLedBlocked(KEY, context));
        assertFalse(PrefKeys.isLedBlocked(OTHER, context));
        activity.onOptionsItemSelected(menu.findItem(R.id.menu_block_app));
        assertFalse(PrefKeys.isLedBlocked(KEY, context));

        activity.onOptionsItemSelected(menu.findItem(R.id.menu_delete_app_notification));
        // Delete asks for confirmation first; the positive button runs it, and idling lets the
        // posted work finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The default true makes this pass only if false was actually written; the default false
        // on the next line likewise proves SMS is still enabled.
        assertFalse(prefs.getBoolean("WHATSAPP_ENABLED", true));
        assertTrue(prefs.getBoolean("SMS_ENABLED", false));
        // UPDATE_UI is set true, and the screen finishes itself.
        assertTrue(prefs.getBoolean("UPDATE_UI", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePositionScreenSavesAMovedAndResizedLedForTheSource() {
        // With the screen LED enabled, the position entry is visible on the common tab.
        prefs.edit().putBoolean("USE_SCREEN_LED_KEY", true).commit();
        open();
        Preference position = tab(R.id.action_common).findPreference("CUSTOM_NOTIFICATION_USER_DEFINED_POSITION");
        assertTrue(position.isVisible());
        position.performClick();
        // The intent the click started is reused so the position screen gets the same extras the
        // real launch would.
        Intent started = shadowOf(activity).getNextStartedActivity();

        ScreenCustomizationActivity screen = Robolectric.buildActivity(ScreenCustomizationActivity.class, started).setup().get();
        // Expected values come from the screen's own defaults: the default offset and a 40 dp size
        // in pixels.
        int offset = LedSettingsHelper.getDefaultOffset(screen);
        int size = CollectionUtil.dpToPx(40, screen);
        // One press each: right horizontal adds 50 to X, bottom vertical adds 1 to Y, and width
        // +10 grows both width and height by 10. With an offset of 20 and a size of 105 this gives
        // X 70, Y 21 and size 115.
        screen.findViewById(R.id.rightHorizontalFactor).performClick();
        screen.findViewById(R.id.bottomVertical).performClick();
        screen.findViewById(R.id.widthPlus10).performClick();

        assertEquals(offset + 50, prefs.getInt(PrefKeys.getPosXKey(KEY), -1));
        assertEquals(offset + 1, prefs.getInt(PrefKeys.getPosYKey(KEY), -1));
        assertEquals(size + 10, prefs.getInt(PrefKeys.getWidthKey(KEY), -1));
        assertEquals(size + 10, prefs.getInt(PrefKeys.getHeightKey(KEY), -1));
        // No value is written under this key name; the position goes only to KEY's position keys.
        assertFalse(prefs.contains("CUSTOM_LED_POS_X9"));
        // The horizontal label already shows the new X.
        assertEquals("Horizontal: " + (offset + 50), ((android.widget.TextView) screen.findViewById(R.id.horizontal)).getText().toString());
    }
}
