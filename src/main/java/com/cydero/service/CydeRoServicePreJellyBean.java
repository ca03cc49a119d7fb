/*
 * Configures the accessibility service when it connects so that it listens only for notification
 * state changes, with generic feedback and a 120 ms notificationTimeout between events of that
 * type.
 */
package com.cydero.service;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.view.accessibility.AccessibilityEvent;

public class CydeRoServicePreJellyBean extends CydeRoService {
	@Override
	public void onServiceConnected() {
		AccessibilityServiceInfo info = new AccessibilityServiceInfo();
		info.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
		info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
		info.notificationTimeout = 120;
		this.setServiceInfo(info);
	}
}
