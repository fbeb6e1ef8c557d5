/*
 * Fills the title and subtitle views of an ItemViewHolder from the changelog row layout by id, and
 * unbind sets both back to null.
 */
package com.privefen.cmchangelog.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privefen.cmchangelog.R;

public class Adapter$ItemViewHolder$$ViewBinder<T extends Adapter.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // This is a required lookup: if the layout has no view with this id, ButterKnife throws an
    // error that quotes the field description.
    view = finder.findRequiredView(source, R.id.tv_item_changelog_title, "field 'tvItemTitle'");
    target.tvItemTitle = finder.castView(view, R.id.tv_item_changelog_title, "field 'tvItemTitle'");
    view = finder.findRequiredView(source, R.id.tv_item_changelog_subtitle, "field 'tvItemSubtitle'");
    target.tvItemSubtitle = finder.castView(view, R.id.tv_item_changelog_subtitle, "field 'tvItemSubtitle'");
  }

  @Override public void unbind(T target) {
    target.tvItemTitle = null;
    target.tvItemSubtitle = null;
  }
}
