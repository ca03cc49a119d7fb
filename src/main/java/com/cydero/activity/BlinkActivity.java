/*
 * Decides for each incoming notification colour whether to show it and how: as an ongoing
 * notification with lights, or as a full-screen activity that draws coloured dots. showLedForApp
 * checks blocking, night mode, the enabled switch, the pocket state, DND and calls. It then
 * records the entry in the service's shared list, arms the timeout alarm and sends the entry to
 * startScreenLed or showHardwareLed. playSound and vibrate repeat alerts using start flags and
 * counters held in CydeRoMainService, and stopBlinking resets them. The activity keeps itself in
 * the static instance, redraws from its intent in onResume and stops everything on double tap,
 * back, leaving or losing focus.
 */
package com.cydero.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import androidx.core.app.NotificationCompat;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.cydero.lib.receiver.TimerLEDClearReceiver;
import com.cydero.service.CydeRoMainService;
import com.cydero.surface.LedSurfaceView;

import java.util.Date;
import java.util.List;
import java.util.Random;

import com.cydero.R;
import app.core.IconShape;
import app.core.PrefKeys;
import util.CallInfo;
import util.CollectionUtil;
import util.LedEntry;
import util.NotificationFactory;
import common.PrefsHelper;
import util.ToastHelper;
import x.AppHelper;

public class BlinkActivity extends Activity {
  /**
   * View ids for up to nine extra dots, one for each other active notification; showScreenLed
   * fills them in this order and stops after the last.
   */
  private static int[] imageIds = new int[] { R.id.image1, R.id.image2,
      R.id.image3, R.id.image4, R.id.image5,
      R.id.image6, R.id.image7, R.id.image8,
      R.id.image9 };
  /**
   * The running screen LED activity, or null; onCreate and onResume set it and stopBlinking clears
   * it, and showLedForApp reads it to choose between the toast path and ignoring an LED.
   */
  public static BlinkActivity instance;
  /**
   * The entry of the dummy LED that showDummyLed posts.
   */
  public static final LedEntry dummyLed = new LedEntry(0xff000000, "DUMMY_LED");
  /**
   * Static copy of the activity's focus, set in onWindowFocusChanged; showLedForApp drops real
   * LEDs while an instance exists without focus.
   */
  protected static boolean hasWindowFocus = false;
  private GestureDetector gestureDetector;
  public Handler handler;

  /**
   * Runs one second after each onResume and sets the window brightness from the pref, with integer
   * subtraction before float division; the default 3 gives (3 - 1) / 100 = 0.02, and 101 gives
   * 1.0.
   */
  private Runnable brightnessRunnable = new Runnable() {
    @Override
    public void run() {
      WindowManager.LayoutParams layout = getWindow().getAttributes();
      int value = AppHelper.getIntPref(BlinkActivity.this, "LED_SCREEN_BRIGHTNESS_PREFERENCE_KEY", 3);
      layout.screenBrightness = (value - 1) / 100.0F;
      getWindow().setAttributes(layout);
    }
  };

  /**
   * Returns null while the missed-call pref is off, so callers must handle null; otherwise it
   * returns whatever the service reports.
   */
  public static CallInfo getMissedCallInfo(Context context) {
    if (!AppHelper.isPrefEnabled(context, "IS_MISSED_CALL_ENABLED_KEY")) {
      return null;
    }
    return CydeRoMainService.getMissedCallInfo(context);
  }

  public static boolean isSmsEnabled(final Context context) {
    return AppHelper.isPrefEnabled(context, "SMS_ENABLED");
  }

  public static boolean isBatteryEnabled(final Context context) {
    return AppHelper.isPrefEnabled(context, "BATTERY_ENABLED");
  }

  public static boolean isGmailEnabled(final Context context) {
    return AppHelper.isPrefEnabled(context, "GMAIL_ENABLED");
  }

