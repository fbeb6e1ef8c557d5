/*
 * Runs NotificationService's job directly against two stored devices and checks the notifications
 * it posts. Tests pick devices through the "notificationsChooseDevices" preference and may seed
 * the stored change count. They then call run(), which clears earlier notifications, starts the
 * job and idles until the job reports it has finished. commits() and build() read the posted
 * notifications back by channel, leaving out group summaries. The change count saved in the store
 * shows where the next run will start.
 */
package com.privefen.cmchangelog.service;

import static com.privefen.cmchangelog.TestSupport.idleUntil;
import static com.privefen.cmchangelog.TestSupport.store;
import static com.privefen.cmchangelog.TestSupport.storeDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.privefen.cmchangelog.TestSupport;
import com.privefen.cmchangelog.model.ChangelogItem;
import com.privefen.cmchangelog.ui.main.MainActivity;
import com.privefen.cmchangelog.util.NotificationHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowJobService;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    private ChangelogItem cheeseburger;

    @Before
    public void setUp() {
        TestSupport.reset();
        // The cheeseburger item is kept because the tap intent's device extra and the stored
        // change count are compared against it.
        cheeseburger = storeDevice("OnePlus 5", "cheeseburger", "16.0");
        storeDevice("OnePlus One", "bacon", "16.0");
        // The settings screen creates the channels before the job can be scheduled.
        new NotificationHelper(RuntimeEnvironment.getApplication()).createNotificationChannels();
    }

    private static void choose(String... devices) {
        // commit() writes synchronously, so a job started right after it sees the choice. Each
        // call replaces the whole set, and entries are the "Name [codename]" strings.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putStringSet("notificationsChooseDevices", new HashSet<>(Arrays.asList(devices))).commit();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Runs the job once, as the scheduler would, and returns its service once it has finished. */
    private static ShadowJobService run() {
        // Notifications are cleared first so that the assertions see only this run's posts; the
        // last run in the second test relies on this to show that nothing new was posted.
        notifications().cancelAll();
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        // true means the job goes on in the background, so its end has to be waited for through
        // getIsJobFinished.
        assertTrue(service.onStartJob(null));
        idleUntil(() -> shadowOf(service).getIsJobFinished());
        return shadowOf(service);
    }

    /** The titles of the posted commit notifications (not their group summaries). */
    private static List<String> commits() {
        List<String> titles = new ArrayList<>();
        for (Notification n : shadowOf(notifications()).getAllNotifications()) {
            // Commits and builds are told apart by channel id. Summaries carry FLAG_GROUP_SUMMARY
            // and are skipped, so each title counted is one change.
            if (n.getChannelId().equals("com.privefen.cmchangelog.Commits") && (n.flags & Notification.FLAG_GROUP_SUMMARY) == 0) {
                titles.add(n.extras.getString(Notification.EXTRA_TITLE));
            }
        }
        // Sorted in natural order because the order of posting is not asserted; the expected lists
        // are written sorted.
        titles.sort(null);
        return titles;
    }

    private static Notification build() {
        for (Notification n : shadowOf(notifications()).getAllNotifications()) {
            // Returns the first non-summary build notification, or null when none was posted.
            if (n.getChannelId().equals("com.privefen.cmchangelog.Builds") && (n.flags & Notification.FLAG_GROUP_SUMMARY) == 0) {
                return n;
            }
        }
        return null;
    }

    @Test
    public void aRunPostsTheNewestChangesAndTheNewestNightlyOfTheChosenDevice() {
        choose("OnePlus 5 [cheeseburger]");
        // A run that succeeds asks for no reschedule.
        assertFalse(run().getIsRescheduleNeeded());

        // Exactly these three changes are posted, titled by their commit subject.
        assertEquals(Arrays.asList("Fix a crash when the lock screen rotates", "Settings: Add a toggle for the navigation bar",
                "cheeseburger: Tune the touch screen sensitivity"), commits());
        Notification build = build();
        assertEquals("OnePlus 5", build.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Download", build.actions[0].title.toString());
        Intent download = shadowOf(build.actions[0].actionIntent).getSavedIntent();
        // The Download action opens the newest nightly's zip for the chosen device.
        assertTrue(download.getDataString().endsWith("/lineage-16.0-20190113-nightly-cheeseburger-signed.zip"));
        Intent tap = shadowOf(build.contentIntent).getSavedIntent();
        assertEquals("com.privefen.cmchangelog.ACTION_NOTIFICATION_CLICK", tap.getAction());
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // Tapping the notification opens MainActivity with the device as the "device" extra, equal
        // to the stored item.
        assertEquals(cheeseburger, tap.getSerializableExtra("device"));
        // After the run the store holds 240510, and only changes beyond it count as new next time.
        assertEquals(240510, store().getChangeCount(cheeseburger));
    }

    @Test
    public void onlyChangesNewerThanTheStoredOneAreNewAtMostThreeAndASecondRunPostsNothing() {
        choose("OnePlus 5 [cheeseburger]");
        // Four changes are newer than 240420: only the three newest are posted.
        store().saveChangeCount(cheeseburger, 240420);
        run();
        // Four changes are newer than 240420, but only three are posted.
        assertEquals(3, commits().size());

        // With 240455 stored, only two changes are newer, and both are posted.
        store().saveChangeCount(cheeseburger, 240455);
        run();
        assertEquals(Arrays.asList("Fix a crash when the lock screen rotates", "Settings: Add a toggle for the navigation bar"), commits());

        // The second run saved the newest count, so this run finds nothing new; run() cleared
        // everything first, so a size of 0 proves nothing was posted.
        assertFalse(run().getIsRescheduleNeeded());
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void onlyWellFormedChoicesOfStoredDevicesAreRunAndAnErrorAsksForAReschedule() {
        // None of these is a "Name [codename]" entry for a stored device: one uses parentheses,
        // one is a bare code name, one names a device that isn't stored, and one has no name.
        choose("OnePlus One (bacon)", "bacon", "Pixel [sailfish]", "[cheeseburger]");
        assertFalse(run().getIsRescheduleNeeded());
        assertEquals(0, shadowOf(notifications()).size());

        // Only "OnePlus One [bacon]" matches; the malformed entry beside it is ignored and does
        // not stop the run.
        choose("OnePlus One (bacon)", "OnePlus One [bacon]");
        run();
        assertEquals(Arrays.asList("Fix a crash when the lock screen rotates", "Settings: Add a toggle for the navigation bar",
                "bacon: Enable dexpreopt for the camera app"), commits());

        // A device the server refuses fails the run, which asks for a reschedule.
        storeDevice("Unknown Phone", "nosuch", "16.0");
        choose("Unknown Phone [nosuch]");
        // The run fails, and the job reports that it needs rescheduling.
        assertTrue(run().getIsRescheduleNeeded());
    }
}
