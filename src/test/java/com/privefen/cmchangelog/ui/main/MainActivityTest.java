package com.privefen.cmchangelog.ui.main;

import static com.privefen.cmchangelog.TestSupport.idleUntil;
import static com.privefen.cmchangelog.TestSupport.storeDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.privefen.cmchangelog.R;
import com.privefen.cmchangelog.TestSupport;
import com.privefen.cmchangelog.model.LabeledText;
import com.privefen.cmchangelog.model.ScopedEntry;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The rows shown: a change's title, or "# " and a nightly header's label. */
    private static List<String> rows(MainActivity activity) {
        ChangeAdapter adapter = (ChangeAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_main)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount() - 1; i++) {
            Object item = adapter.getItem(i);
            rows.add(item instanceof LabeledText ? "# " + ((LabeledText) item).label : ((ScopedEntry) item).title);
        }
        return rows;
    }

    @Test
    public void firstStartWithNoDeviceShowsTheNoDevicesView() {
        MainActivity activity = start();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_no_devices).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_main).getVisibility());
    }

    @Test
    public void showsTheDevicesChangesWithEachNightlyBeforeTheFirstChangeItHolds() {
        storeDevice("OnePlus 5", "cheeseburger", "16.0");
        MainActivity activity = start();
        idleUntil(() -> rows(activity).size() >= 6);

        assertEquals("OnePlus 5", activity.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recycler_main).getVisibility());
        assertEquals("# Upcoming", rows(activity).get(0));
        assertEquals(rows(activity).subList(1, 6).toString(), "[Fix a crash when the lock screen rotates, "
                + "Settings: Add a toggle for the navigation bar, # lineage-16.0-20190113-nightly-cheeseburger-signed.zip, "
                + "cheeseburger: Tune the touch screen sensitivity, lineage: Bump the security patch level to 2019-01-05]");
        assertTrue(rows(activity).stream().noneMatch(row -> row.equals("Automatic translation import")));
    }
}
