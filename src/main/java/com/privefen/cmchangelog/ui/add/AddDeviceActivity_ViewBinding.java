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

import com.futuremind.recyclerviewfastscroll.FastScroller;
import com.privefen.cmchangelog.R;
import com.privefen.cmchangelog.ui.custom.Sheet;

/**
 * Assigns the activity's views by id into its fields and routes spinner selections to
 * onItemSelected.
 */
public class AddDeviceActivity_ViewBinding implements Unbinder {

    private AddDeviceActivity target;

    private View spinnerView;

    public AddDeviceActivity_ViewBinding(AddDeviceActivity target, View source) {
        this.target = target;

        target.toolbar = butterknife.a.a_2.a(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        View view;

        // One view backs both the spinner field and its selection callback.
        view = butterknife.a.a_2.a(source, R.id.spinner_add_device, "field 'spinner' and method 'onItemSelected'");
        target.spinner = butterknife.a.a_2.b(view, R.id.spinner_add_device, "field 'spinner'", AppCompatSpinner.class);
        spinnerView = view;
        ((AdapterView) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                target.onItemSelected(parent, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        target.recyclerView = butterknife.a.a_2.a(source, R.id.recycler_devices, "field 'recyclerView'", RecyclerView.class);
        target.fastScroller = butterknife.a.a_2.a(source, R.id.fast_scroller, "field 'fastScroller'", FastScroller.class);

        target.progressBar = butterknife.a.a_2.a(source, R.id.progress_add_device, "field 'progressBar'", ProgressBar.class);

        target.deviceSheet = butterknife.a.a_2.a(source, R.id.view_add_device_device_sheet, "field 'deviceSheet'", Sheet.class);

        // viewNoConnection and viewError are bound as plain View, with no narrower type.
        target.viewNoConnection = butterknife.a.a_2.a(source, R.id.view_no_connection, "field 'viewNoConnection'");
        target.buttonNoConnectionRetry = butterknife.a.a_2.a(source, R.id.button_no_connection_retry, "field 'buttonNoConnectionRetry'", Button.class);

        target.viewError = butterknife.a.a_2.a(source, R.id.view_error, "field 'viewError'");
        target.textErrorMessage = butterknife.a.a_2.a(source, R.id.text_error_message, "field 'textErrorMessage'", TextView.class);
        target.buttonErrorRetry = butterknife.a.a_2.a(source, R.id.button_error_retry, "field 'buttonErrorRetry'", Button.class);
        target.buttonErrorSendReport = butterknife.a.a_2.a(source, R.id.button_error_send_report, "field 'buttonErrorSendReport'", Button.class);
    }
}
