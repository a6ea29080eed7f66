/*
 * Counts down two timers stored in the "TimeToNotify" preferences and posts a notification when
 * each one runs out, using a Handler that reruns the countdown step once a second. The energy
 * timer holds milliseconds and loses 1000 per tick; the reminder timer loses 1 per tick, so it
 * counts seconds. Both values are written back after every tick, so a new instance picks up where
 * the last one stopped. The static flags are shared with other code: setting StopService to true
 * makes the next tick clear both stored timers and stop the service.
 */
package com.melviren.fuelPushManager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

public class MyService extends Service {

    /**
     * While false, the next tick reloads both countdowns from preferences; the first tick sets it
     * to true.
     */
    public static boolean isServiceActive = false;
    public static boolean StopService = false;
    public static String EnergyText;
    public static String ReminderText;
    public static String PackageName;
    Bitmap bmp = null;
    /**
     * Milliseconds left before the energy notification; loaded from "TimeInMilis".
     */
    int energyPushTimeLeft;
    /**
     * Ticks left before the reminder notification; loaded from "ReminderCallDuration".
     */
    int reminderTimeLeft;

    private final Handler mHandler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
        // Resetting here makes the first tick of each new instance reload the saved countdowns.
        isServiceActive = false;
        StopService = false;
        // Clears any queued tick so that only the one posted next runs.
        stopTimer();
        Log.e("", " Service Start");
        mHandler.postDelayed(mUpdateTime, 1000); // 1 second
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service if it is killed; onCreate then resumes from the
        // saved values.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    void updateTime() {

        Log.e("", " timer started ");
        // On stop, both stored timers are zeroed so a later start does not resume an old
        // countdown.
        if (StopService) {
            mHandler.removeCallbacks(mUpdateTime);
            Log.e("", " pause service called");

            SharedPreferences settings = getApplicationContext().getSharedPreferences("TimeToNotify", MODE_PRIVATE);
            SharedPreferences.Editor prefEditor = settings.edit();
            prefEditor.putInt("TimeInMilis", 0);
            prefEditor.commit();
            prefEditor.putInt("ReminderCallDuration", 0);
            prefEditor.commit();
            isServiceActive = false;
            stopSelf();
        } else {

            if (!isServiceActive) {
                isServiceActive = true;
                SharedPreferences settings = getSharedPreferences("TimeToNotify", MODE_PRIVATE);
                int energyPushTime = settings.getInt("TimeInMilis", 0);
                Log.e("", " energyPushTime = " + energyPushTime);
                int timeReminder = settings.getInt("ReminderCallDuration", 0);
                Log.e("", " timeReminder = " + timeReminder);
                energyPushTimeLeft = energyPushTime;
                reminderTimeLeft = timeReminder;
            }
            energyPushTimeLeft -= 1000;
            Log.e("", energyPushTimeLeft + "");
            SharedPreferences settings = getApplicationContext().getSharedPreferences("TimeToNotify", MODE_PRIVATE);
            SharedPreferences.Editor prefEditor = settings.edit();
            prefEditor.putInt("TimeInMilis", energyPushTimeLeft);
            prefEditor.commit();

            reminderTimeLeft -= 1;
            Log.e("", reminderTimeLeft + "");
            prefEditor.putInt("ReminderCallDuration", reminderTimeLeft);
            prefEditor.commit();

            // This window is hit on exactly one tick. For example, 2500 becomes 1500, 500 and then
            // -500, which fires; the next tick gives -1500 and does not fire again.
            if (energyPushTimeLeft < 0 && energyPushTimeLeft >= -1000) {

                showPush("Your Energy is Full!!", "Get Your Revenge Now.", 1);
            }

            // Same single-tick window for the reminder: 2 becomes 1, 0 and then -1, which fires.
            if (reminderTimeLeft < 0 && reminderTimeLeft >= -1) {

                showPush("Shooter! Report immediatly.", "A Special mission is assigned to you.", 2);

            }

            // Stops only once both windows have passed; otherwise schedules the next tick.
            if (reminderTimeLeft < -1 && energyPushTimeLeft < -1000) {

                Log.e("", " Stopping Service ");
                stopSelf();
            } else {
                mHandler.postDelayed(mUpdateTime, 1000); // 1 second
            }
        }

    }

    /**
     * Any exception in a tick stops the service instead of scheduling another tick.
     */
    Runnable mUpdateTime = new Runnable() {
        public void run() {
            try {

                updateTime();
            } catch (Exception ex) {

                stopSelf();
            }
        }
    };

    /**
     * The id (1 for energy, 2 for reminder) keeps the two notifications separate and is also the
     * PendingIntent request code, so each one keeps its own tap action.
     */
    void showPush(CharSequence title, CharSequence text, int id) {

        Log.e("showPush", title.toString());

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        int icon;
        try {

            // Uses the launcher icon of the fixed target package. If that package is not found, it
            // looks up a drawable named app_icon, and getIdentifier returns 0 when that is missing
            // too.
            icon = getPackageManager().getApplicationInfo("com.tgb.find.kill.boss", 0).icon;
        } catch (PackageManager.NameNotFoundException e) {

            icon = getResources().getIdentifier("app_icon", "drawable", "com.tgb.find.kill.boss");
            e.printStackTrace();
        }
        long when = System.currentTimeMillis();

        Notification notification = new Notification(icon, title, when);
        Intent notificationIntent = getPackageManager().getLaunchIntentForPackage("com.tgb.find.kill.boss");
        PendingIntent contentIntent = PendingIntent.getActivity(this, id, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        notification.setLatestEventInfo(this, title, text, contentIntent);
        // The notification is removed when tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;

        if (mNotificationManager != null) {
            mNotificationManager.notify(id, notification);
        }
    }

    public void stopTimer() {
        try {
            mHandler.removeCallbacks(mUpdateTime);

        } catch (Exception ex) {

        }
    }


}
