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

import com.cydero.R;
import com.cydero.activity.CydeRoMainActivity;
import com.cydero.receiver.LEDClearReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        assertEquals(CydeRoMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        widget.findViewById(R.id.widget_clear_button).performClick();
        Intent clear = last(shadowOf(app).getBroadcastIntents());
        assertEquals(LEDClearReceiver.class.getName(), clear.getComponent().getClassName());
        assertTrue(clear.getBooleanExtra("WITH_TOAST", false));

        widget.findViewById(R.id.widget_activate_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SWITCH_ACTIVATE_DEACTIVATE_BUTTON", last(shadowOf(app).getBroadcastIntents()).getAction());
        assertFalse(AppHelper.getBooleanPrefOrDefault(app, "CYDERO_ENABLED_KEY", true));
    }

    private static Intent last(List<Intent> intents) {
        return intents.get(intents.size() - 1);
    }
}
