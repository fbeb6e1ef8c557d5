/*
 * Links a text row holder to the two text views in its inflated row, and unbind clears those links
 * again. Each lookup fails, quoting the field name, if the id is missing or the view has another
 * type.
 */
package com.privefen.cmchangelog.ui.custom;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privefen.cmchangelog.R;

public class DeviceInfoAdapter$TextViewHolder_ViewBinding implements Unbinder {
  private DeviceInfoAdapter.TextViewHolder target;

  public DeviceInfoAdapter$TextViewHolder_ViewBinding(DeviceInfoAdapter.TextViewHolder target,
      View source) {
    this.target = target;

    target.textCategory = Utils.findRequiredViewAsType(source, R.id.text_category_name_item_device_info_text, "field 'textCategory'", TextView.class);
    target.textInfo = Utils.findRequiredViewAsType(source, R.id.text_info_item_device_info_text, "field 'textInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    DeviceInfoAdapter.TextViewHolder target = this.target;
    // A second unbind throws here, because the first one already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textCategory = null;
    target.textInfo = null;
  }
}
