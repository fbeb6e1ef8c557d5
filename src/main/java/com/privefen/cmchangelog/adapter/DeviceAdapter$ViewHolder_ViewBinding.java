/*
 * Wires one device list row. The adapter's ViewHolder gets its title and code-name fields from the
 * row view given to the constructor, and unbind releases them. The binding keeps the holder only
 * between those two calls, so unbind may run once and a second call throws IllegalStateException.
 */
package com.privefen.cmchangelog.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privefen.cmchangelog.R;

/**
 * Binds the name and code name TextViews by id. A missing id or a non-TextView fails the bind.
 */
public class DeviceAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind.
   */
  private DeviceAdapter.ViewHolder target;

  public DeviceAdapter$ViewHolder_ViewBinding(DeviceAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_item_devices_name, "field 'tvTitle'");
    target.tvTitle = Utils.castView(view, R.id.tv_item_devices_name, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_item_devices_code_name, "field 'tvCodeName'");
    target.tvCodeName = Utils.castView(view, R.id.tv_item_devices_code_name, "field 'tvCodeName'", TextView.class);
  }

  /**
   * Clears both fields so the holder keeps no references to the row's views.
   */
  @Override public void unbind() {
    DeviceAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvCodeName = null;
  }
}
