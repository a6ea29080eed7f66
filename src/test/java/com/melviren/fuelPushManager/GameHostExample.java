/*
 * Drives MyService the way the game would and prints what happens second by second. The JVM
 * properties energy and reminder, defaulting to 3000 and 5, are saved before start, and stop names
 * the second at which the game raises MyService.StopService. Each pass of the loop advances one
 * second and prints and cancels every active notification. The run ends once the service has
 * stopped itself, and then prints the saved countdowns.
 */
package com.melviren.fuelPushManager;

import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowService;

/** Plays the game's part on Robolectric's Android host; the README tells how to run it. */
@RunWith(RobolectricTestRunner.class)
public class GameHostExample {

    @Test
    public void run() {
        // Seconds start at 1, so the default -1 never matches and the flag is set only when stop
        // is given.
        int stopAfter = Integer.getInteger("stop", -1);
        Game.install();
        Game.save(Integer.getInteger("energy", 3000), Integer.getInteger("reminder", 5));
        ShadowService service = shadowOf(Game.start().get());
        NotificationManager manager =
                (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

        int second = 0;
        while (!service.isStoppedBySelf()) {
            second++;
            Game.tick();
            for (StatusBarNotification posted : manager.getActiveNotifications()) {
                System.out.println("second " + second + ": notification " + posted.getId() + " \""
                        + shadowOf(posted.getNotification()).getContentTitle() + "\" / \""
                        + shadowOf(posted.getNotification()).getContentText() + "\", a tap opens "
                        + shadowOf(posted.getNotification().contentIntent).getSavedIntent().getPackage());
                // Cancelling after printing keeps a notification from being printed again on later
                // seconds.
                manager.cancel(posted.getId());
            }
            if (second == stopAfter) {
                System.out.println("second " + second + ": the game sets MyService.StopService = true");
                MyService.StopService = true;
            }
        }
        System.out.println("second " + second + ": the service stopped itself; saved TimeInMilis = " + Game.prefs().getInt("TimeInMilis", 0)
                + ", ReminderCallDuration = " + Game.prefs().getInt("ReminderCallDuration", 0));
    }
}
