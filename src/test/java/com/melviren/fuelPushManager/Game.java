/*
 * Test helpers that stand up the game around MyService on Robolectric. install registers the game
 * package with the shadow package manager, save writes the two countdowns into the "TimeToNotify"
 * preferences, and start builds, creates and starts the service; the tests call them in that
 * order. tick advances the paused main looper one second, and ticking reports whether any
 * main-looper task is still queued.
 */
package com.melviren.fuelPushManager;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPackageManager;

/** Stand-in for the game that hosts MyService: its package, its countdowns, its start of the service. */
final class Game {
    static final String PACKAGE = "com.tgb.find.kill.boss";

    /** Installs the game with an icon and a launcher activity, as on a phone. */
    static void install() {
        // Registering GameActivity with a MAIN/LAUNCHER filter lets a launch-intent lookup for
        // PACKAGE resolve, and the default icon is the one energyFull expects on the notification.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.icon = android.R.drawable.sym_def_app_icon;
        packages.installPackage(info);
        ComponentName activity = new ComponentName(PACKAGE, PACKAGE + ".GameActivity");
        packages.addActivityIfNotPresent(activity);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(activity, launcher);
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("TimeToNotify", Context.MODE_PRIVATE);
    }

    static void save(int energyMillis, int reminderSeconds) {
        // commit writes synchronously, so both values are stored before start runs.
        prefs().edit().putInt("TimeInMilis", energyMillis).putInt("ReminderCallDuration", reminderSeconds).commit();
    }

    static ServiceController<MyService> start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyService.class);
        // After onCreate, startCommand is called with flags 0 and start id 1.
        return Robolectric.buildService(MyService.class, intent).create().startCommand(0, 1);
    }

    static void tick() {
        // Runs every main-looper task due within the next second; the tests count one call as one
        // second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static boolean ticking() {
        // A zero duration means nothing is queued.
        return !shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero();
    }
}
