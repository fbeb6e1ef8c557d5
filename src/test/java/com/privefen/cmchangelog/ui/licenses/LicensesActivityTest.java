/*
 * Drives the licence screen from start to finish. It waits for the list to load, checks a row's
 * name and author, then taps the row to open and close the licence dialog. Last, it taps the row's
 * open button and checks the page intent that starts. Each step uses views the one before it
 * produced, so the order matters.
 */
package com.privefen.cmchangelog.ui.licenses;

import static com.privefen.cmchangelog.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.privefen.cmchangelog.R;
import com.privefen.cmchangelog.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LicensesActivityTest {

    @Before
    public void setUp() {
        // Runs before every test, so the activity starts from the state that TestSupport.reset()
        // leaves.
        TestSupport.reset();
    }

    /**
     * Reads the text of the TextView with the given id under parent. A missing id or a view that
     * is not a TextView fails the test with an exception, not an assertion.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void theLibrariesAreListedAndATapShowsTheLicenceAndTheButtonOpensThePage() {
        LicensesActivity activity = Robolectric.buildActivity(LicensesActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_licences);
        // The list fills asynchronously. The test waits until the list is shown and row 0 has a
        // laid-out view holder, because reading row 0 earlier would give null.
        idleUntil(() -> list.getVisibility() == View.VISIBLE && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(View.GONE, activity.findViewById(R.id.progress_licences).getVisibility());
        assertEquals(11, list.getAdapter().getItemCount());
        View kotlin = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Kotlin", text(kotlin, R.id.text_name_item_licence));
        assertEquals("JetBrains", text(kotlin, R.id.text_author_item_licence));

        kotlin.performClick();
        // Clicking the row shows a dialog, and the shadow's latest dialog is the one that click
        // opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Kotlin", text(dialog.getWindow().getDecorView(), R.id.text_lib_name_dialog_license));
        assertEquals("Apache License 2.0", text(dialog.getWindow().getDecorView(), R.id.text_license_type_dialog_license));
        assertEquals(activity.getString(R.string.license_kotlin), text(dialog.getWindow().getDecorView(), R.id.text_license_dialog_license));
        dialog.findViewById(R.id.btn_ok_dialog_license).performClick();
        assertFalse(dialog.isShowing());

        kotlin.findViewById(R.id.btn_open_in_new_license).performClick();
        // The started intent only wraps the page intent in EXTRA_INTENT, as a chooser does, so the
        // view action and the address are read from that extra.
        Intent page = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://kotlinlang.org", page.getDataString());
    }
}
