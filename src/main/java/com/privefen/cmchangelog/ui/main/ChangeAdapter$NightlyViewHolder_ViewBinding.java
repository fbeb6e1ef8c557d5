/*
 * Fills the title, download button, divider and top spacing fields of a ChangeAdapter nightly
 * header holder from its row view, and unbind sets them back to null. ButterKnife.bind in the
 * holder's constructor finds this class by its name.
 */
package com.privefen.cmchangelog.ui.main;

import android.support.v4.widget.Space;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privefen.cmchangelog.R;

public class ChangeAdapter$NightlyViewHolder_ViewBinding implements Unbinder {
    private ChangeAdapter.NightlyViewHolder target;

    public ChangeAdapter$NightlyViewHolder_ViewBinding(ChangeAdapter.NightlyViewHolder target, View source) {
        this.target = target;
        target.textTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_nightly_title, "field 'textTitle'", TextView.class);
        target.btnDownload = Utils.findRequiredViewAsType(source, R.id.btn_download_item_nightly, "field 'btnDownload'", ImageButton.class);
        // The divider is typed as a plain View, so findRequiredView only checks that the id
        // exists, not the view's class.
        target.divider = Utils.findRequiredView(source, R.id.divider_item_nightly, "field 'divider'");
        target.spacingTop = Utils.findRequiredViewAsType(source, R.id.spacing_item_changelog_nightly, "field 'spacingTop'", Space.class);
    }

    @Override
    public void unbind() {
        ChangeAdapter.NightlyViewHolder target = this.target;
        // Because target is nulled right after this check, a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textTitle = null;
        target.btnDownload = null;
        target.divider = null;
        target.spacingTop = null;
    }
}
