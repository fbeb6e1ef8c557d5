/*
 * Connects AddDeviceActivity's fields to the views in its layout and sends spinner selections to
 * onItemSelected. ButterKnife.bind(this) finds this class by adding _ViewBinding to the activity's
 * class name, and it runs the constructor once the layout has been inflated. unbind undoes every
 * assignment and removes the spinner listener.
 */
package com.privefen.cmchangelog.ui.add;

import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.futuremind.recyclerviewfastscroll.FastScroller;
import com.privefen.cmchangelog.R;
import com.privefen.cmchangelog.ui.custom.Sheet;

public class AddDeviceActivity_ViewBinding implements Unbinder {

    /**
     * unbind sets this to null, which is how a second unbind is detected.
     */
    private AddDeviceActivity target;

    /**
     * Kept so that unbind can remove the selection listener from the spinner.
     */
    private View spinnerView;

    public AddDeviceActivity_ViewBinding(AddDeviceActivity target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException when the id is missing from the layout, and the
        // quoted text names the field in that message. The AsType variants also fail when the view
        // has a different type.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        View view;

        view = Utils.findRequiredView(source, R.id.spinner_add_device, "field 'spinner' and method 'onItemSelected'");
        target.spinner = Utils.castView(view, R.id.spinner_add_device, "field 'spinner'", AppCompatSpinner.class);
        spinnerView = view;
        ((AdapterView) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Only parent and position reach the activity; the row view and id are dropped, and
            // onNothingSelected does nothing.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                target.onItemSelected(parent, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_devices, "field 'recyclerView'", RecyclerView.class);
        target.fastScroller = Utils.findRequiredViewAsType(source, R.id.fast_scroller, "field 'fastScroller'", FastScroller.class);

        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_add_device, "field 'progressBar'", ProgressBar.class);

        target.deviceSheet = Utils.findRequiredViewAsType(source, R.id.view_add_device_device_sheet, "field 'deviceSheet'", Sheet.class);

        // These two are kept as plain Views, so no type cast is checked for them.
        target.viewNoConnection = Utils.findRequiredView(source, R.id.view_no_connection, "field 'viewNoConnection'");
        target.buttonNoConnectionRetry = Utils.findRequiredViewAsType(source, R.id.button_no_connection_retry, "field 'buttonNoConnectionRetry'", Button.class);

        target.viewError = Utils.findRequiredView(source, R.id.view_error, "field 'viewError'");
        target.textErrorMessage = Utils.findRequiredViewAsType(source, R.id.text_error_message, "field 'textErrorMessage'", TextView.class);
        target.buttonErrorRetry = Utils.findRequiredViewAsType(source, R.id.button_error_retry, "field 'buttonErrorRetry'", Button.class);
        target.buttonErrorSendReport = Utils.findRequiredViewAsType(source, R.id.button_error_send_report, "field 'buttonErrorSendReport'", Button.class);
    }

    @Override
    public void unbind() {
        AddDeviceActivity target = this.target;
        // A second unbind throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every bound field is cleared, and the spinner's selection listener is then removed, so
        // later selections no longer reach the activity.
        target.toolbar = null;
        target.spinner = null;
        target.recyclerView = null;
        target.fastScroller = null;
        target.progressBar = null;
        target.deviceSheet = null;
        target.viewNoConnection = null;
        target.buttonNoConnectionRetry = null;
        target.viewError = null;
        target.textErrorMessage = null;
        target.buttonErrorRetry = null;
        target.buttonErrorSendReport = null;

        ((AdapterView<?>) spinnerView).setOnItemSelectedListener(null);
        spinnerView = null;
    }
}
