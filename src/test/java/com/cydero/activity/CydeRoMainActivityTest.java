/*
 * Robolectric tests that build the main activity and check four things: the list of switched-on
 * sources with their colours, the news screen shown once per version, the click and long-press
 * paths on a row, and the light theme taking effect after the extras screen sets it. Each test
 * commits settings through CydeRoMainActivity.getSettings before building the activity, because
 * setup reads them. Rows are checked through assertRow, which renders a fresh row from the
 * adapter. isLight reads the theme attribute of the running activity.
 */
package com.cydero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.preference.TwoStatePreference;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.cydero.R;
import com.cydero.activity.preferences.AppPrefsActivity;
import com.cydero.lib.activity.NewsActivity;

import app.core.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CydeRoMainActivityTest {

    @Test
    public void launcherListsTheSourcesSwitchedOnWithTheirColours() {
        Context context = RuntimeEnvironment.getApplication();
        // Two sources get different colours so each row's dot can be matched to its source. commit
        // writes synchronously, so the values are in place before setup reads them.
        CydeRoMainActivity.getSettings(context).edit()
                .putBoolean("SMS_ENABLED", true).putInt("SMS_COLOR_KEY", Color.RED)
                .putBoolean("BATTERY_ENABLED", true).putInt("BATTERY_COLOR_KEY", Color.BLUE)
                .commit();

        CydeRoMainActivity activity = Robolectric.buildActivity(CydeRoMainActivity.class).setup().visible().get();
        ListView list = activity.findViewById(R.id.appList);
        // The list is given a size by hand, as a drawn screen would give it.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);

        // Only the two switched-on sources are listed. The expected order is Low battery then SMS,
        // not the order in which the settings were written.
        assertEquals(2, list.getAdapter().getCount());
        assertRow(list, 0, "Low battery", Color.BLUE);
        assertRow(list, 1, "SMS", Color.RED);
    }

    @Test
    public void newsIsShownOncePerVersion() {
        Robolectric.buildActivity(CydeRoMainActivity.class).setup();
        // The first start of the main screen starts the news activity. Taking that intent off the
        // queue leaves the queue empty for the check below.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), next.getComponent().getClassName());
        // The news screen goes through setup before the second main start. The null below shows
        // that this counts the version as shown.
        Robolectric.buildActivity(NewsActivity.class, next).setup();

        Robolectric.buildActivity(CydeRoMainActivity.class).setup();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aSourceOpensItsSettingsAndTheListReloadsAfterThem() {
        // The news key is set so that no news intent is queued ahead of the settings intent that
        // the click starts.
        CydeRoMainActivity.getSettings(RuntimeEnvironment.getApplication()).edit().putBoolean("SMS_ENABLED", true)
                .putBoolean(CydeRoMainActivity.getNewsShownKey(RuntimeEnvironment.getApplication()), true).commit();
        CydeRoMainActivity activity = Robolectric.buildActivity(CydeRoMainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.appList);
        // The click is made with a null view, so the item handler works from the position alone.
        list.performItemClick(null, 0, 0);

        // The settings screen is started for a result, so receiveResult below reaches the main
        // activity's result handler.
        Intent prefs = shadowOf(activity).getNextStartedActivityForResult().intent;
        AppInfo info = (AppInfo) prefs.getSerializableExtra("APP_INFO_GUI_KEY");
        assertEquals(AppPrefsActivity.class.getName(), prefs.getComponent().getClassName());
        // For this built-in source, the AppInfo's packageName carries the colour key, not a
        // package name.
        assertEquals("SMS_COLOR_KEY", info.packageName);
        assertEquals("SMS", info.label);

        // The source is switched off before the result arrives. A count of 0 then shows that the
        // list was reread from settings, not kept.
        CydeRoMainActivity.getSettings(activity).edit().putBoolean("SMS_ENABLED", false).commit();
        shadowOf(activity).receiveResult(prefs, Activity.RESULT_OK, prefs);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aLongPressPicksTheSourcesColour() {
        // Black has every colour channel at 0, so only the slider moved below changes the result.
        CydeRoMainActivity.getSettings(RuntimeEnvironment.getApplication()).edit().putBoolean("SMS_ENABLED", true)
                .putInt("SMS_COLOR_KEY", Color.BLACK).commit();
        CydeRoMainActivity activity = Robolectric.buildActivity(CydeRoMainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.appList);
        // The long-click listener is called directly, with no row view.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The custom view holds one container whose children are the sliders. Setting child 3 to
        // 255 turns 0xFF000000 (black) into 0xFF0000FF, which is Color.BLUE.
        ViewGroup sliders = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        ((SeekBar) sliders.getChildAt(3)).setProgress(255);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the OK button, so the colour is saved and the row
        // refreshed before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Color.BLUE, CydeRoMainActivity.getLedColor(activity, "SMS_COLOR_KEY"));
        assertRow(list, 0, "SMS", Color.BLUE);
    }

    @Test
    public void theMainScreenTakesTheLightThemeSetInExtrasWhenItShowsAgain() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityController<CydeRoMainActivity> main = Robolectric.buildActivity(CydeRoMainActivity.class).setup();
        assertFalse(isLight(main.get()));
        // The toolbar shows the activity's own title.
        assertEquals(main.get().getTitle().toString(), ((Toolbar) main.get().findViewById(R.id.toolbar)).getTitle().toString());

        // The main screen is only stopped, as when another screen covers it, so it is still there
        // when it is shown again.
        main.pause().stop();
        CydeRoExtrasActivity extras = Robolectric.buildActivity(CydeRoExtrasActivity.class).setup().get();
        TwoStatePreference light = (TwoStatePreference) extras.findPreference("CYDERO_LIGHT_THEME_KEY");
        // as a tap does
        if (light.getOnPreferenceChangeListener().onPreferenceChange(light, true)) {
            light.setChecked(true);
        }
        // Idling after resume runs the posted work that applies the theme.
        main.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(isLight(main.get()));
        // UPDATE_UI is read with a default of true, so false means the flag was stored and then
        // cleared.
        assertFalse(CydeRoMainActivity.getSettings(context).getBoolean("UPDATE_UI", true));
        // The screen still has its toolbar after taking the new theme.
        assertNotNull(main.get().findViewById(R.id.toolbar));
    }

    private static boolean isLight(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(androidx.appcompat.R.attr.isLightTheme, value, true);
        // resolveAttribute with resolveRefs true fills data with the boolean value: nonzero means
        // a light theme.
        return value.data != 0;
    }

    private static void assertRow(ListView list, int position, String label, int color) {
        // A null convertView makes the adapter build a new row, so nothing recycled from the list
        // can hide a stale value.
        android.view.View row = list.getAdapter().getView(position, null, list);
        assertEquals(label, ((TextView) row.findViewById(R.id.textView)).getText().toString());
        GradientDrawable dot = (GradientDrawable) ((ImageView) row.findViewById(R.id.imageView)).getDrawable();
        // The dot is a GradientDrawable whose ColorStateList holds a single colour, so its default
        // colour is the one shown.
        assertEquals(color, dot.getColor().getDefaultColor());
    }
}
