/*
 * Fills a device row holder's name and code-name text fields from its item layout.
 * ButterKnife.bind(this, v) in the holder's constructor finds this class through the holder's
 * nested class name. A lookup throws IllegalStateException when an id is missing, and unbind
 * clears both fields and throws if called a second time.
 */
package com.privefen.cmchangelog.ui.add;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privefen.cmchangelog.R;

public class DeviceAdapter$DeviceViewHolder_ViewBinding implements Unbinder {

    private DeviceAdapter.DeviceViewHolder target;

    public DeviceAdapter$DeviceViewHolder_ViewBinding(DeviceAdapter.DeviceViewHolder target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_devices_name, "field 'tvTitle'", TextView.class);
        target.tvCodeName = Utils.findRequiredViewAsType(source, R.id.tv_item_devices_code_name, "field 'tvCodeName'", TextView.class);
    }

    @Override
    public void unbind() {
        DeviceAdapter.DeviceViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvCodeName = null;
    }
}
