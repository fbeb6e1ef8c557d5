/*
 * Connects MainActivity's view fields to the views found under a source view and clears them
 * again. Each field is filled from its layout id. If the id is absent or the view has the wrong
 * type, the lookup fails, and the quoted field name appears in the message. unbind empties the
 * same fields and can succeed only once per binding.
 */
package com.privefen.cmchangelog.ui.main;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privefen.cmchangelog.R;
import com.privefen.cmchangelog.ui.custom.Sheet;
import com.privefen.cmchangelog.ui.main.navigation.NavigationDrawer;

/**
 * Holds the activity only between construction and unbind, so it does not keep the activity's
 * views alive afterwards.
 */
public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    /**
     * Every field of MainActivity marked with BindView is assigned here. Adding a BindView field
     * to the activity without a matching line leaves that field null.
     */
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_main, "field 'recyclerView'", RecyclerView.class);
        target.navigationViewDevices = Utils.findRequiredViewAsType(source, R.id.nav_view_devices, "field 'navigationViewDevices'", NavigationView.class);
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_main, "field 'progressBar'", ProgressBar.class);
        target.navigationDrawer = Utils.findRequiredViewAsType(source, R.id.navigationDrawer, "field 'navigationDrawer'", NavigationDrawer.class);
        // Fields declared as plain View need no cast, so the untyped lookup is enough.
        target.viewNoConnection = Utils.findRequiredView(source, R.id.view_no_connection, "field 'viewNoConnection'");
        target.buttonNoConnectionRetry = Utils.findRequiredViewAsType(source, R.id.button_no_connection_retry, "field 'buttonNoConnectionRetry'", Button.class);
        target.viewNoDevices = Utils.findRequiredView(source, R.id.view_no_devices, "field 'viewNoDevices'");
        target.buttonAddDevice = Utils.findRequiredViewAsType(source, R.id.button_add_a_device, "field 'buttonAddDevice'", Button.class);
        target.viewError = Utils.findRequiredView(source, R.id.view_error, "field 'viewError'");
        target.textErrorMessage = Utils.findRequiredViewAsType(source, R.id.text_error_message, "field 'textErrorMessage'", TextView.class);
        target.buttonErrorRetry = Utils.findRequiredViewAsType(source, R.id.button_error_retry, "field 'buttonErrorRetry'", Button.class);
        target.buttonErrorSendReport = Utils.findRequiredViewAsType(source, R.id.button_error_send_report, "field 'buttonErrorSendReport'", Button.class);
        target.deviceSheet = Utils.findRequiredViewAsType(source, R.id.devicesheet, "field 'deviceSheet'", Sheet.class);
    }

    /**
     * target is read and nulled before the fields are cleared, so a second call finds null and
     * throws IllegalStateException instead of clearing twice.
     */
    @Override
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each field is nulled so the activity no longer references views of a layout that is
        // being torn down.
        target.toolbar = null;
        target.recyclerView = null;
        target.navigationViewDevices = null;
        target.drawerLayout = null;
        target.progressBar = null;
        target.navigationDrawer = null;
        target.viewNoConnection = null;
        target.buttonNoConnectionRetry = null;
        target.viewNoDevices = null;
        target.buttonAddDevice = null;
        target.viewError = null;
        target.textErrorMessage = null;
        target.buttonErrorRetry = null;
        target.buttonErrorSendReport = null;
        target.deviceSheet = null;
    }
}
