/*
 * Filters the device list by a typed query when the keyboard's search action fires, then shows the
 * matches with their group headers in a DeviceAdapter. It switches between progress, results and
 * empty views. Tapping a result opens the sheet in a loading state and asks the AddDevicePresenter
 * for its properties, which come back through showDeviceInfo. The sheet's add button calls back
 * into the presenter, and showDeviceAdded confirms with a snackbar. The matches are kept in
 * searches, saved across recreation and restored into the adapter in onCreate.
 */
package com.privefen.cmchangelog.ui.searchdevice;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ProgressBar;

import kotlin.Unit;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnEditorAction;

import com.privefen.cmchangelog.R;
import com.privefen.cmchangelog.model.ChangelogItem;
import com.privefen.cmchangelog.model.Property;
import com.privefen.cmchangelog.ui.add.AddDeviceActivity;
import com.privefen.cmchangelog.ui.add.AddDevicePresenter;
import com.privefen.cmchangelog.ui.add.AddDeviceView;
import com.privefen.cmchangelog.ui.add.DeviceAdapter;
import com.privefen.cmchangelog.ui.custom.SearchEditText;
import com.privefen.cmchangelog.ui.custom.Sheet;
import com.privefen.cmchangelog.util.AppUtils;
import com.privefen.cmchangelog.util.SnackbarStyler;

import java.util.ArrayList;

/**
 * Searches the device list held by AddDeviceActivity. A picked device opens a sheet with its
 * info, and AddDevicePresenter handles loading and adding.
 */
public class DeviceSearchActivity extends AppCompatActivity implements DeviceAdapter.OnDeviceClickListener,
        AddDeviceView {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.view_device_search_device_sheet)
    Sheet deviceSheet;
    @BindView(R.id.recycler_search)
    RecyclerView recyclerView;
    @BindView(R.id.edit_search_view_query)
    SearchEditText editQuery;
    @BindView(R.id.progress_device_search)
    ProgressBar progressBar;
    @BindView(R.id.view_no_search_results)
    View viewNoSearchResults;
    private DeviceAdapter deviceAdapter;
    private AddDevicePresenter presenter;
    /**
     * Current matches, headers included; each search replaces it with a new list rather than
     * clearing it.
     */
    private ArrayList<ChangelogItem> searches = new ArrayList<>();
    /**
     * Returns null where a Unit is declared; only the call on the presenter matters.
     */
    private Unit addDevice(ChangelogItem device) {
        presenter.addDevice(device);
        return null;
    }
    private void showEmptyState() {
        viewNoSearchResults.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }
    @Override
    public void showDeviceAdded(ChangelogItem device) {
        // The device is now added, so the sheet no longer offers to add it.
        deviceSheet.hideAddButton();
        if(deviceSheet!=null){
            Snackbar snackbar = Snackbar.make(deviceSheet,getString(R.string.message_added_x_to_devices,device.title), Snackbar.LENGTH_SHORT);
            SnackbarStyler.style(getContext(), snackbar);
            snackbar.show();
        }
    }
    @Override
    public void showDeviceInfo(ArrayList<Property> items) {
        deviceSheet.showContent();
        // Empty info shows the sheet's error state instead of an empty list.
        if(items.isEmpty())
        {
            deviceSheet.showError();
        }
        else
        {
            deviceSheet.setItems(items);
        }
    }
    @OnEditorAction(R.id.edit_search_view_query)
    public boolean onSearchClick(int action) {
        // Every editor action is reported as handled, including non-search actions and an empty
        // query.
        if (action == EditorInfo.IME_ACTION_SEARCH) {
            // Both the query and the compared fields are lowercased, so matching ignores case.
            String query = editQuery.getText().toString().toLowerCase();
            if (query.isEmpty()) {
                return true;
            }
            showLoading();
            ArrayList<ChangelogItem> devices = AddDeviceActivity.devices;
            this.searches = new ArrayList<>();
            // an item with an empty version heads the matches listed after it
            ChangelogItem header = null;
            // Items whose version contains "all_" are skipped outright, and an empty version marks
            // a header that is remembered but not matched. A match pulls in its latest header
            // once, so for [H1, a1, b1, H2, a2] and query "a" matching a1 and a2 by version, the
            // results are [H1, a1, H2, a2]. Matches before any header are added without one.
            for (ChangelogItem device : devices) {
                if (!device.version.contains("all_")) {
                    if (device.version.isEmpty()) {
                        header = device;
                        continue;
                    }
                    if (!device.title.toLowerCase().contains(query) && !device.version.toLowerCase().contains(query)) {
                        continue;
                    }
                    if (header != null && !searches.contains(header)) {
                        searches.add(header);
                    }
                    searches.add(device);
                }
            }
            // Results are shown first and the empty state overrides them when nothing matched.
            this.showResults();
            if (this.searches.isEmpty()) {
                this.showEmptyState();
            }

            // The adapter is updated even with an empty list, so rows from an earlier search do
            // not stay behind the empty view.
            this.deviceAdapter.setItems(this.searches);
            AppUtils.hideKeyboard(this);
        }
        return true;
    }
    @Override
    public void onDeviceClicked(int position) {
        final ChangelogItem item = deviceAdapter.getItem(position);
        deviceSheet.setAddListener(() -> addDevice(item));
        deviceSheet.setAddButtonShown(!presenter.isDeviceAdded(item));
        deviceSheet.setDevice(item.title);
        deviceSheet.show();
        // The sheet is fully prepared and put in its loading state before the request starts, so
        // the answer arriving in showDeviceInfo replaces the spinner.
        deviceSheet.showLoading();

        presenter.loadDeviceInfo(item);
    }
    @Override
    public void showDevices(ArrayList<ChangelogItem> devices) {

    }
    @Override
    public Context getContext() {
        return this;
    }
    @Override
    public String getCurrentVersion() {
        return null;
    }
    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        viewNoSearchResults.setVisibility(View.GONE);
    }
    @Override
    public void showContent() { }
    public void showResults() {
        recyclerView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        viewNoSearchResults.setVisibility(View.GONE);
    }
    @Override
    public void showNoConnection() {

    }
    @Override
    public void showError() {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate and setContentView so the inflated views
        // use it. Any stored value other than "Light" selects the dark theme, and a missing one
        // means light.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String appThemePref = sharedPreferences.getString("theme", "Light");
        final boolean isLightTheme = appThemePref.equals("Light");
        //set the app theme
        if (!isLightTheme) {
            setTheme(R.style.AppThemeDark_NoActionBar);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_search);
        // Binds the annotated fields, which needs the content view already set.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_24);
        }
        presenter = new AddDevicePresenter(this);
        editQuery.requestFocus();
        editQuery.setListener(this::finish);
        deviceAdapter = new DeviceAdapter(getContext());
        deviceAdapter.setOnDeviceClickListener(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(deviceAdapter);
        // After recreation the saved matches are put straight back into the adapter.
        if (savedInstanceState != null) {
            searches = (ArrayList<ChangelogItem>) savedInstanceState.getSerializable("searches");
            deviceAdapter.setItems(searches);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.dispose();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button acts, finishing the activity; every item is still reported as
        // handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return true;
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved as Serializable, so every ChangelogItem in the list must be serializable too.
        outState.putSerializable("searches", searches);
        super.onSaveInstanceState(outState);
    }
}
