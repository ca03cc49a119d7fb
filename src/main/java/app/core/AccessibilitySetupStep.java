/*
 * Drives one required setup step that asks the user to turn on an accessibility service.
 * isRelevant decides whether the step applies, and isPending keeps it open while the service is
 * off. getDescription chooses its text from the feature that is switched on. bindAction gives the
 * view a listener built with this step and the activity. startWaiting requests the service, then
 * uses a one-second timer to send the user back to SetupActivity.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;

import com.cydero.activity.SetupActivity;

public class AccessibilitySetupStep implements SetupStep {
   /**
    * Static forwarder to startWaiting for callers that hold the step.
    */
   public static void beginWaiting(AccessibilitySetupStep step, Activity activity) {
      step.startWaiting(activity);
   }

   @Override
   public boolean isPending(Context context) {
      return !LedAppDialogs.getInstance().isServiceEnabled(context);
   }

   @Override
   public void bindAction(Activity activity, View view) {
      this.setActionListener(view, new AccessibilityActionListener(this, activity));
   }

   @Override
   public String getTitle(Context context) {
      return context.getString(R.string.allow_accessibility_service);
   }

   @Override
   public boolean isOptional(Context context) {
      return false;
   }

   @Override
   public String getDescription(Context context) {
      // The order of checks sets which text wins: LED accessibility first, then app links, then
      // floating island, and the timeout text last. For example, with accessibility off and both
      // app links and floating island on, the app-links text is shown.
      if (this.isAccessibilityEnabled(context)) {
         return context.getString(R.string.allow_accessibility_service_desc) + "\n" + context.getString(R.string.allow_accessibility_service_hint);
      } else if (this.isAppLinksEnabled(context)) {
         return context.getString(R.string.allow_accessibility_service_for_app_links);
      } else {
         return this.isFloatingIslandEnabled(context) ? context.getString(R.string.floating_island) : context.getString(R.string.allow_accessibility_service_for_timeout_desc) + "\n" + context.getString(R.string.allow_accessibility_service_hint_timeout);
      }
   }

   @Override
   public int getImageRes() {
      return SetupResources.setup_config1;
   }

   @Override
   public boolean isRelevant(Context context) {
      // Because && binds tighter than ||, the timeout case needs screen LED enabled and
      // LED_TIMEOUT above 0. With a timeout of 0 the step is relevant only if another feature is
      // on.
      return this.isAccessibilityEnabled(context) || CydeRoUtils.isScreenLedEnabled(context) && CydeRoUtils.getLongPref(context, "LED_TIMEOUT", 0L) > 0L || this.isAppLinksEnabled(context) || this.isFloatingIslandEnabled(context);
   }

   // Requests the service, then polls for up to a minute until it is granted
   public final void waitForAccessibility(final Activity activity) {
      LedAppDialogs.getInstance().requestService(activity);
      (new CountDownTimer(60000L, 1000L) {
         @Override
         public void onFinish() {
            SetupActivity.launch(activity);
         }

         @Override
         public void onTick(long millisUntilFinished) {
            if (!AccessibilitySetupStep.this.isPending(activity)) {
               SetupActivity.launch(activity);
               // Cancelling after the early launch keeps onFinish from launching SetupActivity a
               // second time.
               this.cancel();
            }

         }
      }).start();
   }

   public final boolean isAccessibilityEnabled(Context context) {
      // True only when the helper reports availability and screen LED is enabled.
      return LedSettingsHelper.isAvailable(context) && CydeRoUtils.isScreenLedEnabled(context);
   }

   public final boolean isAppLinksEnabled(Context context) {
      return CydeRoUtils.getBooleanPrefOrDefault(context, "APP_LINKS_ENABLED", false);
   }

   public final boolean isFloatingIslandEnabled(Context context) {
      return CydeRoUtils.getBooleanPrefOrDefault(context, "FLOATING_ISLAND_ENABLED", false);
   }

   public final void startWaiting(Activity activity) {
      this.waitForAccessibility(activity);
   }
}
