/*
 * Binds the screen-opening row to HelpActivity, which a tap starts from the given activity.
 */
package x;

import android.app.Activity;

import com.cydero.activity.HelpActivity;

/**
 * The hub's help row.
 */
public class InfoClickListener extends ScreenClickListener {

    public InfoClickListener(Activity activity) {
        super(activity, HelpActivity.class);
    }
}
