/*
 * Connects the progress bar of ChangeAdapter's loading row to its holder field when
 * ButterKnife.bind runs in the holder's constructor, and drops it again on unbind.
 */
package com.privefen.cmchangelog.ui.main;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privefen.cmchangelog.R;

public class ChangeAdapter$ProgressViewHolder_ViewBinding implements Unbinder {
    private ChangeAdapter.ProgressViewHolder target;

    public ChangeAdapter$ProgressViewHolder_ViewBinding(ChangeAdapter.ProgressViewHolder target, View source) {
        this.target = target;
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_item_loading, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        ChangeAdapter.ProgressViewHolder target = this.target;
        // A repeated unbind fails here, since the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressBar = null;
    }
}
