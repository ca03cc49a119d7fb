/*
 * Binds the generic screen-opening row to CydeRoExtrasActivity, so a tap starts that activity from
 * the given one.
 */
package x;

import android.app.Activity;

import com.cydero.activity.CydeRoExtrasActivity;

/**
 * The hub's extras row: foreground icon, backup and restore, light theme.
 */
public class ExtrasClickListener extends ScreenClickListener {

    public ExtrasClickListener(Activity activity) {
        super(activity, CydeRoExtrasActivity.class);
    }
}
