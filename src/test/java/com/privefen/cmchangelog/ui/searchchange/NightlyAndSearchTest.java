/*
 * Checks the nightly download dialog and the change search for one stored device whose list loads
 * in setUp. setUp waits until BUILD's header is in the list, so each test starts with that
 * nightly's row present. hashesShown() compares the dialog's SHA-256 and SHA-1 with digests
 * computed here from the served build, and is called both from the main list and from a search
 * result. The search test runs several queries in order on one screen, and each query starts from
 * the state the previous one left.
 */
package com.privefen.cmchangelog.ui.searchchange;

import static com.privefen.cmchangelog.TestSupport.idleUntil;
import static com.privefen.cmchangelog.TestSupport.storeDevice;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.privefen.cmchangelog.R;
import com.privefen.cmchangelog.TestSupport;
import com.privefen.cmchangelog.model.LabeledText;
import com.privefen.cmchangelog.model.ScopedEntry;
import com.privefen.cmchangelog.ui.info.ChangeInfoActivity;
import com.privefen.cmchangelog.ui.main.ChangeAdapter;
import com.privefen.cmchangelog.ui.main.MainActivity;
import com.privefen.cmchangelog.standin.StandInServer;

import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NightlyAndSearchTest {

    /**
     * File name of the nightly every test works on. It appears in rows as "# " plus this name and
     * ends the download URL.
     */
    private static final String BUILD = "lineage-16.0-20190113-nightly-cheeseburger-signed.zip";

    /**
     * The main activity each test uses, built fresh in setUp.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.reset();
        storeDevice("OnePlus 5", "cheeseburger", "16.0");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> rows(main.findViewById(R.id.recycler_main)).contains("# " + BUILD));
    }

    private static List<String> rows(RecyclerView list) {
        ChangeAdapter adapter = (ChangeAdapter) list.getAdapter();
        List<String> rows = new ArrayList<>();
        // Skips the adapter's last position, like the main screen's rows helper, and turns headers
        // into "# " plus their label.
        for (int i = 0; i < adapter.getItemCount() - 1; i++) {
            Object item = adapter.getItem(i);
            rows.add(item instanceof LabeledText ? "# " + ((LabeledText) item).label : ((ScopedEntry) item).title);
        }
        return rows;
    }

    private static View row(RecyclerView list, String text) {
        // The text must be among the rows, and its view holder must be laid out, since the row is
        // found by its index in rows().
        return list.findViewHolderForAdapterPosition(rows(list).indexOf(text)).itemView;
    }

    /** The hex digest of the build the stand-in serves. */
    private static String digest(String algorithm, String url) throws Exception {
        // Hashes only the bytes that a single read of up to 4096 returns. Each digest byte is
        // written as two lowercase hex digits, so 0x0a becomes "0a".
        try (InputStream in = new URL(url).openStream()) {
            byte[] bytes = new byte[4096];
            int length = in.read(bytes);
            StringBuilder hex = new StringBuilder();
            MessageDigest md = MessageDigest.getInstance(algorithm);
            md.update(bytes, 0, length);
            for (byte b : md.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        }
    }

    /** Waits for the download dialog's hashes and checks they are the build's. */
    private static Dialog hashesShown() throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView sha256 = dialog.findViewById(R.id.text_sha256_layout_nightly_download);
        // The SHA-256 container becomes visible once the hashes have loaded, so both texts are
        // read after this wait.
        idleUntil(() -> dialog.findViewById(R.id.sha256_container_dialog_nightly_download).getVisibility() == View.VISIBLE);
        // The URL is the download base from the cmchangelog.url.download system property, then
        // builds/, the codename and the file name.
        String url = System.getProperty("cmchangelog.url.download") + "builds/cheeseburger/" + BUILD;
        assertEquals(digest("SHA-256", url), sha256.getText().toString());
        assertEquals(digest("SHA-1", url),
                ((TextView) dialog.findViewById(R.id.text_sha1_layout_nightly_download)).getText().toString());
        return dialog;
    }

    @Test
    public void aNightlysDownloadButtonShowsItsHashesAndOpensItsUrl() throws Exception {
        RecyclerView list = main.findViewById(R.id.recycler_main);
        // The Upcoming header is not a build, so its download button is gone.
        assertEquals(View.GONE, row(list, "# Upcoming").findViewById(R.id.btn_download_item_nightly).getVisibility());

        row(list, "# " + BUILD).findViewById(R.id.btn_download_item_nightly).performClick();
        Dialog dialog = hashesShown();
        // Once the hashes show, the progress indicator is gone.
        assertEquals(View.GONE, dialog.findViewById(R.id.progress_dialog_nightly_download).getVisibility());

        // The SHA-1 copy button puts the shown SHA-1 text on the clipboard as the first item of
        // the primary clip.
        dialog.findViewById(R.id.btn_sha1_copy_layout_nightly_download).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(((TextView) dialog.findViewById(R.id.text_sha1_layout_nightly_download)).getText().toString(),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        dialog.findViewById(R.id.btn_ok_dialog_nightly_download).performClick();
        // OK starts a wrapper intent whose EXTRA_INTENT views the build's URL.
        Intent view = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(System.getProperty("cmchangelog.url.download") + "builds/cheeseburger/" + BUILD, view.getDataString());
    }

    @Test
    public void hashesThatCannotBeLoadedShowAsMissing() {
        // With StandInServer set down, the hash loads fail. The dialog must then hide its progress
        // and show "-" for both hashes.
        StandInServer.setDown(true);
        RecyclerView list = main.findViewById(R.id.recycler_main);
        row(list, "# " + BUILD).findViewById(R.id.btn_download_item_nightly).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The SHA-256 container is not awaited here. The progress turning gone marks the end of
        // the failed load.
        idleUntil(() -> dialog.findViewById(R.id.progress_dialog_nightly_download).getVisibility() == View.GONE);

        assertEquals("-", ((TextView) dialog.findViewById(R.id.text_sha256_layout_nightly_download)).getText().toString());
        assertEquals("-", ((TextView) dialog.findViewById(R.id.text_sha1_layout_nightly_download)).getText().toString());
    }

    @Test
    public void aSearchListsTheLoadedChangesThatMatchUnderTheirNightlies() throws Exception {
        shadowOf(main).clickMenuItem(R.id.action_changelog_search);
        // The search menu item starts an intent. That intent is passed to ChangelogSearchActivity,
        // so the activity is built the way the app starts it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        ChangelogSearchActivity search = Robolectric.buildActivity(ChangelogSearchActivity.class, intent).setup().get();
        EditText query = search.findViewById(R.id.queryChangeSearch);
        RecyclerView results = search.findViewById(R.id.recyclerChangeSearch);

        query.setText("Sensitivity");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> results.findViewHolderForAdapterPosition(1) != null);
        // A match is listed under the nightly header that holds it. "Sensitivity" finds a title
        // containing lowercase "sensitivity", so case is ignored.
        assertEquals("[# " + BUILD + ", cheeseburger: Tune the touch screen sensitivity]", rows(results).toString());

        // Results behave like the main list: a change opens ChangeInfoActivity, and a header's
        // download button opens the same hash dialog.
        row(results, "cheeseburger: Tune the touch screen sensitivity").performClick();
        assertEquals(ChangeInfoActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        row(results, "# " + BUILD).findViewById(R.id.btn_download_item_nightly).performClick();
        hashesShown();

        query.setText("vendor / lineage");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // No shown title contains "vendor / lineage", so this query matches on something other
        // than the title.
        assertEquals("[# " + BUILD + ", lineage: Bump the security patch level to 2019-01-05]", rows(results).toString());

        query.setText("no such change");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // With no match, the no-results view shows and the result list is hidden.
        assertEquals(View.VISIBLE, search.findViewById(R.id.view_no_search_results).getVisibility());
        assertEquals(View.GONE, results.getVisibility());

        // An empty query leaves the screen as it was.
        query.setText("");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.VISIBLE, search.findViewById(R.id.view_no_search_results).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.progressChangeSearch).getVisibility());
    }
}