  /**
   * Gives false when the pref is off, there is no default adapter, or the adapter is disabled; any
   * exception from the adapter is printed and also gives false.
   */
  public static boolean isBluetoothEnabled(final Context context) {
    boolean isBluetoothEnabled = false;
    try {
      BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
      if(AppHelper.isPrefEnabled(context, "BLUETOOTH_ENABLED") && bluetoothAdapter != null
          && bluetoothAdapter.isEnabled()) {
        isBluetoothEnabled = true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return isBluetoothEnabled;
  }

  /**
   * Entry for ordinary notifications; passing isScreenLed false means that, with the screen LED
   * enabled, the full-screen activity is started.
   */
  public static void blinkNotification(Context context, String genericId, int color, String appPackName) {
    showLedForApp(context, genericId, color, appPackName, false);
  }

  /**
   * notificationIdentifier drives the SMS check and the app label lookup; the call to
   * showHardwareLed passes appPackName into its genericID parameter and this identifier into its
   * appPackName parameter.
   */
  static void showLedForApp(Context context, String notificationIdentifier, int color, String appPackName, boolean isScreenLed) {
    LedEntry entry = new LedEntry(color, appPackName);
    // The dummy colour marks the dummy LED, which skips the blocking, night mode, pocket and DND
    // checks and is never added to the active list.
    boolean isDummyLed = color == 0xff000000;

    // A pending test notification from the main activity also skips blocking, night mode, pocket
    // and DND checks.
    final boolean isTestActivated = CydeRoMainActivity.testNotification != null;
    // A source blocked from its settings shows no LED, plays no sound and does not vibrate.
    if(!isDummyLed && !isTestActivated && PrefKeys.isLedBlocked(appPackName, context)) {
      return;
    }
    final boolean proximityEnabled = AppHelper.isScreenLedEnabled(context);
    // The proximity sensor counts as "in pocket" only when the screen LED is enabled.
    final boolean isInPocket = CydeRoMainService.nearObject && proximityEnabled;
    // Since && binds tighter than ||, this reads (no night mode && enabled && not in pocket) ||
    // test || dummy; when it fails, the else branch stops blinking and logs each reason.
    if(!AppHelper.isNightModeActive(context) && (AppHelper.getBooleanPrefOrDefault(context, "CYDERO_ENABLED_KEY", true))
        && !isInPocket || isTestActivated || isDummyLed) {

      try {
        // Runs on API 23 and up only when the pref forbids LEDs in DND; any nonzero zen_mode stops
        // blinking, and an exception such as a missing setting is swallowed and processing goes
        // on.
        if(!isTestActivated && !AppHelper.getBooleanPrefOrDefault(context, "ENABLE_LED_IN_DND_MODE_KEY", true) && !isDummyLed
            && Build.VERSION.SDK_INT > 22) {
          int DndMode = Settings.Global.getInt(context.getContentResolver(), "zen_mode");
          if (DndMode != 0) {
            stopBlinking(context, "DND mode: " + DndMode);
            return;
          }
        }
      }
      catch (Exception Ex){}

      // During a call nothing is shown and the current state is left as it is.
      if(CydeRoMainService.inCall) {
        return;
      }
      List<LedEntry> activeLeds = CydeRoMainService.getNotifications();

      // Depends on LedEntry equality; a repeat of an entry already in the list skips the toast,
      // the counter reset and the flash light.
      boolean isNewLed = !(activeLeds.contains(entry));

      boolean isScreenOn = AppHelper.isPrefEnabled(context, "SCREEN_ON");
      try {
        // The toast needs a new entry, the SCREEN_ON pref, no running screen LED and the source's
        // popup switch; if the app label lookup fails, the whole call returns and no LED is shown.
        if(isNewLed && isScreenOn && BlinkActivity.instance == null && PrefKeys.isShowPopup(appPackName, context)) {
          String appName;
          String notificationText = context.getText(R.string.new_notification).toString();
          if (PrefsHelper.isSmsId(notificationIdentifier)) {
            appName = context.getText(R.string.sms)+": "+context.getText(R.string.new_notification);
          } else {
            try {
              PackageManager pm = context.getApplicationContext().getPackageManager();
              ApplicationInfo ai = CydeRoMainService.findEnabledAppInfo(notificationIdentifier, pm);
              appName = ai.loadLabel(pm).toString() + ": " + context.getText(R.string.new_notification);
            } catch (Exception e) {
              e.printStackTrace();
              return;
            }
          }
          ToastHelper.showToast(context, appName);

        }

        // With the screen on and no screen LED, alerts are fired here with forceShow true, so they
        // pass the first-run check in playSound and vibrate and count as repeats.
        if(isScreenOn && !proximityEnabled && PrefKeys.isAlertEnabled(appPackName, context)) {
          vibrate(context, isDummyLed, appPackName, true);
          playSound(context, isDummyLed, appPackName, true);
        }
      } catch (Exception e1) {
        e1.printStackTrace();
      }
      // With the screen on and no screen LED activity, real notifications end here after the
      // toast; only the one listed package, and only while proximity is off, goes on to the
      // hardware path.
      if(!isDummyLed && !isTestActivated && isScreenOn && BlinkActivity.instance == null && (!AppHelper.isOneOf(appPackName, new String[] { "com.viber.voip" }) || proximityEnabled)) {
        AppHelper.logIfDebugEnabled(context, "ShowLED ignored because screen on and screen led not running!" );
        return;
      }

      // A screen LED that has lost focus is already being stopped by onWindowFocusChanged, so new
      // real LEDs are not added to it.
      if(!isDummyLed && !isTestActivated && BlinkActivity.instance != null && !hasWindowFocus) {
        AppHelper.logIfDebugEnabled(context, "ShowLED ignored because screen led is on and has no focus!" );
        return;
      }

      if(!isDummyLed) {
        // Only the first LED in an empty list remembers its entry and arms the timeout; the pref
        // is in minutes, so 5 gives 5 * 1000 * 60 = 300000 ms, and nothing is armed while power is
        // connected.
        if(CollectionUtil.isEmpty(activeLeds)) {
          PrefsHelper.rememberLed(context, entry);
          AppHelper.logIfDebugEnabled(context, "Timer started for first color!");
          long timeOut = AppHelper.getLongPref(context, "LED_TIMEOUT", 0L);
          if(timeOut > 0 && !CydeRoMainService.powerConnected) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Activity.ALARM_SERVICE);
            Intent intent = new Intent(context, TimerLEDClearReceiver.class);
            // A fixed request code with FLAG_UPDATE_CURRENT makes each arming reuse the same
            // PendingIntent.
            PendingIntent pendingClear =
              PendingIntent.getBroadcast(context,
                -1,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            long time = timeOut * 1000 * 60;
            PrefsHelper.setAlarm(time, alarmManager, pendingClear);
            AppHelper.logIfDebugEnabled(context, "Setup alarm for timeout at time: " + time);
          }
        }
        // A new entry resets the sound and vibration flags and counters, so the next playSound or
        // vibrate call counts as a first run.
        if (isNewLed) {
          CydeRoMainService.addNotification(entry);
          CydeRoMainService.vibrationStarted = false;
          CydeRoMainService.soundRepeats = 0;
          CydeRoMainService.vibrationRepeats = 0;
          CydeRoMainService.soundStarted = false;
          AppHelper.logIfDebugEnabled(context, "New app (" + appPackName + ") with color " + color);
          if (PrefKeys.isCustomFlashLightEnabled(appPackName, context)) {
            AppHelper.scheduleFlashLight(context, appPackName, 0);
          }
        }
      }

      // showDummyLed passes isScreenLed true, so the dummy always takes the hardware path, even
      // when the screen LED is enabled.
      if((proximityEnabled && !isScreenLed)) {
        startScreenLed(context, color, appPackName, isDummyLed, notificationIdentifier);
      } else {
        showHardwareLed(context, color, appPackName, isDummyLed, notificationIdentifier);
      }
    } else {
      stopBlinking(context, "nightmode: " + AppHelper.isNightModeActive(context) + " enable: " + AppHelper.getBooleanPrefOrDefault(context, "CYDERO_ENABLED_KEY", true) + " poket: " + isInPocket + " test: " + isTestActivated + " black: " + isDummyLed);
    }

  }

  /**
   * Posts one ongoing notification under id 10052009, carrying the lights and optionally status
   * text; stopBlinking cancels the same id.
   */
  private static void showHardwareLed(Context context, int color, String genericID, boolean isDummyLed, String appPackName) {
    NotificationManager mNotificationManager =
      (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    // The channel is chosen by NotificationFactory from the colour.
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationFactory.ledChannel(context, color));
    int defaultBlinkFrequency = PrefKeys.getBlinkFrequency(genericID, context);
    boolean customBlink = PrefKeys.isCustomBlink(genericID, context);

    builder.setAutoCancel(false);
    builder.setWhen(System.currentTimeMillis());

    // A custom blink uses separate on and off times; otherwise the blink frequency is used for
    // both.
    if(customBlink) {
      int onMS = PrefKeys.getCustomOnTime(genericID, context);
      int offMS = PrefKeys.getCustomOffTime(genericID, context);
      builder.setLights(color, onMS, offMS);
    } else {
      builder.setLights(color, defaultBlinkFrequency, defaultBlinkFrequency);
    }
    builder.setOngoing(true);

    try {
      Intent notificationIntent = new Intent(context, CydeRoMainActivity.class);
      notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
      builder.setContentIntent(pendingIntent);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Disabled reasons take precedence as the content text, joined with "/"; the battery line
    // appears only when there are none, battery stats are on and the screen LED is off.
    if (AppHelper.getBooleanPrefOrDefault(context, "SHOW_STATUS_ICON_KEY", true) || AppHelper.isPrefEnabled(context, "SHOW_BATTERY_STASTS_KEY")) {
      List<String> items = AppHelper.getDisabledReasons(context);
      builder.setShowWhen(false);
      // Secret visibility keeps this notification off the lock screen.
      builder.setVisibility(Notification.VISIBILITY_SECRET);

      if(!CollectionUtil.isEmpty(items)) {
        builder.setSmallIcon(R.drawable.ic_launcher_white);
        builder.setContentTitle(context.getText(R.string.app_name));
        builder.setPriority(Notification.PRIORITY_LOW);
        builder.setContentText(CollectionUtil.join(items, "/", ""));
      } else if(AppHelper.isPrefEnabled(context, "SHOW_BATTERY_STASTS_KEY") && !AppHelper.isScreenLedEnabled(context)) {
        builder.setSmallIcon(R.drawable.ic_launcher_white);
        builder.setContentTitle(context.getText(R.string.app_name));
        if(AppHelper.isPrefEnabled(context, "SCREEN_ON")) {
          builder.setPriority(Notification.PRIORITY_MIN);
        } else {
          builder.setPriority(Notification.PRIORITY_LOW);
        }

        Intent batteryStatus = context.registerReceiver(null,
            new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level;
        int scale;
        if(batteryStatus != null) {
          // Get battery %.
          level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
          scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

          // Convert to percentage
          double batteryCharge = (level * 100) / scale;
          builder.setContentText(String.format(context.getString(R.string.battery_level), (int) batteryCharge));
        } else {
          builder.setContentText(context.getString(R.string.is_running_in_background));
        }
      }
    }

    // When the screen LED is off, the id is cleared and reposted with a light that stays off
    // before the builder's notification replaces it under the same id.
    if (!AppHelper.isScreenLedEnabled(context)) {
      mNotificationManager.cancel(10052009);
    }

    if (!isDummyLed && !AppHelper.isScreenLedEnabled(context)) {
      // A black light that is never on, posted before the real notification
      Notification mNotificationHelper = new Notification();
      mNotificationHelper.ledARGB = 0xff000000; //Black
      mNotificationHelper.ledOffMS = 0; //Keep it off.
      mNotificationHelper.ledOnMS = 1;
      mNotificationHelper.flags = Notification.FLAG_SHOW_LIGHTS;
      if(PrefsHelper.supportsCustomView()) {
        mNotificationHelper.icon = R.drawable.ic_launcher;
        RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.dummy);
        mNotificationHelper.contentView = view;
      }
      PrefsHelper.configureNotification(mNotificationHelper);
      mNotificationManager.notify(10052009,
          mNotificationHelper);

    }

    if(Build.VERSION.SDK_INT >= 21) {
      builder.setCategory(Notification.CATEGORY_ALARM);
    }

    // A zero frequency or the dummy overrides the lights set above: 10000 ms on and 1 off when
    // AppHelper's device check is true, else 1 on and 0 off.
    if(defaultBlinkFrequency == 0 || isDummyLed) {
      boolean isNexus5 = AppHelper.isNexus5Device();
      builder.setLights(color, isNexus5 ? 10000 : 1, isNexus5 ? 1 : 0);
    }

    // PrefsHelper.configureBuilder gets the last say on the builder before it is posted.
    PrefsHelper.configureBuilder(builder);

    mNotificationManager.notify(
        10052009,
        builder.build());

    AppHelper.logIfDebugEnabled(context, "Shows hardware led '" + appPackName + "', genericID '" + genericID + "', color " + color + ", isBlack: "
      + isDummyLed + ", isCustomBlink " + customBlink + ", blinkFreq " + defaultBlinkFrequency);


    // Alerts are unforced here and fire only when the SCREEN_ON pref is off; with it on,
    // showLedForApp already forced them.
    if(!AppHelper.isPrefEnabled(context, "SCREEN_ON")) {
      vibrate(context, isDummyLed, genericID, false);
      playSound(context, isDummyLed, genericID, false);
    }
  }

  /**
   * Plays the source's sound once as a first run, then on each forced repeat until the limit; the
   * limit is read from the source's repeat vibration count, and the repeat timer is set through
   * PrefsHelper.setSoundTimer.
   */
  public static void playSound(Context context, final boolean isBlack, String genericID, boolean forceShow) {
    if(CydeRoMainService.inCall) {
      return;
    }
    String soundPath = PrefKeys.getSoundUri(genericID, context);
    // A repeat run plays the source's repeated sound where it has one.
    String repeatPath = PrefKeys.getRepeatSoundUri(genericID, context);
    if(CydeRoMainService.soundStarted && !CollectionUtil.isNullOrEmpty(repeatPath)) {
      soundPath = repeatPath;
    }
    // Once soundStarted is set, only forceShow callers get past the next check. The first call
    // plays without counting, and each forced repeat adds one to soundRepeats. For example, with a
    // repeat count of 2, the first call plays, two forced calls play (count 1, then 2), and the
    // next forced call stops the timer.
    boolean firstSound = !CydeRoMainService.soundStarted || forceShow;

    // A null or empty path, the dummy, or an unforced call after the first run plays nothing and
    // leaves the timer unchanged.
    if(firstSound && !isBlack && !CollectionUtil.isNullOrEmpty(soundPath)) {
      AudioManager audioManager = (AudioManager) context
        .getSystemService(Context.AUDIO_SERVICE);
      int ringerMode = audioManager.getRingerMode();
      // Sound plays only in normal ringer mode, unless the source's sound in silent mode is on.
      if (ringerMode == AudioManager.RINGER_MODE_NORMAL || PrefKeys.isSilentModeSound(genericID, context)) {

        int repeatCount = PrefKeys.getRepeatVibrationCount(genericID, context);
        boolean stopAfterNumber = CydeRoMainService.soundRepeats >= repeatCount;
        // Recomputed without forceShow, so a forced call after the first run counts as a repeat
        // and a forced first call does not.
        firstSound = !CydeRoMainService.soundStarted;
        CydeRoMainService.soundStarted = true;

        // -1 is passed to the timer once the limit is reached on a repeat; otherwise the timer is
        // rearmed with the source's interval before playing.
        if(stopAfterNumber && !firstSound) {
          //count exceeded and second run
          PrefsHelper.setSoundTimer(context, -1);
        } else {
          long timerDelay = PrefKeys.getRepeatInterval(genericID, context);
          PrefsHelper.setSoundTimer(context, timerDelay);

          AppHelper.logIfDebugEnabled(context, "Plays audio: " + soundPath);
          CydeRoMainService.playSoundUri(context, soundPath);
          if(!firstSound) CydeRoMainService.soundRepeats++;
        }
      }
    }
  }

  /**
   * Same flow as playSound, using the vibration timer, the repeat vibration interval and the
   * pattern from getVibrationPattern; a type of 0 means no vibration.
   */
  public static void vibrate(Context context, final boolean isBlack, String genericID, boolean forceShow) {
    if(CydeRoMainService.inCall) {
      return;
    }
    int vibratePattern = PrefKeys.getVibrationType(genericID, context);
    // A repeat run uses the source's repeat vibration where it has one.
    int repeatPattern = PrefKeys.getRepeatVibrationType(genericID, context);
    if(CydeRoMainService.vibrationStarted && repeatPattern != 0) {
      vibratePattern = repeatPattern;
    }
    // This mirrors playSound, with vibrationStarted and vibrationRepeats as the first-run flag and
    // counter. It vibrates in any ringer mode except silent, and in silent mode too if the source's
    // switch is on.
    boolean firstVibrator = !CydeRoMainService.vibrationStarted || forceShow;
    if(firstVibrator && !isBlack && vibratePattern != 0) {
      AudioManager audioManager = (AudioManager) context
        .getSystemService(Context.AUDIO_SERVICE);
      int ringerMode = audioManager.getRingerMode();
      if (ringerMode != AudioManager.RINGER_MODE_SILENT || PrefKeys.getVibrateInSilentMode(genericID, context)) {
        int repeatCount = PrefKeys.getRepeatVibrationCount(genericID, context);
        boolean stopAfterNumber = CydeRoMainService.vibrationRepeats >= repeatCount;
        firstVibrator = !CydeRoMainService.vibrationStarted;
        CydeRoMainService.vibrationStarted = true;

        if(stopAfterNumber && !firstVibrator) {
          //count exceeded and second run
          PrefsHelper.setVibrationTimer(context, -1);
        } else {
          long timerDelay = PrefKeys.getRepeatVibrationInterval(genericID, context);
          PrefsHelper.setVibrationTimer(context, timerDelay);
          // Index -1 tells Vibrator to play the pattern once without looping.
          long[] pattern = getVibrationPattern(vibratePattern);
          Vibrator v = (Vibrator) context.getSystemService(VIBRATOR_SERVICE);
          v.vibrate(pattern, -1);
          if(!firstVibrator) CydeRoMainService.vibrationRepeats++;
        }
      }
    }
  }

  /**
   * Maps types 1 to 6 to Vibrator patterns: an initial delay, then alternating on and off times in
   * ms. Type 3 waits 0, runs 750, pauses 250, runs 750, pauses 250. Any other type gets type 1's
   * pattern.
   */
  private static long[] getVibrationPattern(int vibratePattern) {
    switch (vibratePattern) {
      case 1:
        return new long[] {
          0, 100, 200, 300
        };
      case 2:
        return new long[] {
          0, 300, 200, 300, 200
        };
      case 3:
        return new long[] {
          0, 750, 250, 750, 250
        };
      case 4:
        return new long[] {
          0, 100, 100, 100, 100
        };
      case 5:
        return new long[] {
          0, 50, 50, 0, 0
        };
      case 6:
        return new long[] {
          0, 750, 750, 750, 750
        };
      default:
        return new long[] {
          0, 100, 200, 300
        };
    }
  }

  /**
   * Carries the colour and the notification identifier as extras that onCreate and showScreenLed
   * read back; with NEW_TASK and CLEAR_TOP, an existing instance receives onNewIntent.
   */
  private static void startScreenLed(Context context, int color, String packageName, boolean isDummyLed, String additionalPackages) {
    Intent blinkIntent = new Intent( context, BlinkActivity.class );
    blinkIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
    blinkIntent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
    blinkIntent.putExtra( "COLOR_KEY", color);
    blinkIntent.putExtra( "appPackName", additionalPackages);
    context.startActivity(blinkIntent);
    AppHelper.logIfDebugEnabled(context, "Shows screen led for packname '" + additionalPackages + "' with color " + color);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    setIntent(intent);
    super.onNewIntent(intent);
  }

  /**
   * With the screen LED on, the dummy LED is posted through showLedForApp instead of cancelling;
   * the dummy always passes that method's gate, so this does not loop back here. The list, icons,
   * rotation, activity, players and counters are then reset, so the next notification starts a
   * fresh first run.
   */
  public static void stopBlinking(final Context context, String source) {
    AppHelper.logIfDebugEnabled(context, "StopAndClearLEDStuff from: " + source);
    CydeRoMainService.gmailUnreadCount = 0;
    if(AppHelper.isScreenLedEnabled(context)) {
      showDummyLed(context);
    } else {
      ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(10052009);
    }
    CydeRoMainService.iconCache.clear();
    CydeRoMainService.clearNotifications();
    CydeRoMainService.rotationIndex = 0;
    try {
      System.gc();
    } catch (Exception e) {
    }
    // finish() goes through the override below, which logs before finishing.
    if (instance != null) {
      instance.finish();
      instance = null;
    }
    CydeRoMainService.stopAllPlayers();
    CydeRoMainService.vibrationStarted = false;
    CydeRoMainService.soundStarted = false;
    CydeRoMainService.vibrationRepeats = 0;
    CydeRoMainService.soundRepeats = 0;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Runs the one-second alert and brightness callbacks on the thread that created the activity.
    handler = new Handler();

    gestureDetector = new GestureDetector( this,
        new GestureDetector.SimpleOnGestureListener() {
          @Override
          public boolean onDoubleTap( MotionEvent e ) {
            stopBlinking(BlinkActivity.this, "onDoubleTap");
            return true;
          }
        } );

    // Only the first creation, when no instance exists, schedules unforced alerts; after one
    // second they read whatever intent the activity then holds.
    if(instance == null)
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          Intent intent = getIntent();
          if(intent == null || intent.getExtras() == null) {
            return;
          }
          String appPackName = intent.getExtras().getString("appPackName");
          vibrate(getApplicationContext(), false, appPackName, false);
          playSound(getApplicationContext(), false, appPackName, false);
        }
      }, 1000);


