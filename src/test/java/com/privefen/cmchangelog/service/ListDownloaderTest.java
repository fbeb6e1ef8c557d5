/*
 * Checks that ListDownloader.getData for one device gives a single list that mixes Changelog
 * entries with nightly headers, newest first. The subscriber turns each item into its title,
 * marking items that are not Changelog with "# ".
 */
package com.privefen.cmchangelog.service;

import static com.privefen.cmchangelog.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

import com.privefen.cmchangelog.Changelog;
import com.privefen.cmchangelog.Device;
import com.privefen.cmchangelog.ListItem;
import com.privefen.cmchangelog.TestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListDownloaderTest {

    @Before
    public void setUp() {
        // Gives the server and the stored data a known start for each run.
        TestSupport.reset();
    }

    @Test
    public void listsTheChangesAndNightliesNewestFirstEndingOnAChange() {
        List<String> rows = new ArrayList<>();
        // Nightly headers are titled with this date pattern, as "# 2016-05-03" in the expected
        // list shows.
        new ListDownloader().getData(new Device("OnePlus One", "bacon", "13.0"), "yyyy-MM-dd")
                .subscribe(items -> {
                    for (ListItem item : items) {
                        rows.add((item instanceof Changelog ? "" : "# ") + item.title);
                    }
                });
        // The result arrives later; waiting for a non-empty list assumes getData emits all items
        // in one list.
        idleUntil(() -> !rows.isEmpty());

        // Changes newer than the newest nightly come first, then each nightly header followed by
        // older changes, and the list ends on a change, not a header.
        assertEquals("[Fix the quick settings tile order, # 2016-05-03, bacon: Update the camera blobs, "
                + "Settings: Add the LiveDisplay page, # 2016-04-28, cm: Bump the version]", rows.toString());
    }
}
