/*
 * Robolectric tests for the donate buttons on the lab and support screens, the locked state when
 * billing cannot be bound, and the trial that a rewarded ad starts. Buy requests are recorded by a
 * dynamic proxy that stands in for the Play store's billing service. Alternatively, the bind
 * action is made unbindable, so nothing can be bought. openFromMainMenu builds whatever activity a
 * main menu item starts. The trial lives in TRIAL_START_TIME in settings; PurchaseHelper,
 * FeatureGate and ProUnlockChecker all answer from it.
 */
package com.cydero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.vending.billing.IInAppBillingService;
import com.cydero.R;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import x.FeatureGate;
import x.ProUnlockChecker;
import x.PurchaseHelper;
import x.PurchaseManager;

@RunWith(RobolectricTestRunner.class)
public class LabSupportTrialTest {

    /**
     * The buttons in the order they are clicked; the expected list of requests follows the same
     * order.
     */
    private static final int[] DONATE_BUTTONS = {R.id.donate2, R.id.donate5, R.id.donate10, R.id.donate30, R.id.donate50, R.id.donateAbo};
    private static final String BIND_BILLING = "com.android.vending.billing.InAppBillingService.BIND";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eachDonateButtonOfLabAndSupportAsksThePlayStoreForItsOwnProduct() {
        // The billing service is bound once for both screens. The record is cleared per screen, so
        // each screen's six requests are checked on their own.
        List<String> asked = bindPlayBillingThatRecordsBuyRequests();
        for (int item : new int[] {R.id.menu_lab, R.id.menu_support}) {
            Activity screen = openFromMainMenu(item);
            asked.clear();
            for (int button : DONATE_BUTTONS) {
                screen.findViewById(button).performClick();
            }
            // Each entry is the product id and its type. Only the last button asks for a
            // subscription, "donate_abo subs"; the others ask for in-app products.
            assertEquals(Arrays.asList("donate2 inapp", "donate5 inapp", "donate10 inapp", "donate30 inapp",
                    "donate50 inapp", "donate_abo subs"), asked);
        }
    }

    @Test
    public void withoutThePlayStoreNothingIsBoughtAndTheFullVersionStaysLocked() {
        // Binding to the billing action now fails, so the billing client never gets a service.
        shadowOf(app).declareActionUnbindable(BIND_BILLING);
        Activity support = openFromMainMenu(R.id.menu_support);
        for (int button : DONATE_BUTTONS) {
            support.findViewById(button).performClick();
        }
        // No buy screen is started for any of the six buttons.
        assertNull(shadowOf(support).getNextStartedActivity());
        assertFalse(FeatureGate.isFeatureEnabled(app, true));
        assertFalse(ProUnlockChecker.isUnlocked(app));
        assertFalse(PurchaseManager.getInstance().isAppAllowed("com.whatsapp", app));
        // Even while locked, a null package is allowed; a named package is not.
        assertTrue(PurchaseManager.getInstance().isAppAllowed(null, app));
    }

