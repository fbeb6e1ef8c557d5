/*
 * Runs the screen where the user picks devices to follow: a version spinner, a device list with a
 * fast scroller, and a bottom sheet for device details. The activity implements AddDeviceView, so
 * AddDevicePresenter decides whether the list, the progress bar, the no-connection view or the
 * error view is visible. The presenter also hands back device lists, device info and save
 * confirmations through that interface. Each load reads currentVersion through getCurrentVersion,
 * so the spinner handler stores the version before it calls refreshDevices. Row taps arrive from
 * DeviceAdapter through OnDeviceClickListener, and the last loaded list is kept in the static
 * devices field.
 */
package com.privefen.cmchangelog.ui.add;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.transition.TransitionManager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import kotlin.Unit;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemSelected;

import com.futuremind.recyclerviewfastscroll.FastScroller;
import com.privefen.cmchangelog.R;
import com.privefen.cmchangelog.model.ChangelogItem;
import com.privefen.cmchangelog.model.Property;
import com.privefen.cmchangelog.ui.custom.Sheet;
import com.privefen.cmchangelog.ui.searchdevice.DeviceSearchActivity;
import com.privefen.cmchangelog.util.SnackbarStyler;

import java.util.ArrayList;

/**
 * Lists devices for the version picked in the spinner. Tapping a device opens a sheet with its
 * info and an add button. The show-all entry is saved directly.
 */
public class AddDeviceActivity extends AppCompatActivity implements DeviceAdapter.OnDeviceClickListener, AddDeviceView {

