/*
 * Test helpers that put the app into a known state and wait for its asynchronous work under
 * Robolectric. reset runs before a test: it starts StandInServer, makes it answer again, and
 * clears the static store instance and MainActivity.changes, so nothing carries over from an
 * earlier test's Application. idleUntil drives the main looper while background threads finish.
 * storeDevice relies on it to save a device and wait until the store reports success.
 */
package com.privefen.cmchangelog;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.privefen.cmchangelog.database.DeviceRepository;
import com.privefen.cmchangelog.model.ChangelogItem;
import com.privefen.cmchangelog.standin.StandInServer;
import com.privefen.cmchangelog.ui.main.MainActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * What the job tests share: the stand-in server, a fresh store for each test's Application, and
 * waiting for the app's background work.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Points the app at the stand-in server and drops the statics that would outlive the test's
     * Application (the store's single instance and the main screen's loaded changes).
     */
    public static void reset() {
        StandInServer.start();
        // setDown(false) undoes any setDown(true) left over from an earlier test.
        StandInServer.setDown(false);
        try {
            // The field is private, so reflection is needed; because it is static, it is set with
            // a null receiver.
            Field instance = DeviceRepository.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        MainActivity.changes.clear();
    }

    /** Runs the main looper (20 ms of its clock at a time) until the condition holds, failing after 10 s. */
    public static void idleUntil(BooleanSupplier condition) {
        // The limit uses wall-clock time, while idleFor advances only the looper's own clock, so
        // background threads get real time to finish.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Each pass runs the main-thread tasks due within the next 20 ms of looper time, such
            // as results posted by observeOn(mainThread()).
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the app");
            }
            try {
                // The short sleep lets worker threads run between passes.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static DeviceRepository store() {
        return DeviceRepository.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Stores a device (title, code name, LineageOS version) through the app's own store. */
    public static ChangelogItem storeDevice(String title, String codename, String version) {
        ChangelogItem device = new ChangelogItem(title, codename, version);
        // A one-element array lets the lambda set a flag, since captured locals must be
        // effectively final.
        boolean[] stored = {false};
        // Subscribing starts the store call; idleUntil then waits until the success callback has
        // run, and fails after 10 s if it never does.
        store().storeDevice(device).subscribe(key -> stored[0] = true);
        idleUntil(() -> stored[0]);
        return device;
    }
}