    @Test
    public void withNoAdTheTrialDoesNotStart() {
        Activity trial = openFromMainMenu(R.id.menu_trial);
        trial.findViewById(R.id.trialTest).performClick();
        // With no ad loaded, the click only shows this toast: no start time is stored and the
        // screen stays open.
        assertEquals("No ad to show.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, CydeRoMainActivity.getSettings(app).getLong("TRIAL_START_TIME", 0));
        assertFalse(PurchaseHelper.isTrialRunning(app));
        assertFalse(trial.isFinishing());

        // the full version's lock offers the trial while it is to be had
        PurchaseHelper.showPurchaseDialog(trial);
        // While the trial has not been used, the purchase dialog's neutral button starts the trial
        // screen.
        neutralButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TrialActivity.class.getName(), shadowOf(trial).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRewardedAdStartsTheTrialWhichEndsAfterItsTime() {
        Activity trial = openFromMainMenu(R.id.menu_trial);
        long before = System.currentTimeMillis();
        // One ad is served, so the next click has an ad to show.
        RewardedInterstitialAd.serveOneAdForTest();
        trial.findViewById(R.id.trialTest).performClick();
        long start = CydeRoMainActivity.getSettings(app).getLong("TRIAL_START_TIME", 0);
        // The stored start lies between the two clock reads taken around the click.
        assertTrue(start >= before && start <= System.currentTimeMillis());
        assertTrue(trial.isFinishing());
        assertTrue(FeatureGate.isFeatureEnabled(app, true));
        assertTrue(ProUnlockChecker.isUnlocked(app));
        // The trial unlocks a feature asked for with true but not one asked for with false.
        assertFalse(FeatureGate.isFeatureEnabled(app, false));

        // a day later
        CydeRoMainActivity.getSettings(app).edit().putLong("TRIAL_START_TIME", start - PurchaseHelper.TRIAL_PERIOD).commit();
        // Moving the start back by TRIAL_PERIOD makes the elapsed time reach the full period, so
        // the trial counts as over.
        assertFalse(PurchaseHelper.isTrialRunning(app));
        assertFalse(FeatureGate.isFeatureEnabled(app, true));
        trial = openFromMainMenu(R.id.menu_trial);
        assertEquals(View.GONE, trial.findViewById(R.id.trialHint).getVisibility());
        // Reopened after the trial, the screen hides its hint and the button says the trial has
        // expired.
        assertEquals(app.getString(R.string.trial_expired), ((TextView) trial.findViewById(R.id.trialTest)).getText().toString());
        trial.findViewById(R.id.trialTest).performClick();
        // The expired button now opens the store page for the full version instead of loading an
        // ad.
        assertEquals("https://play.google.com/store/apps/details?id=com.cydero.pro",
                shadowOf(trial).getNextStartedActivity().getDataString());
        PurchaseHelper.showPurchaseDialog(trial);
        // Once the trial is used up, the purchase dialog no longer offers it.
        assertEquals(View.GONE, neutralButton().getVisibility());
    }

    private static Button neutralButton() {
        // This is the appcompat AlertDialog, the kind the purchase dialog shows.
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL);
    }

    private Activity openFromMainMenu(int item) {
        CydeRoMainActivity main = Robolectric.buildActivity(CydeRoMainActivity.class).setup().get();
        // The news intent is taken off the queue first, so the next intent is the one the menu
        // item starts.
        shadowOf(main).getNextStartedActivity(); // what's new, shown on the first start
        shadowOf(main).clickMenuItem(item);
        Intent intent = shadowOf(main).getNextStartedActivity();
        Activity screen;
        try {
            // The screen class is loaded from the intent's component, so one helper can open any
            // menu screen. A missing class fails the test.
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // Idling runs the work each screen posts at start.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The Play store's billing service, bound by the billing client: records each buy request (product, type). */
    private List<String> bindPlayBillingThatRecordsBuyRequests() {
        List<String> asked = new ArrayList<>();
        Binder binder = new Binder();
        IInAppBillingService service = (IInAppBillingService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IInAppBillingService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getBuyIntent")) {
                        // For getBuyIntent, the third and fourth arguments are recorded as the
                        // product id and the product type.
                        asked.add(args[2] + " " + args[3]);
                    }
                    Class<?> type = method.getReturnType();
                    // Every other call gets a neutral answer: 0 for int, an empty Bundle, this
                    // same binder for IBinder, and null otherwise.
                    return type == int.class ? 0 : type == Bundle.class ? new Bundle() : type == IBinder.class ? binder : null;
                });
        // attachInterface makes queryLocalInterface return the proxy, so a client that binds
        // in-process calls it directly instead of going through a transaction.
        binder.attachInterface(service, "com.android.vending.billing.IInAppBillingService");
        // Binding an intent for this action, aimed at the store's package, hands over the binder
        // above.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(BIND_BILLING).setPackage("com.android.vending"), null, binder);
        return asked;
    }
}
