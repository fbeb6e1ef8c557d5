package com.privefen.cmchangelog.ui.main;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.privefen.cmchangelog.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstStartWithNoDeviceShowsTheNoDevicesView() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_no_devices).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_main).getVisibility());
    }
}
