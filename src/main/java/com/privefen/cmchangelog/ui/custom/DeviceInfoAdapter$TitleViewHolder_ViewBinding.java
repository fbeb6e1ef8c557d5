/*
 * Links a title row holder to the divider, spacer and title text in its inflated row, and unbind
 * clears them again. The divider is fetched as a plain View with no type check. The spacer and
 * title are checked against Space and TextView and fail with the quoted field name on a mismatch.
 */
package com.privefen.cmchangelog.ui.custom;

import android.support.v4.widget.Space;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privefen.cmchangelog.R;

public class DeviceInfoAdapter$TitleViewHolder_ViewBinding implements Unbinder {
  private DeviceInfoAdapter.TitleViewHolder target;

  public DeviceInfoAdapter$TitleViewHolder_ViewBinding(DeviceInfoAdapter.TitleViewHolder target,
      View source) {
    this.target = target;

    target.viewDivider = Utils.findRequiredView(source, R.id.view_divider_item_device_info_title, "field 'viewDivider'");
    target.spacing = Utils.findRequiredViewAsType(source, R.id.spacing_item_device_info_title, "field 'spacing'", Space.class);
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title_item_device_info_title, "field 'textTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    // Reading the target into a local first lets the field be nulled before the views are
    // released.
    DeviceInfoAdapter.TitleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewDivider = null;
    target.spacing = null;
    target.textTitle = null;
  }
}
