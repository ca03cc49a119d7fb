/*
 * Runs the home-screen widget, which has a logo, a clear button and an on/off toggle whose icon
 * shows whether any disabled reason remains. A tap on the toggle comes back to this provider's
 * onReceive as a custom action, which flips the enabled preference and reports the result in a
 * toast; every other broadcast only refreshes the icon. In both cases each widget id is then
 * rebuilt through updateWidget, and the dummy LED screen may be shown.
 */
package com.cydero.util;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.cydero.R;
import com.cydero.activity.BlinkActivity;
import com.cydero.activity.CydeRoMainActivity;
import com.cydero.receiver.LEDClearReceiver;

import java.util.List;

import x.AppHelper;
import util.CollectionUtil;

public class LEDWidgetProvider extends AppWidgetProvider {
    /**
     * Logo opens the main screen, clear sends a clear broadcast with a toast, and activate sends
     * the toggle action back to this provider; the activate icon shows whether any disabled reason
     * is left.
     */
    public final void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        views.setOnClickPendingIntent(R.id.widget_app_logo,
                PendingIntent.getActivity(context, 0, new Intent(context,
                        CydeRoMainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        Intent clearIntent = new Intent(context, LEDClearReceiver.class);
        clearIntent.putExtra("WITH_TOAST", true);
        views.setOnClickPendingIntent(R.id.widget_clear_button, PendingIntent.getBroadcast(context, -1, clearIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        Intent toggleIntent = new Intent(context, LEDWidgetProvider.class);
        toggleIntent.putExtra("ID", appWidgetId);
        toggleIntent.setAction("SWITCH_ACTIVATE_DEACTIVATE_BUTTON");
        // onReceive toggles one shared preference and does not read the ID extra, so a tap on any
        // instance affects all of them.
        views.setOnClickPendingIntent(R.id.widget_activate_button, PendingIntent.getBroadcast(context, 0, toggleIntent, PendingIntent.FLAG_IMMUTABLE));
        views.setImageViewResource(R.id.widget_activate_button, CollectionUtil.isEmpty(AppHelper.getDisabledReasons(context))
                ? R.drawable.ic_launcher_white_enabled : R.drawable.ic_launcher_white);
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base call dispatches standard widget actions such as update to onUpdate before the
        // custom handling below.
        super.onReceive(context, intent);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.widget_layout);
        if (AppHelper.isEqual("SWITCH_ACTIVATE_DEACTIVATE_BUTTON", intent.getAction())) {
            // The preference defaults to true, so with nothing stored the first tap reads true and
            // stores false, which disables.
            boolean activated = !AppHelper.getBooleanPrefOrDefault(context, "CYDERO_ENABLED_KEY", true);
            AppHelper.setBooleanPref(context, "CYDERO_ENABLED_KEY", activated);
            List<String> disabledReasons = AppHelper.getDisabledReasons(context);
            // Enabled only when no disabled reason is left, so switching the preference on can
            // still show other reasons, joined with "/", in the toast.
            boolean enabled = CollectionUtil.isEmpty(disabledReasons);
            Toast.makeText(context, enabled ? context.getText(R.string.enabled) : CollectionUtil.join(disabledReasons, "/", ""), Toast.LENGTH_SHORT).show();
            views.setImageViewResource(R.id.widget_activate_button,
                    enabled ? R.drawable.ic_launcher_white_enabled
                            : R.drawable.ic_launcher_white
            );
        } else {
            boolean anyDisabled = !CollectionUtil.isEmpty(AppHelper.getDisabledReasons(context));
            views.setImageViewResource(R.id.widget_activate_button,
                    anyDisabled ? R.drawable.ic_launcher_white
                            : R.drawable.ic_launcher_white_enabled
            );
        }
        ComponentName thisWidget = new ComponentName(context,
                LEDWidgetProvider.class);
        // Applies the icon to every widget instance, then sets click handlers and the icon on each
        // widget id.
        appWidgetManager.updateAppWidget(thisWidget, views);
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context,
                LEDWidgetProvider.class));
        // With no widgets placed, no id is rebuilt and only the bulk update above has run.
        if (allWidgetIds != null) {
            for (int appWidgetId : allWidgetIds) {
                updateWidget(context, appWidgetManager, appWidgetId);
            }
        }
        // Runs for every broadcast this provider receives, including standard widget updates.
        if (AppHelper.shouldShowBlinkActivity(context)) {
            BlinkActivity.showDummyLed(context);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // Each id gets fresh click handlers and the current icon before the base class handles the
        // update.
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
