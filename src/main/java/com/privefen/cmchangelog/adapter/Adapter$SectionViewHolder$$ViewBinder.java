/*
 * Fills the text view and download button of a SectionViewHolder from the nightly row layout by
 * id; unbind clears both.
 */
package com.privefen.cmchangelog.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privefen.cmchangelog.R;

public class Adapter$SectionViewHolder$$ViewBinder<T extends Adapter.SectionViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_item_nightly, "field 'tvItem'");
    target.tvItem = finder.castView(view, R.id.tv_item_nightly, "field 'tvItem'");
    view = finder.findRequiredView(source, R.id.btn_item_nightly_download, "field 'btnDownload'");
    // castView casts to the field's Button type, so this id must name a Button or a subclass of it
    // in the layout.
    target.btnDownload = finder.castView(view, R.id.btn_item_nightly_download, "field 'btnDownload'");
  }

  @Override public void unbind(T target) {
    target.tvItem = null;
    target.btnDownload = null;
  }
}
