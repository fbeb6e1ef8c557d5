/*
 * Shows the changelog of the selected device and acts as the view for a MainPresenter. User
 * actions such as drawer picks, retry buttons, menu items, scrolling to the end and notification
 * intents are forwarded to the presenter. The presenter answers through the MainView methods,
 * which switch the screen among loading, list, no-network, no-device and error states. The field
 * device holds the current selection, is exposed through getDevice, and decides which menu items
 * appear. Results build up in the static changes list and in ChangeAdapter, while an
 * EndlessScrollListener asks for further pages.
 */
package com.privefen.cmchangelog.ui.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import kotlin.Unit;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.privefen.cmchangelog.R;
import com.privefen.cmchangelog.model.ChangelogItem;
import com.privefen.cmchangelog.model.LabeledText;
import com.privefen.cmchangelog.model.Property;
import com.privefen.cmchangelog.model.ScopedEntry;
import com.privefen.cmchangelog.ui.add.AddDeviceActivity;
import com.privefen.cmchangelog.ui.custom.Sheet;
import com.privefen.cmchangelog.ui.info.ChangeInfoActivity;
import com.privefen.cmchangelog.ui.main.navigation.NavigationDrawer;
import com.privefen.cmchangelog.ui.searchchange.ChangelogSearchActivity;
import com.privefen.cmchangelog.util.AppUtils;
import com.privefen.cmchangelog.util.EndlessScrollListener;
import com.privefen.cmchangelog.util.Optional;
import com.privefen.cmchangelog.util.SnackbarStyler;

import java.io.File;
import java.util.ArrayList;

/**
 * Takes four callback roles: preference changes recreate the activity, Sheet show/hide locks or
 * unlocks the drawer, adapter clicks open details or the download dialog, and MainView receives
 * presenter results.
 */
