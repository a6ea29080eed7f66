/*
 * Checks MyService under Robolectric through the Game helpers. Each test installs the game, saves
 * an energy time in milliseconds and a reminder in seconds, starts the service and advances it in
 * one-second ticks. The tests check when the energy notification (id 1) and the mission call (id
 * 2) appear, that neither is posted twice, how the saved values count down, and when the service
 * stops itself.
 */
package com.melviren.fuelPushManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {

    private final NotificationManager manager = (NotificationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowNotificationManager notifications = shadowOf(manager);

    private MyService start(int energyMillis, int reminderSeconds) {
        Game.install();
        Game.save(energyMillis, reminderSeconds);
        return Game.start().get();
    }

    private void ticks(int count) {
        for (int i = 0; i < count; i++) {
            Game.tick();
        }
    }

    /** The user taps the notification away; later ticks must not post it again. */
    private void assertPostedOnce(int id, String title, String text) {
        Notification posted = notifications.getNotification(id);
        assertEquals(title, shadowOf(posted).getContentTitle().toString());
        assertEquals(text, shadowOf(posted).getContentText().toString());
        // A tap must open the game, so the saved intent behind the pending intent targets a
        // component in Game.PACKAGE.
        assertEquals(Game.PACKAGE, shadowOf(posted.contentIntent).getSavedIntent().getComponent().getPackageName());
        manager.cancelAll();
        ticks(3);
        assertEquals(0, notifications.size());
    }

    private void assertSaved(int energyMillis, int reminderSeconds) {
        // The default 99 makes an absent key fail the check instead of passing for an expected 0.
        assertEquals(energyMillis, Game.prefs().getInt("TimeInMilis", 99));
        assertEquals(reminderSeconds, Game.prefs().getInt("ReminderCallDuration", 99));
    }

    @Test
    public void energyFull() {
        // A 100-second reminder keeps notification 2 out of the way. With 3000 ms, nothing is
        // posted after three ticks and id 1 appears on the fourth.
        start(3000, 100);
        ticks(3);
        assertEquals(0, notifications.size());
        Game.tick();
        Notification energy = notifications.getNotification(1);
        assertEquals(android.R.drawable.sym_def_app_icon, energy.icon);
        assertTrue((energy.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, energy.defaults);
        assertPostedOnce(1, "Your Energy is Full!!", "Get Your Revenge Now.");
    }

    @Test
    public void missionCall() {
        // 100000 ms keeps notification 1 away, and the 2-second reminder posts id 2 on the third
        // tick, not before.
        start(100000, 2);
        ticks(2);
        assertEquals(0, notifications.size());
        Game.tick();
        assertPostedOnce(2, "Shooter! Report immediatly.", "A Special mission is assigned to you.");
    }

    @Test
    public void stickyRestartResumesFromTheSavedTime() {
        MyService first = start(5000, 5);
        ticks(2);
        // Each tick stores one second less, so 5000 ms and 5 s become 3000 and 3 after two ticks.
        assertSaved(3000, 3);
        first.stopTimer(); // the process dies with its timer, then Android creates a new instance
        Game.start();
        Game.tick();
        // The new instance continues from the saved 3000 and 3, so one tick gives 2000 and 2
        // instead of starting again from 5000 and 5.
        assertSaved(2000, 2);
    }

    @Test
    public void stopByTheGameClearsBothCountdowns() {
        MyService service = start(5000, 5);
        Game.tick();
        MyService.StopService = true;
        Game.tick();
        // On the tick after the flag is raised, both saved values are zeroed, the active flag is
        // cleared, the service stops itself and no timer task stays queued.
        assertSaved(0, 0);
        assertFalse(MyService.isServiceActive);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(Game.ticking());
    }

    @Test
    public void selfStopOnceBothNotificationsArePast() {
        MyService service = start(1000, 1);
        ticks(2);
        assertEquals(2, notifications.size());
        assertFalse(shadowOf(service).isStoppedBySelf());
        // With 1000 ms and 1 s, both notifications are out after two ticks, and the stop comes one
        // tick later.
        Game.tick();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(Game.ticking());
    }

    @Test
    public void withNoSavedKeysBothFireOnTheFirstTick() {
        Game.install();
        Game.start();
        Game.tick();
        // With no saved keys, the test expects both notifications on the first tick.
        assertEquals(2, notifications.size());
    }
}
