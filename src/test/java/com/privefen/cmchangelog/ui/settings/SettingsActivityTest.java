/*
 * Tests the settings screen under Robolectric by tapping its preference rows as a user would and
 * checking what each tap does. It checks the notification job in JobScheduler, which dependent
 * rows are enabled, the saved device choice and the notification channels. It also checks the
 * intents the about rows start and a theme change that recreates both this screen and the main
 * screen. Rows are found by key in the PreferenceFragment's ListView once its adapter exists, and
 * each tap is followed by idling so queued work is done before the checks.
 */
package com.privefen.cmchangelog.ui.settings;

import static com.privefen.cmchangelog.TestSupport.idleUntil;
import static com.privefen.cmchangelog.TestSupport.storeDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.privefen.cmchangelog.R;
import com.privefen.cmchangelog.TestSupport;
import com.privefen.cmchangelog.ui.licenses.LicensesActivity;
import com.privefen.cmchangelog.ui.main.MainActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    private static ListView list(SettingsActivity activity) {
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.container_settings);
        // The fragment's view and its list adapter may not exist right after setup, so this waits
        // for both before returning the list.
        idleUntil(() -> fragment.getView() != null && ((ListView) fragment.getView().findViewById(android.R.id.list)).getAdapter() != null);
        return fragment.getView().findViewById(android.R.id.list);
    }

    private static Preference preference(SettingsActivity activity, String key) {
        return (Preference) ((PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.container_settings)).findPreference(key);
    }

    /** Taps the settings row of the preference with this key, as a user would. */
    private static void tap(SettingsActivity activity, String key) {
        ListView list = list(activity);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                // performItemClick needs a row view, so one is built by the adapter; the row does
                // not have to be laid out on screen.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                // The condition is always true; the call is kept for the main-thread work it lets
                // run before the caller's checks.
                idleUntil(() -> true);
                return;
            }
        }
        // Reached when no row has the key, for example a preference that the screen has removed.
        throw new AssertionError("no row " + key);
    }

    private static JobInfo pendingJob() {
        // Job id 1 is the job that the showNotifications switch schedules and cancels; null means
        // no such job is pending.
        return ((JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(1);
    }

    private static void assertRowsEnabled(SettingsActivity activity, boolean enabled) {
        // These three rows follow showNotifications: they are disabled while it is off and enabled
        // while it is on.
        for (String key : Arrays.asList("showNotificationsWifiOnly", "notificationsChooseDevices", "oreoNotificationSettings")) {
            assertEquals(key, enabled, preference(activity, key).isEnabled());
        }
    }

    @Test
    public void showNotificationsSchedulesTheJobAndEnablesItsRowsAndOffCancelsIt() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Notifications start off, so all three dependent rows begin disabled.
        assertRowsEnabled(activity, false);

        tap(activity, "showNotifications");
        assertRowsEnabled(activity, true);
        JobInfo job = pendingJob();
        assertEquals("com.privefen.cmchangelog.service.NotificationService", job.getService().getClassName());
        // The job repeats hourly (3600000 ms) and, while Wi-Fi only is off, runs on any network.
        assertEquals(TimeUnit.HOURS.toMillis(1), job.getIntervalMillis());
        assertEquals(JobInfo.NETWORK_TYPE_ANY, job.getNetworkType());

        // A second tap switches showNotifications off again, which disables the rows and cancels
        // the job.
        tap(activity, "showNotifications");
        assertRowsEnabled(activity, false);
        assertNull(pendingJob());
    }

    @Test
    public void theDeviceChoiceListsStoredDevicesAndSavesTheirLabels() {
        storeDevice("OnePlus 5", "cheeseburger", "16.0");
        storeDevice("OnePlus One", "bacon", "16.0");
        // A third device with codename all_16.0 is stored, yet the dialog offers only two, so this
        // entry is left out of the choice.
        storeDevice("LOS 16.0", "all_16.0", "16.0");
        // showNotifications is turned on before the screen starts, so the device row is enabled
        // and can be tapped. commit writes synchronously, so the value is in place before the
        // activity is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("showNotifications", true).commit();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        tap(activity, "notificationsChooseDevices");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = dialog.getListView();
        assertEquals(2, choices.getAdapter().getCount());
        // Labels are a device name followed by its codename in brackets. They are compared as sets
        // because this test does not fix the dialog's order.
        assertEquals(new HashSet<>(Arrays.asList("OnePlus 5 [cheeseburger]", "OnePlus One [bacon]")),
                new HashSet<>(Arrays.asList(choices.getAdapter().getItem(0).toString(), choices.getAdapter().getItem(1).toString())));
        // Finds which position holds cheeseburger, so the click works whichever order the dialog
        // chose.
        int cheeseburger = choices.getAdapter().getItem(0).toString().contains("cheeseburger") ? 0 : 1;
        choices.performItemClick(choices.getAdapter().getView(cheeseburger, null, choices), cheeseburger, cheeseburger);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> true);

        // Only the checked device's label is saved, as a one-element string set under the row's
        // own key.
        assertEquals(Collections.singleton("OnePlus 5 [cheeseburger]"), PreferenceManager.getDefaultSharedPreferences(activity)
                .getStringSet("notificationsChooseDevices", null));
    }

    @Test
    public void wifiOnlyThemeChannelsAndTheAboutRows() {
        // The main screen is built and kept first, so the theme change at the end can be seen to
        // recreate it as well.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity mainActivity = main.get();
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = controller.get();
        // The two channels exist once the screen has started.
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(notifications.getNotificationChannel("com.privefen.cmchangelog.Commits"));
        assertNotNull(notifications.getNotificationChannel("com.privefen.cmchangelog.Builds"));

        // Wi-Fi only reschedules the job with an unmetered network.
        tap(activity, "showNotifications");
        tap(activity, "showNotificationsWifiOnly");
        // Turning Wi-Fi only on reschedules the same job id, now with an unmetered network.
        assertEquals(JobInfo.NETWORK_TYPE_UNMETERED, pendingJob().getNetworkType());

        // From Android 8 the notification type is the system's notification settings.
        assertNull(preference(activity, "notificationType"));
        ListView rows = list(activity);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItem(i) == preference(activity, "oreoNotificationSettings")) {
                // The settings button sits inside the row's view, so it is clicked on a view built
                // by the adapter rather than by tapping the row.
                rows.getAdapter().getView(i, null, rows).findViewById(R.id.btn_notification_settings).performClick();
            }
        }
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        // This extra key is the value of Settings.EXTRA_APP_PACKAGE; it names the app whose
        // notification settings open.
        assertEquals(activity.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));

        tap(activity, "showLicenses");
        assertEquals(LicensesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(activity, "sendFeedback");
        // The feedback row starts a wrapping intent, such as a chooser, and the mail intent is
        // carried in its EXTRA_INTENT.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        tap(activity, "leaveReview");
        // Review opens the Play Store's market URI for this package.
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());

        // A theme change recreates this screen and the main screen in that theme.
        tap(activity, "theme");
        // The theme dialog is the framework AlertDialog, not the support-library one used for the
        // device choice.
        android.app.AlertDialog themes = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 picks the theme that the assertions below expect, AppThemeDark_NoActionBar. A
        // null view is enough for performItemClick here.
        themes.getListView().performItemClick(null, 1, 1);
        // Recreation replaces the activity held by each controller, so the test waits until both
        // controllers return a new instance.
        idleUntil(() -> controller.get() != activity && main.get() != mainActivity);
        assertEquals(R.style.AppThemeDark_NoActionBar, (int) shadowOf(controller.get()).callGetThemeResId());
        assertEquals(R.style.AppThemeDark_NoActionBar, (int) shadowOf(main.get()).callGetThemeResId());
    }
}
