package com.privefen.cmchangelog.activity;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.OnSheetDismissedListener;
import com.privefen.cmchangelog.DataStore;
import com.privefen.cmchangelog.Device;
import com.privefen.cmchangelog.R;
import com.privefen.cmchangelog.service.DeviceDownloader;

import rx.Subscriber;
import rx.Subscription;

/**
 * A class that has the bottom sheet view in common to show device info.
 * This is to avoid repeated code across classes.
 */
@SuppressWarnings("ConstantConditions")
public abstract class BottomSheetActivity extends AppCompatActivity {

    /**
     * Holds the info request of the most recently shown sheet only.
     */
    Subscription subscription;
    OnSheetDismissedListener onSheetDismissedListener;

    /**
     * Show the device info and a floating action button according to the action required.
     * <p/>
     * Action Types:
     * 0 - Device info only
     * 1 - Device info with add button
     * 2 - Device info with close button
     *
     * @param bottomSheetLayout bottom sheet view
     * @param device            the device whose info is to be shown
     * @param actionType        the action type to be taken
     * @param fabClickListener  the click listener to perform the action for the button
     */
    public void showDeviceInfo(BottomSheetLayout bottomSheetLayout, Device device,
                               int actionType, View.OnClickListener fabClickListener) {
        View sheetView = LayoutInflater.from(this).inflate(R.layout.device_info, bottomSheetLayout, false);
        TextView title = (TextView) sheetView.findViewById(R.id.tv_layout_device_info_title);
        final TextView info = (TextView) sheetView.findViewById(R.id.tv_layout_device_info_info);
        FloatingActionButton fab = (FloatingActionButton) sheetView.findViewById(R.id.fab_device_info);
        final ProgressBar progressBar = (ProgressBar) sheetView.findViewById(R.id.progress_device_info);

        title.setText(device.name);

        // Hide the FAB if not needed
        if (actionType == 0 || (actionType == 1 && DataStore.exists(device))) {
            // Add is hidden for devices already stored. Type 2 always keeps the close button.
            fab.setVisibility(View.GONE);
        }

        // Set appropriate icon for the button
        fab.setImageResource(actionType == 1 ? R.drawable.ic_add_white_24dp : R.drawable.ic_close_white_24dp);
        fab.setOnClickListener(fabClickListener);

        // The progress bar stays until either onNext or onError hides it. A stream that completes
        // with no item leaves it showing.
        subscription = DeviceDownloader.getDeviceInfo(device)
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure a fixed error text replaces the device info.
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        info.setText(R.string.error_device_info);
                    }

                    @Override
                    public void onNext(String s) {
                        progressBar.setVisibility(View.GONE);
                        info.setText(s);
                    }
                });

        // Releases resources after the sheet is dismissed
        onSheetDismissedListener = new OnSheetDismissedListener() {
            @Override
            public void onDismissed(BottomSheetLayout bottomSheetLayout) {
                // Unsubscribing stops callbacks into views of the dismissed sheet. The listener
                // then removes itself so it runs once per sheet.
                if (subscription != null) {
                    subscription.unsubscribe();
                    bottomSheetLayout.removeOnSheetDismissedListener(this);
                }
            }
        };
        bottomSheetLayout.addOnSheetDismissedListener(onSheetDismissedListener);

        // The listener is attached before the sheet is shown, so every dismissal reaches it.
        bottomSheetLayout.showWithSheetView(sheetView);
    }
}
