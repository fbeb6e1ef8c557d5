/*
 * Opens ChangeInfoActivity with a ScopedEntry in the "changelog" extra, as the main screen does,
 * and checks what it shows for the change. The title and subtitle come from the extra at once. The
 * author, description, contributors, files and review messages appear only after a load, so the
 * test idles until the container is visible and the message list is full. rows() reads a
 * container's children through chosen view ids and skips hidden views, so one helper checks
 * contributors, files and messages alike.
 */
package com.privefen.cmchangelog.ui.info;

import static com.privefen.cmchangelog.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privefen.cmchangelog.R;
import com.privefen.cmchangelog.TestSupport;
import com.privefen.cmchangelog.model.ScopedEntry;
import com.privefen.cmchangelog.standin.StandInServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangeInfoActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /** Opens the screen as a tap on a change of the main screen does. */
    private static ChangeInfoActivity open(int id, String title, String project) {
        ScopedEntry entry = new ScopedEntry();
        entry.title = title;
        // The url field carries the project path, which the screen shows as the subtitle.
        entry.url = project;
        // The id picks which change is loaded.
        entry.id = id;
        entry.scope = ScopedEntry.Scope.DEVICE;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeInfoActivity.class);
        intent.putExtra("changelog", entry);
        return Robolectric.buildActivity(ChangeInfoActivity.class, intent).setup().get();
    }

    private static String text(ChangeInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Each child of the group, as the texts of its shown views of the given ids (0: the child itself) joined by "|". */
    private static List<String> rows(ChangeInfoActivity activity, int group, int... ids) {
        ViewGroup parent = activity.findViewById(group);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            StringBuilder row = new StringBuilder();
            for (int id : ids) {
                // Id 0 reads the child itself as the TextView, which is how contributor entries
                // are read.
                View view = id == 0 ? child : child.findViewById(id);
                // Hidden views are skipped, so a file row without a visible package reads as the
                // name alone, as "COMMIT_MSG" does.
                if (view.getVisibility() == View.VISIBLE) {
                    // The "|" goes only between parts, never before the first.
                    row.append(row.length() > 0 ? "|" : "").append(((TextView) view).getText());
                }
            }
            rows.add(row.toString());
        }
        return rows;
    }

    @Test
    public void showsTheChangeFromTheReviewServerAndClosesOnTheCloseButton() {
        ChangeInfoActivity activity = open(240480, "Settings: Add a toggle for the navigation bar",
                "Packages / Apps / Settings");

        assertEquals("Settings: Add a toggle for the navigation bar", text(activity, R.id.textInfoTitle));
        // Both texts are set from the extra before any load has finished.
        assertEquals("Packages / Apps / Settings", text(activity, R.id.textInfoSubtitle));

        idleUntil(() -> activity.findViewById(R.id.containerInfo).getVisibility() == View.VISIBLE
                && ((ViewGroup) activity.findViewById(R.id.recyclerInfoMessages)).getChildCount() == 5);
        assertEquals(View.GONE, activity.findViewById(R.id.progressInfo).getVisibility());
        assertEquals("Cleo Chang", text(activity, R.id.textInfoAuthor));
        assertTrue(text(activity, R.id.textInfoDescription).startsWith("Settings: Add a toggle for the navigation bar\n\n"
                + "Devices with hardware keys can now turn the on-screen navigation bar on and off.\n\nChange-Id: I"));
        assertEquals(Arrays.asList("Ann Archer", "Ben Bauer"), rows(activity, R.id.flowInfoContributors, 0));
        List<String> files = rows(activity, R.id.recyclerInfoFiles, R.id.textFilePackage, R.id.textFileName);
        // Sorted because the order of the files is not asserted.
        files.sort(null);
        assertEquals(Arrays.asList("COMMIT_MSG", "res / xml / |button_settings.xml",
                "src / com / android / settings / |ButtonSettings.java"), files);
        assertEquals(Arrays.asList(
                "Cleo Chang|13 Jan 12:00 PM|Uploaded patch set 1.",
                "Ann Archer|13 Jan 1:00 PM|Patch Set 1: Code-Review+2",
                "Ben Bauer|13 Jan 2:00 PM|Patch Set 1: Code-Review+1",
                "Ben Bauer|13 Jan 3:00 PM|Patch Set 1:\n\nWorks on bacon and klte.",
                "Ann Archer|13 Jan 4:00 PM|Change has been successfully merged by Ann Archer"),
                rows(activity, R.id.recyclerInfoMessages, R.id.textMessageItemName, R.id.textTimeItemMessage,
                        R.id.textMessageItemMessage));

        activity.findViewById(R.id.btnInfoClose).performClick();
        // The close button finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aChangeThatCannotBeLoadedEndsTheLoadingWithAMessage() {
        StandInServer.setDown(true);
        ChangeInfoActivity activity = open(240480, "Settings: Add a toggle for the navigation bar",
                "Packages / Apps / Settings");

        // Waiting for the progress bar to hide marks the end of the failed load; the toast is
        // checked after it.
        idleUntil(() -> activity.findViewById(R.id.progressInfo).getVisibility() == View.GONE);
        assertEquals("Could not load the change", ShadowToast.getTextOfLatestToast());
        // On failure the content container stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.containerInfo).getVisibility());
    }
}