    // Set before the extras check, so an activity started without extras still counts as running.
    instance = this;
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);

    // Wakes the screen, shows over the lock screen and keeps the screen on while the activity is
    // visible.
    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    Intent intent = getIntent();

    if(intent == null || intent.getExtras() == null) {
      return;
    }

    // The screen LED draws the dots, ring or edge light and the texts itself.
    if(AppHelper.isScreenLedEnabled(this)) {
      // Returning before the blink layout leaves no image0 view, so showScreenLed ends early.
      setContentView(LedSurfaceView.create(this));
      return;
    }
    setContentView(R.layout.blink);
  }

  @Override
  public boolean onTouchEvent( MotionEvent event )
  {
    // A double tap stops blinking through the detector; other touches go to the default handling.
    if ( gestureDetector.onTouchEvent( event ) )
      return true;
    else
      return super.onTouchEvent(event);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // Volume keys are consumed on both down and up while the activity is showing.
    if (isVolumeKey(keyCode)) {
      return true;
    }

    return super.onKeyUp(keyCode, event);
  }

  private boolean isVolumeKey(int keyCode) {
    return keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
      || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE
      || keyCode == KeyEvent.KEYCODE_VOLUME_UP;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (isVolumeKey(keyCode)) {
      return true;
    }

    return super.onKeyDown(keyCode, event);
  }

  /**
   * Draws the main dot, optional clock and battery text, and dots for other entries from the
   * intent extras; durationMS, from the "DUMMY" source's custom off time or the default duration,
   * is the period of every fade.
   */
  void showScreenLed(Intent intent) {
    String appPackName = intent.getExtras().getString("appPackName");
    int color = intent.getExtras().getInt("COLOR_KEY");
    final int durationMS;
    if(PrefKeys.isCustomBlink("DUMMY", this)) {
      durationMS = PrefKeys.getCustomOffTime("DUMMY", this);
    } else {
      durationMS = PrefKeys.getDefaultDuration(this);
    }

    if(AppHelper.isPrefEnabled(this, "USE_LANDSCAPE_KEY")) {
      // The sensor landscape constant exists from API 9; older versions fall back to fixed
      // landscape.
      if(Build.VERSION.SDK_INT >= 9) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
      } else {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      }
    }

    ImageView colorImageView = findViewById(R.id.image0);
    // no dots of the layout under the screen LED's view
    if(colorImageView == null) {
      return;
    }
    // The size pref is in pixels; 0 or less gives 40.
    int sizeInt = AppHelper.getIntPref(this, "SIZE_SCREEN_LED_KEY", 0);
    int sizeScreenLedInPixels = sizeInt > 0 ? sizeInt : 40;
    Bitmap bitmap;
    // colour -2 shows the app icon instead of a coloured dot
    if(color == -2) {
      bitmap = CydeRoMainService.loadIconBitmap(appPackName, sizeScreenLedInPixels, false, this);
    } else {
      bitmap = CydeRoMainService.createShapedLogo(color, sizeScreenLedInPixels, sizeScreenLedInPixels, this, false, IconShape.CIRCLE);
    }
    colorImageView.setImageBitmap(bitmap);
    String ledPosition = PrefsHelper.getLedPosition(this);
    // get screen dimensions
    Display display = getWindowManager().getDefaultDisplay();
    int screenWidth = display.getWidth();
    int screenHeight = display.getHeight();

    FrameLayout.LayoutParams colorImageViewLayoutParams = (FrameLayout.LayoutParams) colorImageView.getLayoutParams();

    // An unknown position string leaves the gravity from the layout.
    if("DOWN".equals(ledPosition)) {
      colorImageViewLayoutParams.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
    } else if("UP".equals(ledPosition)) {
      colorImageViewLayoutParams.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
    } else if("CENTER".equals(ledPosition)) {
      colorImageViewLayoutParams.gravity = Gravity.CENTER;
    } else if("LEFT_TOP".equals(ledPosition)) {
      colorImageViewLayoutParams.gravity = Gravity.LEFT|Gravity.TOP;
    } else if("RIGHT_TOP".equals(ledPosition)) {
      colorImageViewLayoutParams.gravity = Gravity.RIGHT|Gravity.TOP;
    } else if("LEFT_BOTTOM".equals(ledPosition)) {
      colorImageViewLayoutParams.gravity = Gravity.LEFT|Gravity.BOTTOM;
    } else if("RIGHT_BOTTOM".equals(ledPosition)) {
      colorImageViewLayoutParams.gravity = Gravity.RIGHT|Gravity.BOTTOM;

    } else if("RANDOM".equals(ledPosition)) {
      // RANDOM uses top-left gravity with margins in [0, screen - bitmap); on a 1080 px wide
      // screen with a 40 px dot, leftMargin is 0 to 1039.
      colorImageViewLayoutParams.gravity = Gravity.LEFT|Gravity.TOP;
      if(bitmap != null) {
        int maxWidth = screenWidth - bitmap.getWidth();
        int randomWidth = new Random().nextInt(maxWidth);
        colorImageViewLayoutParams.leftMargin = randomWidth;

        int maxHeight = screenHeight - bitmap.getHeight();
        int randomHeight = new Random().nextInt(maxHeight);
        colorImageViewLayoutParams.topMargin = randomHeight;

        colorImageView.setLayoutParams(colorImageViewLayoutParams);
      }
    }

    int textColor = AppHelper.getTextColor(this);
    int textSize = AppHelper.getDefaultTextSize(this);

    if (AppHelper.isPrefEnabled(this, "SHOW_TIME_KEY")) {
      TextView clockText = findViewById(R.id.clockText);
      clockText.setTextColor(textColor);
      clockText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      FrameLayout.LayoutParams clockLayoutParams = (FrameLayout.LayoutParams) clockText.getLayoutParams();
      clockText.setText(AppHelper.getTimeFormat(this).format(new Date()));
      // Leaves room of 2.5 times the text size at the right and bottom, so on a 1080 px wide
      // screen with 40 px text the left margin is 0 to 979.
      clockLayoutParams.leftMargin = new Random().nextInt(screenWidth - (int) (textSize * 2.5D));
      clockLayoutParams.topMargin = new Random().nextInt(screenHeight - (int) (textSize * 2.5D));
      clockText.setLayoutParams(clockLayoutParams);
    }

    if(AppHelper.isPrefEnabled(this, "SHOW_BATTERY_STASTS_KEY")) {
      Intent batteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
      if(batteryStatus != null) {
        // Get battery %.
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        double batteryCharge = (level * 100) / scale;

        TextView batteryText = findViewById(R.id.batteryText);

        batteryText.setTextColor(textColor);
        batteryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        FrameLayout.LayoutParams batteryLayoutParams = (FrameLayout.LayoutParams) batteryText.getLayoutParams();

        batteryText.setText((int) batteryCharge + " %");
        batteryLayoutParams.leftMargin = new Random().nextInt(screenWidth - (int) (textSize * 2.5D));
        batteryLayoutParams.topMargin = new Random().nextInt(screenHeight - (int) (textSize * 2.5D));
        batteryText.setLayoutParams(batteryLayoutParams);
      }
    }


    // Runs only with more than one entry and the pref on (true by default); entries whose package
    // equals the shown one are skipped without using a slot, and the loop stops at a missing view
    // or after nine dots.
    List<LedEntry> apps = CydeRoMainService.getNotifications();
    if (apps.size() > 1 && AppHelper.getBooleanPrefOrDefault(this, "SHOWS_ALL_NOTIFICATIONS_KEY", true)) {
      int index = 0;

      for (LedEntry entry : apps) {
        String packageName = entry.packageName;
        if (!AppHelper.isEqual(packageName, appPackName)) {
          if(index <= imageIds.length - 1) {
            ImageView imageView = findViewById(imageIds[index]);
            if (imageView == null) {
              break;
            }
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView
              .getLayoutParams();
            Bitmap screenLedbitmap;
            if(entry.color == -2) {
              screenLedbitmap = CydeRoMainService.loadIconBitmap(
                entry.packageName, sizeScreenLedInPixels, false,
                this);
            } else {
              screenLedbitmap = CydeRoMainService.createShapedLogo(entry.color, sizeScreenLedInPixels, sizeScreenLedInPixels, this, false, IconShape.CIRCLE);
            }

            // A null icon bitmap falls back to a plain circle of the entry's colour.
            if(screenLedbitmap == null) {
              screenLedbitmap = CydeRoMainService
                .createShapedLogo(entry.color,
                  sizeScreenLedInPixels, sizeScreenLedInPixels, this, false, IconShape.CIRCLE);
            }
            imageView.setImageBitmap(screenLedbitmap);

            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            layoutParams.leftMargin = new Random().nextInt(screenWidth - screenLedbitmap.getWidth());
            layoutParams.topMargin = new Random().nextInt(screenHeight - screenLedbitmap.getHeight());

            imageView.setLayoutParams(layoutParams);
            // Each dot fades from opaque to transparent over durationMS and restarts forever; 0 or
            // less leaves the dots still.
            if (durationMS > 0) {
              Animation anim = new AlphaAnimation(1.0f, 0.0f);
              anim.setDuration(durationMS);
              anim.setRepeatCount(Animation.INFINITE);
              imageView.startAnimation(anim);
            }
          } else {
            break;
          }
          index++;
        }
      }
    }
    if (durationMS > 0) {
      Animation anim = new AlphaAnimation(1.0f, 0.0f);
      anim.setDuration(durationMS);
      anim.setRepeatCount(Animation.INFINITE);
      colorImageView.startAnimation(anim);
    }
    final View decorView = findViewById(R.id.mainView);
    // Hides the navigation bar and dims system bars, from API 11.
    if (Build.VERSION.SDK_INT >= 11) {
      decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }
  }

  @Override
  protected void onResume() {
    // Removing first keeps at most one pending brightness callback when resumes come quickly.
    if(handler != null && brightnessRunnable != null) {
      handler.removeCallbacks(brightnessRunnable);
      handler.postDelayed(brightnessRunnable, 1000);
    }
    instance = this;
    super.onResume();
    Intent intent = getIntent();
    // Redraws on every resume from the latest intent, including one replaced in onNewIntent.
    showScreenLed(intent);
  }

  @Override
  protected void onUserLeaveHint() {
    // Leaving through Home or another app stops all blinking.
    stopBlinking(this, "onUserLeaveHint");
    super.onUserLeaveHint();
  }

  @Override
  public void onBackPressed() {
    // Back is blocked only while the pref is on and no test notification is pending.
    if(AppHelper.getBooleanPrefOrDefault(this, "DISABLE_BACK_BUTTON_ON_SCREEN_KEY", false) && CydeRoMainActivity.testNotification == null) {
      return;
    }
    stopBlinking(this, "onBackPressed");
    super.onBackPressed();
  }

  @Override
  public void finish() {
    AppHelper.logIfDebugEnabled(this, "BlinkActivity finished");
    super.finish();
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    // Losing focus stops everything; showLedForApp reads the static flag.
    hasWindowFocus = hasFocus;
    AppHelper.logIfDebugEnabled(this, "Screen led has focus: " + hasFocus);
    if(!hasFocus) {
      stopBlinking(this, "onWindowFocusChanged focus = false");
    }
    super.onWindowFocusChanged(hasFocus);
  }

  /**
   * Off while the screen LED draws, on again when it stops.
   */
  public static boolean aodTapMode;

  public static void disableAodTapMode(Context context) {
    aodTapMode = false;
  }

  public static void enableAodTapMode(Context context) {
    aodTapMode = true;
  }

  /**
   * Posts the dummy entry through the usual gate: opaque black, identifier and package both
   * "DUMMY_LED", and isScreenLed true so it takes the hardware path.
   */
  public static void showDummyLed(Context context) {
    showLedForApp(context, "DUMMY_LED", 0xff000000, "DUMMY_LED", true);
  }
}
