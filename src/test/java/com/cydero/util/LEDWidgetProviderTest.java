/*
 * Robolectric tests of the home-screen widget through ShadowAppWidgetManager. Widgets are created
 * from LEDWidgetProvider and widget_layout, and their buttons are clicked as ordinary views. The
 * results are read back as the next started activity, the last broadcast, the CYDERO_ENABLED_KEY
 * pref and each button's drawable.
 */
package com.cydero.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.cydero.R;
import com.cydero.activity.CydeRoMainActivity;
import com.cydero.receiver.LEDClearReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.List;

import x.AppHelper;

@RunWith(RobolectricTestRunner.class)
public class LEDWidgetProviderTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eachButtonSendsItsIntentAndTheSwitchFlipsTheFlag() {
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(LEDWidgetProvider.class, R.layout.widget_layout);
        View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);

        widget.findViewById(R.id.widget_app_logo).performClick();
        // A click on the logo must start the main activity, read as the next started one.
        assertEquals(CydeRoMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        widget.findViewById(R.id.widget_clear_button).performClick();
        // The clear button's broadcast is the last one recorded; it names LEDClearReceiver as its
        // component and asks for a toast.
        Intent clear = last(shadowOf(app).getBroadcastIntents());
        assertEquals(LEDClearReceiver.class.getName(), clear.getComponent().getClassName());
        assertTrue(clear.getBooleanExtra("WITH_TOAST", false));

        widget.findViewById(R.id.widget_activate_button).performClick();
        // Idling the main looper lets the switch broadcast be handled before the pref is read;
        // with a default of true, false here means one click turned the app off.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SWITCH_ACTIVATE_DEACTIVATE_BUTTON", last(shadowOf(app).getBroadcastIntents()).getAction());
        assertFalse(AppHelper.getBooleanPrefOrDefault(app, "CYDERO_ENABLED_KEY", true));
    }

    @Test
    public void everyWidgetKeepsItsButtonsAndTheSwitchsIcon() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // as a home screen that builds each widget anew from its last views
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        int[] ids = widgets.createWidgets(LEDWidgetProvider.class, R.layout.widget_layout, 2);

        for (int i = 0; i < 2; i++) {
            widgets.getViewFor(ids[i]).findViewById(R.id.widget_activate_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Starting from the default of true, the first click (i = 0) turns the flag off and
            // the second turns it back on, so it must be on exactly when i is 1.
            boolean enabled = i == 1;
            assertEquals(enabled, AppHelper.getBooleanPrefOrDefault(app, "CYDERO_ENABLED_KEY", true));
            // Every widget, not just the clicked one, must show the icon for the new state.
            for (int id : ids) {
                ImageView button = widgets.getViewFor(id).findViewById(R.id.widget_activate_button);
                assertEquals(enabled ? R.drawable.ic_launcher_white_enabled : R.drawable.ic_launcher_white,
                        shadowOf(button.getDrawable()).getCreatedFromResId());
            }
        }
    }

    /**
     * Returns the latest intent; an empty list throws from get(-1).
     */
    private static Intent last(List<Intent> intents) {
        return intents.get(intents.size() - 1);
    }
}
