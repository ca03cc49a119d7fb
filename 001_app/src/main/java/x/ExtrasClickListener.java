package x;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cydero.activity.CydeRoExtrasActivity;

/**
 * The hub's extras row: foreground icon, backup and restore, light theme.
 */
public class ExtrasClickListener implements View.OnClickListener {

    private final Activity activity;

    public ExtrasClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, CydeRoExtrasActivity.class));
    }
}
