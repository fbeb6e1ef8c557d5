/*
 * Wires the three text views of a ChangeAdapter changelog row into the holder's annotated fields
 * and clears them on unbind. ButterKnife.bind, called in the holder's constructor, finds this
 * class by its name and runs the constructor.
 */
package com.privefen.cmchangelog.ui.main;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privefen.cmchangelog.R;

public class ChangeAdapter$ChangelogViewHolder_ViewBinding implements Unbinder {
    private ChangeAdapter.ChangelogViewHolder target;

    public ChangeAdapter$ChangelogViewHolder_ViewBinding(ChangeAdapter.ChangelogViewHolder target, View source) {
        this.target = target;
        // Throws if the id is missing or the view is not a TextView; the quoted text names the
        // field in that error.
        target.tvItemTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_changelog_title, "field 'tvItemTitle'", TextView.class);
        target.tvItemSubtitle = Utils.findRequiredViewAsType(source, R.id.tv_item_changelog_subtitle, "field 'tvItemSubtitle'", TextView.class);
        target.tvItemDate = Utils.findRequiredViewAsType(source, R.id.tv_item_changelog_date, "field 'tvItemDate'", TextView.class);
    }

    @Override
    public void unbind() {
        ChangeAdapter.ChangelogViewHolder target = this.target;
        // target is cleared below, so a second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvItemTitle = null;
        target.tvItemSubtitle = null;
        target.tvItemDate = null;
    }
}
