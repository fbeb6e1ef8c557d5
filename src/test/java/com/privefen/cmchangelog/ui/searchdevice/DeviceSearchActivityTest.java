/*
 * Tests the device search screen under Robolectric. The test first lets the add-device screen load
 * its eight devices, then opens search from that screen's menu. It sends queries through the
 * search field's IME action and checks the listed rows, the device sheet, the no-results and
 * progress views, and the field's back-key listener. Rows are read from the DeviceAdapter, so they
 * can be checked before layout; rows are clicked only after idleUntil has waited for their views
 * to exist.
 */
package com.privefen.cmchangelog.ui.searchdevice;

import static com.privefen.cmchangelog.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.privefen.cmchangelog.R;
import com.privefen.cmchangelog.TestSupport;
import com.privefen.cmchangelog.model.ChangelogItem;
import com.privefen.cmchangelog.ui.add.AddDeviceActivity;
import com.privefen.cmchangelog.ui.add.DeviceAdapter;
import com.privefen.cmchangelog.ui.custom.SearchEditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceSearchActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        // Robolectric's spinner otherwise reports every setSelection at once as well as after layout.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void tearDown() {
        // Cleared because a system property lives on in the JVM and would otherwise reach tests of
        // other classes run after this one.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** The rows listed: "# " and a vendor, or a device's name. */
    private static List<String> rows(RecyclerView list) {
        DeviceAdapter adapter = (DeviceAdapter) list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ChangelogItem item = adapter.getItem(i);
            // View type 1 marks a vendor header, so one vendor with one device reads as [#
            // OnePlus, OnePlus 5].
            rows.add(adapter.getItemViewType(i) == 1 ? "# " + item.title : item.title);
        }
        return rows;
    }

    private static void search(DeviceSearchActivity activity, String query) {
        TextView edit = activity.findViewById(R.id.edit_search_view_query);
        edit.setText(query);
        // Acts as the keyboard's search key. The caller asserts on the list straight afterwards
        // without idling, so the search must have filled the list by the time this returns.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void aSearchListsTheLoadedDevicesHoldingTheQuery() {
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        RecyclerView devices = add.findViewById(R.id.recycler_devices);
        // Waits until the add screen shows all eight devices, so the search opened from its menu
        // has the loaded devices to look through.
        idleUntil(() -> devices.getVisibility() == View.VISIBLE && devices.getAdapter().getItemCount() == 8);
        shadowOf(add).clickMenuItem(R.id.action_devices_search);
        // Robolectric records the started intent instead of launching it. The search activity is
        // then built from that same intent, so whatever the add screen put in it arrives.
        Intent intent = shadowOf(add).getNextStartedActivity();
        DeviceSearchActivity activity = Robolectric.buildActivity(DeviceSearchActivity.class, intent).setup().get();
        RecyclerView results = activity.findViewById(R.id.recycler_search);

        // A codename holding the query, and a name holding it in another case.
        search(activity, "cheese");
        assertEquals("[# OnePlus, OnePlus 5]", rows(results).toString());
        search(activity, "PIXEL");
        assertEquals("[# Google, Google Pixel]", rows(results).toString());

        // Two children are expected: the Google header at 0 and the Google Pixel row at 1, which
        // is the one clicked.
        idleUntil(() -> results.getChildCount() == 2);
        results.getChildAt(1).performClick();
        View sheet = activity.findViewById(R.id.view_device_search_device_sheet);
        // The sheet's title is read only once its add button has become visible.
        idleUntil(() -> sheet.findViewById(R.id.sheetBtnAdd).getVisibility() == View.VISIBLE);
        assertEquals("Google Pixel", ((TextView) sheet.findViewById(R.id.sheetTextTitle)).getText().toString());

        search(activity, "nexus");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_no_search_results).getVisibility());
        assertEquals(View.GONE, results.getVisibility());

        // An empty query leaves the screen as it was.
        search(activity, "");
        // The no-results view left by the nexus search is still visible and the progress view
        // stays gone, so the empty query started no search.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_no_search_results).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_device_search).getVisibility());

        // Back in the empty field is handled once for its press and release.
        int[] backs = {0};
        SearchEditText edit = activity.findViewById(R.id.edit_search_view_query);
        edit.setListener(() -> backs[0]++);
        // Both the press and the release are sent. The count must still be 1, so only one of the
        // two actions may call the listener.
        edit.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        edit.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, backs[0]);
    }
}
