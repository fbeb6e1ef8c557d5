/*
 * Tests AddDeviceActivity, which lists a version's devices under vendor headers below an
 * all-changes row, plus a bottom sheet that shows a device's properties and can add it to the
 * store. Tests start the screen and wait for the first version's list. They then pick other
 * versions in the toolbar spinner, open sheets by clicking rows, and read back both the adapter's
 * rows and the store. rows() maps each view type to a string, so an expected list pins header
 * order, device order and whether the all-changes row is present.
 */
package com.privefen.cmchangelog.ui.add;

import static com.privefen.cmchangelog.TestSupport.idleUntil;
import static com.privefen.cmchangelog.TestSupport.storeDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.privefen.cmchangelog.R;
import com.privefen.cmchangelog.TestSupport;
import com.privefen.cmchangelog.model.ChangelogItem;
import com.privefen.cmchangelog.standin.StandInServer;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AddDeviceActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        // Robolectric's spinner otherwise reports every setSelection at once as well as after layout.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void tearDown() {
        // Cleared after each test so the property doesn't reach other test classes in the same
        // JVM; DeviceManagerActivityTest expects the spinner's double report.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Starts the screen and waits for the list of the version shown first (16.0). */
    private static AddDeviceActivity start() {
        AddDeviceActivity activity = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        // Waiting on both conditions means the load has finished and the first version's rows are
        // in the adapter.
        idleUntil(() -> activity.recyclerView.getVisibility() == View.VISIBLE && rows(activity).contains("OnePlus One"));
        return activity;
    }

    /** The list's rows: the all-changes row's text, "# " and a vendor, or a device's name. */
    private static List<String> rows(AddDeviceActivity activity) {
        List<String> rows = new ArrayList<>();
        // Reads the adapter rather than child views, so rows that are not laid out still count.
        for (int i = 0; i < activity.adapter.getItemCount(); i++) {
            ChangelogItem item = activity.adapter.getItem(i);
            int type = activity.adapter.getItemViewType(i);
            // View type 2 is the all-changes row, formatted from message_add_los_full and the
            // item's link. For the 16.0 list it reads "Follow all changes of LineageOS 16.0". Type
            // 1 is a vendor header; anything else is a device.
            rows.add(type == 2 ? activity.getString(R.string.message_add_los_full, item.link) : type == 1 ? "# " + item.title : item.title);
        }
        return rows;
    }

    /** Picks a version in the toolbar's spinner and waits for its list. */
    private static void pickVersion(AddDeviceActivity activity, int position, String device) {
        // Selecting a spinner position loads that version's list.
        activity.spinner.setSelection(position);
        // Waiting for a device that only this version lists ensures the old list has been
        // replaced.
        idleUntil(() -> rows(activity).contains(device));
    }

    /** Taps a device's row and waits for its sheet to show the device's properties. */
    private static RecyclerView openSheet(AddDeviceActivity activity, String device) {
        // The index from rows() is the adapter position. findViewHolderForAdapterPosition has no
        // holder for a row that isn't laid out, so the device must be on screen.
        activity.recyclerView.findViewHolderForAdapterPosition(rows(activity).indexOf(device)).itemView.performClick();
        RecyclerView properties = activity.deviceSheet.findViewById(R.id.sheetRecyclerView);
        // More than three children means the fourth property row exists; the tests read index 3 as
        // the SoC line.
        idleUntil(() -> properties.getVisibility() == View.VISIBLE && properties.getChildCount() > 3);
        return properties;
    }

    private static List<String> stored() {
        // Each stored device becomes "version link" from its fields, for example "bacon 16.0"
        // after OnePlus One is added from the 16.0 list.
        return TestSupport.store().getAllDevices().stream().map(d -> d.version + " " + d.link).collect(Collectors.toList());
    }

    @Test
    public void listsTheVersionsDevicesUnderVendorHeaders() {
        AddDeviceActivity activity = start();

        // The spinner starts on the newest version, labelled "LOS 16.0".
        assertEquals("LOS 16.0", ((TextView) activity.spinner.getSelectedView()).getText().toString());
        // Vendor headers come in order, each followed by its devices in order.
        assertEquals("[Follow all changes of LineageOS 16.0, # Google, Google Pixel, # OnePlus, OnePlus 5, OnePlus One, "
                + "# Samsung, Samsung Galaxy S5 LTE]", rows(activity).toString());
    }

    @Test
    public void addingADeviceFromItsSheetStoresItAndHidesAdd() {
        AddDeviceActivity activity = start();
        RecyclerView properties = openSheet(activity, "OnePlus One");
        View sheet = activity.deviceSheet;

        assertEquals("OnePlus One", ((TextView) sheet.findViewById(R.id.sheetTextTitle)).getText().toString());
        assertEquals("Qualcomm MSM8974AC Snapdragon 801",
                ((TextView) properties.getChildAt(3).findViewById(R.id.text_info_item_device_info_text)).getText().toString());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.sheetBtnAdd).getVisibility());

        sheet.findViewById(R.id.sheetBtnAdd).performClick();
        // The Add button hides once the device is stored, which is how the test knows the write
        // has finished.
        idleUntil(() -> sheet.findViewById(R.id.sheetBtnAdd).getVisibility() == View.GONE);

        // Exactly one device is stored, with version and link as stored() formats them.
        assertEquals("[bacon 16.0]", stored().toString());
        TextView snackbar = sheet.findViewById(android.support.design.R.id.snackbar_text);
        // The snackbar is found inside the sheet, so it is attached to the sheet's views.
        assertEquals("Added OnePlus One to your devices", snackbar.getText().toString());
        // Drawn above the sheet, not beneath it.
        assertTrue(((View) snackbar.getParent().getParent()).getZ() > sheet.findViewById(R.id.sheetContent).getZ());
    }

    @Test
    public void listsEachDeviceOnlyUnderTheNewestVersionThatHasIt() {
        AddDeviceActivity activity = start();

        // bacon (14.1, 15.1, 16.0) and cheeseburger (15.1, 16.0) stay under 16.0; hammerhead (14.1, 15.1) under 15.1.
        pickVersion(activity, 1, "LG Nexus 5");
        // Under 15.1 only hammerhead remains, and the all-changes row names the picked version.
        assertEquals("[Follow all changes of LineageOS 15.1, # LG, LG Nexus 5]", rows(activity).toString());
        pickVersion(activity, 2, "LG Nexus 4");
        // Under 14.1 only the LG Nexus 4 remains, because every other device also appears under a
        // newer version.
        assertEquals("[Follow all changes of LineageOS 14.1, # LG, LG Nexus 4]", rows(activity).toString());
    }

    @Test
    public void aPickedVersionIsKeptWhenTheScreenIsRecreated() {
        ActivityController<AddDeviceActivity> controller = Robolectric.buildActivity(AddDeviceActivity.class).setup();
        idleUntil(() -> rows(controller.get()).contains("OnePlus One"));
        pickVersion(controller.get(), 1, "LG Nexus 5");
        Bundle state = new Bundle();
        // The saved state carries the version that was picked.
        controller.saveInstanceState(state);

        // onCreate's load reads the version before the restored spinner reports anything.
        ActivityController<AddDeviceActivity> recreated = Robolectric.buildActivity(AddDeviceActivity.class).create(state);
        // Reading 15.1 rather than 16.0 proves that onCreate takes the version from the bundle.
        assertEquals("15.1", recreated.get().getCurrentVersion());
        // The remaining lifecycle steps run in the order a device would use, with
        // restoreInstanceState between start and resume.
        recreated.start().restoreInstanceState(state).resume().visible();
        idleUntil(() -> recreated.get().recyclerView.getVisibility() == View.VISIBLE && rows(recreated.get()).contains("LG Nexus 5"));
        assertEquals("[Follow all changes of LineageOS 15.1, # LG, LG Nexus 5]", rows(recreated.get()).toString());
    }

    @Test
    public void aFailedListLoadShowsTheErrorWhoseRetryLoadsIt() {
        StandInServer.setDown(true);
        AddDeviceActivity activity = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        // A failed load shows the error view and hides the progress bar.
        idleUntil(() -> activity.viewError.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.progressBar.getVisibility());

        StandInServer.setDown(false);
        // With the server back, Retry loads the list again.
        activity.buttonErrorRetry.performClick();
        idleUntil(() -> activity.recyclerView.getVisibility() == View.VISIBLE && rows(activity).contains("OnePlus One"));
        // The error view hides once the list has loaded.
        assertEquals(View.GONE, activity.viewError.getVisibility());
    }

    @Test
    public void aDeviceWithoutAWikiPageShowsTheSheetsErrorAndCachesNothing() {
        AddDeviceActivity activity = start();
        // The item is taken from the adapter before the click so that its cache entry can be
        // checked afterwards.
        ChangelogItem pixel = activity.adapter.getItem(rows(activity).indexOf("Google Pixel"));
        activity.recyclerView.findViewHolderForAdapterPosition(rows(activity).indexOf("Google Pixel")).itemView.performClick();
        // The sheet shows its own error view when the device's info can't be loaded.
        idleUntil(() -> activity.deviceSheet.findViewById(R.id.sheetTextError).getVisibility() == View.VISIBLE);

        // A failed info load leaves nothing in the store's info cache for the device.
        assertNull(TestSupport.store().getInfo(pixel));
    }

    @Test
    public void theAllChangesRowStaysUntilItsVersionIsStored() {
        // Stores the 15.1 all-changes device before start, so the 16.0 list opens with only
        // another version stored.
        storeDevice("LOS 15.1", "all_15.1", "15.1");
        AddDeviceActivity activity = start();

        // Another version's all-changes device leaves this version's row in place.
        assertEquals("Follow all changes of LineageOS 16.0", rows(activity).get(0));
        // The row's own button stores 16.0's all-changes device, after which the row leaves the
        // list.
        activity.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_item_show_all_changes).performClick();
        idleUntil(() -> rows(activity).get(0).equals("# Google"));
        // Both all-changes devices are now stored, formatted as stored() gives them.
        assertEquals("[all_15.1 15.1, all_16.0 16.0]", stored().toString());

        pickVersion(activity, 1, "LG Nexus 5");
        // The 15.1 list no longer has an all-changes row, because that version is stored.
        assertEquals("[# LG, LG Nexus 5]", rows(activity).toString());
    }

    @Test
    public void addIsHiddenOnlyForADeviceStoredAlready() {
        storeDevice("OnePlus One", "bacon", "16.0");
        AddDeviceActivity activity = start();
        // The views are looked up once because the same sheet is reused for each device opened.
        View add = activity.deviceSheet.findViewById(R.id.sheetBtnAdd);
        TextView title = activity.deviceSheet.findViewById(R.id.sheetTextTitle);

        openSheet(activity, "OnePlus 5");
        // OnePlus 5 is not stored, so Add stays visible.
        assertEquals(View.VISIBLE, add.getVisibility());

        openSheet(activity, "OnePlus One");
        // The title check proves the sheet now shows OnePlus One before Add's visibility is read.
        assertEquals("OnePlus One", title.getText().toString());
        assertEquals(View.GONE, add.getVisibility());
    }
}
