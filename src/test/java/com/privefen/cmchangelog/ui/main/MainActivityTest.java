/*
 * Checks the main screen's change list against devices stored before each start. It covers what
 * shows with no device, how changes are grouped under nightly headers and how scrolling appends
 * pages. It also covers the all-changes device, the no-connection, error and not-supported states,
 * what taps and notification intents open, and the dark theme. rows() turns the adapter into plain
 * strings, with headers prefixed by "# ", so tests compare lists of text. Most tests start the
 * activity and then wait on a condition, because loading finishes after setup() returns.
 */
package com.privefen.cmchangelog.ui.main;

import static com.privefen.cmchangelog.TestSupport.idleUntil;
import static com.privefen.cmchangelog.TestSupport.storeDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.privefen.cmchangelog.R;
import com.privefen.cmchangelog.TestSupport;
import com.privefen.cmchangelog.model.ChangelogItem;
import com.privefen.cmchangelog.model.LabeledText;
import com.privefen.cmchangelog.model.ScopedEntry;
import com.privefen.cmchangelog.ui.add.AddDeviceActivity;
import com.privefen.cmchangelog.ui.info.ChangeInfoActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /**
     * setup() takes the activity through creation to resumed, so the first load has begun but may
     * not have finished.
     */
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The rows shown: a change's title, or "# " and a nightly header's label. */
    private static List<String> rows(MainActivity activity) {
        // Assumes the list's adapter is a ChangeAdapter. Any item that is not a LabeledText is
        // cast to ScopedEntry.
        ChangeAdapter adapter = (ChangeAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_main)).getAdapter();
        List<String> rows = new ArrayList<>();
        // Stops one short of getItemCount(), so the adapter's last position is never read. With 7
        // items, positions 0 to 5 become rows.
        for (int i = 0; i < adapter.getItemCount() - 1; i++) {
            Object item = adapter.getItem(i);
            rows.add(item instanceof LabeledText ? "# " + ((LabeledText) item).label : ((ScopedEntry) item).title);
        }
        return rows;
    }

    /** Scrolls to the last row, as a user who keeps scrolling while pages load, and gives the rows. */
    private static List<String> scrolledToTheEnd(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_main);
        // Each call scrolls to the current last position. Called repeatedly from a wait, it keeps
        // reaching the end until the awaited row has loaded.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        return rows(activity);
    }

    @Test
    public void firstStartWithNoDeviceShowsTheNoDevicesView() {
        MainActivity activity = start();

        // No device is stored, so the no-devices view shows right after setup and the change list
        // stays gone, with no wait needed.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_no_devices).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_main).getVisibility());
    }

    @Test
    public void showsTheDevicesChangesWithEachNightlyBeforeTheFirstChangeItHolds() {
        storeDevice("OnePlus 5", "cheeseburger", "16.0");
        MainActivity activity = start();
        // Six rows is the fewest the assertions below read: position 0 and positions 1 to 5.
        idleUntil(() -> rows(activity).size() >= 6);

        assertEquals("OnePlus 5", activity.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recycler_main).getVisibility());
        // Changes newer than every nightly sit under an Upcoming header at the top.
        assertEquals("# Upcoming", rows(activity).get(0));
        assertEquals(rows(activity).subList(1, 6).toString(), "[Fix a crash when the lock screen rotates, "
                + "Settings: Add a toggle for the navigation bar, # lineage-16.0-20190113-nightly-cheeseburger-signed.zip, "
                + "cheeseburger: Tune the touch screen sensitivity, lineage: Bump the security patch level to 2019-01-05]");
        // The translation-import change is never shown as a row.
        assertTrue(rows(activity).stream().noneMatch(row -> row.equals("Automatic translation import")));
        RecyclerView list = activity.findViewById(R.id.recycler_main);
        // Row 1's subtitle is the change's project, checked in its slash-separated form.
        TextView project = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_item_changelog_subtitle);
        assertEquals("Android / Frameworks / Base", project.getText().toString());
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPagesOnce() {
        storeDevice("OnePlus 5", "cheeseburger", "16.0");
        MainActivity activity = start();
        idleUntil(() -> rows(activity).size() >= 6);

        // The wait scrolls again on every poll until a row from a later page appears.
        idleUntil(() -> scrolledToTheEnd(activity).contains("build: Sign the builds with the new keys"));

        List<String> rows = rows(activity);
        // The list and its HashSet have equal sizes only when no row appears twice. So no page was
        // appended more than once, even though the end is reached on many polls.
        assertEquals(rows.size(), new HashSet<>(rows).size());
        // A nightly header sits directly after the last change it does not hold and directly
        // before the first change it holds, even across a page boundary.
        int header = rows.indexOf("# lineage-16.0-20190106-nightly-cheeseburger-signed.zip");
        assertEquals("Updater: Show the size of each build", rows.get(header - 1));
        assertEquals("build: Sign the builds with the new keys", rows.get(header + 1));
    }

    @Test
    public void aNightlyNewerThanEveryChangeHeadsTheListAndAPageStartsUnderItsNightly() {
        storeDevice("Pixel", "sailfish", "16.0");
        MainActivity activity = start();
        // Four rows is enough for the checks of positions 0 and 1.
        idleUntil(() -> rows(activity).size() >= 4);
        // Here a nightly is newer than every change, so its header is row 0 rather than an
        // Upcoming header.
        assertEquals("# lineage-16.0-20190115-nightly-sailfish-signed.zip", rows(activity).get(0));
        assertEquals("Fix a crash when the lock screen rotates", rows(activity).get(1));

        // The second page starts with the first change the 01-10 build holds.
        idleUntil(() -> scrolledToTheEnd(activity).contains("Updater: Show the size of each build"));
        List<String> rows = rows(activity);
        int header = rows.indexOf("# lineage-16.0-20190110-nightly-sailfish-signed.zip");
        assertEquals("lineage: Bump the security patch level to 2019-01-05", rows.get(header - 1));
        assertEquals("SystemUI: Show the battery percentage in the status bar", rows.get(header + 1));
        // The newest nightly already heads the list, so no Upcoming header appears anywhere.
        assertFalse(rows.contains("# Upcoming"));
    }

    @Test
    public void theAllChangesDeviceShowsEveryDevicesChanges() {
        // The all_16.0 device shows the changes of every device, so entries of two different
        // devices appear in one list.
        storeDevice("LOS 16.0", "all_16.0", "16.0");
        MainActivity activity = start();
        idleUntil(() -> rows(activity).contains("cheeseburger: Tune the touch screen sensitivity"));

        assertTrue(rows(activity).contains("bacon: Enable dexpreopt for the camera app"));
    }

    @Test
    public void noNetworkAndFailedLoadsShowTheirViews() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved before being cleared so it can be restored for the retry.
        // With no network active, the no-connection view shows right after setup.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        storeDevice("OnePlus 5", "cheeseburger", "16.0");
        MainActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_no_connection).getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Retrying after the network is back loads the list normally.
        activity.findViewById(R.id.button_no_connection_retry).performClick();
        idleUntil(() -> rows(activity).size() >= 6);

        // A device the server cannot answer for: the error view, whose report is offered as a file.
        TestSupport.store().setMostRecentDevice(storeDevice("Broken", "", "16.0"));
        MainActivity failed = start();
        idleUntil(() -> failed.findViewById(R.id.view_error).getVisibility() == View.VISIBLE);
        failed.findViewById(R.id.button_error_send_report).performClick();
        // Sending the report first writes error_report.txt in the app's files directory.
        assertTrue(new File(failed.getFilesDir(), "error_report.txt").isFile());
        // The started intent is a chooser whose EXTRA_INTENT is an ACTION_SEND. Its stream URI
        // uses the app's FileProvider authority.
        Intent chooser = shadowOf(failed).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.privefen.cmchangelog.fileprovider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    @Test
    public void devicesTheServerRefusesGetTheNotSupportedMessages() {
        TestSupport.store().setMostRecentDevice(storeDevice("Unknown Phone", "nosuch", "16.0"));
        MainActivity activity = start();
        // snackbarText is null until a snackbar is shown, so waiting for a non-null value waits
        // for the message itself.
        idleUntil(() -> snackbarText(activity) != null);
        assertEquals("Unknown Phone is no longer supported", snackbarText(activity));

        // A known device on an older version gets a different message, which names the version and
        // the device.
        TestSupport.store().setMostRecentDevice(storeDevice("LG Nexus 4", "mako", "14.1"));
        MainActivity old = start();
        idleUntil(() -> snackbarText(old) != null);
        assertEquals("LineageOS 14.1 is not supported on LG Nexus 4", snackbarText(old));
    }

    private static String snackbarText(MainActivity activity) {
        // Looks up the snackbar's text view in the whole window and returns null while none is
        // attached.
        TextView text = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void aTappedChangeOpensItsDetailsAndANotificationOpensItsDevice() {
        storeDevice("OnePlus 5", "cheeseburger", "16.0");
        ChangelogItem bacon = storeDevice("OnePlus One", "bacon", "16.0");
        MainActivity activity = start();
        idleUntil(() -> rows(activity).size() >= 6);
        RecyclerView list = activity.findViewById(R.id.recycler_main);
        // Tapping row 1 starts ChangeInfoActivity with the tapped entry as the serializable
        // "changelog" extra.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChangeInfoActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(rows(activity).get(1), ((ScopedEntry) details.getSerializableExtra("changelog")).title);

        // The notification intent carries its action and the device as the "device" extra. An
        // activity started with it shows that device instead of the first stored one.
        Intent notification = new Intent("com.privefen.cmchangelog.ACTION_NOTIFICATION_CLICK").putExtra("device", bacon);
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, notification).setup().get();
        idleUntil(() -> rows(opened).contains("bacon: Enable dexpreopt for the camera app"));
        assertEquals("OnePlus One", opened.getSupportActionBar().getTitle());

        // The same intent delivered through newIntent to an already running activity must also
        // switch it to the device.
        ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class).setup();
        running.newIntent(notification);
        idleUntil(() -> "OnePlus One".equals(running.get().getSupportActionBar().getTitle()));
    }

    @Test
    public void theDarkThemeAndTheNoDevicesButton() {
        // commit() writes the preference synchronously, so the theme is stored before the activity
        // reads it at creation.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("theme", "Dark").commit();
        MainActivity activity = start();
        // The stored "Dark" value selects the dark no-action-bar theme.
        assertEquals(R.style.AppThemeDark_NoActionBar, (int) shadowOf(activity).callGetThemeResId());

        activity.findViewById(R.id.button_add_a_device).performClick();
        // The no-devices view's button starts AddDeviceActivity.
        assertEquals(AddDeviceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
