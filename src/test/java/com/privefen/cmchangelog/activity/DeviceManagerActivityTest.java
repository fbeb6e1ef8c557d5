/*
 * Tests the device manager screen under Robolectric. Each test resets shared state and opens the
 * screen through DataStore.setupFirstDevicesIfNecessary, as the app does. It then drives the
 * screen's two tabs by clicking rows and reading their views: addDeviceFragment lists the devices
 * of the version picked in mSpinner, and devicesFragment lists the stored ones. List loads and
 * Paper writes finish later, so each helper (rows, tapRowAndSheetButton, store) is used with
 * idleUntil, or waits itself. Tests follow the same order: start, wait for a list, act, wait, then
 * assert.
 */
package com.privefen.cmchangelog.activity;

import static com.privefen.cmchangelog.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.privefen.cmchangelog.DataStore;
import com.privefen.cmchangelog.Device;
import com.privefen.cmchangelog.R;
import com.privefen.cmchangelog.TestSupport;
import com.privefen.cmchangelog.fragment.DeviceListFragment;
import com.privefen.cmchangelog.standin.StandInServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceManagerActivityTest {

    @Before
    public void setUp() {
        // Runs before every test so that stored devices, toasts and server state don't carry over;
        // store() and the toast counts assume this empty start.
        TestSupport.reset();
    }

    /** Starts the screen the way the app does: DataStore.setupFirstDevicesIfNecessary from a running activity. */
    private static DeviceManagerActivity start() {
        // A plain Activity is built and set up first, because setupFirstDevicesIfNecessary takes a
        // running activity and starts the next screen from it.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DataStore.setupFirstDevicesIfNecessary(caller);
        // The screen is built from the intent recorded by the caller's shadow, so it gets what the
        // app would send; backIsHeldWhileAPickIsMandatoryAndNothingIsStored shows that a screen
        // built without it handles back differently.
        return Robolectric.buildActivity(DeviceManagerActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    /** The rows a tab shows: "name|code name". */
    private static List<String> rows(DeviceListFragment tab) {
        // Only laid-out children are read, so the list must fit in the Robolectric window, and a
        // child index equals the adapter position only while nothing is scrolled.
        RecyclerView list = tab.getView().findViewById(R.id.recycler_devices);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Joins each row's two texts with "|". Names keep their trailing space, which is why
            // expected rows read "LG Nexus 5 |Hammerhead".
            rows.add(((TextView) row.findViewById(R.id.tv_item_devices_name)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.tv_item_devices_code_name)).getText());
        }
        return rows;
    }

    /**
     * Taps the row at the position in a tab, then the bottom sheet's button once the device's info
     * is shown, and returns that info.
     */
    private static String tapRowAndSheetButton(DeviceManagerActivity activity, DeviceListFragment tab, int position) {
        ((RecyclerView) tab.getView().findViewById(R.id.recycler_devices)).getChildAt(position).performClick();
        // The info view is found on the activity rather than the tab. It is empty until the
        // device's info has loaded, so waiting on its length keeps the button from being clicked
        // before the sheet is filled.
        TextView info = activity.findViewById(R.id.tv_layout_device_info_info);
        idleUntil(() -> info.length() > 0);
        // The tests below show what the sheet's button does: in the add tab it stores the device,
        // and in the my-devices tab it removes it, or refuses when it is the only one.
        activity.findViewById(R.id.fab_device_info).performClick();
        return info.getText().toString();
    }

    /** Stores a device through DataStore and waits for the write. */
    private static void store(String name, String codeName, String version) {
        // The count is taken before the write because writeDeviceToPaper finishes later; seeing
        // the size pass it is how the helper knows the write has landed. A write that adds no
        // entry would never end the wait.
        int count = DataStore.getDevicesFromPaper().size();
        DataStore.writeDeviceToPaper(RuntimeEnvironment.getApplication(), new Device(name, codeName, version));
        idleUntil(() -> DataStore.getDevicesFromPaper().size() > count);
    }

    @Test
    public void addTabListsTheSelectedVersionsDevices() {
        DeviceManagerActivity activity = start();
        // The add tab starts on the spinner's first version, whose list has two devices here.
        idleUntil(() -> rows(activity.addDeviceFragment).size() == 2);
        // The string holds the rows in list order, so it also pins their order.
        assertEquals("[LG Nexus 5 |Hammerhead, OnePlus One |Bacon]", rows(activity.addDeviceFragment).toString());

        // Position 1 reloads the add tab for the second version. The wait is for a count of 4, not
        // just any change, so the old two rows are never read as the result.
        activity.mSpinner.setSelection(1);
        idleUntil(() -> rows(activity.addDeviceFragment).size() == 4);
        assertEquals("[LG Nexus 4 |Mako, LG Nexus 5 |Hammerhead, OnePlus One |Bacon, Samsung Galaxy S III |D2vzw]",
                rows(activity.addDeviceFragment).toString());
    }

    @Test
    public void aFailedOrOfflineListLoadLetsAnotherVersionBePicked() {
        DeviceManagerActivity activity = start();
        idleUntil(() -> rows(activity.addDeviceFragment).size() == 2);
        View progress = activity.addDeviceFragment.getView().findViewById(R.id.progress_devices);

        // With StandInServer down, the next list load fails.
        StandInServer.setDown(true);
        // The count before the pick lets the wait look only for toasts this pick shows.
        int toasts = ShadowToast.shownToastCount();
        activity.mSpinner.setSelection(1);
        // Robolectric's spinner reports the selection at once and again after layout.
        idleUntil(() -> ShadowToast.shownToastCount() == toasts + 2 && activity.mSpinner.isEnabled());
        assertEquals("Could not load the device list", ShadowToast.getTextOfLatestToast());
        // After the failure the progress bar is gone rather than left showing.
        assertEquals(View.GONE, progress.getVisibility());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the device offline for the next pick.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.mSpinner.setSelection(0);
        // This is checked without idling, so the offline message is shown as soon as the selection
        // is reported, and the spinner and progress bar are left as they were after the failure.
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.mSpinner.isEnabled());
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void addingADeviceShowsItUnderMyDevices() {
        DeviceManagerActivity activity = start();
        idleUntil(() -> rows(activity.addDeviceFragment).size() == 2);

        // Row 1 of the add tab is OnePlus One. Its info must contain the SoC line, and only then
        // does the helper press the sheet button that adds it.
        assertTrue(tapRowAndSheetButton(activity, activity.addDeviceFragment, 1).contains("SoC Snapdragon 801"));
        // The my-devices tab picks up the new device once the write lands.
        idleUntil(() -> rows(activity.devicesFragment).size() == 1);

        // The stored row's name carries the version label appended as shown, with the code name
        // unchanged.
        assertEquals("[OnePlus One  (CM -14.1)|Bacon]", rows(activity.devicesFragment).toString());
        assertEquals("Added OnePlus One  to your devices", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOnlyDeviceIsNotDeletedButOneOfTwoIs() {
        // Stored before start, so the my-devices tab opens with exactly one device.
        store("OnePlus One", "bacon", "13.0");
        DeviceManagerActivity activity = start();
        idleUntil(() -> rows(activity.devicesFragment).size() == 1);

        // Pressing the button on the only stored device must give a refusal toast and leave the
        // store at one entry.
        tapRowAndSheetButton(activity, activity.devicesFragment, 0);
        idleUntil(() -> "Your only device cannot be removed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, DataStore.getDevicesFromPaper().size());

        // A device stored while the screen is open must show up in the open tab, giving two rows.
        store("LG Nexus 5", "hammerhead", "13.0");
        idleUntil(() -> rows(activity.devicesFragment).size() == 2);
        // With two devices, removing row 0 goes through: both the tab and DataStore drop to one.
        tapRowAndSheetButton(activity, activity.devicesFragment, 0);
        idleUntil(() -> rows(activity.devicesFragment).size() == 1);
        assertEquals(1, DataStore.getDevicesFromPaper().size());
    }

    @Test
    public void backIsHeldWhileAPickIsMandatoryAndNothingIsStored() {
        // Built without the intent that start() uses, the screen finishes on back at once.
        DeviceManagerActivity notMandatory = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
        notMandatory.onBackPressed();
        assertTrue(notMandatory.isFinishing());

        DeviceManagerActivity activity = start();
        // Opened through setupFirstDevicesIfNecessary with nothing stored, back is held and a
        // toast asks for a device.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("Select at least one device", ShadowToast.getTextOfLatestToast());

        // The same activity finishes once a device is stored, so the check looks at the store on
        // each press rather than once at creation.
        store("OnePlus One", "bacon", "13.0");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
