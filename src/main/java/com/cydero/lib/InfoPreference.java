/*
 * Sets up an info dialog preference with no negative button and the launcher icon. The title is
 * the app name, with " Amazon" appended when AmazonDetector reports an Amazon device. The message
 * is the info text followed by the installed version name; if the version lookup throws, no
 * message is set.
 */
package com.cydero.lib;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import util.AmazonDetector;
import com.cydero.R;

public class InfoPreference extends DialogPreference {

    public InfoPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.infopreference);
        setNegativeButtonText(null);
        setDialogLayoutResource(R.layout.infopreferencetext);
        String additionalStr = "";
        if(AmazonDetector.isAmazon(context)) {
            additionalStr = " Amazon";
        }

        setDialogTitle(context.getString(R.string.app_name) + additionalStr);
        setDialogIcon(R.drawable.ic_launcher);
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            setDialogMessage(context.getString(R.string.info) + "\n" + "Version " + versionName  + "\n");
        } catch (Exception e) {
        }
    }

}
