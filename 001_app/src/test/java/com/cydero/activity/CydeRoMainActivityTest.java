package com.cydero.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydero.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CydeRoMainActivityTest {

    @Test
    public void launcherListsTheSourcesSwitchedOnWithTheirColours() {
        Context context = RuntimeEnvironment.getApplication();
        CydeRoMainActivity.getSettings(context).edit()
                .putBoolean("SMS_ENABLED", true).putInt("SMS_COLOR_KEY", Color.RED)
                .putBoolean("BATTERY_ENABLED", true).putInt("BATTERY_COLOR_KEY", Color.BLUE)
                .commit();

        CydeRoMainActivity activity = Robolectric.buildActivity(CydeRoMainActivity.class).setup().visible().get();
        ListView list = activity.findViewById(R.id.appList);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);

        assertEquals(2, list.getAdapter().getCount());
        assertRow(list, 0, "Low battery", Color.BLUE);
        assertRow(list, 1, "SMS", Color.RED);
    }

    private static void assertRow(ListView list, int position, String label, int color) {
        android.view.View row = list.getAdapter().getView(position, null, list);
        assertEquals(label, ((TextView) row.findViewById(R.id.textView)).getText().toString());
        GradientDrawable dot = (GradientDrawable) ((ImageView) row.findViewById(R.id.imageView)).getDrawable();
        assertEquals(color, dot.getColor().getDefaultColor());
    }
}