    /**
     * Static, so every instance of this activity shares it and it outlives any single instance.
     * showDevices replaces it, and the adapter holds the same list, so adapter.removeItem also
     * shrinks this list.
     */
    public static ArrayList<ChangelogItem> devices = new ArrayList<>();

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.spinner_add_device)
    AppCompatSpinner spinner;
    @BindView(R.id.recycler_devices)
    RecyclerView recyclerView;
    @BindView(R.id.fast_scroller)
    FastScroller fastScroller;

    @BindView(R.id.progress_add_device)
    ProgressBar progressBar;

    @BindView(R.id.view_add_device_device_sheet)
    Sheet deviceSheet;

    @BindView(R.id.view_no_connection)
    View viewNoConnection;
    @BindView(R.id.button_no_connection_retry)
    Button buttonNoConnectionRetry;

    @BindView(R.id.view_error)
    View viewError;
    @BindView(R.id.text_error_message)
    TextView textErrorMessage;
    @BindView(R.id.button_error_retry)
    Button buttonErrorRetry;
    @BindView(R.id.button_error_send_report)
    Button buttonErrorSendReport;

    DeviceAdapter adapter;

    AddDevicePresenter presenter;

    /**
     * Used for the first load. onCreate replaces it with the saved value after a restore, and
     * onItemSelected replaces it with the value from the spinner label.
     */
    String currentVersion = "16.0";

    // The spinner reports its initial selection once; that first callback is ignored
    boolean skipInitialSelection = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme has to be set before super.onCreate and setContentView so the inflated views
        // use it. Any stored value other than "Light" selects the dark theme, and a missing value
        // counts as light.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        if (!preferences.getString("theme", "Light").equals("Light")) {
            setTheme(R.style.AppThemeDark_NoActionBar);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        // Restores the version saved in onSaveInstanceState; a bundle without the key keeps the
        // current value.
        if (savedInstanceState != null) {
            currentVersion = savedInstanceState.getString("version", currentVersion);
        }

        // Binding comes after setContentView because each bound view is looked up in the inflated
        // layout, and a missing one throws.
        ButterKnife.bind(this);

        // The presenter's constructor calls getContext at once to open the device store; that
        // works here because getContext just returns this activity.
        presenter = new AddDevicePresenter(this);

        setSupportActionBar(toolbar);
        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_24);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // This local spinner adapter shadows the field of the same name, which is why the device
        // adapter below is reached as this.adapter.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, getContext().getResources().getStringArray(R.array.array_los_versions));
        adapter.setDropDownViewResource(R.layout.spinner_dropdown);
        spinner.setAdapter(adapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        this.adapter = new DeviceAdapter(getContext());
        this.adapter.setOnDeviceClickListener(this);
        recyclerView.setAdapter(this.adapter);

        // The fast scroller gets its bubble letters from DeviceAdapter, which implements
        // SectionTitleProvider.
        fastScroller.setRecyclerView(recyclerView);

        // The spinner's first selection callback is the one skipInitialSelection swallows, so
        // opening the screen loads only once, through refreshDevices below.
        spinner.setSelection(0);

        buttonNoConnectionRetry.setOnClickListener(view -> onNoConnectionRetryClicked(view));
        buttonErrorRetry.setOnClickListener(view -> onErrorRetryClicked(view));

        // First load, for the default or restored version, with the full-screen progress state.
        presenter.refreshDevices();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_device, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the presenter's disposables cancels pending requests, so their callbacks no
        // longer touch this destroyed activity's views.
        presenter.dispose();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The version saved here is what onCreate restores; the list itself is requested again by
        // refreshDevices in onCreate.
        outState.putSerializable("devices", devices);
        outState.putString("version", currentVersion);
        super.onSaveInstanceState(outState);
    }

    /**
     * AddDeviceActivity_ViewBinding wires this up and passes along only the parent and the
     * position of each spinner selection.
     */
    @OnItemSelected(R.id.spinner_add_device)
    public void onItemSelected(AdapterView<?> adapterView, int position) {
        if (skipInitialSelection) {
            skipInitialSelection = false;
            return;
        }

        // The version number follows a four-character prefix in the spinner label
        currentVersion = adapterView.getItemAtPosition(position).toString().substring(4);
        // The reload uses the version just stored, because loadDevices reads it through
        // getCurrentVersion. A spinner label must be at least four characters long, or
        // substring(4) throws StringIndexOutOfBoundsException.
        presenter.refreshDevices();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_devices_search:
                // Search opens as a separate screen, and this one stays on the back stack.
                startActivity(new Intent(getContext(), DeviceSearchActivity.class));
                return true;

            case android.R.id.home:
                // The up arrow closes this screen.
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * A row whose version contains "all_" is saved at once. Any other row opens the sheet in its
     * loading state, and the info arrives later through showDeviceInfo.
     */
    @Override
    public void onDeviceClicked(int position) {
        ChangelogItem item = adapter.getItem(position);

        if (item.version.contains("all_")) {
            presenter.addDevice(item);
        } else {
            // The listener captures the tapped item, so a later tap on the add button saves the
            // row that opened the sheet.
            deviceSheet.setAddListener(() -> addDevice(item));
            // The add button is hidden when the store already holds this device; isDeviceAdded
            // answers synchronously from the store.
            deviceSheet.setAddButtonShown(!presenter.isDeviceAdded(item));
            deviceSheet.setDevice(item.getTitle());
            deviceSheet.show();
            // Called after show(), so the sheet opens in its loading state and stays there until
            // showDeviceInfo replaces it.
            deviceSheet.showLoading();

            presenter.loadDeviceInfo(item);
        }
    }

    @Override
    public void showDevices(ArrayList<ChangelogItem> loadedDevices) {
        devices = loadedDevices;
        adapter.setItems(devices);
        // The margins depend on whether the new list starts with a show-all row, so they are
        // recomputed after setItems.
        updateScrollerMargins();
        // A freshly loaded list starts at the top instead of keeping the old scroll offset.
        recyclerView.scrollToPosition(0);
        showList();
    }

    @Override
    public void showDeviceAdded(ChangelogItem device) {
        // Uses the same "all_" test that DeviceAdapter.getItemViewType uses to pick out the
        // show-all row.
        boolean addedLosFull = device.version.contains("all_");

        if (addedLosFull) {
            // hasShowAllItem looks for the show-all row only at index 0, so that index is removed
            // once the row is saved. The scroller's top margin then drops from 132 to 72 dp.
            adapter.removeItem(0);
            updateScrollerMargins();
        }

        // Runs in both cases; for a device row, the open sheet stops offering to add the same
        // device again.
        deviceSheet.hideAddButton();

        // Saving the show-all row opens no sheet, so its snackbar attaches to the focused view;
        // when nothing has focus, no snackbar appears.
        View view = addedLosFull ? getCurrentFocus() : deviceSheet;
        if (view != null) {
            Snackbar snackbar = Snackbar.make(
                    view,
                    addedLosFull ? getString(R.string.message_added_los_full) : getString(R.string.message_added_x_to_devices, device.title),
                    Snackbar.LENGTH_SHORT
            );
            SnackbarStyler.style(getContext(), snackbar);
            snackbar.show();
        }
    }

    @Override
    public void showDeviceInfo(ArrayList<Property> info) {
        // Leaves the sheet's loading state first. The presenter sends an empty list when loading
        // info fails, so an empty list means error here, and a device with no properties also
        // shows the error.
        deviceSheet.showContent();

        if (info.isEmpty()) {
            deviceSheet.showError();
        } else {
            deviceSheet.setItems(info);
        }
    }

    /**
     * The activity is its own Context; the presenter reaches it through this method.
     */
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getCurrentVersion() {
        return currentVersion;
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        viewNoConnection.setVisibility(View.GONE);
        viewError.setVisibility(View.GONE);
    }

    /**
     * Unlike the other state methods, this leaves the list's visibility unchanged, so a load of
     * any type other than PROGRESS keeps the current list on screen.
     */
    @Override
    public void showContent() {
        progressBar.setVisibility(View.GONE);
        viewNoConnection.setVisibility(View.GONE);
        viewError.setVisibility(View.GONE);
    }

    /**
     * The send-report button is hidden for this error, which leaves retry as the only action.
     */
    @Override
    public void showError() {
        textErrorMessage.setText(R.string.error_device_list);
        buttonErrorSendReport.setVisibility(View.GONE);
        viewError.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        viewNoConnection.setVisibility(View.GONE);
    }

    @Override
    public void showNoConnection() {
        viewNoConnection.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        viewError.setVisibility(View.GONE);
    }

    /**
     * Both retry buttons reload with the full progress state, using the version currently
     * selected.
     */
    private void onNoConnectionRetryClicked(View view) {
        presenter.refreshDevices();
    }

    private void onErrorRetryClicked(View view) {
        presenter.refreshDevices();
    }

    /**
     * Bridges the sheet's add listener, which expects a kotlin.Unit result, to the presenter's
     * addDevice.
     */
    private Unit addDevice(ChangelogItem item) {
        presenter.addDevice(item);
        return null;
    }

    /**
     * Not part of AddDeviceView; showDevices calls it once the new items are set.
     */
    public void showList() {
        recyclerView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        viewNoConnection.setVisibility(View.GONE);
        viewError.setVisibility(View.GONE);
    }

    /**
     * The top margin is 132 dp when a show-all row leads the list and 72 dp otherwise; the bottom
     * margin is 16 dp. applyDimension multiplies by the display density and the cast truncates, so
     * at density 2.0 the top is 264 or 144 px and the bottom is 32 px.
     */
    private void updateScrollerMargins() {
        Resources resources = getContext().getResources();
        float topMarginDp = adapter.hasShowAllItem() ? 132 : 72;
        int bottomMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, resources.getDisplayMetrics());
        int topMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topMarginDp, resources.getDisplayMetrics());
        // Starting a delayed transition before changing the layout params animates the scroller to
        // its new margins instead of making it jump.
        TransitionManager.beginDelayedTransition(fastScroller);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) fastScroller.getLayoutParams();
        params.topMargin = topMarginPx;
        params.bottomMargin = bottomMarginPx;
        fastScroller.setLayoutParams(params);
    }

}
