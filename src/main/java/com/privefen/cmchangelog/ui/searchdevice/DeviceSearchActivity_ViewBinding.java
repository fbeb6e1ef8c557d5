/*
 * ButterKnife binding for DeviceSearchActivity. The constructor looks up each required view in
 * source, casts it to its field's type and stores it on the target, failing with an exception that
 * names the field when a view is absent. The query field also gets an editor-action listener that
 * forwards the action id to onSearchClick. unbind() reverses all of this once.
 */
package com.privefen.cmchangelog.ui.searchdevice;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privefen.cmchangelog.R;
import com.privefen.cmchangelog.ui.custom.SearchEditText;
import com.privefen.cmchangelog.ui.custom.Sheet;

public class DeviceSearchActivity_ViewBinding implements Unbinder {
    private DeviceSearchActivity target;
    private View editQueryView;
    public DeviceSearchActivity_ViewBinding(final DeviceSearchActivity target, View source) {
        this.target = target;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar,
                "field 'toolbar'", Toolbar.class);
        target.deviceSheet = Utils.findRequiredViewAsType(source, R.id.view_device_search_device_sheet,
                "field 'deviceSheet'", Sheet.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_search,
                "field 'recyclerView'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.edit_search_view_query,
                "field 'editQuery' and method 'onSearchClick'");
        target.editQuery = Utils.castView(view,
                R.id.edit_search_view_query,"field 'editQuery'", SearchEditText.class);
        // Kept so unbind() can detach the listener after the field itself is nulled.
        editQueryView = view;
        ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the action id is passed on and the KeyEvent is ignored. onSearchClick's
                // result decides whether the action counts as handled.
                return target.onSearchClick(i);
            }
        });
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_device_search,
                "field 'progressBar'", ProgressBar.class);
        target.viewNoSearchResults = Utils.findRequiredView(source, R.id.view_no_search_results,
                "field 'viewNoSearchResults'");
    }
    @Override
    public void unbind() {
        DeviceSearchActivity target = this.target;
        // A second unbind() throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.toolbar = null;
        target.deviceSheet = null;
        target.recyclerView = null;
        target.editQuery = null;
        target.progressBar = null;
        target.viewNoSearchResults = null;
        ((TextView) editQueryView).setOnEditorActionListener(null);
        editQueryView = null;
    }
}
