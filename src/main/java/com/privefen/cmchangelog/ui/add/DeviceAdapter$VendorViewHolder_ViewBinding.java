/*
 * Assigns a vendor header holder's divider, spacing and vendor-name views from its item layout, so
 * DeviceAdapter can hide the divider and spacing on the first rows. The divider is taken as a
 * plain View with no type check, while the spacing must be a support Space and the name a
 * TextView. unbind clears all three fields and may run only once.
 */
package com.privefen.cmchangelog.ui.add;

import android.support.v4.widget.Space;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privefen.cmchangelog.R;

public class DeviceAdapter$VendorViewHolder_ViewBinding implements Unbinder {

    private DeviceAdapter.VendorViewHolder target;

    public DeviceAdapter$VendorViewHolder_ViewBinding(DeviceAdapter.VendorViewHolder target, View source) {
        this.target = target;

        target.divider = Utils.findRequiredView(source, R.id.divider_item_device_vendor, "field 'divider'");
        target.spacing = Utils.findRequiredViewAsType(source, R.id.spacing_item_device_vendor, "field 'spacing'", Space.class);
        target.tvDeviceVendor = Utils.findRequiredViewAsType(source, R.id.tv_item_device_vendor, "field 'tvDeviceVendor'", TextView.class);
    }

    @Override
    public void unbind() {
        DeviceAdapter.VendorViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.divider = null;
        target.spacing = null;
        target.tvDeviceVendor = null;
    }
}
