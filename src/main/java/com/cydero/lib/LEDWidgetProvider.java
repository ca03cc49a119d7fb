/*
 * Drives a home-screen widget with three buttons: one opens the main activity, one broadcasts to
 * the LED clear receiver, and one broadcasts back to this provider to flip a stored enabled flag.
 * Both onUpdate and onReceive call bindWidgetButtons, which rebuilds the layout for one widget id
 * with its click handlers and an icon chosen by whether the disabled-reasons list is empty.
 * onReceive calls the superclass first. On the toggle action it flips the preference and shows a
 * toast; on any other action it only refreshes the icon. It then rebinds every widget instance and
 * may show the dummy LED.
 */
package com.cydero.lib;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.cydero.lib.activity.BlinkActivity;
import com.cydero.lib.activity.CydeRoRootActivity;
import com.cydero.lib.receiver.LEDClearReceiver;

import java.util.List;

import util.CollectionUtil;
import util.PrefsHelper;
import util.R;

public class LEDWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for (int appWidgetId : appWidgetIds) {
			bindWidgetButtons(context, appWidgetManager, appWidgetId);
		}
		// The per-id loop already pushed complete views, so the superclass call adds nothing the
		// widgets need.
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// The superclass routes standard widget broadcasts, such as an update, to onUpdate before
		// the refresh below runs.
		super.onReceive(context, intent);
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);

		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
	    // Enabled here means the disabled-reasons list read after the write is empty, not the flag
	    // itself, so flipping the flag on can still show the plain icon and a toast of the
	    // remaining reasons joined with "/".
	    if (PrefsHelper.isEqual("SWITCH_ACTIVATE_DEACTIVATE_BUTTON", intent.getAction())) {
	    	// A missing key counts as enabled, so the first tap on a fresh install stores false.
	    	boolean wasEnabled = PrefsHelper.getBoolean(context, "CYDERO_ENABLED_KEY", true);
	    	PrefsHelper.putBoolean(context, "CYDERO_ENABLED_KEY", !wasEnabled);
	    	List<String> disabledReasons = PrefsHelper.getDisabledReasons(context);
	    	boolean enabled = CollectionUtil.isEmpty(disabledReasons);
			Toast.makeText(context, enabled ? context.getText(R.string.enabled) : CollectionUtil.join(disabledReasons, "/", ""), Toast.LENGTH_SHORT).show();
			views.setImageViewResource(R.id.widget_activate_button, enabled ? R.drawable.ic_launcher_white_enabled
					: R.drawable.ic_launcher_white);
	    } else {
	    	boolean enabled = CollectionUtil.isEmpty(PrefsHelper.getDisabledReasons(context));
	    	views.setImageViewResource(R.id.widget_activate_button, enabled ? R.drawable.ic_launcher_white_enabled
					: R.drawable.ic_launcher_white);
	    }
	    // Updating by component name pushes the same views to every instance of this provider at
	    // once.
	    ComponentName thisAppwidget = new ComponentName(context, LEDWidgetProvider.class);
	    widgetManager.updateAppWidget(thisAppwidget, views);

	    int[] appWidgetIds = widgetManager.getAppWidgetIds(new ComponentName(context, LEDWidgetProvider.class));
	    if (appWidgetIds != null) {
	    	// The update above replaced the views without click handlers, so the buttons are bound
	    	// again for each widget.
	    	for (int appWidgetId : appWidgetIds) {
	    		bindWidgetButtons(context, widgetManager, appWidgetId);
	    	}
	    }
	    // Runs after the widgets are rebound, for every broadcast this provider receives and not
	    // only the toggle.
	    if (PrefsHelper.isDummyLedRequired(context)) {
	    	BlinkActivity.showDummyLed(context);
	    }
	}
	
	/**
	 * Builds a fresh layout for one widget id, attaches the three click handlers and the current
	 * icon, and pushes it to that widget alone. The activity and clear handlers use
	 * FLAG_UPDATE_CURRENT, so a stored PendingIntent with the same request code takes the new
	 * intent's extras.
	 */
	private void bindWidgetButtons(Context pContext, AppWidgetManager pAppWidgetManager, int pAppWidgetId) {
		RemoteViews views = 
		    	new RemoteViews(pContext.getPackageName(),
		                            R.layout.widget_layout);
		Intent appIntent= new Intent(pContext, CydeRoRootActivity.class);
	    PendingIntent appPendingIntent = PendingIntent.getActivity(pContext, 0, appIntent,
	            PendingIntent.FLAG_UPDATE_CURRENT);
	    views.setOnClickPendingIntent(R.id.widget_app_logo, appPendingIntent);

	    Intent clearIntent= new Intent(pContext, LEDClearReceiver.class);
	    PendingIntent clearPendingIntent = PendingIntent.getBroadcast(pContext, -1, clearIntent,
	            PendingIntent.FLAG_UPDATE_CURRENT);
	    views.setOnClickPendingIntent(R.id.widget_clear_button, clearPendingIntent);
	    
	    Intent activateIntent= new Intent(pContext, LEDWidgetProvider.class);
	    activateIntent.putExtra("ID", pAppWidgetId);
	    activateIntent.setAction("SWITCH_ACTIVATE_DEACTIVATE_BUTTON");
	    PendingIntent activatePendingIntent = PendingIntent.getBroadcast(pContext, 0, activateIntent,
	            0);
	    views.setOnClickPendingIntent(R.id.widget_activate_button, activatePendingIntent);
	    // Same rule as onReceive: an empty reasons list selects the enabled icon.
	    views.setImageViewResource(R.id.widget_activate_button, CollectionUtil.isEmpty(PrefsHelper.getDisabledReasons(pContext))
	    		? R.drawable.ic_launcher_white_enabled : R.drawable.ic_launcher_white);
	    pAppWidgetManager.updateAppWidget(pAppWidgetId, views);
	}

	
}
