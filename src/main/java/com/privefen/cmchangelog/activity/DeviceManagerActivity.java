/*
 * Hosts two tabs of DeviceListFragment in a ViewPager: list type 1 shows devices downloaded for
 * the build version picked in the toolbar spinner, and list type 2 shows the devices already saved
 * through DataStore. Tapping a device opens a bottom sheet whose action saves it from the first
 * tab or deletes it from the second. Each local "UPDATE_DEVICE_LIST" broadcast reloads the saved
 * tab, and destroying the activity sends "UPDATE_NAVIGATION_MENU". A search mode swaps the spinner
 * for a text field and filters the first tab. When started with EXTRA_PICK_MANDATORY set to true,
 * leaving is refused while the saved list is empty and the device is online.
 */
package com.privefen.cmchangelog.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnEditorAction;
import butterknife.OnItemSelected;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.privefen.cmchangelog.DataStore;
import com.privefen.cmchangelog.Device;
import com.privefen.cmchangelog.R;
import com.privefen.cmchangelog.Utils;
import com.privefen.cmchangelog.fragment.DeviceListFragment;
import com.privefen.cmchangelog.service.DeviceDownloader;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class DeviceManagerActivity extends BottomSheetActivity {

    @BindView(R.id.tab_layout) TabLayout mTabLayout;
    @BindView(R.id.viewpager) ViewPager mViewPager;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.et_devices_search) EditText mEditText;
    @BindView(R.id.bottom_sheet_fb) BottomSheetLayout bottomSheetLayout;
    @BindView(R.id.spinner_device_version) AppCompatSpinner mSpinner;

    /**
     * Intent extra key read once in onCreate; when it is absent, picking is not mandatory.
     */
    public static final String EXTRA_PICK_MANDATORY = "PICK_MANDATORY";
    /**
     * Both are created in onCreate, addDeviceFragment with list type 1 and devicesFragment with
     * type 2; showBottomSheet uses the same numbers to choose between saving and deleting.
     */
    DeviceListFragment addDeviceFragment, devicesFragment;

    boolean isPickMandatory;
    /**
     * Stays null until onCreateOptionsMenu runs; searchModeOn and searchModeOff dereference it to
     * toggle the search item.
     */
    Menu mMenu;

    /**
     * Collects every device-list download so onDestroy can cancel them all with one unsubscribe
     * call.
     */
    CompositeSubscription mCompositeSubscription;
    DeviceDownloader mDeviceDownloader;

    /**
     * Registered in onCreate and unregistered in onDestroy; it reloads the saved tab with the
     * no-argument updateDevices and ignores the intent's contents.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            devicesFragment.updateDevices();
        }
    };

    @Override
    public void onBackPressed() {
        // Back is blocked only when all three checks hold, so an offline user can still leave with
        // an empty saved list.
        if (isPickMandatory && DataStore.isListEmpty() && Utils.isOnline(this))
            Toast.makeText(getApplicationContext(), R.string.select_atleast_one, Toast.LENGTH_SHORT).show();
        else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be applied before super.onCreate and setContentView so the layout
        // inflates with it; only the exact value "Dark" switches, and any other value keeps the
        // default theme.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if (sp.getString("theme", "Light").equals("Dark"))
            setTheme(R.style.AppThemeDark_NoActionBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_manager);
        // The @BindView fields stay null until this call, so it must come after setContentView and
        // before any view is used.
        ButterKnife.bind(this);

        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver,
                new IntentFilter("UPDATE_DEVICE_LIST"));

        isPickMandatory = getIntent().getBooleanExtra(EXTRA_PICK_MANDATORY, false);

        if (isPickMandatory)
            Toast.makeText(this, R.string.select_atleast_one, Toast.LENGTH_SHORT).show();

        mCompositeSubscription = new CompositeSubscription();

        setSupportActionBar(toolbar);
        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace_white_24dp);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Both fragments must exist before setupViewPager adds them to the adapter.
        addDeviceFragment = DeviceListFragment.newInstance(1);
        devicesFragment = DeviceListFragment.newInstance(2);

        setupViewPager();
        // Runs after the adapter is set, so the tabs take their labels from getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);
        mDeviceDownloader = new DeviceDownloader();
    }


    /**
     * Keeps fragments and titles in two parallel lists filled by addFragment; page position i uses
     * entry i from each, so the call order of addFragment fixes the tab order.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mMenu = menu;
        getMenuInflater().inflate(R.menu.menu_device_manager_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public void showBottomSheet(final Device device, final int listType) {
        // The sheet's action saves the device when the list type is 1 and deletes it for any other
        // type, then closes the sheet in both cases.
        showDeviceInfo(bottomSheetLayout, device, listType, view -> {
            if (listType == 1)
                DataStore.writeDeviceToPaper(DeviceManagerActivity.this, device);
            else
                DataStore.deleteDeviceFromPaper(DeviceManagerActivity.this, device);
            bottomSheetLayout.dismissSheet();
        });
    }

    @OnItemSelected(R.id.spinner_device_version)
    public void onItemSelected(AdapterView<?> parent, int position) {
        // Strips the "CM " prefix from the selected label, so an item "CM 13.0" becomes build code
        // "13.0"; the spinner's items must be Strings for this cast.
        String buildCode = ((String) parent.getItemAtPosition(position)).replace("CM ", "");

        // The spinner stays disabled until onNext or onError re-enables it, which keeps only one
        // list request running at a time.
        mSpinner.setEnabled(false);
        addDeviceFragment.showLoading();

        // Offline, the loading state and spinner are restored before returning, otherwise the
        // spinner would stay disabled with no request to re-enable it.
        if (!Utils.isOnline(getApplicationContext())) {
            Toast.makeText(this, R.string.error_internet, Toast.LENGTH_SHORT).show();
            addDeviceFragment.hideLoading();
            mSpinner.setEnabled(true);
            return;
        }

        // Adding the subscription to the composite lets onDestroy cancel a download that is still
        // running when the activity goes away.
        mCompositeSubscription.add(
            mDeviceDownloader.getDeviceList(buildCode)
                .subscribe(new Subscriber<ArrayList<Device>>() {
                    // Left empty because onNext and onError already restore the loading view and
                    // the spinner.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(DeviceManagerActivity.this, R.string.error_device_list, Toast.LENGTH_SHORT).show();
                        addDeviceFragment.hideLoading();
                        mSpinner.setEnabled(true);
                    }

                    @Override
                    public void onNext(ArrayList<Device> devices) {
                        // Replaces the first tab's list with the downloaded devices for the chosen
                        // build code.
                        addDeviceFragment.updateDevices(devices);
                        addDeviceFragment.hideLoading();
                        mSpinner.setEnabled(true);
                    }
                })
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that onCreate registered, then tells other listeners through
        // "UPDATE_NAVIGATION_MENU" that the saved devices may have changed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("UPDATE_NAVIGATION_MENU"));
        mCompositeSubscription.unsubscribe();
    }

    private void setupViewPager() {
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The add tab is page 0 and the saved-devices tab is page 1.
        pagerAdapter.addFragment(addDeviceFragment, getString(R.string.add_a_device));
        pagerAdapter.addFragment(devicesFragment, getString(R.string.my_devices));
        mViewPager.setAdapter(pagerAdapter);
    }

    @OnEditorAction(R.id.et_devices_search)
    public boolean onSearchClicked(int actionId) {
        // Only the keyboard's search action is handled; returning false for other actions leaves
        // them to the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String query = mEditText.getText().toString().toLowerCase();
            // An empty query is ignored and the keyboard stays open; a non-empty one is lowercased
            // before being passed to the fragment.
            if (!query.isEmpty()) {
                addDeviceFragment.search(query);
                Utils.hideKeyboard(DeviceManagerActivity.this);
                return true;
            }
        }
        return false;
    }

    private boolean isSearchModeOn() {
        // Search mode has no flag of its own and is read from the text field's visibility, which
        // searchModeOn and searchModeOff set.
        return mEditText.getVisibility() == View.VISIBLE;
    }

    /**
     * Handle activity back button and menu item click
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // In search mode the home button closes the search and restores the first tab's
                // list; otherwise it follows the same rule as onBackPressed before finishing.
                if (isSearchModeOn()) {
                    searchModeOff();
                    addDeviceFragment.stopSearch();
                }
                else if (isPickMandatory && DataStore.isListEmpty() && Utils.isOnline(this))
                    Toast.makeText(getApplicationContext(), R.string.select_atleast_one, Toast.LENGTH_SHORT).show();
                else
                    finish();
                return true;
            case R.id.action_devices_search:
                searchModeOn();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Swaps the spinner for the search field, shows the keyboard, and changes the home icon to a
     * close icon; mMenu must already be set.
     */
    private void searchModeOn() {
        //Change visibilities
        mSpinner.setVisibility(View.GONE);
        mEditText.setVisibility(View.VISIBLE);
        mEditText.requestFocus();
        Utils.showKeyboard(this);
        //Change Icons
        assert getSupportActionBar() != null;
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
        mMenu.findItem(R.id.action_devices_search).setVisible(false);
    }

    /**
     * Reverses searchModeOn but keeps the field's text, so the previous query is still there when
     * search is opened again.
     */
    private void searchModeOff() {
        //Change visibilities
        mSpinner.setVisibility(View.VISIBLE);
        mEditText.setVisibility(View.GONE);
        Utils.hideKeyboard(this);
        //Change Icons
        assert getSupportActionBar() != null;
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace_white_24dp);
        mMenu.findItem(R.id.action_devices_search).setVisible(true);
    }
}
