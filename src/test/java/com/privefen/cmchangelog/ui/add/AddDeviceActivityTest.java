package com.privefen.cmchangelog.ui.add;

import static com.privefen.cmchangelog.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;

import com.privefen.cmchangelog.R;
import com.privefen.cmchangelog.TestSupport;
import com.privefen.cmchangelog.model.ChangelogItem;
import com.privefen.cmchangelog.ui.searchdevice.DeviceSearchActivity;
import com.privefen.cmchangelog.ui.custom.SearchEditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddDeviceActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    private static List<String> rows(RecyclerView recycler) {
        DeviceAdapter adapter = (DeviceAdapter) recycler.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ChangelogItem item = adapter.getItem(i);
            rows.add(item.title + "|" + item.version + "|" + item.link);
        }
        return rows;
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    @Test
    public void explore() {
        AddDeviceActivity activity = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler_devices);
        idleUntil(() -> recycler.getVisibility() == View.VISIBLE);
        System.out.println("ROWS " + rows(recycler) + " children " + recycler.getChildCount());
        System.out.println("TEXTS " + texts(recycler) + " " + recycler.getChildCount());
        activity.spinner.setSelection(1);
        idleUntil(() -> rows(recycler).size() > 0 && rows(recycler).get(0).contains("15.1"));
        System.out.println("ROWS15 " + rows(recycler));
        activity.spinner.setSelection(2);
        idleUntil(() -> rows(recycler).size() > 0 && rows(recycler).get(0).contains("14.1"));
        System.out.println("ROWS14 " + rows(recycler));
        activity.spinner.setSelection(0);
        idleUntil(() -> rows(recycler).size() > 0 && rows(recycler).get(0).contains("16.0"));
        idleUntil(() -> recycler.getChildCount() > 4);
        System.out.println("TEXTS " + texts(recycler) + " " + recycler.getChildCount());
        recycler.findViewHolderForAdapterPosition(5).itemView.performClick();
        View sheet = activity.findViewById(R.id.view_add_device_device_sheet);
        RecyclerView sheetRecycler = sheet.findViewById(R.id.sheetRecyclerView);
        idleUntil(() -> sheetRecycler.getVisibility() == View.VISIBLE && sheetRecycler.getChildCount() > 0);
        System.out.println("SHEET " + texts(sheet) + " add=" + sheet.findViewById(R.id.sheetBtnAdd).getVisibility());
        sheet.findViewById(R.id.sheetBtnAdd).performClick();
        idleUntil(() -> TestSupport.store().getAllDevices().size() == 1);
        idleUntil(() -> sheet.findViewById(R.id.sheetBtnAdd).getVisibility() == View.GONE);
        System.out.println("STORED " + TestSupport.store().getAllDevices());
        System.out.println("TAPALL");recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_item_show_all_changes).performClick();
        idleUntil(() -> TestSupport.store().getAllDevices().size() == 2);
        System.out.println("STORED " + TestSupport.store().getAllDevices() + " ROWS " + rows(recycler));
        shadowOf(activity).clickMenuItem(R.id.action_devices_search);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        System.out.println("INTENT " + intent);
        DeviceSearchActivity search = Robolectric.buildActivity(DeviceSearchActivity.class, intent).setup().get();
        SearchEditText edit = search.findViewById(R.id.edit_search_view_query);
        edit.setText("one");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView sr = search.findViewById(R.id.recycler_search);
        idleUntil(() -> sr.getChildCount() > 0);
        System.out.println("SEARCH " + rows(sr) + " " + texts(sr));
        sr.findViewHolderForAdapterPosition(1).itemView.performClick();
        View ss = search.findViewById(R.id.view_device_search_device_sheet);
        RecyclerView ssr = ss.findViewById(R.id.sheetRecyclerView);
        idleUntil(() -> ssr.getVisibility() == View.VISIBLE && ssr.getChildCount() > 0);
        System.out.println("SSHEET " + texts(ss) + " add=" + ss.findViewById(R.id.sheetBtnAdd).getVisibility());
        sr.findViewHolderForAdapterPosition(2).itemView.performClick();
        idleUntil(() -> ssr.getVisibility() == View.VISIBLE && ssr.getChildCount() > 0);
        System.out.println("SSHEET2 " + texts(ss) + " add=" + ss.findViewById(R.id.sheetBtnAdd).getVisibility());
        edit.setText("zzz");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        System.out.println("NORES " + search.findViewById(R.id.view_no_search_results).getVisibility() + " " + sr.getVisibility());
    }

    @Test
    public void fromMain() {
        org.robolectric.android.controller.ActivityController<com.privefen.cmchangelog.ui.main.MainActivity> mc = Robolectric.buildActivity(com.privefen.cmchangelog.ui.main.MainActivity.class).setup();
        com.privefen.cmchangelog.ui.main.MainActivity main = mc.get();
        main.findViewById(R.id.button_add_a_device).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        System.out.println("MAININTENT " + intent);
        mc.pause().stop();
        org.robolectric.android.controller.ActivityController<AddDeviceActivity> ac = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup();
        AddDeviceActivity activity = ac.get();
        RecyclerView recycler = activity.findViewById(R.id.recycler_devices);
        idleUntil(() -> recycler.getChildCount() > 4);
        recycler.findViewHolderForAdapterPosition(5).itemView.performClick();
        View sheet = activity.findViewById(R.id.view_add_device_device_sheet);
        sheet.findViewById(R.id.sheetBtnAdd).performClick();
        idleUntil(() -> TestSupport.store().getAllDevices().size() == 1);
        ac.pause().stop().destroy();
        mc.restart().start().resume();
        idleUntil(() -> true);
        for (int i = 0; i < 50; i++) shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        System.out.println("MAINAFTER nodev=" + main.findViewById(R.id.view_no_devices).getVisibility() + " title=" + main.getSupportActionBar().getTitle() + " drawer=" + texts(main.findViewById(R.id.navigationDrawer)));
    }

    @Test
    public void noNetwork() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        AddDeviceActivity activity = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler_devices);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("NOCONN " + activity.findViewById(R.id.view_no_connection).getVisibility() + " " + activity.findViewById(R.id.progress_add_device).getVisibility());
        shadowOf(cm).setActiveNetworkInfo(info);
        activity.findViewById(R.id.button_no_connection_retry).performClick();
        idleUntil(() -> recycler.getVisibility() == View.VISIBLE);
        System.out.println("RETRY " + rows(recycler));
    }
}
