package app.core;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.util.Log;

/**
 * A PermissionHelper implemented using an {@link Activity}.
 */
public class PermissionActivityHelper extends PermissionHelper<Activity> {

    /**
     * Construct a new permission helper tied to the given activity.
     *
     * @param activity Activity the permissions will be requested with.
     */
    public PermissionActivityHelper(Activity activity) {
        super(activity);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void requestPermissions(int requestCode, String... perms) {
        PermissionRequester.requestPermissions(getActivity(), perms, requestCode);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Context getContext() { return getActivity(); }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasPermission(String perm) {
        return PermissionRequester.hasPermission(getActivity(), perm);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showRationale(String message, String positiveButton, String negativeButton,
                            int theme, int requestCode, String... perms) {
        // This is the framework android.app FragmentManager, so the dialog lives in the activity's
        // framework fragments.
        FragmentManager fm = getActivity().getFragmentManager();
        Fragment prevFragment = fm.findFragmentByTag("RationaleDialogFragment");

        // An existing rationale dialog under this tag blocks a second one, for example when the
        // same request repeats while it is still showing. The tag must match the one passed to
        // show below.
        if (prevFragment instanceof RationaleDialogFragment) {
            Log.d("ActPermissionHelper", "Found existing fragment, not showing rationale.");
            return;
        }

        // Create and show the dialog.
        RationaleDialogFragment.newInstance(positiveButton, negativeButton, message,
                theme, requestCode, perms).show(fm, "RationaleDialogFragment");
    }
}
