package com.privefen.cmchangelog.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privefen.cmchangelog.R;

/**
 * Binds the name and code name TextViews by id. A missing id or a non-TextView fails the bind.
 */
public class DeviceAdapter$ViewHolder$$ViewBinder<T extends DeviceAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_item_devices_name, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_item_devices_name, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_item_devices_code_name, "field 'tvCodeName'");
    target.tvCodeName = finder.castView(view, R.id.tv_item_devices_code_name, "field 'tvCodeName'");
  }

  /**
   * Clears both fields so the holder keeps no references to the row's views.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.tvCodeName = null;
  }
}