public class MainActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener,
                                                               Sheet.SheetListener,
                                                               ChangeAdapter.ItemClickListener,
                                                               MainView {

    /**
     * Static, so it outlives any one activity instance and is visible to other classes.
     * showNightlies appends every batch it receives; a refresh starts it over.
     */
    public static ArrayList<Object> changes = new ArrayList<>();

    /**
     * Filled by ButterKnife.bind in onCreate and null before it; MainActivity_ViewBinding writes
     * these fields directly, so they cannot be private.
     */
    @BindView(R.id.recycler_main)            RecyclerView recyclerView;
    @BindView(R.id.toolbar)                  Toolbar toolbar;
    @BindView(R.id.nav_view_devices)         NavigationView navigationViewDevices;
    @BindView(R.id.drawer_layout)            DrawerLayout drawerLayout;
    @BindView(R.id.progress_main)            ProgressBar progressBar;
    @BindView(R.id.navigationDrawer)         NavigationDrawer navigationDrawer;
    @BindView(R.id.view_no_connection)       View viewNoConnection;
    @BindView(R.id.button_no_connection_retry) Button buttonNoConnectionRetry;
    @BindView(R.id.view_no_devices)          View viewNoDevices;
    @BindView(R.id.button_add_a_device)      Button buttonAddDevice;
    @BindView(R.id.view_error)               View viewError;
    @BindView(R.id.text_error_message)       TextView textErrorMessage;
    @BindView(R.id.button_error_retry)       Button buttonErrorRetry;
    @BindView(R.id.button_error_send_report) Button buttonErrorSendReport;

    @BindView(R.id.devicesheet) Sheet deviceSheet;

    private LinearLayoutManager layoutManager;
    /**
     * Read by onCreateOptionsMenu to show the search and remove items; changed only through
     * enableOptionsMenu and disableOptionsMenu, which also force the menu to be rebuilt.
     */
    private boolean menuEnabled;
    private EndlessScrollListener scrollListener;
    private ChangeAdapter adapter;
    /**
     * Currently selected device, or null when none is chosen; set by selectDevice, setDevice and
     * notification intents, and most show methods do nothing useful without it.
     */
    private ChangelogItem device;
    private SharedPreferences preferences;
    private NightlyDownloadDialog nightlyDownloadDialog;
    private MainPresenter presenter;

    /**
     * Called by the download dialog when a nightly is picked; item.text is parsed as a URI and
     * offered to any app that handles ACTION_VIEW, and the Unit return type matches the callback
     * setOnNightlySelected takes.
     */
    private Unit openLink(LabeledText item) {
        Uri uri = Uri.parse(item.text);
        startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, uri), ""));

        return null;
    }

    /**
     * Drawer click handler; the drawers always close, but a reload starts only when a different
     * object is picked, compared by reference, so re-tapping the current device does nothing more.
     */
    private void selectDevice(int position, ChangelogItem changelogItem) {
        drawerLayout.closeDrawers();

        if (device != changelogItem) {
            device = changelogItem;

            presenter.fetchChangelog(MainPresenter.LoadingType.PROGRESS, false);
        }
    }

    /**
     * Snackbar action for the unsupported-version message; deletes the current device and ignores
     * the clicked view.
     */
    private void removeLineageDevice(View view) {
        presenter.deleteDevice(device);
    }

    /**
     * Saving comes first because the intent then attaches error_report.txt from the app's files
     * directory.
     */
    private void sendErrorReport(String error, View v) {
        AppUtils.saveErrorReport(getContext(), error);

        File file = new File(getFilesDir(), "error_report.txt");
        // getUriForFile turns the private file into a content URI the receiving mail app can read;
        // the authority must match a registered FileProvider or the call throws
        // IllegalArgumentException.
        Uri contentUri = FileProvider.getUriForFile(getContext(), "com.privefen.cmchangelog.fileprovider", file);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "CM Changelog : Error Report");
        intent.putExtra(Intent.EXTRA_STREAM, contentUri);
        startActivity(Intent.createChooser(intent, getString(R.string.title_send_email)));
    }

    /**
     * Snackbar action for the unsupported-device message; deletes the current device.
     */
    private void removeDevice(View view) {
        presenter.deleteDevice(device);
    }

    /**
     * Retry runs a full reload with the progress bar, not a load-more page.
     */
    private void onErrorRetryClick(View view) {
        presenter.fetchChangelog(MainPresenter.LoadingType.PROGRESS, false);
    }

    private void onNoConnectionRetryClick(View view) {
        presenter.fetchChangelog(MainPresenter.LoadingType.PROGRESS, false);
    }

    private void onAddDeviceClick(View view) {
        startActivity(new Intent(this, AddDeviceActivity.class));
    }

    /**
     * The field is assigned before saveDevice runs, then the drawer highlights the same item.
     */
    @Override
    public void setDevice(ChangelogItem changelogItem) {
        this.device = changelogItem;
        presenter.saveDevice();
        navigationDrawer.setSelectedDevice(changelogItem);
    }

    /**
     * Fills in the hashes of the dialog that onItemClick opened before loading them.
     */
    @Override
    public void showNightlyHashes(LabeledText nightly, String sha256, String sha1) {
        nightlyDownloadDialog.setHashes(nightly, sha256, sha1);
    }

    /**
     * Only PROGRESS replaces the screen with the spinner and disables the menu; NONE, used for
     * load-more pages, leaves the list visible.
     */
    @Override
    public void showLoading(MainPresenter.LoadingType type) {
        if (type == MainPresenter.LoadingType.PROGRESS) {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            viewNoConnection.setVisibility(View.GONE);
            viewNoDevices.setVisibility(View.GONE);
            viewError.setVisibility(View.GONE);
            disableOptionsMenu();
        }
    }

    /**
     * Applies a null value, which clears the device, or a device with a non-empty version; a
     * device whose version is "" is skipped and nothing is fetched.
     */
    @Override
    public void updateDevice(Optional<ChangelogItem> changelogItem) {
        if (changelogItem.getValue() == null || !changelogItem.getValue().version.isEmpty()) {
            setDevice(changelogItem.getValue());
            presenter.fetchChangelog(MainPresenter.LoadingType.PROGRESS, false);
        }
    }

    /**
     * Returns early without a device. A failed load-more only calls adapter.startLoading and keeps
     * the list. The two matched server messages, compared ignoring case, become indefinite,
     * non-swipeable snackbars offering removal. Any other message shows the full error view.
     */
    @Override
    public void showError(String message, String stackTrace, boolean loadMore) {
        if (device == null) {
            return;
        }

        if (loadMore) {
            adapter.startLoading();
            return;
        }

        if (message.equalsIgnoreCase("Specified device not supported")) {
            View view = findViewById(android.R.id.content);
            assert view != null;
            Snackbar snackbar = Snackbar.make(view,
                    getString(R.string.message_device_not_supported, device.title),
                    Snackbar.LENGTH_INDEFINITE).setAction(R.string.title_remove_device, this::removeDevice);

            SnackbarStyler.style(getContext(), snackbar);
            snackbar.show();
            AppUtils.makeSnackbarNonSwipeable(snackbar);
        } else if (message.equalsIgnoreCase("Specified LineageOS version not supported")) {
            View view = findViewById(android.R.id.content);
            assert view != null;
            Snackbar snack = Snackbar.make(view,
                    getString(R.string.message_device_los_not_supported, device.link, device.title),
                    Snackbar.LENGTH_INDEFINITE)
                                     .setAction(R.string.title_remove_device,
                                             this::removeLineageDevice);
            SnackbarStyler.style(getContext(), snack);
            snack.show();
            AppUtils.makeSnackbarNonSwipeable(snack);
        } else {
            textErrorMessage.setText(AppUtils.fromHtml(getString(R.string.message_error_changelogs,
                    "<b>" + device.title + "</b><br>")));
            // The listener is replaced on each error so the report carries this call's stack
            // trace.
            buttonErrorSendReport.setOnClickListener((view) -> sendErrorReport(stackTrace, view));
            viewError.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            viewNoConnection.setVisibility(View.GONE);
            viewNoDevices.setVisibility(View.GONE);
            disableOptionsMenu();
        }
    }

    /**
     * The sheet leaves its loading state here; an empty list shows the sheet's error state instead
     * of items.
     */
    @Override
    public void showDeviceInfo(ArrayList<Property> properties) {
        deviceSheet.showContent();

        if (properties.isEmpty()) {
            deviceSheet.showError();
        } else {
            deviceSheet.setItems(properties);
        }
    }

    /**
     * Results arriving after the device was cleared are dropped. On refresh the scroll listener
     * and static list restart, so a refresh of 20 items gives 20 entries and a following page of
     * 20 gives 40. The adapter receives only the new batch, with a third flag that is true when
     * the batch is empty.
     */
    @Override
    public void showNightlies(ArrayList<Object> newChanges, boolean refresh) {
        if (device == null) {
            return;
        }

        if (refresh) {
            scrollListener.resetState();
            changes.clear();
        }

        changes.addAll(newChanges);
        adapter.updateItems(newChanges, refresh, newChanges.isEmpty());
        showChangelogs();
    }

    /**
     * Once the sheet is gone the start drawer can be swiped open again.
     */
    @Override
    public void onHidden() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.START);
    }

    /**
     * While the sheet is shown the start drawer is locked closed so it cannot be swiped open.
     */
    @Override
    public void onShown() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START);
    }

    /**
     * A ScopedEntry opens ChangeInfoActivity with the entry under "changelog". Any other item is
     * cast to LabeledText, so the adapter must hold only these two types. For a nightly the dialog
     * opens first and its hashes arrive later through showNightlyHashes.
     */
    @Override
    public void onItemClick(int position) {
        Object object = adapter.getItem(position);

        if (object instanceof ScopedEntry) {
            ScopedEntry entry = (ScopedEntry) object;
            Intent intent = new Intent(getContext(), ChangeInfoActivity.class);
            intent.putExtra("changelog", entry);
            startActivity(intent);
        } else {
            LabeledText item = (LabeledText) object;
            if (device != null) {
                nightlyDownloadDialog.show(device, item);
                presenter.loadNightlyHashes(item);
            }
        }
    }

    /**
     * The activity is its own context, as the presenter and helpers expect.
     */
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public ChangelogItem getDevice() {
        return device;
    }

    /**
     * The five state views are exclusive: this method and showLoading, showError, showNoNetwork
     * and showNoDevice each make one visible and hide the other four. The menu is enabled only in
     * this list state.
     */
    public void showChangelogs() {
        recyclerView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        viewNoConnection.setVisibility(View.GONE);
        viewNoDevices.setVisibility(View.GONE);
        viewError.setVisibility(View.GONE);
        enableOptionsMenu();
    }

    @Override
    public void showNoNetwork() {
        viewNoConnection.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        viewNoDevices.setVisibility(View.GONE);
        viewError.setVisibility(View.GONE);
        disableOptionsMenu();
    }

    @Override
    public void showNoDevice() {
        viewNoDevices.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        viewNoConnection.setVisibility(View.GONE);
        viewError.setVisibility(View.GONE);
        disableOptionsMenu();
    }

    /**
     * invalidateOptionsMenu makes onCreateOptionsMenu run again with the new flag.
     */
    public void disableOptionsMenu() {
        menuEnabled = false;
        invalidateOptionsMenu();
    }

    /**
     * Back first closes whichever drawer is open and leaves the activity only when both are
     * closed.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START) || drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Any stored theme other than "Light" selects the dark theme, and setTheme must come before
     * super.onCreate and setContentView to take effect. A device from a notification is adopted
     * only if the presenter accepts it, and before the first fetch so that fetch loads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        if (!preferences.getString("theme", "Light").equals("Light")) {
            setTheme(R.style.AppThemeDark_NoActionBar);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        getWindow().setStatusBarColor(0x00000000);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_24);
        }

        presenter = new MainPresenter(this);

        preferences.registerOnSharedPreferenceChangeListener(this);

        String action = getIntent().getAction();
        if (action != null && action.equals("com.privefen.cmchangelog.ACTION_NOTIFICATION_CLICK")) {
            ChangelogItem changelogItem = (ChangelogItem) getIntent().getExtras().getSerializable("device");
            if (presenter.isDeviceValid(changelogItem)) {
                device = changelogItem;
            }
        }

        layoutManager = new LinearLayoutManager(this);
        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                // Scrolling near the end asks for the next page without the spinner, with loadMore
                // true so errors and results append rather than replace.
                presenter.fetchChangelog(MainPresenter.LoadingType.NONE, true);
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setHasFixedSize(true);

        adapter = new ChangeAdapter(this);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        drawerLayout.setScrimColor(AppUtils.getThemeAttribute(getContext(), R.attr.colorScrim));

        navigationDrawer.setItemClickListener(this::selectDevice);
        buttonAddDevice.setOnClickListener(this::onAddDeviceClick);
        buttonNoConnectionRetry.setOnClickListener(this::onNoConnectionRetryClick);
        buttonErrorRetry.setOnClickListener(this::onErrorRetryClick);
        deviceSheet.setListener(this);

        // The first full load; if no device is set, the presenter's reply decides which empty
        // state appears.
        presenter.fetchChangelog(MainPresenter.LoadingType.PROGRESS, false);
        presenter.showNotifications();

        // The dialog is created after the first fetch, which works only as long as nothing can
        // reach showNightlyHashes or onItemClick before onCreate returns.
        nightlyDownloadDialog = new NightlyDownloadDialog(getContext());
        nightlyDownloadDialog.setOnNightlySelected(this::openLink);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        menu.findItem(R.id.action_changelog_search).setVisible(menuEnabled);
        menu.findItem(R.id.action_remove_device).setVisible(menuEnabled);
        // Device info is offered only for a selected device whose version string does not contain
        // "all_".
        menu.findItem(R.id.action_device_info).setVisible(device != null && !device.version.contains("all_"));
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Releases what onCreate set up: presenter work, the drawer's subscription and the preference
     * listener registered there.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        presenter.dispose();
        navigationDrawer.unsubscribe();
        preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String action = intent.getAction();
        // As in onCreate, the validated device is adopted and then reloaded.
        if (action != null && action.equals("com.privefen.cmchangelog.ACTION_NOTIFICATION_CLICK")) {
            ChangelogItem changelogItem = (ChangelogItem) intent.getExtras().getSerializable("device");
            if (presenter.isDeviceValid(changelogItem)) {
                device = changelogItem;
                // Here the activity has already loaded once, so the adopted device is fetched at
                // once.
                presenter.fetchChangelog(MainPresenter.LoadingType.PROGRESS, false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home button, shown with a menu icon, opens the device drawer.
            case android.R.id.home:
                drawerLayout.openDrawer(GravityCompat.START);
                return true;
            case R.id.action_changelog_search:
                Intent intent = new Intent(this, ChangelogSearchActivity.class);
                // The device is passed even when null; the search activity receives whatever is
                // selected.
                intent.putExtra("device", device);
                startActivity(intent);
                return true;
            case R.id.action_device_info:
                if (device != null) {
                    deviceSheet.setDevice(device.title);
                    deviceSheet.setAddButtonShown(false);
                    deviceSheet.show();
                    // The sheet shows loading until showDeviceInfo replaces it with content or the
                    // error state.
                    deviceSheet.showLoading();

                    presenter.loadDeviceInfo();
                }
                return true;
            case R.id.action_remove_device:
                // With no device selected, null is passed to deleteDevice.
                presenter.deleteDevice(device);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Theme and both display options need a recreate to reapply the theme and rebuild the
        // list; other keys are ignored.
        switch (key) {
            case "theme":
                this.recreate();
                break;
            case "hideTranslationImports":
            case "useSimplifiedPackageNames":
                this.recreate();
                break;
        }
    }

    /**
     * Persists the selection each time the activity leaves the screen.
     */
    @Override
    protected void onStop() {
        super.onStop();
        presenter.saveDevice();
    }

    public void enableOptionsMenu() {
        menuEnabled = true;
        invalidateOptionsMenu();
    }

    /**
     * Only updates the title, to the device title or the default, and does not touch the state
     * views.
     */
    @Override
    public void hideLoading() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(device != null ? device.title : getString(R.string.title_main_activity));
        }
    }
}
