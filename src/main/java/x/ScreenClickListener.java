/*
 * Base of the hub rows: it holds the starting activity and a target activity class, and each tap
 * starts that class with an explicit intent that carries no extras.
 */
package x;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * A hub row that opens its screen.
 */
public class ScreenClickListener implements View.OnClickListener {

    private final Activity activity;
    private final Class<? extends Activity> screen;

    public ScreenClickListener(Activity activity, Class<? extends Activity> screen) {
        this.activity = activity;
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, screen));
    }
}
