/*
 * Tests the main screen's navigation drawer, device info sheet and device removal, using devices
 * stored before the activity starts, plus the info loader's section filtering and cache age. Each
 * test stores devices and starts the activity through startShowing. It then acts through menu
 * items or taps and waits for the resulting state. The change list is read through the static
 * MainActivity.changes and stored devices through store(), so the assertions check both what is
 * shown and what is kept.
 */
package com.privefen.cmchangelog.ui.main;

import static com.privefen.cmchangelog.TestSupport.idleUntil;
import static com.privefen.cmchangelog.TestSupport.store;
import static com.privefen.cmchangelog.TestSupport.storeDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.privefen.cmchangelog.R;
import com.privefen.cmchangelog.TestSupport;
import com.privefen.cmchangelog.model.ChangelogItem;
import com.privefen.cmchangelog.model.Property;
import com.privefen.cmchangelog.model.ScopedEntry;
import com.privefen.cmchangelog.repository.DeviceInfoLoader;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrawerAndDeviceInfoTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /**
     * setup() runs the activity through creation to resumed. The method then waits until the
     * action bar shows the expected title and the change list is visible. Callers pass the name of
     * the first stored device, which is the one shown at start in these tests.
     */
    private static MainActivity startShowing(String title) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> title.equals(activity.getSupportActionBar().getTitle())
                && activity.findViewById(R.id.recycler_main).getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void aDeviceTappedInTheDrawerIsShown() {
        storeDevice("OnePlus 5", "cheeseburger", "16.0");
        storeDevice("OnePlus One", "bacon", "16.0");
        MainActivity activity = startShowing("OnePlus 5");
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);

        // Clicking the home item opens the drawer. Its device list then has the second stored
        // device at position 1.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        RecyclerView devices = activity.findViewById(R.id.recyclerNavigationView);
        // The drawer slides in as it is drawn, which a test drives by hand.
        idleUntil(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START) && devices.findViewHolderForAdapterPosition(1) != null;
        });
        View bacon = devices.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("OnePlus One", ((TextView) bacon.findViewById(R.id.textItemNavigationView)).getText().toString());

        // Tapping a device both switches the title and closes the drawer. computeScroll is called
        // in the wait again so that the closing slide completes.
        bacon.performClick();
        idleUntil(() -> {
            drawer.computeScroll();
            return "OnePlus One".equals(activity.getSupportActionBar().getTitle()) && !drawer.isDrawerOpen(GravityCompat.START);
        });
        // The changes the search looks in are the shown device's only.
        idleUntil(() -> titles(MainActivity.changes).contains("bacon: Enable dexpreopt for the camera app"));
        // This absence is checked only after the new device's entry is present, so it cannot pass
        // just because the list is still loading.
        assertFalse(titles(MainActivity.changes).contains("cheeseburger: Tune the touch screen sensitivity"));
    }

    @Test
    public void theDeviceInfoSheetShowsTheWikiProperties() {
        storeDevice("OnePlus 5", "cheeseburger", "16.0");
        MainActivity activity = startShowing("OnePlus 5");

        // The sheet loads its properties asynchronously. The wait needs both the list shown and at
        // least one item; after that, the progress bar must be gone and the full count present.
        shadowOf(activity).clickMenuItem(R.id.action_device_info);
        RecyclerView properties = activity.findViewById(R.id.sheetRecyclerView);
        idleUntil(() -> properties.getVisibility() == View.VISIBLE && properties.getAdapter().getItemCount() > 0);
        assertEquals(View.GONE, activity.findViewById(R.id.sheetProgressBar).getVisibility());
        assertEquals("OnePlus 5", ((TextView) activity.findViewById(R.id.sheetTextTitle)).getText().toString());
        assertEquals(9, properties.getAdapter().getItemCount());
    }

    @Test
    public void removingDevicesShowsTheNextOneThenTheNoDevicesView() {
        storeDevice("OnePlus 5", "cheeseburger", "16.0");
        storeDevice("OnePlus One", "bacon", "16.0");
        MainActivity activity = startShowing("OnePlus 5");

        // Removing the shown device moves to the next stored one and deletes the removed device
        // from the store. Removing the last one empties the store and shows the no-devices view.
        shadowOf(activity).clickMenuItem(R.id.action_remove_device);
        idleUntil(() -> "OnePlus One".equals(activity.getSupportActionBar().getTitle()));
        assertEquals("[OnePlus One]", titles(store().getAllDevices()));

        shadowOf(activity).clickMenuItem(R.id.action_remove_device);
        idleUntil(() -> activity.findViewById(R.id.view_no_devices).getVisibility() == View.VISIBLE);
        assertEquals("[]", titles(store().getAllDevices()));
    }

    /**
     * Maps each change to its title when it is a ScopedEntry and to toString() otherwise, so
     * contains checks run over every element whatever its type.
     */
    private static List<String> titles(ArrayList<Object> changes) {
        List<String> titles = new ArrayList<>();
        for (Object change : changes) {
            titles.add(change instanceof ScopedEntry ? ((ScopedEntry) change).title : change.toString());
        }
        return titles;
    }

    /**
     * Gives the stored devices' titles in the list's toString form, e.g. two devices give "[A, B]"
     * and none gives "[]". The removal test compares these strings directly.
     */
    private static String titles(List<ChangelogItem> devices) {
        List<String> titles = new ArrayList<>();
        for (ChangelogItem device : devices) {
            titles.add(device.title);
        }
        return titles.toString();
    }

    /** The section headers and rows DeviceInfoLoader gives for a device ("# " marks a header). */
    private static List<String> info(ChangelogItem device) {
        List<String> rows = new ArrayList<>();
        // A one-element array lets the subscriber lambda set the flag, since a captured local must
        // be effectively final. The wait below ends once the loader has emitted its list.
        boolean[] done = {false};
        new DeviceInfoLoader(RuntimeEnvironment.getApplication(), store()).loadDeviceInfo(device).subscribe(items -> {
            for (Property property : items) {
                // Headers become "# " plus the title, and value rows become "title: value". These
                // match the strings the cache test compares.
                rows.add(property.getSubHeader() ? "# " + property.getTitle() : property.getTitle() + ": " + property.getValue());
            }
            done[0] = true;
        });
        idleUntil(() -> done[0]);
        return rows;
    }

    @Test
    public void infoSectionsWithoutValuesAreDroppedAndTheCacheLastsTenDays() {
        ChangelogItem cheeseburger = new ChangelogItem("OnePlus 5", "cheeseburger", "16.0");
        // With nothing saved, the loaded rows hold only the sections that have values, which is
        // what this list checks.
        assertEquals("[# System, SoC: Qualcomm MSM8998 Snapdragon 835, CPU: Kryo 280, RAM: 6/8 GB, Battery: 3300, "
                + "# LineageOS, Current branch: 16.0, Versions: 15.1, Channels: nightly]", info(cheeseburger).toString());

        // Milliseconds in a day: 24 × 60 × 60 × 1000 = 86,400,000.
        long day = 86_400_000L;
        // Saved info is a millisecond timestamp followed by its body. Nine days back is
        // 777,600,000 ms, under the ten days of 864,000,000 ms that the test name gives. So the
        // saved body is used, and it shows as the only section, General.
        store().saveInfo(cheeseburger, (System.currentTimeMillis() - 9 * day) + "release: 2017-06-20\n");
        assertEquals("[# General, Release date: 2017-06-20]", info(cheeseburger).toString());
        // Eleven days back is 950,400,000 ms, past ten days, so the saved body is not used and no
        // General section appears.
        store().saveInfo(cheeseburger, (System.currentTimeMillis() - 11 * day) + "release: 2017-06-20\n");
        assertFalse(info(cheeseburger).contains("# General"));
    }
}
